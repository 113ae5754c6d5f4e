/*
 * Describes the single root record of app content, stored in the app_content table under its id
 * alone. Its gadgets are handed on as children, so an ItemSaveable saver can reach them from this
 * record. The gadgets list and the RealmAppContent reference live in memory only, and toValues
 * writes just the id column.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.annotatedsql.annotation.provider.URI;
import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.PrimaryKey;
import com.annotatedsql.annotation.sql.Table;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;

import java.util.List;

@Table(AppContent.TABLE_NAME)
public class AppContent implements ItemSaveable {

    public static final String TABLE_NAME = "app_content";

    @URI
    public static final String CONTENT_URI = TABLE_NAME;

    /**
     * The primary key reuses the standard BaseColumns._ID column name.
     */
    @PrimaryKey
    @Column(type = Column.Type.INTEGER)
    public static final String ID = BaseColumns._ID;

    private long id;

    private List<DataStore.Gadget> gadgets;

    private RealmAppContent mRealmAppContent;

    @Override
    public String getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toValues() {
        // Only the id is written; the gadgets reach the saver through getChildren instead, and
        // mRealmAppContent is not written at all.
        ContentValues values = new ContentValues();
        values.put(ID, id);
        return values;
    }

    @Override
    public List<List<? extends ItemSaveable>> getChildren() {
        // The whole gadgets list is passed to ItemSaveable.OneChild.create as this record's
        // children.
        return ItemSaveable.OneChild.create(gadgets);
    }

    @Override
    public String getParentIdColumn() {
        return NO_PARENT;
    }

    @Override
    public String getGadgetIdColumn() {
        return NO_PARENT;
    }

    @Override
    public List<DataStore.SubGadget> getSubGadgetIds() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<DataStore.Gadget> getGadgets() {
        return gadgets;
    }

    public void setGadgets(List<DataStore.Gadget> gadgets) {
        this.gadgets = gadgets;
    }

    public RealmAppContent getRealmAppContent() {
        return mRealmAppContent;
    }

    public void setRealmAppContent(RealmAppContent appContent) {
        mRealmAppContent = appContent;
    }
}
