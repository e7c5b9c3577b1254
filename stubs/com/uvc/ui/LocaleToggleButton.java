// Stand-in for the UVC framework's LocaleToggleButton: a toolbar toggle button with a localized action.
package com.uvc.ui;

public class LocaleToggleButton extends ToolbarToggleButton {
}
