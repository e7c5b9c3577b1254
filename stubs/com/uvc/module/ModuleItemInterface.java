// Stand-in for the UVC framework's ModuleItemInterface: a module that opens its items for other modules.
package com.uvc.module;

import com.uvc.data.ModuleItemData;

public interface ModuleItemInterface {
    /** opens the item; onClose runs when its window is done */
    boolean openItem(ModuleItemData item, Runnable onClose);
}
