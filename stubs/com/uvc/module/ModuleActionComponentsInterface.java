// Stand-in for the UVC framework's ModuleActionComponentsInterface: a module's menus and toolbar items.
package com.uvc.module;

public interface ModuleActionComponentsInterface {
    public enum LoadingPhase { PHASE1 }
    public enum ParentType { DEFAULT, MAIN_TOOLBAR, MENUBAR, TOOLBARS, VIEW }

    /** update the items of a module menu before it shows */
    void updateUIMainMenu(javax.swing.JMenu menu, ParentType parentType);
}
