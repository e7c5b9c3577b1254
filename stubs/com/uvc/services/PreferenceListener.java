// Stand-in for the UVC framework's preference listener: told after the user's preferences were changed.
package com.uvc.services;

public interface PreferenceListener {
    void updatePreferences();
}
