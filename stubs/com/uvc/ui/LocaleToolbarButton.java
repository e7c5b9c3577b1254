// Stand-in for the UVC framework's LocaleToolbarButton: a toolbar button with a localized action.
package com.uvc.ui;

public class LocaleToolbarButton extends ToolbarButton {
}
