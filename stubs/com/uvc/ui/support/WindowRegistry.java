// Stand-in for the UVC framework's WindowRegistry: the open detail windows of a module, and where they go.
package com.uvc.ui.support;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.uvc.services.WindowInterface;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;

public class WindowRegistry {
    /** the property holding the bounds of the last closed window */
    private final String name;
    private final List<WindowInterface> windows = new ArrayList<>();
    private PreferenceProperties properties;

    public WindowRegistry(String name) {
        this.name = name;
    }

    public void setProperties(PreferenceProperties properties) {
        this.properties = properties;
    }

    /** the open windows (host windows are components) */
    public List<WindowInterface> getWindows() {
        return windows;
    }

    public void add(WindowInterface w) {
        windows.add(w);
    }

    /** forgets a closed window and keeps its bounds for the next one */
    public void remove(WindowInterface w) {
        windows.remove(w);
        Rectangle r = ((Component) w).getBounds();
        properties.setString(null, name, r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    /** the bounds of the last closed window, or null */
    public Rectangle getStoredBounds() {
        String[] v = StringUtils.split(properties.getString(null, name, ""), ',');
        if (v.length != 4)
            return null;
        return new Rectangle(NumberUtils.parseInt(v[0], 0), NumberUtils.parseInt(v[1], 0),
                             NumberUtils.parseInt(v[2], 600), NumberUtils.parseInt(v[3], 500));
    }

    /** applies a look-and-feel change to the windows */
    public void updateWindowsUI() {
        for (WindowInterface w : windows)
            SwingUtilities.updateComponentTreeUI((Component) w);
    }

    public void applyOrientation(ComponentOrientation o) {
        for (WindowInterface w : windows)
            ((Component) w).applyComponentOrientation(o);
    }
}
