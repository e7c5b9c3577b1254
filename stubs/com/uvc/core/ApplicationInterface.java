// Stand-in for the UVC framework's ApplicationInterface: the kinds of modules and pluggable panels.
package com.uvc.core;

public interface ApplicationInterface {
    public enum ModuleType { CONTACT, INBOX }
    public enum PluggablePanelType { NOTEFRAME }
}
