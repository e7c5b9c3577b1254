// Stand-in for the UVC framework's PluggableModuleInterface: a module the host loads; it refreshes on request.
package com.uvc.module;

import com.uvc.core.RefreshScreenInterface;

public interface PluggableModuleInterface extends RefreshScreenInterface {
    public enum LayoutType { DUALVIEW }
    public enum PreferencePanelType { NORMAL }
}
