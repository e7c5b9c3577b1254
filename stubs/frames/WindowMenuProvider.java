// Stand-in for the UVC client's WindowMenuProvider: a detail window that builds a Window menu.
package frames;

import com.uvc.core.AbstractApplication.MenuBuilder;
import com.uvc.services.WindowMenuInterface;

public interface WindowMenuProvider {
    WindowMenuInterface createWindowMenu(MenuBuilder builder, boolean a, boolean b);
}
