/*
 * Supplies the columns and fields shared by every gadget item table: id, parent gadget id, root
 * id, position and update time, plus sub-gadget ids read from JSON. Subclasses supply the rest of
 * ItemSaveable. The constructor forces any subclass that names a parent column to name it
 * parent_id.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.PrimaryKey;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Base class for all gadget items */
public abstract class Item implements ItemSaveable {

    @PrimaryKey
    @Column(type = Column.Type.INTEGER)
    public static final String ID = BaseColumns._ID;

    @Column(type = Column.Type.INTEGER)
    public static final String PARENT_ID = "parent_id";

    @Column(type = Column.Type.INTEGER)
    public static final String ROOT_ID = "root_id";

    @Column(type = Column.Type.INTEGER)
    public static final String UPDATED_AT = "updated_at";

    @Column(type = Column.Type.INTEGER)
    public static final String POSITION = "position";

    private long id;

    /**
     * Written to the PARENT_ID column; it is the gadget this item belongs to.
     */
    private long gadgetId;

    private long rootId;

    private int position;

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("sub_gadget_ids")
    private List<DataStore.SubGadget> subGadgetIds;

    /**
     * getParentIdColumn runs inside the base constructor, before any subclass field initializers,
     * so subclasses should return a constant rather than a field; a null return passes the check.
     */
    public Item() {
        if (getParentIdColumn() != null && !PARENT_ID.equals(getParentIdColumn())) {
            throw new IllegalArgumentException(getClass().getName() + " must have parent column name = " + PARENT_ID);
        }
    }


    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        // gadgetId goes under PARENT_ID, the same column name the constructor enforces.
        values.put(PARENT_ID, gadgetId);
        values.put(POSITION, position);
        values.put(UPDATED_AT, updatedAt);
        values.put(ROOT_ID, rootId);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public List<DataStore.SubGadget> getSubGadgetIds() {
        return subGadgetIds;
    }

    public void setSubGadgetIds(List<DataStore.SubGadget> subGadgetIds) {
        this.subGadgetIds = subGadgetIds;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getGadgetId() {
        return gadgetId;
    }


    /**
     * Items report NO_PARENT for the gadget id column; their link to the gadget goes through
     * PARENT_ID instead.
     */
    @Override
    public String getGadgetIdColumn() {
        return NO_PARENT;
    }

    public void setGadgetId(long gadgetId) {
        this.gadgetId = gadgetId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

}
