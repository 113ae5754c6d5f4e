/*
 * Turns a tree of ItemSaveable objects into a flat batch of content provider operations that
 * clears each target table and then inserts every node. saveItemToOperations walks the tree depth
 * first. The shared operationCounter holds the batch index of the last operation added, so
 * children can point at their parent's and gadget's insert results through back references. Each
 * table is cleared at most once per instance, tracked in deleteOperationsCache, and gadget
 * key-value lists are written by saveKeyValue.
 */
package com.lannoren.appmakerstorenative.data.network.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.Item;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.utils.NotIncludedGadget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContentSaveableSaver {
    /**
     * Content URIs that already have a delete in the batch; the set is created on first use.
     */
    private HashSet<String> deleteOperationsCache;
    /**
     * Starts at -1 so the first operation added gets index 0. Back references are only right if
     * the list was empty when this instance first wrote to it and the same list is passed on every
     * call.
     */
    private int operationCounter = -1;
    /**
     * When above 0, deletes are limited to rows of this one gadget instead of clearing whole
     * tables.
     */
    private long singleGadgetId = 0;

    public ContentSaveableSaver() {
    }

    public ContentSaveableSaver(long singleGadgetId) {
        this.singleGadgetId = singleGadgetId;
    }

    /**
     * Saves a root node with no parent reference, no gadget reference and no root id; the caller
     * applies the batch afterwards.
     */
    public void saveItemToOperations(ItemSaveable saveable, ArrayList<ContentProviderOperation> cpo) {
        saveItemToOperations(saveable, cpo, -1, -1, 0);
    }

    private void saveItemToOperations(ItemSaveable saveable, ArrayList<ContentProviderOperation> cpo, int parentBackReference, int gadgetIdBackReference, long rootId) {
        // The delete is queued before any insert into the table, so rows inserted later in the
        // batch are not wiped.
        addDeleteOperationIfNeeded(saveable, cpo, saveable.getContentUri());
        boolean isGadget = saveable instanceof DataStore.Gadget;
        ContentValues values = saveable.toValues();
        // Items below a gadget record the gadget's id as root_id; subgadgets are passed rootId 0,
        // so they and their subtree skip this.
        if (rootId > 0 && saveable instanceof Item) {
            values.put("root_id", rootId);
        }
        if (isGadget) {
            DataStore.Gadget gadget = (DataStore.Gadget) saveable;
            // From here on, descendants receive this gadget's id as their root id.
            rootId = gadget.getId();
            // is_finished is true unless NotIncludedGadget reports the gadget's key.
            values.put("is_finished", !NotIncludedGadget.isNotIncluded(gadget.getKey()));
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(AppProvider.contentUri(saveable.getContentUri())).withValues(values);
        // The parent id column is filled from the result of the insert at that batch index, if
        // this type has such a column.
        if (parentBackReference >= 0 && saveable.getParentIdColumn() != null) {
            builder.withValueBackReference(saveable.getParentIdColumn(), parentBackReference);
        }
        if (gadgetIdBackReference >= 0 && saveable.getGadgetIdColumn() != null) {
            builder.withValueBackReference(saveable.getGadgetIdColumn(), gadgetIdBackReference);
        }
        // savedId equals this insert's index. Example: on an empty list the first call adds a
        // delete at 0 and this insert at 1, so its children get back reference 1.
        operationCounter++;
        cpo.add(builder.build());
        int savedId = operationCounter;
        // Children are skipped when getChildren returns the NO_CHILDREN sentinel; null inner lists
        // are skipped too.
        if (saveable.getChildren() != ItemSaveable.NO_CHILDREN) {
            if (isGadget) {
                // A gadget's descendants take their gadget id from this insert; other nodes pass
                // the inherited reference on.
                gadgetIdBackReference = savedId;
            }
            for (List<? extends ItemSaveable> list : saveable.getChildren()) {
                if (list != null) {
                    for (ItemSaveable child : list) {
                        saveItemToOperations(child, cpo, savedId, gadgetIdBackReference, rootId);
                    }
                }
            }
        }
        if (saveable.getSubGadgetIds() != null) {
            for (DataStore.SubGadget subGadget : saveable.getSubGadgetIds()) {
                if (subGadget != null) {
                    // Subgadgets link to this node as parent but start again with root id 0.
                    saveItemToOperations(subGadget, cpo, savedId, gadgetIdBackReference, 0);
                }
            }
        }
        if (isGadget) {
            DataStore.Gadget gadget = (DataStore.Gadget) saveable;
            List<ArrayList<DataStore.KeyValueSaveable>> keyValue = gadget.getKeyValueSavable();
            if (keyValue != null) {
                // With a null saveable, the delete filters on gadget_id when singleGadgetId is
                // set.
                addDeleteOperationIfNeeded(null, cpo, "key_value_saveable");
                for (List<DataStore.KeyValueSaveable> listKeyVal : keyValue) {
                    saveKeyValue(cpo, listKeyVal, -1);
                }
            }
        }
    }

    /**
     * Inserts each non-null entry and recurses into array and object values, so nested entries
     * follow their parent in the batch. parentId -1 marks a top-level entry with no parent_id back
     * reference.
     */
    private void saveKeyValue(ArrayList<ContentProviderOperation> cpo, List<DataStore.KeyValueSaveable> list, int parentId) {
        for (DataStore.KeyValueSaveable keyValueSaveable : list) {
            if (keyValueSaveable != null) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(AppProvider.contentUriNoNotify("key_value_saveable")).withValues(keyValueSaveable.toContentValues());
                if (parentId >= 0) {
                    builder.withValueBackReference("parent_id", parentId);
                }
                cpo.add(builder.build());
                // Here the insert is added before the counter is raised, which gives the same
                // index as in saveItemToOperations.
                int savedId = ++operationCounter;
                DataStore.KeyValueSaveable.ValueType type = keyValueSaveable.getType();

                if (type == DataStore.KeyValueSaveable.ValueType.ARRAY) {
                    List<DataStore.KeyValueSaveable> children = keyValueSaveable.getAsChildrenArray();
                    saveKeyValue(cpo, children, savedId);
                } else if (type == DataStore.KeyValueSaveable.ValueType.OBJECT) {
                    List<DataStore.KeyValueSaveable> children = keyValueSaveable.getAsChildrenArray();
                    saveKeyValue(cpo, children, savedId);
                }
            }
        }
    }

    /**
     * Counts the delete in operationCounter so later indexes stay aligned with the list.
     */
    private void addDeleteOperationIfNeeded(ItemSaveable saveable, ArrayList<ContentProviderOperation> cpo, String uri) {
        if (deleteOperationsCache == null) {
            deleteOperationsCache = new HashSet<>();
        }
        if (!deleteOperationsCache.contains(uri)) {
            // delete all data and save new entries
            ContentProviderOperation.Builder builderDelete = ContentProviderOperation.newDelete(AppProvider.contentUriNoNotify(uri)).withYieldAllowed(true);
            // root_id is used for Items, _id for the gadget itself, and gadget_id for anything
            // else, null included.
            if (singleGadgetId > 0) {
                String[] selectionArgs = {String.valueOf(singleGadgetId)};
                if (saveable instanceof Item) {
                    builderDelete.withSelection("root_id=?", selectionArgs);
                } else if (saveable instanceof DataStore.Gadget) {
                    builderDelete.withSelection("_id=?", selectionArgs);
                } else {
                    builderDelete.withSelection("gadget_id=?", selectionArgs);
                }
            }
            cpo.add(builderDelete.build());
            operationCounter++;
            deleteOperationsCache.add(uri);
        }
    }
}
