// Stand-in for the UVC framework's RefreshScreenInterface: a screen that can be told to refresh.
package com.uvc.core;

public interface RefreshScreenInterface {
    public enum RefreshType { ACCOUNTMAINTENANCE, NORMAL, RECONNECTNOTIFY, REFRESHCACHE, REFRESHUSERCACHE, UPDATEPREFCUSTOMFIELDS, UPDATEPREFFOLDERS }

    void refreshScreen(RefreshType type, Object data);
}
