// Stand-in for the UVC framework's ModuleActionComponentData: a menu or toolbar component and where it goes.
package com.uvc.data;

import javax.swing.JComponent;

import com.uvc.module.ModuleActionComponentsInterface.ParentType;

public class ModuleActionComponentData {
    private final ParentType parentType;
    private final JComponent component;

    /** position is the place in the parent, -1 for the end */
    public ModuleActionComponentData(ParentType parentType, int position, JComponent component) {
        this.parentType = parentType;
        this.component = component;
    }

    public ParentType getParentType() {
        return parentType;
    }

    public JComponent getComponent() {
        return component;
    }
}
