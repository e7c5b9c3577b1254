// Stand-in for the UVC framework's WindowInterface: a host window showing one detail panel.
package com.uvc.services;

import java.awt.Component;

import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.AbstractDetailPanel;

public interface WindowInterface {
    /** closes the window; with confirm the panel may ask first and keep it open */
    void doClose(boolean confirm);

    /** brings the window to the front */
    void activate();

    AbstractDetailPanel getDetailPanel();

    void setMenuItems(ModuleActionComponentData[] items);

    void setToolbarItems(ModuleActionComponentData[] items);

    void setTitle(String title);

    void setGlassPane(Component glass);

    /** places the window and shows it, once the panel is filled */
    void setupWindowLocation(boolean show, int position);
}
