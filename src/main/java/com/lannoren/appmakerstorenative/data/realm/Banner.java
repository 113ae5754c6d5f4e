/*
 * Realm record of a banner's URL and two image sets, the mobile set read from the mobile_images
 * JSON key.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Banner extends RealmObject {
    private String url;
    private BannerImage images;

    @SerializedName("mobile_images")
    private BannerImage mobileImages;

    public BannerImage getImages() {
        return images;
    }

    public BannerImage getMobileImages() {
        return mobileImages;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Removes both linked image records; the banner row itself is left for the caller to delete.
     */
    public void deleteCascade() {
        RealmUtils.deleteNotNull(mobileImages);
        RealmUtils.deleteNotNull(images);
    }
}
