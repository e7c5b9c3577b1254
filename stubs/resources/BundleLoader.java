// Stand-in for the host's resource loader: the bundles and text lists are .properties files on the classpath.
package resources;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class BundleLoader {

    /** Folder of the host's text lists: Resources/TextLists/<name>.properties, keys 0, 1, 2, ... */
    private static final String TEXT_LISTS = "Resources/TextLists/";

    /** The bundle of a path name such as "Resources/Note/LocaleInfo". */
    public static ResourceBundle getBundle(String name) {
        return ResourceBundle.getBundle(name.replace('/', '.'));
    }

    /** A bundle by path name, or the bundle of a text list when given a bare list name ("FontSizeText"). */
    public static ResourceBundle load(String name) {
        return getBundle(name.indexOf('/') < 0 ? TEXT_LISTS + name : name);
    }

    /** The entries of a host text list, in key order. */
    public static String[] getStringArray(String listName) {
        return values(load(listName));
    }

    /** The values of a text list bundle, keys 0, 1, 2, ... in order. */
    public static String[] values(ResourceBundle bundle) {
        List<String> list = new ArrayList<>();
        for (int i = 0; bundle.containsKey(Integer.toString(i)); i++) {
            list.add(bundle.getString(Integer.toString(i)));
        }
        return list.toArray(new String[0]);
    }
}
