/*
 * Drives AppProvider through the application's ContentResolver, the way app code reaches it. Rows
 * go in with insert or bulkInsert and come back by id, with a limit, grouped, or through a view
 * over two tables. Each option is carried by the URI that one of AppProvider's helpers builds, and
 * each test checks row counts or a title read back.
 */
package com.lannoren.appmakerstorenative.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider as the manifest registers it, over the bundled database asset.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Gives each tags row an explicit _id, so a later insert with the same id collides and the
     * conflict tests can see which title survived.
     */
    private static ContentValues tag(long id, long gadgetId, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("gadget_id", gadgetId);
        values.put("title", title);
        return values;
    }

    private String titleOf(Uri uri) {
        Cursor c = mResolver.query(uri, new String[]{"title"}, null, null, null);
        try {
            // Null when the URI matches no row; the bulk test relies on this to check that a row
            // exists.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int count(Uri uri) {
        Cursor c = mResolver.query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void queriesATableByIdWithLimitAndGroupBy() {
        mResolver.insert(AppProvider.contentUri("tags"), tag(1, 7, "red"));
        mResolver.insert(AppProvider.contentUri("tags"), tag(2, 7, "green"));
        mResolver.insert(AppProvider.contentUri("tags"), tag(3, 8, "blue"));

        assertEquals("green", titleOf(AppProvider.contentUri("tags", 2)));
        assertEquals(3, count(AppProvider.contentUri("tags")));
        // Three rows exist, so a limit of 2 returns 2.
        assertEquals(2, count(AppProvider.contentUriWithLimit("tags", 2)));
        // The rows carry gadget_id 7, 7 and 8, so grouping by that column leaves two groups.
        assertEquals(2, count(AppProvider.contentUriGroupBy("tags", "gadget_id")));
    }

    @Test
    public void queriesAViewJoiningItsTables() {
        ContentValues gadget = new ContentValues();
        gadget.put("_id", 5);
        gadget.put("key", "news");
        gadget.put("title", "News");
        mResolver.insert(AppProvider.contentUri("gadget"), gadget);
        ContentValues sub = new ContentValues();
        sub.put("gadget_id", 5);
        sub.put("parent_gadget_id", 1);
        mResolver.insert(AppProvider.contentUri("sub_gadget"), sub);

        // The view names its columns by table, so the selection uses sub_gadget_parent_gadget_id
        // and the joined gadget's fields come back as Gadget_key and Gadget_title.
        Cursor c = mResolver.query(AppProvider.contentUri("subgadget_with_gadget"), null,
                "sub_gadget_parent_gadget_id = ?", new String[]{"1"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("news", c.getString(c.getColumnIndexOrThrow("Gadget_key")));
        assertEquals("News", c.getString(c.getColumnIndexOrThrow("Gadget_title")));
        c.close();
    }

    @Test
    public void insertConflictModes() {
        mResolver.insert(AppProvider.contentUri("tags"), tag(1, 7, "first"));

        Uri ignored = mResolver.insert(AppProvider.contentUriInsert("tags", SQLiteDatabase.CONFLICT_IGNORE), tag(1, 7, "second"));
        // With the ignore mode the duplicate id 1 is not written, and the returned URI ends in -1,
        // the row id SQLiteDatabase reports for an ignored conflict.
        assertEquals("-1", ignored.getLastPathSegment());
        assertEquals("first", titleOf(AppProvider.contentUri("tags", 1)));

        // A plain insert URI replaces on conflict: id 1 now holds the new title.
        mResolver.insert(AppProvider.contentUri("tags"), tag(1, 7, "replaced"));
        assertEquals("replaced", titleOf(AppProvider.contentUri("tags", 1)));
    }

    @Test
    public void bulkInsertConflictModes() {
        ContentValues[] rows = {tag(1, 7, "a"), tag(2, 7, "b")};
        assertEquals(2, mResolver.bulkInsert(AppProvider.contentUri("tags"), rows));

        ContentValues[] again = {tag(1, 7, "a2"), tag(3, 7, "c")};
        // INSERT mode skips id 1, which exists, and writes only id 3, so the count is 1 and id 1
        // keeps title a.
        assertEquals(1, mResolver.bulkInsert(AppProvider.contentUriBulkInsert("tags", AppProvider.BulkInsertConflictMode.INSERT), again));
        assertEquals("a", titleOf(AppProvider.contentUri("tags", 1)));

        // REPLACE mode writes both rows, overwriting id 1, so the count is 2.
        assertEquals(2, mResolver.bulkInsert(AppProvider.contentUriBulkInsert("tags", AppProvider.BulkInsertConflictMode.REPLACE), again));
        assertEquals("a2", titleOf(AppProvider.contentUri("tags", 1)));
        assertFalse(titleOf(AppProvider.contentUri("tags", 3)) == null);
    }
}
