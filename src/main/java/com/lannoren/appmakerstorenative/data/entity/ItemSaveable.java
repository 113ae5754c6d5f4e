package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that saves itself through the content provider, followed by its children.
 */
public interface ItemSaveable {

    /** No parent (or gadget) column: the saver adds no back reference. */
    String NO_PARENT = null;

    /** No children: the saver tests for this value by identity, so it must stay null. */
    List<List<? extends ItemSaveable>> NO_CHILDREN = null;

    String getContentUri();

    ContentValues toValues();

    /**
     * Returns NO_CHILDREN, or one list per kind of child.
     */
    List<List<? extends ItemSaveable>> getChildren();

    /**
     * The column that takes the back reference, or NO_PARENT for none.
     */
    String getParentIdColumn();

    /**
     * Same as the parent column but for the gadget id; NO_PARENT adds none.
     */
    String getGadgetIdColumn();

    List<DataStore.SubGadget> getSubGadgetIds();

    class OneChild {
        /**
         * Wraps a single child list as the only entry; build the outer list directly when there
         * are several kinds of child.
         */
        public static List<List<? extends ItemSaveable>> create(List<? extends ItemSaveable> child) {
            List<List<? extends ItemSaveable>> result = new ArrayList<>(1);
            result.add(child);
            return result;
        }
    }
}
