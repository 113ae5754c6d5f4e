/*
 * Realm record holding the regular, small and thumb variants of one banner image as strings.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

public class BannerImage extends RealmObject {
    private String regular;
    private String small;
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public String getSmall() {
        return small;
    }

    public String getRegular() {
        return regular;
    }
}
