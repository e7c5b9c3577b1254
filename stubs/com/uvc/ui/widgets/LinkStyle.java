// Stand-in for the UVC framework's LinkStyle: the look of a link button.
package com.uvc.ui.widgets;

public enum LinkStyle {
    PLAIN
}
