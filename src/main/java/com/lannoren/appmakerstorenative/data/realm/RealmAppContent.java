/*
 * Realm-stored description of an app's look and content, filled from JSON through the Gson
 * SerializedName mappings and read back through getters. The two align getters turn stored mode
 * strings into the ALIGN_ constants through resolveTileMode, so callers compare ints rather than
 * strings. deleteCascade tears down the object graph: each gadget and banner runs its own cascade,
 * then both lists, the four photos and finally this object are deleted.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAppContent extends RealmObject {

    /**
     * Values returned by getVerticalAlign and getHorizontalAlign; ALIGN_CENTER is also the result
     * for a null or unrecognised mode.
     */
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_SCALE = 2;
    public static final int ALIGN_REPEAT = 3;

    @PrimaryKey
    private long id;
    private String name;
    @SerializedName("date_format")
    private String dateFormat;
    private String timezone;
    private String font;
    @SerializedName("mobile_theme")
    private String mobileTheme;
    @SerializedName("rounded_radius")
    private float roundedRadius;
    @SerializedName("corners_rounded")
    private boolean cornersRounded;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("main_background_color")
    private String mainBackgroundColor;
    @SerializedName("background_image")
    private Photo backgroundImage;
    @SerializedName("tablet_background_image")
    private Photo tabletBackgroundImage;
    /**
     * Kept as the raw mode string; read it through getVerticalAlign, which converts it to an
     * ALIGN_ constant.
     */
    @SerializedName("vertical_align")
    private String verticalAlign;
    @SerializedName("horizontal_align")
    private String horizontalAlign;
    private Photo photo;
    private Photo logo;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("updated_at")
    private long updatedAt;
    private String viewuid;
    @SerializedName("banners")
    private RealmList<Banner> banners;
    @SerializedName("background_opacity")
    private float backgroundOpacity;
    @SerializedName("shared_ta_points")
    private boolean sharedTAPoints;
    @SerializedName("transparent_colors")
    private boolean isTransparentColors;
    private int totalTAPointsCount;
    private RealmList<RealmGadget> gadgets;

    /**
     * Maps "tile" to ALIGN_REPEAT and "scale" to ALIGN_SCALE; "center" and any other string fall
     * back to ALIGN_CENTER. A null mode also falls back to ALIGN_CENTER.
     */
    private int resolveTileMode(String mode) {
        if (mode == null) {
            return ALIGN_CENTER;
        }
        // The null check above is needed because a switch on a null String throws
        // NullPointerException. For example "tile" gives ALIGN_REPEAT (3), while "stretch" falls
        // to default and gives ALIGN_CENTER (1).
        switch (mode) {
            case "tile":
                return ALIGN_REPEAT;
            case "scale":
                return ALIGN_SCALE;
            case "center":
            default:
                return ALIGN_CENTER;
        }
    }

    /**
     * Children go before deleteFromRealm on this object, because a deleted Realm object can no
     * longer be read and its gadget, banner and photo links would be out of reach. Like every
     * Realm delete, this must run inside a write transaction on a managed object.
     */
    public void deleteCascade() {
        // Each gadget first removes its own settings and icon, since deleteAllFromRealm on the
        // list only deletes the list's elements and not the objects they link to.
        for (RealmGadget gadget : getGadgets()) {
            gadget.deleteCascade();
        }
        getGadgets().deleteAllFromRealm();

        for (Banner banner : getBanners()) {
            banner.deleteCascade();
        }
        getBanners().deleteAllFromRealm();

        RealmUtils.deleteNotNull(getTabletBackgroundImage());
        RealmUtils.deleteNotNull(getBackgroundImage());
        RealmUtils.deleteNotNull(getLogo());
        RealmUtils.deleteNotNull(getPhoto());
        deleteFromRealm();
    }

    public RealmList<RealmGadget> getGadgets() {
        return gadgets;
    }

    public long getId() {
        return id;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public Photo getBackgroundImage() {
        return backgroundImage;
    }

    public boolean isCornersRounded() {
        return cornersRounded;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Photo getLogo() {
        return logo;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public float getRoundedRadius() {
        return roundedRadius;
    }

    public Photo getTabletBackgroundImage() {
        return tabletBackgroundImage;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getUserId() {
        return userId;
    }

    public String getViewuid() {
        return viewuid;
    }

    /**
     * Example: a stored "scale" returns ALIGN_SCALE (2); a missing value returns ALIGN_CENTER (1).
     */
    public int getVerticalAlign() {
        return resolveTileMode(verticalAlign);
    }

    public int getHorizontalAlign() {
        return resolveTileMode(horizontalAlign);
    }

    public String getTimezone() {
        return timezone;
    }

    public String getMobileTheme() {
        return mobileTheme;
    }

    public RealmList<Banner> getBanners() {
        return banners;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public boolean isSharedTAPoints() {
        return sharedTAPoints;
    }

    public int getTotalTAPointsCount() {
        return totalTAPointsCount;
    }

    public boolean isTransparentColors() {
        return isTransparentColors;
    }

    public String getFont() {
        return font;
    }
}
