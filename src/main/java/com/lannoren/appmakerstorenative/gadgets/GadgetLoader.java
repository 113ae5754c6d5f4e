/*
 * Maps underscore-separated gadget keys to classes by naming convention. className turns a key
 * such as "news_feed" into "NewsFeed". Fragments are instantiated from
 * "<package>.<key>.<Name>MainFragment", and item types are looked up as nested classes of
 * DataStore named "<Name>GadgetItem". Item-type lookups are cached in a lazily created static map
 * keyed by key and postfix. Only successful lookups are stored, so a missing class is looked up
 * again on every call.
 */
package com.lannoren.appmakerstorenative.gadgets;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Loader for loading specific fragments
 * <p/>
 * A gadget key (underscore separated) is converted to a capitalized class name, which together with
 * a postfix is used to look up classes at runtime
 */
public class GadgetLoader {

    private static HashMap<CacheKey, Type> cache;

    private static final String DATASTORE_CLASS_NAME = DataStore.class.getName();

    private static final String PACKAGE_NAME = GadgetLoader.class.getPackage().getName();

    private static Type getTypeByKey(String key, String gadgetPostfix) {
        if (cache == null) cache = new HashMap<>();
        CacheKey cacheKey = new CacheKey(key, gadgetPostfix);
        Type type = null;
        if (cache.containsKey(cacheKey)) {
            type = cache.get(cacheKey);
        } else {
            try {
                // "$" forms the binary name of a class nested in DataStore, e.g. DataStore's name
                // plus "$NewsFeedGadgetItem".
                type = Class.forName(DATASTORE_CLASS_NAME + "$" + className(key) + gadgetPostfix);
                // Reached only when forName succeeds; any Throwable skips the put and leaves type
                // null.
                cache.put(cacheKey, type);
            } catch (Throwable e) {
                // class not found: return null without caching
            }
        }
        return type;
    }

    private static String className(String key) {
        // capitalizeFully also lowercases the other letters, so "NEWS_feed" becomes "News_Feed"
        // and then "NewsFeed".
        return WordUtils.capitalizeFully(key, '_').replace("_", "");
    }


    public static Fragment getFragmentByKey(Context context, String key, Bundle params) throws Fragment.InstantiationException {
        return Fragment.instantiate(context, getFragmentNameByKey(key), params);
    }


    // Generated fragments should have class name {Key}MainFragment
    public static String getFragmentNameByKey(String key) {
        // The raw key names the subpackage: "news_feed" gives PACKAGE_NAME +
        // ".news_feed.NewsFeedMainFragment".
        return PACKAGE_NAME + "." + key + "." + className(key) + "MainFragment";
    }


    public static Fragment getFragmentByKey(Context context, String key) throws Fragment.InstantiationException {
        return getFragmentByKey(context, key, Bundle.EMPTY);
    }

    public static Type getItemTypeByGadgetKey(String key) {
        return getTypeByKey(key, "GadgetItem");
    }

    /**
     * Class for caching
     */
    private static class CacheKey {
        private String key;
        private String clazz;

        private CacheKey(String key, String clazz) {
            this.key = key;
            this.clazz = clazz;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            // Equality and hashCode both use key and postfix, so lookups match by value; both must
            // be non-null.
            return clazz.equals(cacheKey.clazz) && key.equals(cacheKey.key);

        }

        @Override
        public int hashCode() {
            int result = key.hashCode();
            result = 31 * result + clazz.hashCode();
            return result;
        }
    }
}
