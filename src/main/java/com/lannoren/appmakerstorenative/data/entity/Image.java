package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.annotatedsql.annotation.sql.Column;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;

import java.util.HashMap;
import java.util.Map;

/**
 * An image in its sizes: {original, large, small, android:{"320": url, ... "2560": url}}.
 * The column interfaces name the two photo column sets a table may hold.
 */
public class Image implements Parcelable {

    /** Widths of the android sizes, in the order of the six size columns. */
    public static final String[] ANDROID_SIZES = {"320", "480", "800", "1280", "1920", "2560"};

    private String original;
    private String large;
    private String small;
    private Map<String, String> android;

    public Image() {
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getLarge() {
        return large;
    }

    /** Puts large, small and original into the given columns; a null column is skipped. */
    public void toValues(ContentValues values, String largeColumn, String smallColumn, String originalColumn, String thumbColumn) {
        put(values, largeColumn, large);
        put(values, smallColumn, small);
        put(values, originalColumn, original);
    }

    /** Puts the android sizes, 320 to 2560, into the six given columns. */
    public void toValues(ContentValues values, String column320, String column480, String column800,
                         String column1280, String column1920, String column2560) {
        String[] columns = {column320, column480, column800, column1280, column1920, column2560};
        for (int i = 0; i < columns.length; i++) {
            put(values, columns[i], android != null ? android.get(ANDROID_SIZES[i]) : null);
        }
    }

    public void toValuesAndroidSizePhoto(ContentValues values) {
        toValuesAndroidSizes(values, "photo1_android_");
    }

    public void toValuesAndroidSizeLastPhoto(ContentValues values) {
        toValuesAndroidSizes(values, "photo2_android_");
    }

    public void toValuesAndroidRelativeSize1(ContentValues values) {
        toValues(values, ImageColumn1RelativePhoto.PHOTO1_LARGE, ImageColumn1RelativePhoto.PHOTO1_SMALL, ImageColumn1RelativePhoto.PHOTO1_ORIGINAL, null);
    }

    public void toValuesAndroidRelativeSize2(ContentValues values) {
        toValues(values, ImageColumn2RelativePhoto.PHOTO2_LARGE, ImageColumn2RelativePhoto.PHOTO2_SMALL, ImageColumn2RelativePhoto.PHOTO2_ORIGINAL, null);
    }

    public void fromValues1(Cursor cursor) {
        fromValuesAndroidSizes(cursor, "photo1_android_");
    }

    public void fromValues2(Cursor cursor) {
        fromValuesAndroidSizes(cursor, "photo2_android_");
    }

    public void fromValuesRelative1(Cursor cursor) {
        fromValuesRelative(cursor, "photo1_");
    }

    public void fromValuesRelative2(Cursor cursor) {
        fromValuesRelative(cursor, "photo2_");
    }

    /**
     * The url for this device's width from the columns {prefix}android_{size}; when that is empty,
     * the column {prefix}{fallback}.
     */
    public static String getDeviceSizeColumnUrlImage(Cursor cursor, Context context, String prefix, String fallback) {
        String url = CursorUtils.getString(cursor, prefix + "android_" + ImageAndroidSize.getImageAndroidSize(context));
        if (TextUtils.isEmpty(url)) {
            url = CursorUtils.getString(cursor, prefix + fallback);
        }
        return url;
    }

    private void toValuesAndroidSizes(ContentValues values, String prefix) {
        String[] c = new String[ANDROID_SIZES.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = prefix + ANDROID_SIZES[i];
        }
        toValues(values, c[0], c[1], c[2], c[3], c[4], c[5]);
    }

    private void fromValuesAndroidSizes(Cursor cursor, String prefix) {
        android = new HashMap<>();
        for (String size : ANDROID_SIZES) {
            android.put(size, CursorUtils.getString(cursor, prefix + size));
        }
    }

    private void fromValuesRelative(Cursor cursor, String prefix) {
        large = CursorUtils.getString(cursor, prefix + "large");
        small = CursorUtils.getString(cursor, prefix + "small");
        original = CursorUtils.getString(cursor, prefix + "original");
    }

    private static void put(ContentValues values, String column, String value) {
        if (column != null) {
            values.put(column, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(original);
        dest.writeString(large);
        dest.writeString(small);
        dest.writeMap(android);
    }

    @SuppressWarnings("unchecked")
    protected Image(Parcel in) {
        original = in.readString();
        large = in.readString();
        small = in.readString();
        android = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public interface ImageColumnPhoto1 {
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_320 = "photo1_android_320";
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_480 = "photo1_android_480";
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_800 = "photo1_android_800";
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_1280 = "photo1_android_1280";
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_1920 = "photo1_android_1920";
        @Column(type = Column.Type.TEXT) String PHOTO1_ANDROID_2560 = "photo1_android_2560";
    }

    public interface ImageColumnPhoto2 {
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_320 = "photo2_android_320";
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_480 = "photo2_android_480";
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_800 = "photo2_android_800";
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_1280 = "photo2_android_1280";
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_1920 = "photo2_android_1920";
        @Column(type = Column.Type.TEXT) String PHOTO2_ANDROID_2560 = "photo2_android_2560";
    }

    public interface ImageColumn1RelativePhoto {
        @Column(type = Column.Type.TEXT) String PHOTO1_LARGE = "photo1_large";
        @Column(type = Column.Type.TEXT) String PHOTO1_SMALL = "photo1_small";
        @Column(type = Column.Type.TEXT) String PHOTO1_ORIGINAL = "photo1_original";
    }

    public interface ImageColumn2RelativePhoto {
        @Column(type = Column.Type.TEXT) String PHOTO2_LARGE = "photo2_large";
        @Column(type = Column.Type.TEXT) String PHOTO2_SMALL = "photo2_small";
        @Column(type = Column.Type.TEXT) String PHOTO2_ORIGINAL = "photo2_original";
    }
}
