// Stand-in for the UVC framework's PluggableModulePanelInterface: the panel of a module in the host frame.
package com.uvc.module;

public interface PluggableModulePanelInterface {
    public enum IconType { DUALVIEW, LARGE, MEDIUM, MINIVIEW, SMALL, SPCIALVIEW, TABVIEW }
}
