// Stand-in for the UVC framework's UserPreferenceDataInterface: the logged-in user's preferences.
package com.uvc.services;

import java.awt.Component;

import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;

public interface UserPreferenceDataInterface {
    public enum StoreType { LOCALSTORE, REMOTESTORE }

    /** the edition check: true for Gold; else shows message (or the default one) when asked to */
    boolean isGoldUser(String feature, boolean showMessage, String message, Component parent);

    CategoryData[] getCategoryData(ViewType type);

    boolean checkAvailableSpace(int module, int userCode, boolean add, boolean showMessage);

    /** the custom fields template of a module, or null */
    String getModuleCustomFieldsTemplate(int module, int userCode);
}
