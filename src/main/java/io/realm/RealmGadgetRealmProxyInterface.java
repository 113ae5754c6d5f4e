/*
 * Declares Realm get/set accessor pairs for a gadget's stored fields, including a to-one icon
 * Photo and a to-one Settings object that holds points, currency and obligatory-field
 * configuration.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.Settings;

public interface RealmGadgetRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public boolean realmGet$isSub();
    public void realmSet$isSub(boolean value);
    public boolean realmGet$isFinished();
    public void realmSet$isFinished(boolean value);
    public Photo realmGet$icon();
    public void realmSet$icon(Photo value);
    public boolean realmGet$isIconDynamicSVG();
    public void realmSet$isIconDynamicSVG(boolean value);
    public long realmGet$eventsCount();
    public void realmSet$eventsCount(long value);
    /**
     * showBottomBar is a boxed Boolean, so null stays distinct from false; the other flags here
     * are primitive and can never be null.
     */
    public Boolean realmGet$showBottomBar();
    public void realmSet$showBottomBar(Boolean value);
    public Settings realmGet$settings();
    public void realmSet$settings(Settings value);
}
