// Stand-in for the UVC framework's PreferenceProperties: typed properties stored in a file.
package com.uvc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreferenceProperties extends java.util.Properties {
    /** the section argument of the getters and setters is not used by the stand-in */
    public int getInt(Object section, String key, int def) {
        return NumberUtils.parseInt(getProperty(key), def);
    }

    public void setInt(Object section, String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    public String getString(Object section, String key, String def) {
        return getProperty(key, def);
    }

    /** a null value removes the key */
    public void setString(Object section, String key, String value) {
        if (value == null)
            remove(key);
        else
            setProperty(key, value);
    }

    /** reads the file, if there is one */
    public void load(File file) {
        if (!file.exists())
            return;
        try (InputStream in = new FileInputStream(file)) {
            load(in);
        } catch (IOException e) {
            UVCLogger.log(e, "cannot read " + file, false);
        }
    }

    public void save(File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store(out, null);
        } catch (IOException e) {
            UVCLogger.log(e, "cannot write " + file, false);
        }
    }
}
