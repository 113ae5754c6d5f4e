/*
 * Holds one stamp location record as a Realm model that can also be passed between Android
 * components as a Parcelable. The record has a center given as latitude and longitude strings, a
 * radius, an interval, an accuracy, the owning gadget id, its own id, a last-update value and a
 * list of RealmStampLocation entries. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessors of the proxy interface, so a Realm-managed proxy can override them
 * and serve stored values, while an unmanaged instance uses the plain fields. Parceling writes and
 * reads eight of the fields in one fixed order.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.StampRadiusRealmProxyInterface;

public class StampRadius extends RealmObject implements Parcelable, StampRadiusRealmProxyInterface {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<StampRadius> CREATOR = new Parcelable.Creator<StampRadius>() {
        public StampRadius createFromParcel(Parcel source) {
            return new StampRadius(source);
        }

        public StampRadius[] newArray(int size) {
            return new StampRadius[size];
        }
    };
    /**
     * Matches the name of the id field declared below.
     */
    public static final String FIELD_STAMP_ID = "id";
    private String titleGadget;
    private int radius;
    private String latitude;
    private String longitude;
    private int interval;
    private long gadgetId;
    private long id;
    private long lastUpdate;
    private String accuracy;
    /**
     * Neither written to the parcel nor shown by toString.
     */
    private RealmList<RealmStampLocation> locations;

    /**
     * Realm needs a public no-argument constructor to create instances; every field keeps its
     * default of 0 or null here.
     */
    public StampRadius(){}

    /**
     * titleGadget and locations are left unset; lastUpdate starts at -1 rather than 0 until
     * setLastUpdate stores a value.
     */
    public StampRadius(int radius, String latitude, String longitude, int interval, long gadgetId, long id, String accuracy) {
        realmSet$radius(radius);
        realmSet$latitude(latitude);
        realmSet$longitude(longitude);
        realmSet$interval(interval);
        realmSet$gadgetId(gadgetId);
        realmSet$id(id);
        realmSet$lastUpdate(-1L);
        realmSet$accuracy(accuracy);
    }

    public RealmList<RealmStampLocation> getLocations() {
        return realmGet$locations();
    }

    public void setLocations(RealmList<RealmStampLocation> locations) {
        realmSet$locations(locations);
    }

    public String getAccuracy() {
        return realmGet$accuracy();
    }

    public void setAccuracy(String accuracy) {
        realmSet$accuracy(accuracy);
    }

    public String getTitleGadget() {
        return realmGet$titleGadget();
    }

    public void setTitleGadget(String titleGadget) {
        realmSet$titleGadget(titleGadget);
    }

    public int getRadius() {
        return realmGet$radius();
    }

    public String getLatitude() {
        return realmGet$latitude();
    }

    public String getLongitude() {
        return realmGet$longitude();
    }

    public int getInterval() {
        return realmGet$interval();
    }

    public long getGadgetId() {
        return realmGet$gadgetId();
    }

    public long getId() {
        return realmGet$id();
    }

    /**
     * Returns -1 for a stamp built with the full constructor and never updated since.
     */
    public long getLastUpdateSec() {
        return realmGet$lastUpdate();
    }

    public void setLastUpdate(long lastUpdateSec) {
        realmSet$lastUpdate(lastUpdateSec);
    }

    @Override
    public String toString() {
        return "StampRadius{" +
                "titleGadget='" + realmGet$titleGadget() + '\'' +
                ", radius=" + realmGet$radius() +
                ", latitude='" + realmGet$latitude() + '\'' +
                ", longitude='" + realmGet$longitude() + '\'' +
                ", interval=" + realmGet$interval() +
                ", gadgetId=" + realmGet$gadgetId() +
                ", id=" + realmGet$id() +
                ", lastUpdate=" + realmGet$lastUpdate() + '}';
    }

    /**
     * No file descriptors are written, so 0 is the value to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes titleGadget, radius, latitude, longitude, interval, gadgetId, id and lastUpdate in
     * that order; the Parcel constructor must read the same types in the same order, or later
     * values land in the wrong fields. accuracy and locations are not written, so a copy rebuilt
     * from a parcel has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$titleGadget());
        dest.writeInt(this.realmGet$radius());
        dest.writeString(this.realmGet$latitude());
        dest.writeString(this.realmGet$longitude());
        dest.writeInt(this.realmGet$interval());
        dest.writeLong(this.realmGet$gadgetId());
        dest.writeLong(this.realmGet$id());
        dest.writeLong(this.realmGet$lastUpdate());
    }

    /**
     * Mirror of writeToParcel: each read must match the type and position of the corresponding
     * write.
     */
    protected StampRadius(Parcel in) {
        this.realmSet$titleGadget(in.readString());
        this.realmSet$radius(in.readInt());
        this.realmSet$latitude(in.readString());
        this.realmSet$longitude(in.readString());
        this.realmSet$interval(in.readInt());
        this.realmSet$gadgetId(in.readLong());
        this.realmSet$id(in.readLong());
        this.realmSet$lastUpdate(in.readLong());
    }

    /**
     * These realmGet$/realmSet$ pairs are the only code that touches the fields directly; keep
     * them as plain reads and writes so a managed proxy's overrides stay the single path to stored
     * data.
     */
    public String realmGet$accuracy() {
        return accuracy;
    }

    public void realmSet$accuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public long realmGet$gadgetId() {
        return gadgetId;
    }

    public void realmSet$gadgetId(long gadgetId) {
        this.gadgetId = gadgetId;
    }

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public int realmGet$interval() {
        return interval;
    }

    public void realmSet$interval(int interval) {
        this.interval = interval;
    }

    public long realmGet$lastUpdate() {
        return lastUpdate;
    }

    public void realmSet$lastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String realmGet$latitude() {
        return latitude;
    }

    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Uses the raw RealmList type required by the proxy interface; getLocations narrows it to
     * RealmStampLocation.
     */
    public RealmList realmGet$locations() {
        return locations;
    }

    public void realmSet$locations(RealmList locations) {
        this.locations = locations;
    }

    public String realmGet$longitude() {
        return longitude;
    }

    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    public int realmGet$radius() {
        return radius;
    }

    public void realmSet$radius(int radius) {
        this.radius = radius;
    }

    public String realmGet$titleGadget() {
        return titleGadget;
    }

    public void realmSet$titleGadget(String titleGadget) {
        this.titleGadget = titleGadget;
    }
}
