package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.annotatedsql.annotation.sql.Column;
import com.google.gson.annotations.SerializedName;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;

/**
 * An image of the server's content in its sizes: large, small and original, and one url per Android
 * screen width (320 ... 2560). Rows keep up to two images, in the photo1_* and photo2_* columns.
 */
public class Image implements Parcelable {

    /**
     * Android-size column names of the first image; the literals must match what
     * toValuesAndroidSizePhoto writes and what fromValues1 builds from its prefix.
     */
    public interface ImageColumnPhoto1 {
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_320 = "photo1_android_320";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_480 = "photo1_android_480";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_800 = "photo1_android_800";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_1280 = "photo1_android_1280";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_1920 = "photo1_android_1920";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ANDROID_2560 = "photo1_android_2560";
    }

    /**
     * The same columns for the second image, used by toValuesAndroidSizeLastPhoto and fromValues2.
     */
    public interface ImageColumnPhoto2 {
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_320 = "photo2_android_320";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_480 = "photo2_android_480";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_800 = "photo2_android_800";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_1280 = "photo2_android_1280";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_1920 = "photo2_android_1920";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ANDROID_2560 = "photo2_android_2560";
    }

    /**
     * Relative-size columns of the first image, written by toValuesAndroidRelativeSize1 and read
     * by fromValuesRelative1 as "photo1_" plus large, small or original.
     */
    public interface ImageColumn1RelativePhoto {
        @Column(type = Column.Type.TEXT)
        String PHOTO1_LARGE = "photo1_large";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_SMALL = "photo1_small";
        @Column(type = Column.Type.TEXT)
        String PHOTO1_ORIGINAL = "photo1_original";
    }

    /**
     * The same three columns for the second image.
     */
    public interface ImageColumn2RelativePhoto {
        @Column(type = Column.Type.TEXT)
        String PHOTO2_LARGE = "photo2_large";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_SMALL = "photo2_small";
        @Column(type = Column.Type.TEXT)
        String PHOTO2_ORIGINAL = "photo2_original";
    }

    private String large;
    private String small;
    private String original;
    @SerializedName("android_320")
    private String android320;
    @SerializedName("android_480")
    private String android480;
    @SerializedName("android_800")
    private String android800;
    @SerializedName("android_1280")
    private String android1280;
    @SerializedName("android_1920")
    private String android1920;
    @SerializedName("android_2560")
    private String android2560;

    /**
     * Gson and the fromValues* readers start from this empty image, with every field null.
     */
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

    /**
     * Writes large, small and original into the given columns, and the url for the largest Android
     * size into androidColumn unless that is null.
     */
    public void toValues(ContentValues values, String largeColumn, String smallColumn, String originalColumn,
                         String androidColumn) {
        // ContentValues keeps a null string as SQL NULL, so a missing url clears its column rather
        // than leaving an old value.
        values.put(largeColumn, large);
        values.put(smallColumn, small);
        values.put(originalColumn, original);
        // When a column is named, it gets the 2560 url, the largest of the six sizes.
        if (androidColumn != null) {
            values.put(androidColumn, android2560);
        }
    }

    /**
     * Writes the six Android size urls, from 320 up to 2560, into the given columns.
     */
    public void toValues(ContentValues values, String column320, String column480, String column800,
                         String column1280, String column1920, String column2560) {
        values.put(column320, android320);
        values.put(column480, android480);
        values.put(column800, android800);
        values.put(column1280, android1280);
        values.put(column1920, android1920);
        values.put(column2560, android2560);
    }

    public void toValuesAndroidSizePhoto(ContentValues values) {
        // The column names are spelled out here rather than taken from ImageColumnPhoto1, so
        // renaming a column means changing both places.
        toValues(values, "photo1_android_320", "photo1_android_480", "photo1_android_800",
                "photo1_android_1280", "photo1_android_1920", "photo1_android_2560");
    }

    public void toValuesAndroidSizeLastPhoto(ContentValues values) {
        toValues(values, "photo2_android_320", "photo2_android_480", "photo2_android_800",
                "photo2_android_1280", "photo2_android_1920", "photo2_android_2560");
    }

    public void toValuesAndroidRelativeSize1(ContentValues values) {
        toValues(values, "photo1_large", "photo1_small", "photo1_original", null);
    }

    public void toValuesAndroidRelativeSize2(ContentValues values) {
        toValues(values, "photo2_large", "photo2_small", "photo2_original", null);
    }

    /**
     * Reads all six size urls of the first image from the cursor's current row, so the cursor must
     * already be positioned on a row.
     */
    public void fromValues1(Cursor cursor) {
        fromAndroidSizes(cursor, "photo1_android_");
    }

    public void fromValues2(Cursor cursor) {
        fromAndroidSizes(cursor, "photo2_android_");
    }

    public void fromValuesRelative1(Cursor cursor) {
        fromRelative(cursor, "photo1_");
    }

    public void fromValuesRelative2(Cursor cursor) {
        fromRelative(cursor, "photo2_");
    }

    /**
     * Each column name is the prefix plus the size; for example, "photo1_android_" + "320" gives
     * photo1_android_320, one of ImageColumnPhoto1's names.
     */
    private void fromAndroidSizes(Cursor cursor, String prefix) {
        android320 = CursorUtils.getString(cursor, prefix + "320");
        android480 = CursorUtils.getString(cursor, prefix + "480");
        android800 = CursorUtils.getString(cursor, prefix + "800");
        android1280 = CursorUtils.getString(cursor, prefix + "1280");
        android1920 = CursorUtils.getString(cursor, prefix + "1920");
        android2560 = CursorUtils.getString(cursor, prefix + "2560");
    }

    /**
     * Changes only the relative group and leaves the Android-size fields as they were, so one
     * Image can be filled from both groups in either order.
     */
    private void fromRelative(Cursor cursor, String prefix) {
        large = CursorUtils.getString(cursor, prefix + "large");
        small = CursorUtils.getString(cursor, prefix + "small");
        original = CursorUtils.getString(cursor, prefix + "original");
    }

    /**
     * The url in the column of this device's size (prefix + "android_" + size), or, when that is
     * empty, the one in prefix + fallback.
     */
    public static String getDeviceSizeColumnUrlImage(Cursor cursor, Context context, String prefix, String fallback) {
        // For example, with prefix "photo1_" and a device size of 800, this reads the
        // photo1_android_800 column.
        String url = CursorUtils.getString(cursor, prefix + "android_" + ImageAndroidSize.getImageAndroidSize(context));
        // An empty string also counts as missing, so with fallback "original" the url comes from
        // photo1_original instead; the result can still be null or empty if that column is blank
        // too.
        if (url == null || url.isEmpty()) {
            url = CursorUtils.getString(cursor, prefix + fallback);
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is the relative group, then the six sizes ascending; the Parcel constructor
        // reads them in the same order.
        dest.writeString(this.large);
        dest.writeString(this.small);
        dest.writeString(this.original);
        dest.writeString(this.android320);
        dest.writeString(this.android480);
        dest.writeString(this.android800);
        dest.writeString(this.android1280);
        dest.writeString(this.android1920);
        dest.writeString(this.android2560);
    }

    protected Image(Parcel in) {
        this.large = in.readString();
        this.small = in.readString();
        this.original = in.readString();
        this.android320 = in.readString();
        this.android480 = in.readString();
        this.android800 = in.readString();
        this.android1280 = in.readString();
        this.android1920 = in.readString();
        this.android2560 = in.readString();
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
}
