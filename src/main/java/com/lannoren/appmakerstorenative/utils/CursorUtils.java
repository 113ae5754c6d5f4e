/*
 * Read helpers that look up a column by name on the cursor's current row and fall back to a fixed
 * value when the column is absent. Also provides a quiet close and a debug dump of all rows to the
 * verbose log. The getters assume the cursor is already positioned on a row.
 */
package com.lannoren.appmakerstorenative.utils;

import android.database.Cursor;
import android.util.Log;

public class CursorUtils {

  public static final String LOG = "CursorUtils";

  public static String getString(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    // A missing column yields an empty string rather than null.
    String value = "";
    if (index != -1) {
      value = cursor.getString(index);
    }
    return value;
  }

  public static long getLong(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    // -1 stands for a missing column, so it cannot be told apart from a stored -1. The int, double
    // and float readers below use the same fallback.
    long value1 = -1;
    if (index != -1) {
      value1 = cursor.getLong(cursor.getColumnIndex(columnName));
    }
    return value1;
  }

  public static int getInt(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    int id = -1;
    if (index != -1) {
      id = cursor.getInt(cursor.getColumnIndex(columnName));
    }
    return id;
  }

  public static boolean getBoolean(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    boolean id = false;
    if (index != -1) {
      // Only a stored 1 reads as true; 0, 2 or any other value reads as false, as does a missing
      // column.
      id = cursor.getInt(cursor.getColumnIndex(columnName)) == 1;
    }
    return id;
  }

  public static double getDouble(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    double id = -1.0;
    if (index != -1) id = cursor.getDouble(cursor.getColumnIndex(columnName));
    return id;
  }

  public static float getFloat(Cursor cursor, String columnName) {
    int index = cursor.getColumnIndex(columnName);
    float id = -1.0f;
    if (index != -1) id = cursor.getFloat(cursor.getColumnIndex(columnName));
    return id;
  }

  /**
   * Accepts null and swallows any exception from close, so it can be called in a finally block.
   */
  public static void closeQuietly(Cursor cursor) {
    try {
      if (null != cursor) {
        cursor.close();
      }
    } catch (Exception e) {
      //ignored
    }
  }

  /**
   * Moves the cursor through every row and leaves it past the last one; an empty cursor logs
   * nothing. Each header and cell is padded or cut to 30 characters by the %-30.30s pattern and
   * followed by two tabs. Each row is prefixed with its position padded to three places, as in "
   * 0: ".
   */
  public static void printCursor(String key, Cursor c) {
    int MAX_LENGTH = 30;
    if (c.moveToFirst()) {
      StringBuilder str = new StringBuilder();
      str.append("     ");
      for (int i = 0; i < c.getColumnCount(); i++) {
        str.append(String.format("%-" + MAX_LENGTH + "." + MAX_LENGTH + "s\t\t", c.getColumnName(i)));
      }
      Log.v(key, str.toString());
      do {
        StringBuilder str1 = new StringBuilder();
        for (int i = 0, nCol = c.getColumnCount(); i < nCol; i++) {
          str1.append(String.format("%-" + MAX_LENGTH + "." + MAX_LENGTH + "s\t\t", c.getString(i)));
        }
        Log.v(key, String.format("%3d: %s", c.getPosition(), str1.toString()));
      } while (c.moveToNext());
    }
  }

}
