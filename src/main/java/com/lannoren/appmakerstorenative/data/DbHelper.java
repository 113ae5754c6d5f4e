/*
 * Opens the asset-bundled SQLite file database.db at version 34, replacing any older copy instead
 * of migrating it.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DbHelper extends SQLiteAssetHelper {

    public DbHelper(Context context) {
        super(context, "database.db", null, 34);
        setForcedUpgrade(34);
    }
}
