/*
 * A Realm object for a location with an address, a title, coordinates and an integer radius. It
 * declares no primary key, so equal locations are stored as separate rows.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

public class RealmStampLocation extends RealmObject {

    private String address;
    /**
     * The coordinates are boxed Doubles, so they can be null, while radius is a primitive int that
     * defaults to 0.
     */
    private Double latitude;
    private Double longitude;
    private int radius;
    private String title;

    /**
     * Realm needs a public no-argument constructor.
     */
    public RealmStampLocation() {}

    public RealmStampLocation(int radius, Double latitude, Double longitude, String address, String title) {
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public int getRadius() {
        return radius;
    }
}
