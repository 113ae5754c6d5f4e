/*
 * Realm-stored gadget with its settings, icon and display flags. deleteCascade removes the
 * settings' own children, the icon and the settings, but not the gadget itself;
 * RealmAppContent.deleteCascade deletes gadgets afterwards by clearing its list. getCurrencySymbol
 * reads the currency from settings, preferring its symbol over its code.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmGadget extends RealmObject {

    public final static String PRIMARY_KEY = "id";
    /**
     * Realm field names, for queries that filter gadgets by key, sub status or finished state.
     */
    public final static String FIELD_KEY = "key";
    public final static String FIELD_IS_SUB = "isSub";
    public final static String FIELD_IS_FINISHED = "isFinished";

    @PrimaryKey
    private long id;
    private String title;
    private String key;
    private Settings settings;
    @SerializedName("icon_is_dynamic_svg")
    private boolean isIconDynamicSVG;
    @SerializedName("show_bar")
    private Boolean showBottomBar;
    @SerializedName("is_sub")
    private boolean isSub;
    private long eventsCount;
    private boolean isFinished;
    private Photo icon;

    public void deleteCascade() {
        // The settings cascade runs first, while the settings object is still valid; deleting
        // settings before it would leave the settings' children unreachable.
        if (getSettings() != null) {
            getSettings().deleteCascade();
        }
        RealmUtils.deleteNotNull(icon);
        RealmUtils.deleteNotNull(getSettings());
    }

    public long getId() {
        return id;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSub() {
        return isSub;
    }

    /**
     * A missing show_bar value reads as false, so the result is never null.
     */
    public Boolean getShowBottomBar() {
        return showBottomBar == null ? false : showBottomBar;
    }

    public long getEventsCount() {
        return eventsCount;
    }

    public void setEventsCount(long eventsCount) {
        this.eventsCount = eventsCount;
    }

    public boolean isIconDynamicSVG() {
        return isIconDynamicSVG;
    }

    public String getOriginalIcon() {
        if (icon != null) {
            return icon.getOriginal();
        }

        return null;
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public String getCurrencySymbol() {
        String symbol = null;
        if (settings != null) {
            Currency currency = getSettings().getCurrency();
            // A symbol wins when present; with a null symbol the currency code is returned
            // instead, so a code of "USD" with no symbol gives "USD". Returns null when no
            // settings are linked.
            symbol = currency.getSymbol() == null ? currency.getCode() : currency.getSymbol();
        }
        return symbol;
    }
}
