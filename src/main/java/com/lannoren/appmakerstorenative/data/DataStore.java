/*
 * Declares the app's local SQLite schema, its content-provider URIs and its joined views through
 * annotatedsql annotations, and pairs each table with a model class. Gson fills the models from
 * server JSON, with @SerializedName mapping snake-case keys onto fields, and toValues turns a
 * model into ContentValues for one row. Models that implement ItemSaveable also report their table
 * (getContentUri), nested lists saved as rows of their own (getChildren) and the columns that link
 * those rows (getParentIdColumn, getGadgetIdColumn). Item subclasses start from Item's values and
 * add their own columns. Images are flattened into named columns through Image helpers, and lists
 * with no table of their own are stored as Gson JSON text. KeyValueSaveable keeps gadget settings
 * as flat typed rows that its Result class rebuilds into a tree looked up by key, and the
 * Parcelable models must read fields back in the same order they write them.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.annotatedsql.annotation.provider.Provider;
import com.annotatedsql.annotation.provider.URI;
import com.annotatedsql.annotation.sql.Autoincrement;
import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.Columns;
import com.annotatedsql.annotation.sql.From;
import com.annotatedsql.annotation.sql.Index;
import com.annotatedsql.annotation.sql.Join;
import com.annotatedsql.annotation.sql.NotNull;
import com.annotatedsql.annotation.sql.PrimaryKey;
import com.annotatedsql.annotation.sql.Schema;
import com.annotatedsql.annotation.sql.SimpleView;
import com.annotatedsql.annotation.sql.Table;
import com.lannoren.appmakerstorenative.data.entity.BookingService;
import com.lannoren.appmakerstorenative.data.entity.ConditionalLogicFormEditor;
import com.lannoren.appmakerstorenative.data.entity.Discount;
import com.lannoren.appmakerstorenative.data.entity.FormEditorLocation;
import com.lannoren.appmakerstorenative.data.entity.GroupStatus;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.entity.Info;
import com.lannoren.appmakerstorenative.data.entity.Item;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@Schema(dbName = "database.db", dbVersion = DataStore.DB_VERSION, className = "AppSchema")
@Provider(name = "AppProvider", authority = "com.example.app.provider.data", openHelperClass = "DbHelper", schemaClass = "AppSchema")
public interface DataStore {

    /**
     * Column names that several tables share. Keeping them here lets code that works across tables
     * select the same column by a single constant.
     */
    interface Contract {

        String GADGET_ID = "gadget_id";
        String PARENT_ID = "parent_id";
        String POSITION = "position";
        /**
         * Resolves to the outer DataStore.TITLE, so its value is "title", the same string the item
         * tables use for their own TITLE columns.
         */
        String SEARCHABLE_TITLE =TITLE ;

    }

    int DB_VERSION = 34;
    /**
     * Defined as DB_VERSION, so it always holds the same number and moves whenever DB_VERSION
     * changes.
     */
    int DB_VERSION_FORCE_UPGRADE = DB_VERSION;

    /**
     * Interface-level TITLE column. Contract.SEARCHABLE_TITLE is defined from it, and several
     * nested tables declare their own TITLE with the same "title" text.
     */
    @Column(type = Column.Type.TEXT)
    String TITLE = "title";

    /**
     * Table with a single TEXT id column and no model fields. Rows are built and read through its
     * CONTENT_URI and ID constants only.
     */
    @SuppressWarnings("unused")
    @Table(PoiStoredGeofence.TABLE_NAME)
    class PoiStoredGeofence {
        public static final String TABLE_NAME = "poi_stored_geofece";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String ID = "id";
    }

    /**
     * Row model for POI items. Gson fills the fields from JSON, toValues writes one row, and
     * fromValues reads the row back from a cursor. The four image interfaces give it two photo
     * slots: slot 1 carries qrImage and slot 2 carries logo.
     */
    @SuppressWarnings("unused")
    @Table(PoiGadgetItem.TABLE_NAME)
    class PoiGadgetItem extends Item implements Image.ImageColumnPhoto1,
            Image.ImageColumnPhoto2,
            Image.ImageColumn1RelativePhoto,
            Image.ImageColumn2RelativePhoto {
        public static final String TABLE_NAME = "poi_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.TEXT)
        public static final String PUSH_PAGE = "push_page";

        /**
         * The *_IS_ACTIVE flags are INTEGER columns. The boolean fields are put into them through
         * ContentValues and read back with CursorUtils.getBoolean.
         */
        @Column(type = Column.Type.INTEGER)
        public static final String CALL_IS_ACTIVE = "call_is_active";

        @Column(type = Column.Type.INTEGER)
        public static final String YOUTUBE_IS_ACTIVE = "youtube_is_active";

        @Column(type = Column.Type.INTEGER)
        public static final String QR_IS_ACTIVE = "qr_is_active";

        @Column(type = Column.Type.INTEGER)
        public static final String CONTACT_IS_ACTIVE = "contact_is_active";

        @Column(type = Column.Type.INTEGER)
        public static final String SMS_IS_ACTIVE = "sms_is_active";

        @Column(type = Column.Type.INTEGER)
        public static final String FACEBOOK_IS_ACTIVE = "facebook_is_active";

        @Column(type = Column.Type.TEXT)
        public static final String YOUTUBE_URL = "youtube_url";

        @Column(type = Column.Type.TEXT)
        public static final String CALL_PHONE = "call_phone";

        @Column(type = Column.Type.TEXT)
        public static final String SMS_PHONE = "sms_phone";

        @Column(type = Column.Type.TEXT)
        public static final String CITY = "city";

        /**
         * LATITUDE, LONGITUDE and RADIUS are REAL columns, matching the double and float fields
         * stored in them.
         */
        @Column(type = Column.Type.REAL)
        public static final String LATITUDE = "latitude";

        @Column(type = Column.Type.REAL)
        public static final String LONGITUDE = "longitude";

        @Column(type = Column.Type.REAL)
        public static final String RADIUS = "radius";

        @Column(type = Column.Type.TEXT)
        public static final String COUNTRY = "country";

        @Column(type = Column.Type.TEXT)
        public static final String EMAIL = "email";

        @Column(type = Column.Type.TEXT)
        public static final String ADDRESS = "address";

        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";

        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";

        @Column(type = Column.Type.TEXT)
        public static final String FACEBOOK_URL = "facebook_url";
        @Column(type = Column.Type.TEXT)
        public static final String NOTIFICATION = "notification";

        /**
         * Page name that Pages.getPageByText turns into a Pages constant. Null or empty text
         * yields DESCRIPTION.
         */
        @SerializedName("push_page")
        private String pushPage;

        private String country;

        private String city;

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        private float radius;

        /**
         * The JSON key "call_isactive" differs from the column name "call_is_active". The other
         * *_isactive flags differ in the same way, so a rename must keep the JSON names and the
         * column names apart.
         */
        @SerializedName("call_isactive")
        private boolean callIsActive;

        @SerializedName("facebook_isactive")
        private boolean facebookIsActive;

        @SerializedName("youtube_isactive")
        private boolean youtubeIsActive;

        @SerializedName("qr_isactive")
        private boolean qrIsActive;

        @SerializedName("contact_isactive")
        private boolean contactIsActive;

        @SerializedName("sms_isactive")
        private boolean smsIsActive;

        @SerializedName("facebook_url")
        private String facebookUrl;

        @SerializedName("youtube_url")
        private String youtubeUrl;

        @SerializedName("call_phone")
        private String callPhone;

        @SerializedName("sms_phone")
        private String smsPhone;

        private String email;

        private String address;

        private String description;

        /**
         * Image sent under "qr_image". toValues and fromValues keep it in photo slot 1.
         */
        @SerializedName("qr_image")
        private Image qrImage;

        /**
         * Image sent under "logo". toValues and fromValues keep it in photo slot 2, the "last
         * photo" columns.
         */
        @SerializedName("logo")
        private Image logo;

        @SerializedName("name")
        private String name;

        @SerializedName("notification")
        private String notification;

        /**
         * Returns TABLE_NAME, the same string as CONTENT_URI, so the saving code resolves the row
         * to poi_item.
         */
        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Builds the row by starting from Item's values and adding every column this class
         * declares. fromValues reads back each column written here, so a new column needs a line
         * in both methods.
         */
        @Override
        public ContentValues toValues() {

            ContentValues result = super.toValues();

            result.put(PUSH_PAGE, pushPage);

            result.put(CITY, city);

            result.put(LATITUDE, latitude);

            result.put(LONGITUDE, longitude);

            result.put(RADIUS, radius);

            result.put(CALL_IS_ACTIVE, callIsActive);

            result.put(CONTACT_IS_ACTIVE, contactIsActive);

            result.put(FACEBOOK_IS_ACTIVE, facebookIsActive);

            result.put(QR_IS_ACTIVE, qrIsActive);

            result.put(SMS_IS_ACTIVE, smsIsActive);

            result.put(YOUTUBE_IS_ACTIVE, youtubeIsActive);

            result.put(FACEBOOK_URL, facebookUrl);


            // qrImage writes the slot-1 size and relative-size columns, and logo writes the slot-2
            // ones. fromValues reads slot 1 into qrImage and slot 2 into logo, so swapping either
            // pair would swap the images after a round trip. A null image writes none of its
            // columns.
            if (qrImage!=null) {
                qrImage.toValuesAndroidSizePhoto(result);
                qrImage.toValuesAndroidRelativeSize1(result);
            }
            if (logo!=null) {
                logo.toValuesAndroidSizeLastPhoto(result);
                logo.toValuesAndroidRelativeSize2(result);
            }

            result.put(SMS_PHONE, smsPhone);

            result.put(CALL_PHONE, callPhone);

            result.put(YOUTUBE_URL, youtubeUrl);

            result.put(COUNTRY, country);

            result.put(EMAIL, email);

            result.put(ADDRESS, address);

            result.put(DESCRIPTION, description);

            result.put(NAME, name);

            result.put(NOTIFICATION, notification);

            return result;

        }



        /**
         * Push-page targets, each holding the lowercase text that names it in data.
         */
        public enum Pages {
            DESCRIPTION("description"),
            CALL_PHONE("call_phone"),
            EMAIL("email"),
            QR_IMAGE("qr_image"),
            SMS_PHONE("sms_phone"),
            FACEBOOK_URL("facebook_url"),
            YOUTUBE_URL("youtube_url");

            private final String name;

            public String getName() {
                return name;
            }

            Pages(String description) {
                this.name = description;
            }

            /**
             * Null or empty text falls back to DESCRIPTION. Any other text is upper-cased and
             * matched against the constant names, not against the stored lowercase text. For
             * example, "sms_phone" becomes "SMS_PHONE" and returns SMS_PHONE. Text that matches no
             * constant makes valueOf throw IllegalArgumentException.
             */
            public static Pages getPageByText(String s) {
                return TextUtils.isEmpty(s) ? DESCRIPTION : valueOf(s.toUpperCase());
            }

        }

        /**
         * POI items carry no nested lists to save.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        /**
         * "parent_id" is the column this row is linked by. fromValues also reads the owning gadget
         * id from it.
         */
        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        /**
         * Overwrites this object from the cursor's current row and returns this so the call can be
         * chained. The cursor must already be positioned on a row. Both images are replaced with
         * new Image objects on every call, so getQrImage and getLogo are never null afterwards,
         * even when the image columns are empty.
         */
        public PoiGadgetItem fromValues(Cursor cursor) {
            this.pushPage = CursorUtils.getString(cursor, PUSH_PAGE);
            this.city = CursorUtils.getString(cursor, CITY);

            this.latitude = CursorUtils.getDouble(cursor, LATITUDE);

            this.longitude = CursorUtils.getDouble(cursor, LONGITUDE);

            this.radius = CursorUtils.getFloat(cursor, RADIUS);

            this.callIsActive = CursorUtils.getBoolean(cursor, CALL_IS_ACTIVE);

            this.contactIsActive = CursorUtils.getBoolean(cursor, CONTACT_IS_ACTIVE);

            this.facebookIsActive = CursorUtils.getBoolean(cursor, FACEBOOK_IS_ACTIVE);

            this.youtubeIsActive = CursorUtils.getBoolean(cursor, YOUTUBE_IS_ACTIVE);

            this.qrIsActive = CursorUtils.getBoolean(cursor, QR_IS_ACTIVE);

            this.smsIsActive = CursorUtils.getBoolean(cursor, SMS_IS_ACTIVE);

            this.facebookUrl = CursorUtils.getString(cursor, FACEBOOK_URL);

            // The image is filled from the slot-1 columns, mirroring where toValues wrote qrImage.
            this.qrImage = new Image();
            this.qrImage.fromValues1(cursor);
            this.qrImage.fromValuesRelative1(cursor);

            // The image is filled from the slot-2 columns, mirroring where toValues wrote logo.
            this.logo = new Image();
            this.logo.fromValues2(cursor);
            this.logo.fromValuesRelative2(cursor);


            this.smsPhone = CursorUtils.getString(cursor, SMS_PHONE);

            this.youtubeUrl = CursorUtils.getString(cursor, YOUTUBE_URL);

            this.callPhone = CursorUtils.getString(cursor, CALL_PHONE);

            this.country = CursorUtils.getString(cursor, COUNTRY);

            this.email = CursorUtils.getString(cursor, EMAIL);

            this.address = CursorUtils.getString(cursor, ADDRESS);

            this.description = CursorUtils.getString(cursor, DESCRIPTION);

            this.name = CursorUtils.getString(cursor, NAME);

            this.notification = CursorUtils.getString(cursor, NOTIFICATION);

            // The gadget id is taken from "parent_id", the column getParentIdColumn names, and the
            // row id is taken from "_id".
            setGadgetId(CursorUtils.getLong(cursor, "parent_id"));
            setId(CursorUtils.getLong(cursor, "_id"));

            return this;
        }


        public String getPushPage() {
            return pushPage;
        }

        public void setPushPage(String pushPage) {
            this.pushPage = pushPage;
        }

        public void setCallIsActive(boolean callIsActive) {
            this.callIsActive = callIsActive;
        }

        public void setYoutubeIsActive(boolean youtubeIsActive) {
            this.youtubeIsActive = youtubeIsActive;
        }

        public void setQrIsActive(boolean qrIsActive) {
            this.qrIsActive = qrIsActive;
        }

        public void setContactIsActive(boolean contactIsActive) {
            this.contactIsActive = contactIsActive;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setSmsIsActive(boolean smsIsActive) {
            this.smsIsActive = smsIsActive;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSmsPhone(String smsPhone) {
            this.smsPhone = smsPhone;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Image getQrImage() {
            return qrImage;
        }

        public Image getLogo() {
            return logo;
        }

        public void setFacebookIsActive(boolean facebookIsActive) {
            this.facebookIsActive = facebookIsActive;
        }

        public void setYoutubeUrl(String youtubeUrl) {
            this.youtubeUrl = youtubeUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCallPhone(String callPhone) {
            this.callPhone = callPhone;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setFacebookUrl(String facebookUrl) {
            this.facebookUrl = facebookUrl;
        }

        public boolean isCallIsActive() {
            return callIsActive;
        }

        public boolean isYoutubeIsActive() {
            return youtubeIsActive;
        }

        public boolean isQrIsActive() {
            return qrIsActive;
        }

        public boolean isContactIsActive() {
            return contactIsActive;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public boolean isSmsIsActive() {
            return smsIsActive;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getSmsPhone() {
            return smsPhone;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFacebookIsActive() {
            return facebookIsActive;
        }

        public String getYoutubeUrl() {
            return youtubeUrl;
        }

        public String getName() {
            return name;
        }

        public String getCallPhone() {
            return callPhone;
        }

        public String getNotification() {
            return notification;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getRadius() {
            return radius;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getFacebookUrl() {
            return facebookUrl;
        }

        /**
         * Lists every field for logging. The images print through Image's own toString.
         */
        @Override
        public String toString() {
            return "PoiGadgetItem{" +
                    "pushPage='" + pushPage + '\'' +
                    ", callIsActive=" + callIsActive +
                    ", youtubeIsActive=" + youtubeIsActive +
                    ", qrIsActive=" + qrIsActive +
                    ", contactIsActive=" + contactIsActive +
                    ", smsIsActive=" + smsIsActive +
                    ", facebookIsActive=" + facebookIsActive +
                    ", youtubeUrl='" + youtubeUrl + '\'' +
                    ", facebookUrl='" + facebookUrl + '\'' +
                    ", callPhone='" + callPhone + '\'' +
                    ", smsPhone='" + smsPhone + '\'' +
                    ", country='" + country + '\'' +
                    ", city='" + city + '\'' +
                    ", email='" + email + '\'' +
                    ", address='" + address + '\'' +
                    ", description='" + description + '\'' +
                    ", name='" + name + '\'' +
                    ", notification='" + notification + '\'' +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", radius=" + radius +
                    ", qrImage=" + qrImage +
                    ", logo=" + logo +
                    '}';
        }
    }

    /**
     * Row model for stamp items, with photo in image slot 1 and lastPhoto in slot 2. Coordinates
     * are kept as text, and the list of stamp locations is stored as one JSON column.
     */
    @SuppressWarnings("unused")
    @Table(StampGadgetItem.TABLE_NAME)
    class StampGadgetItem extends Item implements Image.ImageColumn1RelativePhoto, Image.ImageColumn2RelativePhoto, Image.ImageColumnPhoto1, Image.ImageColumnPhoto2 {
        public static final String TABLE_NAME = "stamp_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.INTEGER)
        public static final String QUANTITY = "quantity";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String CODE = "code";
        /**
         * RADIUS is INTEGER to match the int field. LATITUDE and LONGITUDE below are TEXT because
         * those fields are Strings.
         */
        @Column(type = Column.Type.INTEGER)
        public static final String RADIUS = "radius";
        @Column(type = Column.Type.TEXT)
        public static final String LATITUDE = "latitude";
        @Column(type = Column.Type.TEXT)
        public static final String LONGITUDE = "longitude";
        @Column(type = Column.Type.TEXT)
        public static final String ADDRESS = "address";
        @Column(type = Column.Type.TEXT)
        public static final String TIME_INTERVAL_ACCURACY = "time_interval_accuracy";
        @Column(type = Column.Type.TEXT)
        public static final String ISSUED_MESSAGE = "issued_message";
        /**
         * TEXT column that holds the raw "is_unlimited" string from JSON unchanged.
         */
        @Column(type = Column.Type.TEXT)
        public static final String IS_UNLIMITED = "is_unlimited";
        @Column(type = Column.Type.INTEGER)
        public static final String INTERVAL_MINUTES = "interval_minutes";
        /**
         * Holds the Gson JSON of the locations list. toValues writes it only when the list is
         * non-null.
         */
        @Column(type = Column.Type.TEXT)
        public static final String LOCATIONS = "locations";
        private String code;

        private String title;
        @SerializedName("is_unlimited")
        private String isUnlimited;
        /**
         * The two text values named for the time_interval_accuracy field.
         */
        public interface TimeIntervalAccuracy {
            String DAYS = "days";
            String MINUTES = "minutes";
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Starts from Item's values and adds the stamp columns. Images and locations are written
         * only when present, so a missing one leaves its columns out of the ContentValues.
         */
        @Override
        public ContentValues toValues() {

            ContentValues result = super.toValues();

            result.put(TITLE, title);

            result.put(QUANTITY, quantity);

            result.put(DESCRIPTION, description);

            result.put(CODE, code);

            result.put(RADIUS, radius);

            result.put(LATITUDE, latitude);

            result.put(LONGITUDE, longitude);

            result.put(ADDRESS, address);

            result.put(ISSUED_MESSAGE, issuedMessage);

            result.put(INTERVAL_MINUTES, intervalMinutes);

            result.put(TIME_INTERVAL_ACCURACY, timeIntervalAccuracy);
            // photo writes the slot-1 relative and size columns, and lastPhoto writes the slot-2
            // ones, matching the four image interfaces this class implements.
            if (photo!=null) {
                photo.toValuesAndroidRelativeSize1(result);
                photo.toValuesAndroidSizePhoto(result);
            }
            if (lastPhoto!=null) {
                lastPhoto.toValuesAndroidRelativeSize2(result);
                lastPhoto.toValuesAndroidSizeLastPhoto(result);
            }
            result.put(IS_UNLIMITED,isUnlimited);
            // The RealmList is serialized whole by Gson into JSON text, so the locations are
            // stored in this single column and not as rows of their own.
            if (locations!=null) {
                Gson gson =new Gson();
                String locationsJson = gson.toJson(locations);
                result.put(LOCATIONS,locationsJson);
            }
            return result;
        }

        @SerializedName("issued_message")
        private String issuedMessage;
        @SerializedName("time_interval_accuracy")
        private String timeIntervalAccuracy;

        private Image photo;

        @SerializedName("last_photo")
        private Image lastPhoto;

        private int radius;

        private int quantity;
        @SerializedName("interval_minutes")
        private int intervalMinutes;

        private String latitude;

        private String longitude;

        /**
         * Stamp locations as Realm objects, filled by Gson from JSON and saved only as the JSON in
         * LOCATIONS.
         */
        private RealmList<RealmStampLocation> locations;
        private String address;

        private String description;

        public String getTitle() {
            return title;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getDescription() {
            return description;
        }

        public String getCode() {
            return code;
        }

        public int getRadius() {
            return radius;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public String getIssuedMessage() {
            return issuedMessage;
        }

        public int getIntervalMinutes() {
            return intervalMinutes;
        }

        public String getTimeIntervalAccuracy() {
            return timeIntervalAccuracy;
        }

        public Image getPhoto() {
            return photo;
        }

        public Image getLastPhoto() {
            return lastPhoto;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        /**
         * Stamp settings read from KeyValueSaveable rows. The constructor hands the cursor to
         * Result, which builds the key map, and USE_ALL_GADGETS_HISTORY is one key to look up with
         * get.
         */
        public class Settings extends KeyValueSaveable.Result{

            public static final String USE_ALL_GADGETS_HISTORY = "use_all_gadgets_history";

            public Settings(Cursor cursor) {
                super(cursor);
            }
        }
    }
    /**
     * Row model for forecast items: a city, text coordinates and a title written to four TEXT
     * columns.
     */
    @SuppressWarnings("unused")
    @Table(ForecastGadgetItem.TABLE_NAME)
    class ForecastGadgetItem extends Item {
        public static final String TABLE_NAME = "forecast_item";

        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.TEXT)
        public static final String LATITUDE = "latitude";

        @Column(type = Column.Type.TEXT)
        public static final String LONGITUDE = "longitude";

        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";

        @Column(type = Column.Type.TEXT)
        public static final String CITY = "city";


        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Adds city, coordinates and title to Item's values. The coordinates go in as the Strings
         * they are held as.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(CITY, city);
            result.put(LATITUDE, latitude);
            result.put(LONGITUDE, longitude);
            result.put(TITLE, title);

            return result;
        }

        private String city;
        private String latitude;
        private String longitude;
        private String title;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }
        /**
         * Forecast settings built from KeyValueSaveable rows through Result. TEMPERATURE_SCALE is
         * the key to look up.
         */
        public static class Settings extends KeyValueSaveable.Result{

            public static final String TEMPERATURE_SCALE = "temperature_scale";


            public Settings(Cursor cursor) {
                super(cursor);
            }

        }

    }
    /**
     * Model of the logged-in end user, stored in the login_user table. The class also holds two
     * process-wide tokens in static fields. The session token is kept in both memory and the
     * table, while the plain token lives only in memory.
     */
    @SuppressWarnings("unused")
    @Table(LoginUser.TABLE_NAME)
    class LoginUser implements ItemSaveable {
        public static final String TABLE_NAME = "login_user";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        public static final int STATIC_ID = 1;

        /**
         * Form field names in end_user[...] bracket style for the user's fields. The three
         * authentication keys address element 0 of the authentications_attributes array.
         */
        public static final String KEY_LOGIN = "end_user[login]";
        public static final String KEY_EMAIL = "end_user[email]";

        public static final String KEY_CONTACT_EMAIL = "end_user[contact_email]";
        public static final String KEY_PASSWORD = "end_user[password]";

        public static final String KEY_FIRST_NAME = "end_user[first_name]";

        public static final String KEY_LAST_NAME = "end_user[last_name]";
        public static final String KEY_BIRTHDATE = "end_user[birthdate]";

        public static final String KEY_COUNTRY_ID = "end_user[country_id]";

        public static final String KEY_PHONE = "end_user[phone]";
        public static final String KEY_ZIP = "end_user[zip]";
        public static final String KEY_ADDRESS = "end_user[address]";
        public static final String KEY_CITY = "end_user[city]";
        public static final String KEY_FEMALE = "end_user[female]";
        public static final String KEY_AVATAR = "end_user[avatar]";

        public static final String KEY_PRIVACY_POLICY_ACCEPTED = "end_user[privacy_policy_accepted]";

        public static final String KEY_AUTH_ATTR_PROVIDER = "end_user[authentications_attributes][0][provider]";
        public static final String KEY_AUTH_ATTR_UID = "end_user[authentications_attributes][0][uid]";
        public static final String KEY_AUTH_ATTR_TOKEN = "end_user[authentications_attributes][0][token]";
        /**
         * A prefix ending in an open bracket. A caller completes it to form a full custom-field
         * key.
         */
        public static final String KEY_CUSTOM_FIELD = "end_user[custom_fields][";

        /**
         * Static and memory-only: setToken does not write it to the table, so it is lost when the
         * process ends.
         */
        private static String token;

        /**
         * Builds a Country from the id and name given. Because country is then non-null, toValues
         * takes its id and writes the name when it is not empty.
         */
        public LoginUser(String login, String email, String firstName, String lastName,
                         String phone, long countryId, String countryName) {

            this.login = login;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phone = phone;
            this.countryId = countryId;
            this.country = new Country();
            this.country.id = countryId;
            this.country.name = countryName;

        }

        public LoginUser() {
        }

        public static String getToken() {
            return token;
        }

        public static void setToken(String token) {
            LoginUser.token = token;
        }

        /**
         * Pattern of a four-digit year, two-digit month and two-digit day joined by hyphens, in
         * the default time zone. toValues parses with it and setBirthdate formats with it.
         */
        public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        public static final String ID = "_id";
        private long id;

        @Column(type = Column.Type.TEXT)
        public static final String LOGIN = "login";
        private String login;

        @Column(type = Column.Type.TEXT)
        public static final String EMAIL = "email";
        private String email;

        /**
         * The column for the first name is called "name", not "first_name". Only the JSON key is
         * "first_name".
         */
        @Column(type = Column.Type.TEXT)
        public static final String FIRST_NAME = "name";
        @SerializedName("first_name")
        private String firstName;

        @Column(type = Column.Type.TEXT)
        public static final String LAST_NAME = "last_name";
        @SerializedName("last_name")
        private String lastName;

        @Column(type = Column.Type.TEXT)
        public static final String ZIP = "zip";
        private String zip;

        @Column(type = Column.Type.TEXT)
        public static final String CITY = "city";
        private String city;

        @Column(type = Column.Type.TEXT)
        public static final String PHONE = "phone";
        private String phone;

        /**
         * INTEGER column holding the birth date as epoch milliseconds. The birth field is
         * transient, so Gson leaves it alone. The JSON "birthdate" string lands in birthdateStr,
         * and toValues converts it.
         */
        @Column(type = Column.Type.INTEGER)
        public static final String BIRTHDATE = "birth";
        private transient long birth;
        @SerializedName("birthdate")
        private String birthdateStr;


        @Column(type = Column.Type.INTEGER)
        public static final String FEMALE = "female";
        private boolean female;

        @Column(type = Column.Type.TEXT)
        public static final String CONTACT_EMAIL = "contact_email";
        @SerializedName("contact_email")
        private String contactEmail;

        /**
         * Declared TEXT but given the long countryId value, or the Country's id.
         */
        @Column(type = Column.Type.TEXT)
        public static final String COUNTRY_ID = "country_id";
        @SerializedName("country_id")
        private long countryId;

        /**
         * The country name is stored in a column called "country". toValues writes it only when
         * the name is non-empty.
         */
        @Column(type = Column.Type.TEXT)
        public static final String COUNTRY_NAME = "country";
        private Country country;

        @Column(type = Column.Type.TEXT)
        public static final String ADDRESS = "address";
        private String address;

        /**
         * Set only through setPassword. toValues does not write it, and no column exists for it.
         */
        private String password;

        @Column(type = Column.Type.INTEGER)
        public static final String LOCATIONS_COUNT = "locations_count";
        @SerializedName("locations_count")
        private int locationsCount;

        /**
         * Two TEXT columns that hold the avatar's original and medium URLs, copied from the Avatar
         * object when present.
         */
        @Column(type = Column.Type.TEXT)
        public static final String AVATAR_ORIGINAL = "avatar_original";
        @Column(type = Column.Type.TEXT)
        public static final String AVATAR_MEDIUM = "avatar_medium";
        private Avatar avatar;

        /**
         * Custom fields arrive from JSON as Realm objects. This class keeps them in memory only
         * and writes no column for them.
         */
        @SerializedName("custom_fields")
        private RealmList<EndUserCustomField> customFieldsList;

        /**
         * Holds the JSON text of socialModelsList, written by toValues when the list is non-null.
         */
        @Column(type = Column.Type.TEXT)
        public static final String AUTHENTICATIONS = "authentications";
        @SerializedName("authentications")
        private List<SocialModel> socialModelsList;

        /**
         * Point total from JSON "total_points", held in memory with no column written for it.
         */
        @SerializedName("total_points")
        private int totalPoints;

        public Points getPoints() {
            return points;
        }

        private Points points;

        @Column(type = Column.Type.TEXT)
        public static final String TOKEN = "token";

        public List<SocialModel> getSocialModelsList() {
            return socialModelsList;
        }

        /**
         * Column that persists the session token. The static sessionToken below caches it for the
         * process.
         */
        @Column(type = Column.Type.TEXT)
        public static final String SESSION_TOKEN = "session_token";
        private static String sessionToken;

        public int getTotalPoints() {
            return totalPoints;
        }

        /**
         * Clears both the cache and the stored value by writing null. The next getSessionToken
         * call therefore finds nothing and generates a new UUID.
         */
        public static void clearSessionToken(Context context) {
            sessionToken = null;
            saveSessionToken(context, null);
        }

        /**
         * Looks in three places in order: the in-memory cache, then the first login_user row, then
         * a new random UUID, which is saved before it is returned. An empty string counts as
         * missing at each step, so the result is never empty.
         */
        public static String getSessionToken(Context context) {
            if (TextUtils.isEmpty(sessionToken)) {
                loadSessionTokenFromProvider(context.getContentResolver());
                if (TextUtils.isEmpty(sessionToken)) {
                    sessionToken = UUID.randomUUID().toString();
                    saveSessionToken(context, sessionToken);
                }
            }
            return sessionToken;
        }

        /**
         * Updates the session_token column of every login_user row, since the selection is null.
         * Only when no row was updated does it insert a row holding the token alone. If the
         * context has no resolver, nothing is written.
         */
        private static void saveSessionToken(Context context, String token) {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                final ContentValues values = new ContentValues(1);
                values.put(LoginUser.SESSION_TOKEN, token);
                // The URI comes from AppProvider.contentUriNoNotify built on this table's path.
                // The same helper is used for the update and the insert.
                final Uri uri = AppProvider.contentUriNoNotify(LoginUser.CONTENT_URI);
                final int updated = cr.update(uri, values, null, null);
                if (updated == 0) {
                    cr.insert(uri, values);
                }
            }
        }

        /**
         * Reads session_token from the first row, limited to one row through
         * AppProvider.contentUriWithLimit. With no row or a null cursor the cached value is left
         * unchanged. The cursor is closed on every path that opens it.
         */
        public static void loadSessionTokenFromProvider(ContentResolver cr) {
            Cursor cursor = cr.query(AppProvider.contentUriWithLimit(CONTENT_URI, 1), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sessionToken = cursor.getString(cursor.getColumnIndex(SESSION_TOKEN));
                }
                cursor.close();
            }
        }

        public long getId() {
            return id;
        }

        public void setPassword(String value) {
            password = value;
        }

        public String getLogin() {
            return login;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAddress() {
            return address;
        }

        public String getZip() {
            return zip;
        }

        public String getCity() {
            return city;
        }

        public String getPhone() {
            return phone;
        }

        public long getBirthdate() {
            return birth;
        }

        public boolean isFemale() {
            return female;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public Country getCountry() {
            return country;
        }

        public long getCountryId() {
            return countryId;
        }

        public RealmList<EndUserCustomField> getCustomFieldsList() {
            return customFieldsList;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Builds the full user row, including _id. Optional parts (avatar, birthdate, country
         * name, authentications) are added only when present, so a missing part writes none of its
         * columns.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = new ContentValues();

            result.put(ID, id);
            result.put(LOGIN, login);
            result.put(EMAIL, email);
            result.put(FIRST_NAME, firstName);
            result.put(LAST_NAME, lastName);
            result.put(ADDRESS, address);
            result.put(ZIP, zip);
            result.put(CITY, city);
            result.put(PHONE, phone);
            result.put(FEMALE, female);
            result.put(CONTACT_EMAIL, contactEmail);
            result.put(LOCATIONS_COUNT, locationsCount);

            if (avatar != null) {
                result.put(AVATAR_ORIGINAL, avatar.getOriginal());
                result.put(AVATAR_MEDIUM, avatar.getMedium());
            }

            // Converts the JSON date string to milliseconds at local midnight of that day. A
            // string that DATE_FORMAT cannot parse is logged and stored as 0. A null string writes
            // no birth column.
            if (birthdateStr != null) {
                try {
                    long birthdate = DATE_FORMAT.parse(birthdateStr).getTime();
                    result.put(BIRTHDATE, birthdate);
                } catch (ParseException e) {
                    TagLog.e(this, "Error parsing " + birthdateStr);
                    result.put(BIRTHDATE, 0);
                }
            }

            // The country id is always written. With country null, countryId is used and no name
            // is written. With a Country object, its id replaces countryId, and its name is
            // written only when non-empty. So a Country whose name is "" writes the id alone.
            String countryName = null;
            if (this.country == null) {
                result.put(COUNTRY_ID, countryId);
            } else {
                result.put(COUNTRY_ID, country.getId());
                countryName = country.getName();
            }
            if (!TextUtils.isEmpty(countryName)) {
                result.put(COUNTRY_NAME, countryName);
            }
            // The social accounts are stored as one JSON array string, not as rows of a child
            // table.
            if (socialModelsList != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(socialModelsList);
                result.put(LoginUser.AUTHENTICATIONS, jsonString);
            }

            return result;
        }

        /**
         * The user row has no nested lists to save, and it reports NO_PARENT for both link
         * columns.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Keeps the two birthdate fields in step. Formatting keeps only the day, so a time at
         * mid-afternoon becomes that day's string, and toValues later parses it back to midnight
         * of the same day.
         */
        public void setBirthdate(long birthdate) {
            this.birth = birthdate;
            this.birthdateStr = DATE_FORMAT.format(new Date(birthdate));
        }

        public void setFemale(boolean female) {
            this.female = female;
        }

        public void setContactEmail(String email) {
            this.contactEmail = email;
        }

        /**
         * Country id and name, filled by Gson from the user JSON or by the seven-argument
         * constructor.
         */
        public class Country {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * The avatar's original and medium image URLs, as filled by Gson.
         */
        public class Avatar {
            private String original;
            private String medium;

            public String getOriginal() {
                return original;
            }

            public String getMedium() {
                return medium;
            }
        }
    }

    /**
     * Country list row with id, name and phone code. The server id is stored directly as _id.
     */
    @SuppressWarnings("unused")
    @Table(CountryResponse.TABLE_NAME)
    class CountryResponse implements ItemSaveable {
        public static final String TABLE_NAME = "countries_list";

        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        public static final String ID = "_id";
        private long id;

        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";
        private String name;

        @Column(type = Column.Type.TEXT)
        public static final String PHONE_CODE = "phone_code";
        @SerializedName("phone_code")
        private String phoneCode;

        public CountryResponse(long id, String name, String phoneCode) {
            this.id = id;
            this.name = name;
            this.phoneCode = phoneCode;
        }

        /**
         * Concrete list type for country responses, usable where a non-generic class is needed,
         * such as a Gson.fromJson class argument.
         */
        public static class CountryResponseList extends ArrayList<DataStore.CountryResponse> {
        }

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Writes the server id into the _id primary key, so saving the same country twice targets
         * the same key.
         */
        @Override
        public ContentValues toValues() {
            final ContentValues result = new ContentValues();

            result.put(ID, id);
            result.put(NAME, name);
            result.put(PHONE_CODE, phoneCode);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * Schema-only table for cart lines. Its SESSION_ID constant points at a column called "name",
     * and the class holds no data fields.
     */
    @SuppressWarnings("unused")
    @Table(TakeAwayCart.TABLE_NAME)
    class TakeAwayCart {
        public static final String TABLE_NAME = "take_away_item_cart";

        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Autoincrement
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        public static final String ID = "_id";

        @Column(type = Column.Type.TEXT)
        public static final String SESSION_ID = "name";

        @Column(type = Column.Type.INTEGER)
        public static final String PRODUCT_ID = "product_id";

        @Column(type = Column.Type.INTEGER)
        public static final String SUB_PRODUCT_ID = "sub_product_id";

        @Column(type = Column.Type.TEXT)
        public static final String PROOF_OF_PAYMENT = "proof_of_payment";

        public String getContentUri() {
            return CONTENT_URI;
        }
    }

    /**
     * Sub-product with a limited flag, a name and a list of price options that are saved as child
     * rows in the price table. It can be written to and rebuilt from a Parcel.
     */
    @SuppressWarnings("unused")
    @Table(TakeAwaySubProduct.TABLE_NAME)
    class TakeAwaySubProduct implements ItemSaveable, Parcelable {
        public static final String TABLE_NAME = "take_away_item_subproduct";
        /**
         * Creator that rebuilds a sub-product through the Parcel constructor, and makes arrays of
         * it.
         */
        public static final Parcelable.Creator<TakeAwaySubProduct> CREATOR = new Parcelable.Creator<TakeAwaySubProduct>() {
            @Override
            public TakeAwaySubProduct createFromParcel(Parcel source) {
                return new TakeAwaySubProduct(source);
            }

            @Override
            public TakeAwaySubProduct[] newArray(int size) {
                return new TakeAwaySubProduct[size];
            }
        };

        @URI
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parent_id";
        /**
         * Price options owned by this sub-product. getChildren returns them so they are saved as
         * rows of take_away_item_price.
         */
        public List<TakeAwayPrice> children;
        public boolean limited;
        public String name;

        public TakeAwaySubProduct() {
        }

        public TakeAwaySubProduct(boolean limited, String name) {
            this.limited = limited;
            this.name = name;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Returns one list, the price children, so the saving code stores them after this row. A
         * null children list gives a list with a single null entry.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            ArrayList<List<? extends ItemSaveable>> result = new ArrayList<>(1);
            result.add(children);
            return result;
        }

        /**
         * Names the link column from the price table's constant, which holds the same text,
         * "parent_id", as the other item tables.
         */
        @Override
        public String getParentIdColumn() {
            return DataStore.TakeAwayPrice.PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        /**
         * Writes only name and is_limited, with limited stored as 1 or 0. The prices are saved as
         * children, not here, and _id is left to autoincrement.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = new ContentValues(2);

            result.put(NAME, name);
            result.put(IS_LIMITED, limited ? 1 : 0);

            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes children, limited and name in that order. The Parcel constructor below reads them
         * in the same order, so the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(children);
            dest.writeByte(this.limited ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
        }

        /**
         * Reads back in writeToParcel's order. limited is true for any non-zero byte.
         */
        protected TakeAwaySubProduct(Parcel in) {
            this.children = in.createTypedArrayList(TakeAwayPrice.CREATOR);
            this.limited = in.readByte() != 0;
            this.name = in.readString();
        }

        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";
        @Column(type = Column.Type.INTEGER)
        public static final String IS_LIMITED = "is_limited";
    }

    /**
     * One price option with a server id, a name and a price. It is stored as a child row of a
     * sub-product or an item and can be written to a Parcel.
     */
    @SuppressWarnings("unused")
    @Table(TakeAwayPrice.TABLE_NAME)
    class TakeAwayPrice implements ItemSaveable, Parcelable {
        public static final String TABLE_NAME = "take_away_item_price";
        public static final Parcelable.Creator<TakeAwayPrice> CREATOR = new Parcelable.Creator<TakeAwayPrice>() {
            @Override
            public TakeAwayPrice createFromParcel(Parcel source) {
                return new TakeAwayPrice(source);
            }

            @Override
            public TakeAwayPrice[] newArray(int size) {
                return new TakeAwayPrice[size];
            }
        };
        @URI
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        /**
         * The server id goes into remote_id, because _id is an autoincrement key assigned locally.
         */
        @Column(type = Column.Type.INTEGER)
        public static final String REMOTE_ID = "remote_id";
        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parent_id";
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";
        @Column(type = Column.Type.REAL)
        public static final String PRICE = "price";
        /**
         * Server id of the price, written to REMOTE_ID by toValues.
         */
        public long id;
        public String name;

        public TakeAwayPrice(long id, String name, float price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }

        public TakeAwayPrice() {
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        /**
         * Maps id to remote_id and adds name and price. The parent link column is not filled here.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = new ContentValues(2);

            result.put(REMOTE_ID, id);
            result.put(NAME, name);
            result.put(PRICE, price);

            return result;
        }

        @Override
        public String getParentIdColumn() {
            return PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public float price;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only name and price, so a price rebuilt from a Parcel has id 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeFloat(this.price);
        }

        /**
         * Reads name then price, the order writeToParcel used.
         */
        private TakeAwayPrice(Parcel in) {
            this.name = in.readString();
            this.price = in.readFloat();
        }

        /**
         * Formats as the name, a dash and the price with two decimals in the default locale. For
         * example, "Large" with 3.5 gives "Large - 3.50".
         */
        @Override
        public String toString() {
            return String.format("%1$s - %2$.2f", name, price);
        }

    }

    /**
     * Row model for take-away entries. One table holds both categories and products, told apart by
     * the type text, and categories nest further entries through items. Prices and sub-products
     * are saved as child rows. The whole entry, with its nested lists, can be written to a Parcel.
     */
    @SuppressWarnings("unused")
    @Table(TakeAwayGadgetItem.TABLE_NAME)
    class TakeAwayGadgetItem extends Item implements Image.ImageColumn1RelativePhoto, Image.ImageColumnPhoto1, Parcelable {
        public static final String TABLE_NAME = "take_away_item";
        /**
         * Values of the type field. getParentId chooses its answer by comparing against
         * TYPE_CATEGORY.
         */
        public static final String TYPE_ITEM = "item";
        public static final String TYPE_CATEGORY = "category";
        public static final Parcelable.Creator<TakeAwayGadgetItem> CREATOR = new Parcelable.Creator<TakeAwayGadgetItem>() {
            @Override
            public TakeAwayGadgetItem createFromParcel(Parcel source) {
                return new TakeAwayGadgetItem(source);
            }

            @Override
            public TakeAwayGadgetItem[] newArray(int size) {
                return new TakeAwayGadgetItem[size];
            }
        };
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        /**
         * TYPE stores the type text, and STATUS_ID with STATUS_NAME flatten the nested status
         * object into two columns.
         */
        @Column(type = Column.Type.TEXT)
        public static final String TYPE = "type";
        @Column(type = Column.Type.INTEGER)
        public static final String STATUS_ID = "status_id";
        @Column(type = Column.Type.TEXT)
        public static final String STATUS_NAME = "status_name";
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.INTEGER)
        public static final String REMAINING_QTY = "remaining_qty";
        @Column(type = Column.Type.INTEGER)
        public static final String REMAINING_QTY_ALERT = "remaining_qty_alert";
        @Column(type = Column.Type.INTEGER)
        public static final String DISCOUNT = "discount";
        @Column(type = Column.Type.REAL)
        public static final String INITIAL_PRICE = "initial_price";
        @Column(type = Column.Type.INTEGER)
        public static final String QUANTITY_IN_PACK = "pieces_in_pack";
        /**
         * INTEGER column that holds remainingQuantityNotLimited as 1 or 0.
         */
        @Column(type = Column.Type.INTEGER)
        public static final String REMAINING_QTY_NOT_LIMITED = "remaining_qty_not_limited";
        @Column(type = Column.Type.INTEGER)
        public static final String REMAINING_QTY_FOR_CALCULATIONS = "remaining_qty_for_calculations";
        @Column(type = Column.Type.TEXT)
        public static final String SUBTITLE = "subtitle";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String VENDOR = "vendor";
        @Column(type = Column.Type.REAL)
        public static final String PRICE = "price";
        @Column(type = Column.Type.TEXT)
        public static final String BARCODE1 = "barcode1";
        @Column(type = Column.Type.TEXT)
        public static final String BARCODE2 = "barcode2";
        /**
         * In-memory links to neighbouring entries and to the root entry. toValues does not store
         * them. rootItem travels in a Parcel, but nextItem and prevItem do not.
         */
        private TakeAwayGadgetItem nextItem;
        private TakeAwayGadgetItem prevItem;
        private String type;
        private String name;
        private String description;
        private String subtitle;
        private Image photo;
        private String vendor;
        private float price;
        private String barcode1;
        private String barcode2;
        /**
         * Nested entries under a category. They are saved as children and parcelled recursively.
         */
        private List<TakeAwayGadgetItem> items;
        @SerializedName("priced_sizes")
        private List<TakeAwayPrice> pricedSizes;
        @SerializedName("status")
        private TakeAwayStatus status;
        @SerializedName("subproducts")
        private List<TakeAwaySubProduct> subproducts;
        @SerializedName("remaining_qty_for_calculations")
        private int remainingQuantityForCalculations;
        @SerializedName("remaining_qty")
        private int remainingQuantity;
        @SerializedName("remaining_qty_alert")
        private int remainingQuantityAlert;
        @SerializedName("remaining_qty_not_limited")
        private boolean remainingQuantityNotLimited;
        @SerializedName("pieces_in_pack")
        private int quantityInPack;
        @SerializedName("initial_price")
        private float initialPrice;
        private int discount;
        @SerializedName("deleted_at")
        private String deletedAt;
        @SerializedName("disable_invoice_discount")
        private boolean disabledInvoiceDiscount;
        @SerializedName("items_count")
        private int itemsCount;
        @SerializedName("products_count")
        private int productsCount;
        @SerializedName("category_name")
        private String categoryName;
        /**
         * Boxed Longs, so an id absent from JSON stays null instead of 0. writeToParcel uses
         * writeValue for them to keep that null.
         */
        @SerializedName("added_widget_id")
        private Long addedWidgetId;
        @SerializedName("parent_id")
        private Long gadgetParentId;
        @SerializedName("category_id")
        private Long categoryId;
        private TakeAwayGadgetItem rootItem;
        @SerializedName("show_packs_for_one")
        private boolean showPacksForOne;
        /**
         * Boxed Integer that stays null when the JSON lacks the limit. The int "for calculations"
         * value beside it defaults to 0.
         */
        @SerializedName("max_qty_per_order")
        private Integer maxQuantityPerOrder;
        @SerializedName("max_qty_per_order_for_calculations")
        private int maxQuantityPerOrderForCalc;

        public void setInitialPrice(float initialPrice) {
            this.initialPrice = initialPrice;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Adds the entry's columns to Item's values. The name goes into the TITLE column, the
         * photo fills image slot 1 only when present, and the status columns are written only when
         * a status exists.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TYPE, type);
            result.put(TITLE, name);
            result.put(SUBTITLE, subtitle);
            result.put(DESCRIPTION, description);
            result.put(VENDOR, vendor);
            result.put(PRICE, price);
            if (this.photo != null) {
                this.photo.toValuesAndroidSizePhoto(result);
                this.photo.toValuesAndroidRelativeSize1(result);
            }
            if (this.status != null) {
                result.put(STATUS_ID, status.getId());
                result.put(STATUS_NAME, status.getName());
            }
            result.put(REMAINING_QTY, remainingQuantity);
            result.put(REMAINING_QTY_ALERT, remainingQuantityAlert);
            result.put(QUANTITY_IN_PACK, quantityInPack);
            result.put(REMAINING_QTY_NOT_LIMITED, remainingQuantityNotLimited ? 1 : 0);
            result.put(REMAINING_QTY_FOR_CALCULATIONS, remainingQuantityForCalculations);
            result.put(BARCODE1, barcode1);
            result.put(BARCODE2, barcode2);
            result.put(DISCOUNT, discount);
            result.put(INITIAL_PRICE, initialPrice);

            return result;
        }

        /**
         * Fills only id, name and description from the cursor. Every other field keeps its current
         * value, so this is enough for listing but not a full reload.
         */
        public void loadFromCursor(Cursor c) {
            setId(CursorUtils.getLong(c, "_id"));
            this.name = CursorUtils.getString(c, DataStore.TakeAwayGadgetItem.TITLE);
            this.description = CursorUtils.getString(c, DataStore.TakeAwayGadgetItem.DESCRIPTION);
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Returns the three child lists in a fixed order: nested items, priced sizes, then
         * sub-products. Null lists are passed through as null entries.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            List<List<? extends ItemSaveable>> result = new ArrayList<>(3);
            result.add(items);
            result.add(pricedSizes);
            result.add(subproducts);
            return result;
        }

        /**
         * Categories take their parent from the "parent_id" JSON value, and anything else takes it
         * from "category_id". For example, type "category" with parent 7 and category 9 returns 7,
         * while type "item" returns 9.
         */
        public Long getParentId() {
            return DataStore.TakeAwayGadgetItem.TYPE_CATEGORY.equals(type) ? gadgetParentId : categoryId;
        }

        public int getMaxQuantityPerOrderForCalc() {
            return maxQuantityPerOrderForCalc;
        }

        public Integer getMaxQuantityPerOrder() {
            return maxQuantityPerOrder;
        }

        public boolean isShowPacksForOne() {
            return showPacksForOne;
        }

        public boolean isDisabledInvoiceDiscount() {
            return disabledInvoiceDiscount;
        }

        public TakeAwayGadgetItem getNextItem() {
            return nextItem;
        }

        public void setNextItem(TakeAwayGadgetItem nextItem) {
            this.nextItem = nextItem;
        }

        public TakeAwayGadgetItem getPrevItem() {
            return prevItem;
        }

        public void setPrevItem(TakeAwayGadgetItem prevItem) {
            this.prevItem = prevItem;
        }

        public int getProductsCount() {
            return productsCount;
        }

        public void setProductsCount(int productsCount) {
            this.productsCount = productsCount;
        }

        public TakeAwayGadgetItem getRootItem() {
            return rootItem;
        }

        public void setRootItem(TakeAwayGadgetItem rootItem) {
            this.rootItem = rootItem;
        }

        public void setCategoryId(Long categoryId) {
            this.categoryId = categoryId;
        }

        public void setGadgetParentId(Long gadgetParentId) {
            this.gadgetParentId = gadgetParentId;
        }

        public Long getAddedWidgetId() {
            return addedWidgetId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getItemsCount() {
            return itemsCount;
        }

        public float getPrice() {
            return price;
        }

        public String getBarcode1() {
            return barcode1;
        }

        public String getBarcode2() {
            return barcode2;
        }

        public float getInitialPrice() {
            return initialPrice;
        }

        public int getDiscount() {
            return discount;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        public int getRemainingQuantity() {
            return remainingQuantity;
        }

        public int getRemainingQuantityAlert() {
            return remainingQuantityAlert;
        }

        public boolean isRemainingQuantityNotLimited() {
            return remainingQuantityNotLimited;
        }

        public int getQuantityInPack() {
            return quantityInPack;
        }

        public String getType() {
            return type;
        }

        public String getVendor() {
            return vendor;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public List<TakeAwayGadgetItem> getItems() {
            return items;
        }

        public Image getPhoto() {
            return photo;
        }

        /**
         * Returns null when there is no photo, so callers need no separate null check.
         */
        public String getOriginalPhoto() {
            return photo != null ? photo.getOriginal() : null;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        public List<TakeAwayPrice> getPricedSizes() {
            return pricedSizes;
        }

        public TakeAwayStatus getStatus() {
            return status;
        }

        public List<TakeAwaySubProduct> getSubproducts() {
            return subproducts;
        }

        public int getRemainingQuantityForCalculations() {
            return remainingQuantityForCalculations;
        }

        public TakeAwayGadgetItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in a fixed order that the Parcel constructor must read identically.
         * Nested items and rootItem are written recursively. The boxed ids and maxQuantityPerOrder
         * go through writeValue so null survives the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeLong(getId());
            dest.writeString(this.type);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.subtitle);
            dest.writeParcelable(this.photo, flags);
            dest.writeString(this.vendor);
            dest.writeFloat(this.price);
            dest.writeString(this.barcode1);
            dest.writeString(this.barcode2);
            dest.writeString(this.deletedAt);
            dest.writeByte(this.disabledInvoiceDiscount ? (byte) 1 : (byte) 0);
            dest.writeTypedList(this.items);
            dest.writeTypedList(this.pricedSizes);
            dest.writeParcelable(this.status, flags);
            dest.writeTypedList(this.subproducts);
            dest.writeInt(this.remainingQuantityForCalculations);
            dest.writeInt(this.remainingQuantity);
            dest.writeInt(this.remainingQuantityAlert);
            dest.writeByte(this.remainingQuantityNotLimited ? (byte) 1 : (byte) 0);
            dest.writeInt(this.quantityInPack);
            dest.writeFloat(this.initialPrice);
            dest.writeInt(this.discount);
            dest.writeInt(this.itemsCount);
            dest.writeInt(this.productsCount);
            dest.writeString(this.categoryName);
            dest.writeValue(this.addedWidgetId);
            dest.writeValue(this.gadgetParentId);
            dest.writeValue(this.categoryId);
            dest.writeParcelable(this.rootItem, flags);
            dest.writeByte(this.showPacksForOne ? (byte) 1 : (byte) 0);
            dest.writeValue(this.maxQuantityPerOrder);
            dest.writeInt(this.maxQuantityPerOrderForCalc);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them, using each type's
         * CREATOR or class loader for nested objects. Any mismatch in order shifts every later
         * field.
         */
        protected TakeAwayGadgetItem(Parcel in) {
            setId(in.readLong());
            this.type = in.readString();
            this.name = in.readString();
            this.description = in.readString();
            this.subtitle = in.readString();
            this.photo = in.readParcelable(Image.class.getClassLoader());
            this.vendor = in.readString();
            this.price = in.readFloat();
            this.barcode1 = in.readString();
            this.barcode2 = in.readString();
            this.deletedAt = in.readString();
            this.disabledInvoiceDiscount = in.readByte() != 0;
            this.items = in.createTypedArrayList(TakeAwayGadgetItem.CREATOR);
            this.pricedSizes = in.createTypedArrayList(TakeAwayPrice.CREATOR);
            this.status = in.readParcelable(TakeAwayStatus.class.getClassLoader());
            this.subproducts = in.createTypedArrayList(TakeAwaySubProduct.CREATOR);
            this.remainingQuantityForCalculations = in.readInt();
            this.remainingQuantity = in.readInt();
            this.remainingQuantityAlert = in.readInt();
            this.remainingQuantityNotLimited = in.readByte() != 0;
            this.quantityInPack = in.readInt();
            this.initialPrice = in.readFloat();
            this.discount = in.readInt();
            this.itemsCount = in.readInt();
            this.productsCount = in.readInt();
            this.categoryName = in.readString();
            this.addedWidgetId = (Long) in.readValue(Long.class.getClassLoader());
            this.gadgetParentId = (Long) in.readValue(Long.class.getClassLoader());
            this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
            this.rootItem = in.readParcelable(TakeAwayGadgetItem.class.getClassLoader());
            this.showPacksForOne = in.readByte() != 0;
            this.maxQuantityPerOrder = (Integer) in.readValue(Integer.class.getClassLoader());
            this.maxQuantityPerOrderForCalc = in.readInt();
        }

        /**
         * One page of entries from JSON, with the total page count from "total_pages_count".
         */
        @SuppressWarnings("unused")
        public static class TakeAwayGadgetItemWrapper {
            public List<TakeAwayGadgetItem> items;
            @SerializedName("total_pages_count")
            public int totalPagesCount;
        }

        /**
         * Status id and name of an entry. It is flattened into STATUS_ID and STATUS_NAME on save,
         * and it can be parcelled.
         */
        public static class TakeAwayStatus implements Parcelable {
            public static final Parcelable.Creator<TakeAwayStatus> CREATOR = new Parcelable.Creator<TakeAwayStatus>() {
                @Override
                public TakeAwayStatus createFromParcel(Parcel source) {
                    return new TakeAwayStatus(source);
                }

                @Override
                public TakeAwayStatus[] newArray(int size) {
                    return new TakeAwayStatus[size];
                }
            };
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes id then name, matching the Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.name);
            }

            public TakeAwayStatus() {
            }

            protected TakeAwayStatus(Parcel in) {
                this.id = in.readLong();
                this.name = in.readString();
            }
        }

        /**
         * Take-away settings built from KeyValueSaveable rows through Result, with
         * TEMPERATURE_SCALE as a lookup key.
         */
        public static class Settings extends KeyValueSaveable.Result{

            public static final String TEMPERATURE_SCALE = "temperature_scale";


            public Settings(Cursor cursor) {
                super(cursor);
            }

        }
    }

    /**
     * Row model for booking requests: client details, urgency, status and three epoch timestamps
     * stored as INTEGER columns.
     */
    @SuppressWarnings("unused")
    @Table(BookingGadgetItem.TABLE_NAME)
    class BookingGadgetItem extends Item {
        public static final String TABLE_NAME = "booking_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String CLIENT_BORN = "client_born";
        @Column(type = Column.Type.TEXT)
        public static final String CLIENT_EMAIL = "client_email";
        @Column(type = Column.Type.TEXT)
        public static final String CLIENT_NAME = "client_name";
        @Column(type = Column.Type.TEXT)
        public static final String CLIENT_PHONE = "client_phone";
        @Column(type = Column.Type.TEXT)
        public static final String CLIENT_TEXT = "client_text";
        @Column(type = Column.Type.INTEGER)
        public static final String IS_URGENT = "is_urgent";
        @Column(type = Column.Type.INTEGER)
        public static final String IPHONE_USER_ID = "iphone_user_id";
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";
        @Column(type = Column.Type.TEXT)
        public static final String ORDER_NUM = "order_num";
        @Column(type = Column.Type.TEXT)
        public static final String STATUS = "status";
        @Column(type = Column.Type.INTEGER)
        public static final String START_AT = "start_at";
        @Column(type = Column.Type.INTEGER)
        public static final String END_AT = "end_at";
        @Column(type = Column.Type.INTEGER)
        public static final String CREATED_AT = "created_at";
        @SerializedName("client_born")
        private String clientBorn;
        @SerializedName("client_email")
        private String clientEmail;
        @SerializedName("client_name")
        private String clientName;
        @SerializedName("client_phone")
        private String clientPhone;
        @SerializedName("client_text")
        private String clientText;
        @SerializedName("is_urgent")
        private boolean isUrgent;
        private String name;
        @SerializedName("order_num")
        private int orderNum;
        private int status;
        @SerializedName("start_at")
        private long startAt;
        @SerializedName("end_at")
        private long endAt;
        @SerializedName("created_at")
        private long createdAt;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Adds all booking fields to Item's values. isUrgent is put as a Boolean into the INTEGER
         * column IS_URGENT.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(CLIENT_BORN, clientBorn);

            result.put(CLIENT_EMAIL, clientEmail);

            result.put(CLIENT_NAME, clientName);

            result.put(CLIENT_PHONE, clientPhone);

            result.put(CLIENT_TEXT, clientText);

            result.put(IS_URGENT, isUrgent);

            result.put(NAME, name);

            result.put(ORDER_NUM, orderNum);

            result.put(STATUS, status);

            result.put(START_AT, startAt);

            result.put(END_AT, endAt);

            result.put(CREATED_AT, createdAt);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getClientBorn() {
            return clientBorn;
        }

        public void setClientBorn(String clientBorn) {
            this.clientBorn = clientBorn;
        }

        public String getClientEmail() {
            return clientEmail;
        }

        public void setClientEmail(String clientEmail) {
            this.clientEmail = clientEmail;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public void setClientPhone(String clientPhone) {
            this.clientPhone = clientPhone;
        }

        public String getClientText() {
            return clientText;
        }

        public void setClientText(String clientText) {
            this.clientText = clientText;
        }

        public boolean isUrgent() {
            return isUrgent;
        }

        public void setUrgent(boolean isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getStartAt() {
            return startAt;
        }

        public void setStartAt(long startAt) {
            this.startAt = startAt;
        }

        public long getEndAt() {
            return endAt;
        }

        public void setEndAt(long endAt) {
            this.endAt = endAt;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * Keys of the booking settings held in KeyValueSaveable rows. Result does the loading, and
         * each constant is a key for get.
         */
        public class Settings extends KeyValueSaveable.Result {

            public static final String ID = "id";
            public static final String USER_ID = "user_id";
            public static final String AHEAD_DAYS = "ahead_days";
            public static final String IS_APPROVE = "is_approve";
            public static final String REQUEST_NOTIFIER_ON = "request_notifier_on";
            public static final String STRINGERVAL_HOURS = "stringerval_hours";
            public static final String STRINGERVAL_MINUTES = "stringerval_minutes";
            public static final String URGENT_DAYS = "urgent_days";
            public static final String REMINDER_DAYS = "reminder_days";
            public static final String REMINDER_HOURS = "reminder_hours";
            public static final String BANNER_URL = "banner_url";
            public static final String BANNER_TEXT = "banner_text";
            public static final String BANNER_PHONE = "banner_phone";
            public static final String BANNER_IS_ON_MAIN = "banner_is_on_main";
            public static final String BANNER_IS_ON_BOOKING = "banner_is_on_booking";
            public static final String IS_FIELD_PHONE = "is_field_phone";
            public static final String IS_FIELD_EMAIL = "is_field_email";
            public static final String IS_FIELD_BORN = "is_field_born";
            public static final String BANNER_FILE_NAME = "banner_file_name";
            public static final String BANNER_CONTENT_TYPE = "banner_content_type";
            public static final String BANNER_FILE_SIZE = "banner_file_size";
            public static final String BANNER_UPDATED_AT = "banner_updated_at";
            public static final String AHEAD_DAYS_UNAVAILABLE = "ahead_days_unavailable";
            public static final String DENIED_TEXT = "denied_text";
            public static final String SETTINGS_CREATED_AT = "created_at";
            public static final String UPDATED_AT = "updated_at";
            public static final String IS_FIELD_NAME = "is_field_name";
            public static final String STRINGERVAL_RESOURCES = "stringerval_resources";
            public static final String DAY_START_HOUR = "day_start_hour";
            public static final String DAY_END_HOUR = "day_end_hour";
            public static final String IS_FIELD_TEXT = "is_field_text";
            public static final String APPROVED_TEXT = "approved_text";

            public Settings(Cursor cursor) {
                super(cursor);
            }
        }
    }

    /**
     * Podcast entry with a title and a URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(PodcastsGadgetItem.TABLE_NAME)
    class PodcastsGadgetItem extends Item {
        public static final String TABLE_NAME = "podcasts_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String title;
        private String url;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(URL, url);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Link entry with a title and a URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(LinksGadgetItem.TABLE_NAME)
    class LinksGadgetItem extends Item {
        public static final String TABLE_NAME = "links_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String title;
        private String url;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(URL, url);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Row model for events. Besides plain fields it stores the photo in three size columns and the
     * group statuses as JSON text.
     */
    @SuppressWarnings("unused")
    @Table(EventsGadgetItem.TABLE_NAME)
    class EventsGadgetItem extends Item  {

        /**
         * Base key. The table name is built from it as "events_gadget_item".
         */
        public static final String EVENTS_GADGET_KEY = "events";
        public static final String TABLE_NAME = EVENTS_GADGET_KEY + "_gadget_item";
        @URI
        public static final String CONTENT_URI = TABLE_NAME;

        /**
         * The event name is stored in a column called "title".
         */
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "title";
        @Column(type = Column.Type.TEXT)
        public static final String ADDRESS = "address";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        /**
         * AUTO_APPROVE defaults to 0 when a row is inserted without it. IS_NEW defaults to 1, and
         * toValues never writes IS_NEW, so rows inserted through it start as 1.
         */
        @Column(defVal = "0", type = Column.Type.INTEGER)
        public static final String AUTO_APPROVE = "auto_approve";
        @Column(defVal = "1", type = Column.Type.INTEGER)
        public static final String IS_NEW = "is_new";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        @Column(type = Column.Type.INTEGER)
        public static final String PARTICIPANTS_COUNT = "participants_count";
        @Column(type = Column.Type.INTEGER)
        public static final String ATTENDS_COUNT = "attends_count";
        @Column(type = Column.Type.TEXT)
        public static final String GROUP_STATUSES = "group_statuses";
        @Column(type = Column.Type.INTEGER)
        public static final String START_AT = "start_at";

        @SerializedName("name")
        private String name;
        @SerializedName("address")
        private String address;
        /**
         * Start time as an int, written unchanged into the INTEGER START_AT column.
         */
        @SerializedName("start_at")
        private int startAt;
        @SerializedName("photo")
        private Image photo;
        @SerializedName("attends_count")
        private int attendsCount;
        @SerializedName("participants_count")
        private int participantsCount;
        @SerializedName("description")
        private String description;
        @SerializedName("auto_approve")
        private boolean autoApprove;
        @SerializedName("group_statuses")
        private List<GroupStatus> groupStatuses;



        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }
        /**
         * Adds the event columns to Item's values. autoApprove is put as a Boolean into the
         * INTEGER column.
         */
        @Override
        public ContentValues toValues() {

            ContentValues result = super.toValues();

            result.put(NAME, name);
            result.put(ATTENDS_COUNT, attendsCount);
            result.put(PARTICIPANTS_COUNT, participantsCount);
            result.put(START_AT, startAt);
            result.put(DESCRIPTION, description);
            result.put(ADDRESS, address);
            result.put(AUTO_APPROVE, autoApprove);

            // Photo columns are written only when a photo is present.
            if (photo != null) {
                photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);
            }

            // Group statuses go in as one JSON array string. A null list leaves the column out.
            if(groupStatuses != null){
                Gson gson = new Gson();
                result.put(GROUP_STATUSES, gson.toJson(groupStatuses));
            }

            return result;

        }

        /**
         * Event settings built from KeyValueSaveable rows through Result, with the two keys below
         * to look up.
         */
        public class Settings extends KeyValueSaveable.Result{
            public static final String HIDE_ATTEND_BTN = "hide_attend_btn";
            public static final String SHOW_ALL_USERS = "show_all_users";

            public Settings(Cursor cursor) {
                super(cursor);
            }

        }

    }

    /**
     * Option of a select field. It is saved as a child of FormEditorGadgetItem and linked through
     * the camel-case column "parentId".
     */
    @SuppressWarnings("unused")
    @Table(FormEditorSelectOptions.TABLE_NAME)
    class FormEditorSelectOptions implements ItemSaveable {

        public static final String TABLE_NAME = "form_editor_select_options";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        public static final String ID = "_id";
        long id;

        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        private String title;

        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parentId";
        private long parentId;

        @Override
        public String getContentUri() {
            return FormEditorSelectOptions.CONTENT_URI;
        }

        /**
         * Writes the option's own id as _id together with title and parentId.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(ID, id);
            values.put(TITLE, title);
            values.put(PARENT_ID, parentId);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return FormEditorSelectOptions.PARENT_ID;
        }

        /**
         * Options report a null gadget-id column, so only parentId links them.
         */
        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }
    }
    /**
     * Row model for one form-editor field: flags, labels and ids as columns, location options as
     * JSON text, and select options saved as child rows.
     */
    @Table(FormEditorGadgetItem.TABLE_NAME)
    class FormEditorGadgetItem extends Item {
        public static final String TABLE_NAME = "form_editor_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        private String title;

        @Column(type = Column.Type.INTEGER)
        public static final String COND_IS_ALL = "cond_is_all";
        @SerializedName("cond_is_all")
        private int condIsAll;

        @Column(type = Column.Type.INTEGER)
        public static final String COND_IS_SHOW = "cond_is_show";
        @SerializedName("cond_is_show")
        private int condIsShow;

        @Column(type = Column.Type.INTEGER)
        public static final String IS_CONDITIONAL = "is_conditional";
        @SerializedName("is_conditional")
        private boolean isConditional;

        @Column(type = Column.Type.TEXT)
        public static final String IS_KEEP_AFTER_SUBMIT = "keep_after_submit";
        @SerializedName("keep_after_submit")
        private boolean isKeepAfterSubmit;

        @Column(type = Column.Type.TEXT)
        public static final String ELEMENT_TYPE = "element_type";
        @SerializedName("element_type")
        private String element_type;

        @Column(type = Column.Type.INTEGER)
        public static final String IS_ADDRESS = "is_address";
        @SerializedName("is_address")
        private boolean isAddress;

        @Column(type = Column.Type.TEXT)
        public static final String IS_SENDER_EMAIL = "is_sender_email";
        @SerializedName("is_sender_email")
        private boolean isSenderEmail;

        @Column(type = Column.Type.INTEGER)
        public static final String IS_MANDATORY = "is_mandatory";
        @SerializedName("is_mandatory")
        private boolean isMandatory;

        @Column(type = Column.Type.TEXT)
        public static final String TITLE_HELP = "title_help";
        @SerializedName("title_help")
        private String titleHelp;

        @Column(type = Column.Type.TEXT)
        public static final String FIELD_ID = "field_id";
        @SerializedName("field_id")
        private String fieldId;

        @Column(type = Column.Type.TEXT)
        public static final String FIELD_NAME = "field_name";
        @SerializedName("field_name")
        private String fieldName;

        /**
         * Holds the Gson JSON of formEditorLocationsList. getLocationsListFromJson turns it back
         * into a list.
         */
        @Column(type = Column.Type.TEXT)
        public static final String LOCATION_OPTIONS = "location_options";
        @SerializedName("location_options")
        private List<FormEditorLocation> formEditorLocationsList;

        @SerializedName("select_options")
        private List<FormEditorSelectOptions> formEditorSelectOptionsList;

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Adds the form field's columns to Item's values. LOCATION_OPTIONS is always written, so a
         * null list is stored as the text "null".
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(COND_IS_ALL, condIsAll);
            result.put(COND_IS_SHOW, condIsShow);
            result.put(IS_CONDITIONAL, isConditional);
            result.put(IS_KEEP_AFTER_SUBMIT, isKeepAfterSubmit);
            result.put(ELEMENT_TYPE, element_type);
            result.put(IS_ADDRESS, isAddress);
            result.put(IS_SENDER_EMAIL, isSenderEmail);
            result.put(IS_MANDATORY, isMandatory);
            result.put(TITLE_HELP, titleHelp);
            result.put(FIELD_ID, fieldId);
            result.put(FIELD_NAME, fieldName);
            Gson gson = new Gson();
            result.put(LOCATION_OPTIONS, gson.toJson(formEditorLocationsList));

            return result;
        }

        /**
         * Returns one list, the select options, saved as child rows linked through their parentId
         * column.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            ArrayList<List<? extends ItemSaveable>> list = new ArrayList<>();
            list.add(formEditorSelectOptionsList);
            return list;
        }

        /**
         * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
         * FormEditorLocation objects and not untyped maps. Null input, or the stored text "null",
         * returns null.
         */
        public static List<FormEditorLocation> getLocationsListFromJson(String jsonStr) {
            Type type = new TypeToken<List<FormEditorLocation>>() {
            }.getType();
            return new Gson().fromJson(jsonStr, type);
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCondIsAll() {
            return condIsAll;
        }

        public void setCondIsAll(int condIsAll) {
            this.condIsAll = condIsAll;
        }

        public int getCondIsShow() {
            return condIsShow;
        }

        public void setCondIsShow(int condIsShow) {
            this.condIsShow = condIsShow;
        }

        public boolean isConditional() {
            return isConditional;
        }

        public void setConditional(boolean conditional) {
            isConditional = conditional;
        }

        public boolean isKeepAfterSubmit() {
            return isKeepAfterSubmit;
        }

        public void setKeepAfterSubmit(boolean keepAfterSubmit) {
            isKeepAfterSubmit = keepAfterSubmit;
        }

        public String getElement_type() {
            return element_type;
        }

        public void setElement_type(String element_type) {
            this.element_type = element_type;
        }

        public boolean isAddress() {
            return isAddress;
        }

        public void setAddress(boolean address) {
            isAddress = address;
        }

        public boolean isSenderEmail() {
            return isSenderEmail;
        }

        public void setIsSenderEmail(boolean isSenderEmail) {
            this.isSenderEmail = isSenderEmail;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public void setMandatory(boolean mandatory) {
            isMandatory = mandatory;
        }

        public String getTitleHelp() {
            return titleHelp;
        }

        public void setTitleHelp(String titleHelp) {
            this.titleHelp = titleHelp;
        }

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public List<FormEditorSelectOptions> getFormEditorSelectOptionsList() {
            return formEditorSelectOptionsList;
        }

        public void setFormEditorSelectOptionsList(List<FormEditorSelectOptions> formEditorSelectOptionsList) {
            this.formEditorSelectOptionsList = formEditorSelectOptionsList;
        }
    }

    /**
     * Generic typed key/value store for gadget settings. Each node is one row: its type ordinal
     * picks which value column is filled, and parent_id links a child to an OBJECT or ARRAY node.
     * Result rebuilds the nodes into a key map.
     */
    @SuppressWarnings("unused")
    @Table(KeyValueSaveable.TABLE_NAME)
    class KeyValueSaveable {
        public static final String TABLE_NAME = "key_value_saveable";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        @Column(type = Column.Type.INTEGER)
        public static final String GADGET_ID = "gadget_id";

        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parent_id";

        @Column(type = Column.Type.TEXT)
        public static final String KEY = "key";

        @Column(type = Column.Type.TEXT)
        public static final String VALUE_TEXT = "value_text";

        @Column(type = Column.Type.INTEGER)
        public static final String VALUE_INT = "value_int";

        @Column(type = Column.Type.REAL)
        public static final String VALUE_REAL = "value_real";

        @Column(type = Column.Type.INTEGER)
        public static final String TYPE = "type";

        /**
         * Final fields: an entry cannot change after it is built.
         */
        private final long gadgetId;
        private final String key;
        private final Object value;
        private final ValueType type;

        /**
         * The public overloads below fix the Java class of value. The type argument must agree
         * with it, or the matching getAs... cast throws ClassCastException.
         */
        private KeyValueSaveable(long gadgetId, String key, Object value, ValueType type) {
            this.gadgetId = gadgetId;
            this.key = key;
            this.value = value;
            this.type = type;
        }

        public KeyValueSaveable(long gadgetId, String key, String value, ValueType type) {
            this(gadgetId, key, (Object) value, type);
        }

        /**
         * Boxes the int so getAsInteger and getAs can cast value back to Integer.
         */
        public KeyValueSaveable(long gadgetId, String key, int value, ValueType type) {
            this(gadgetId, key, Integer.valueOf(value), type);
        }

        public KeyValueSaveable(long gadgetId, String key, float value, ValueType type) {
            this(gadgetId, key, Float.valueOf(value), type);
        }

        public KeyValueSaveable(long gadgetId, String key, List<KeyValueSaveable> value, ValueType type) {
            this(gadgetId, key, (Object) value, type);
        }

        public KeyValueSaveable(long gadgetId, String key, Boolean value, ValueType type) {
            this(gadgetId, key, (Object) value, type);
        }

        public KeyValueSaveable(long gadgetId, String key, KeyValueSaveable[] value, ValueType type) {
            this(gadgetId, key, (Object) value, type);
        }

        public KeyValueSaveable(long gadgetId, String key, HashMap<String, KeyValueSaveable> value, ValueType type) {
            this(gadgetId, key, (Object) value, type);
        }

        public long getGadgetId() {
            return gadgetId;
        }

        public String getKey() {
            return key;
        }

        public ValueType getType() {
            return type;
        }

        /**
         * Each getAs... method casts value to the class its name gives. A call that does not match
         * the stored class throws ClassCastException.
         */
        public Boolean getAsBoolean() {
            return (Boolean) value;
        }

        public Integer getAsInteger() {
            return (Integer) value;
        }
        /**
         * Same cast as getAsInteger.
         */
        public Integer getAs() {
            return (Integer) value;
        }

        public Float getAsFloat() {
            return (Float) value;
        }

        public String getAsString() {
            return (String) value;
        }

        @SuppressWarnings("unchecked")
        public List<KeyValueSaveable> getAsChildrenArray() {
            return (List<KeyValueSaveable>) value;
        }

        @SuppressWarnings("unchecked")
        public HashMap<String, KeyValueSaveable> getAsChildrenObject() {
            return (HashMap<String, KeyValueSaveable>) value;
        }

        /**
         * Renders as key:value. value must be non-null here.
         */
        @Override
        public String toString() {
            return key + ":" + value.toString();
        }

        /**
         * Writes gadget id, key and type ordinal, then the one value column that the type selects.
         * For example, an INTEGER entry with 5 fills only value_int, and a FLOAT entry fills only
         * value_real.
         */
        public ContentValues toContentValues() {
            final ContentValues values = new ContentValues(4);
            values.put(DataStore.KeyValueSaveable.GADGET_ID, gadgetId);
            values.put(DataStore.KeyValueSaveable.KEY, key);
            // The enum ordinal is what is stored, and Result maps it back through
            // ValueType.values().
            values.put(DataStore.KeyValueSaveable.TYPE, type.ordinal());
            // OBJECT and ARRAY have no case, so their rows carry only gadget id, key and type.
            // parent_id is not set by this method.
            switch (type) {
                case BOOLEAN:
                    values.put(DataStore.KeyValueSaveable.VALUE_INT, getAsBoolean());
                    break;
                case INTEGER:
                    values.put(DataStore.KeyValueSaveable.VALUE_INT, getAsInteger());
                    break;
                case FLOAT:
                    values.put(DataStore.KeyValueSaveable.VALUE_REAL, getAsFloat());
                    break;
                case STRING:
                    values.put(DataStore.KeyValueSaveable.VALUE_TEXT, getAsString());
                    break;
            }
            return values;
        }

        /**
         * The ordinal order is persisted in the type column. Reordering these constants, or
         * inserting one before the end, would change the meaning of rows already stored.
         */
        public enum ValueType {BOOLEAN, INTEGER, FLOAT, STRING, OBJECT, ARRAY}

        /**
         * CursorLoader over key_value_saveable rows whose gadget_id equals the given id, passed as
         * a bound argument. The query uses the URI built by AppProvider.contentUriNoNotify.
         */
        public static class Loader extends CursorLoader {
            public Loader(Context context, long gadgetId) {
                super(context);
                final String selection = GADGET_ID + " = ?";
                final String[] selectionArgs = {Long.toString(gadgetId)};
                Uri uri = AppProvider.contentUriNoNotify(DataStore.KeyValueSaveable.CONTENT_URI);
                setUri(uri);
                setSelection(selection);
                setSelectionArgs(selectionArgs);

            }
        }

        /**
         * Turns the rows of one gadget into a map from key to entry. Children are nested inside
         * their OBJECT or ARRAY parents, and only entries that pass the second pass's rules get a
         * map key.
         */
        public static class Result {
            private HashMap<String, KeyValueSaveable> mMap;
            private long gadgetId;

            /**
             * Works in two passes. The first builds an entry for each row and records each id's
             * parent. The second attaches children to parents and fills the map. The cursor is
             * only read, and it is not closed.
             */
            public Result(Cursor cursor) {
                // The row count is used as the initial capacity, an upper bound on how many keys
                // the map will hold.
                mMap = new HashMap<String, KeyValueSaveable>(cursor.getCount());
                // array maps row id to entry, and idTpParentId maps row id to parent row id. Both
                // are keyed by int.
                final SparseArray<KeyValueSaveable> array = new SparseArray<>();
                final SparseIntArray idTpParentId = new SparseIntArray();
                // An empty cursor skips everything, leaving an empty map and gadgetId 0.
                if (cursor.moveToFirst()) {
                    final int idIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.ID);
                    final int gadgetIdIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.GADGET_ID);
                    final int keyIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.KEY);
                    final int valIntIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.VALUE_INT);
                    final int valStringIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.VALUE_TEXT);
                    final int valRealIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.VALUE_REAL);
                    final int typeIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.TYPE);
                    final int parentIdIndex = cursor.getColumnIndex(DataStore.KeyValueSaveable.PARENT_ID);
                    // The gadget id is read once from the first row and reused for every entry.
                    // This relies on the cursor holding a single gadget's rows, as Loader selects.
                    gadgetId = cursor.getLong(gadgetIdIndex);
                    do {
                        // The stored ordinal indexes ValueType.values(). A value outside the
                        // enum's range throws ArrayIndexOutOfBoundsException.
                        final ValueType type = ValueType.values()[cursor.getInt(typeIndex)];
                        KeyValueSaveable keyValueSaveable = null;
                        // A null parent_id reads as 0 here, which the second pass treats as top
                        // level.
                        final long parentId = cursor.getLong(parentIdIndex);
                        final long id = cursor.getLong(idIndex);
                        final String key = cursor.getString(keyIndex);
                        switch (type) {
                            case BOOLEAN:
                                // Only a stored 1 becomes true. Any other number, 0 included,
                                // becomes false.
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, cursor.getInt(valIntIndex) == 1, type);
                                break;
                            case INTEGER:
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, cursor.getInt(valIntIndex), type);
                                break;
                            case FLOAT:
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, cursor.getFloat(valRealIndex), type);
                                break;
                            case STRING:
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, cursor.getString(valStringIndex), type);
                                break;
                            // OBJECT and ARRAY start with an empty map or list. The second pass
                            // fills them with their children.
                            case OBJECT:
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, new HashMap<String, KeyValueSaveable>(), type);
                                break;
                            case ARRAY:
                                keyValueSaveable = new KeyValueSaveable(gadgetId, key, new ArrayList<KeyValueSaveable>(), type);
                                break;
                        }
                        if (keyValueSaveable != null) {
                            // Row ids and parent ids are narrowed to int to fit the Sparse arrays.
                            array.put((int) id, keyValueSaveable);
                            idTpParentId.put((int) id, (int) parentId);
                        }
                    } while (cursor.moveToNext());

                    // attach children to their object/array parents; only top-level entries go to the map
                    for (int i = 0; i < array.size(); i++) {
                        // SparseArray keeps its keys sorted, so entries are visited in ascending
                        // row id, and array children are added in that order.
                        final int id = array.keyAt(i);
                        KeyValueSaveable keyValueSaveable = array.get(id);
                        final int parentId = idTpParentId.get(id);
                        final String childKey = keyValueSaveable.getKey();
                        // Example: row 1 "settings" OBJECT with parent 0, row 2 "a" INTEGER with
                        // parent 1, row 3 "b" STRING with parent 0. Row 1 is skipped as a bare
                        // object. Row 2 goes into the settings map under "a", and "settings"
                        // enters the map. Row 3 enters the map as "b".
                        if (parentId > 0) {
                            final KeyValueSaveable parentKeyValueSaveable = array.get(parentId);
                            switch (parentKeyValueSaveable.getType()) {
                                case OBJECT:
                                    parentKeyValueSaveable.getAsChildrenObject().put(childKey, keyValueSaveable);
                                    break;
                                case ARRAY:
                                    parentKeyValueSaveable.getAsChildrenArray().add(keyValueSaveable);
                                    break;
                            }
                            final String parentKey = parentKeyValueSaveable.getKey();
                            // Only the first child puts its parent in the map, and later children
                            // find the key already there. This also happens for a parent that is
                            // itself nested, so a nested object with children gets a top-level key
                            // as well.
                            if (!mMap.containsKey(parentKey)) {
                                mMap.put(parentKey, parentKeyValueSaveable);
                            }
                        } else {
                            // Top-level scalars go straight in. A top-level OBJECT or ARRAY with
                            // no children never enters the map.
                            if (keyValueSaveable.getType() != ValueType.OBJECT && keyValueSaveable.getType() != ValueType.ARRAY) {
                                mMap.put(childKey, keyValueSaveable);
                            }
                        }
                    }
                }

            }

            public long getGadgetId() {
                return gadgetId;
            }

            /**
             * Returns null when no entry was stored under the key.
             */
            public KeyValueSaveable get(String key) {
                return mMap.get(key);
            }
        }
    }


    /**
     * Row model for one gadget, which is a screen of the app. It writes its own columns, including
     * icon, optional photo and info fields, and JSON lists. Its items are saved as child rows.
     * Some in-memory lists (Realm items, key/value groups, conditional logic) have no column here.
     */
    @Table(Gadget.TABLE_NAME)
    class Gadget implements ItemSaveable, Image.ImageColumnPhoto1 {

        public static final String TABLE_NAME = "gadget";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey

        public static final String ID = "_id";
        @Column(type = Column.Type.INTEGER)
        public static final String KEY = "key";
        @Column(type = Column.Type.INTEGER)
        public static final String POSITION = "position";
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String DISCOUNTS = "discounts";
        @Column(type = Column.Type.TEXT)
        public static final String BOOKING_SERVICES = "booking_services";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        @Column(type = Column.Type.TEXT)
        public static final String ICON_LARGE = "icon_large";
        @Column(type = Column.Type.TEXT)
        public static final String ICON_SMALL = "icon_small";
        @Column(type = Column.Type.TEXT)
        public static final String ICON_ORIGINAL = "icon_original";
        /**
         * Defaults to 0 when a row is inserted without it. toValues does not write it.
         */
        @Column(defVal = "0", type = Column.Type.INTEGER)
        public static final String EVENTS_COUNT = "events_count";

        @Column(type = Column.Type.INTEGER)
        public static final String ICON_IS_DYNAMIC_SVG = "icon_is_dynamic_svg";
        @Column(type = Column.Type.INTEGER)
        public static final String SHOW_BAR = "show_bar";
        // info
        @Column(type = Column.Type.TEXT)
        public static final String INFO_TITLE = "info_title";

        @Column(type = Column.Type.TEXT)
        public static final String INFO_DESCRIPTION = "info_description";

        @Column(type = Column.Type.INTEGER)
        public static final String INFO_IS_DEFAULT_EMAIL = "info_is_default_email";

        @Column(type = Column.Type.TEXT)
        public static final String INFO_DEFAULT_EMAIL = "info_default_email";


        public static final String[] KEY_VALUE_SAVEABLE_KEYWORDS = {
                "settings",
                "setting",
        };
        @Column(type = Column.Type.INTEGER)
        public static final String IS_SUB = "is_sub";
        @Column(type = Column.Type.INTEGER)
        public static final String IS_FINISHED = "is_finished";
        @Column(type = Column.Type.INTEGER)
        public static final String BLOCKED = "blocked";

        /**
         * Gadget items, returned by getChildren so they are saved as child rows.
         */
        private List<ItemSaveable> items;

        @Expose()
        private List<ArrayList<KeyValueSaveable>> prefixSavable;

        private List<RealmObject> realmItems;

        public List<RealmObject> getRealmItems() {
            return realmItems;
        }

        public void setRealmItems(List<RealmObject> realmItems) {
            this.realmItems = realmItems;
        }

        private String key;

        private int position;

        private long iconId;

        private long id;

        @SerializedName("icon_is_dynamic_svg")
        private boolean iconIsDynamicSvg;

        /**
         * Boxed so a JSON without "show_bar" leaves it null, which isShowBottomBar reads as true.
         */
        @SerializedName("show_bar")
        private Boolean showBottomBar;

        private String title;

        public void setBookingServices(List<BookingService> bookingServices) {
            this.bookingServices = bookingServices;
        }

        /**
         * Booking services, stored by toValues as JSON text in BOOKING_SERVICES.
         */
        @SerializedName("booking_services")
         private List<BookingService> bookingServices;

        public void setDiscounts(List<Discount> discounts) {
            this.discounts = discounts;
        }

        /**
         * Discounts, stored by toValues as JSON text in DISCOUNTS.
         */
        private List<Discount> discounts;

        /**
         * Creates the list on first use, so callers and addPrefixSavable never see null.
         */
        public List<ArrayList<KeyValueSaveable>> getKeyValueSavable(){
            if(prefixSavable == null){
                prefixSavable = new ArrayList<>();
            }
            return prefixSavable;
        }

        public void addPrefixSavable(ArrayList<KeyValueSaveable> keyValueSaveable){
            getKeyValueSavable().add(keyValueSaveable);
        }

        public void setPrefixSavable(List<ArrayList<KeyValueSaveable>> prefixSavable) {
            this.prefixSavable = prefixSavable;
        }

        private boolean isSub;

        private boolean blocked;

        public boolean getBlocked() {
            return blocked;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        @SerializedName("sub_gadget_ids")
        private List<SubGadget> subGadgetIds;

        private Image icon;
        private Image photo;
        private Info info;

        public long getIconId() {
            return iconId;
        }

        public void setIconId(long iconId) {
            this.iconId = iconId;
        }




        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean getSub() {
            return isSub;
        }

        public void setSub(boolean sub) {
            isSub = sub;
        }

        public List<ItemSaveable> getItems() {
            return items;
        }

        public void setItems(List<ItemSaveable> items) {
            this.items = items;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return subGadgetIds;
        }

        public void setSubGadgetIds(List<SubGadget> subGadgetIds) {
            this.subGadgetIds = subGadgetIds;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIconIsDynamicSvg() {
            return iconIsDynamicSvg;
        }

        public void setIconIsDynamicSvg(boolean iconIsDynamicSvg) {
            this.iconIsDynamicSvg = iconIsDynamicSvg;
        }

        public void setShowBottomBar(Boolean showBottomBar){
            this.showBottomBar = showBottomBar;
        }

        /**
         * A null value, as when the JSON lacked show_bar, counts as true.
         */
        public boolean isShowBottomBar(){
            return showBottomBar == null ? true : showBottomBar;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }
        /**
         * Writes the gadget's own row, with _id taken from the server id. The booleans go into
         * INTEGER columns, and the icon always fills its three columns. Photo and info are added
         * only for the "form_editor" key, and the discounts and booking services only when
         * present, as JSON.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = new ContentValues();
            result.put(ID, id);
            result.put(BLOCKED, blocked);
            result.put(IS_SUB, isSub);
            result.put(KEY, key);
            result.put(POSITION, position);
            result.put(TITLE, title);
            // Stored through isShowBottomBar, so a missing show_bar becomes 1, not null.
            result.put(SHOW_BAR,isShowBottomBar() ? 1 : 0);
            result.put(ICON_IS_DYNAMIC_SVG, iconIsDynamicSvg);

            icon.toValues(result, ICON_LARGE, ICON_SMALL, ICON_ORIGINAL, null);

            // Only a gadget whose key is "form_editor" stores photo and info. For any other key
            // those columns are left out even when the objects are set.
            if("form_editor".equals(key)) {

                if (photo != null) {

                    photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);
                    // The same photo is written a second time under six per-size column names,
                    // besides the three standard photo columns above.
                    photo.toValues(result, "photo1_android_320", "photo1_android_480", "photo1_android_800",
                            "photo1_android_1280", "photo1_android_1920", "photo1_android_2560");


                }
                if (info != null) {

                    info.toValues(result, INFO_TITLE, INFO_DESCRIPTION, INFO_IS_DEFAULT_EMAIL, INFO_DEFAULT_EMAIL);

                }
            }


            if (discounts != null) {
                Gson gson = new Gson();
                String jsonStringDiscounts = gson.toJson(discounts);
                result.put(DISCOUNTS, jsonStringDiscounts);
            }


            if (bookingServices != null){
                Gson gson = new Gson();
                String jsonStringBookingService = gson.toJson(bookingServices);
                result.put(BOOKING_SERVICES, jsonStringBookingService);
            }
            return result;

        }


        /**
         * Returns one list, the items, for the saving code to store as children.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            ArrayList<List<? extends ItemSaveable>> result = new ArrayList<>(1);
            result.add(items);
            return result;
        }

        @Override
        public String getParentIdColumn() {
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }
        public Image getIcon() {
            return icon;
        }

        public void setIcon(Image icon) {
            this.icon = icon;
        }

        public ArrayList<ConditionalLogicFormEditor> getConditionalLogicFormEditorArrayList() {
            return conditionalLogicFormEditorArrayList;
        }

        public void setConditionalLogicFormEditorArrayList(ArrayList<ConditionalLogicFormEditor> conditionalLogicFormEditorArrayList) {
            this.conditionalLogicFormEditorArrayList = conditionalLogicFormEditorArrayList;
        }

        /**
         * Conditional-logic entries held in memory only. toValues writes no column for them.
         */
        private ArrayList<ConditionalLogicFormEditor> conditionalLogicFormEditorArrayList;
    }

    /**
     * Link row that ties a sub-gadget to a gadget. It is returned by a gadget's getSubGadgetIds
     * and read through the SubGadgetsWithGadgets view.
     */
    @SuppressWarnings("unused")
    @Table(SubGadget.TABLE_NAME)
    class SubGadget implements ItemSaveable {
        public static final String TABLE_NAME = "sub_gadget";

        @URI()
        public static final String CONTENT_URI = TABLE_NAME;

        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";

        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_GADGET_ID = "parent_gadget_id";

        @Column(type = Column.Type.INTEGER)
        public static final String GADGET_ID = "gadget_id";

        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parent_id";

        private long gadgetId;

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Writes only gadget_id. parent_gadget_id and parent_id, the columns this class reports as
         * its link columns, are not filled here.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(GADGET_ID, gadgetId);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            return PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return PARENT_GADGET_ID;
        }

        public long getGadgetId() {
            return gadgetId;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public void setGadgetId(long gadgetId) {
            this.gadgetId = gadgetId;
        }
    }

    /**
     * Facebook entry: title and URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(FacebookGadgetItem.TABLE_NAME)
    class FacebookGadgetItem extends Item {
        public static final String TABLE_NAME = "facebook_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String title;
        private String url;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(URL, url);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Flickr entry: title, URL, data type and photoset id added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(FlickrGadgetItem.TABLE_NAME)
    class FlickrGadgetItem extends Item {
        public static final String TABLE_NAME = "flickr_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        @Column(type = Column.Type.TEXT)
        public static final String DATA_TYPE = "data_type";
        @Column(type = Column.Type.INTEGER)
        public static final String PHOTOSET_ID = "photoset_id";
        public static final String PHOTOSET = "photoset";
        private String title;
        private String url;
        @SerializedName("data_type")
        private String dataType;
        @SerializedName("photoset_id")
        private String photosetId;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(URL, url);
            result.put(DATA_TYPE, dataType);
            result.put(PHOTOSET_ID, photosetId);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Photo entry. The name is stored in a column called "title", and the image is spread over
     * three size columns.
     */
    @SuppressWarnings("unused")
    @Table(PhotoGadgetItem.TABLE_NAME)
    class PhotoGadgetItem extends Item {
        public static final String TABLE_NAME = "photo_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "title";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        private String name;
        private String description;
        private Image photo;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * Adds name, description and the three photo columns filled by Image.toValues.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(NAME, name);
            result.put(DESCRIPTION, description);
            photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Row model for information entries, which are items or categories by type. Contacts, tags and
     * nested entries are saved as child rows, and the whole entry can be parcelled.
     */
    @SuppressWarnings("unused")
    @Table(InformationGadgetItem.TABLE_NAME)
    class InformationGadgetItem extends Item implements Parcelable {
        public static final String TABLE_NAME = "information_item";
        public static final String TYPE_ITEM = "item";
        public static final String TYPE_CATEGORY = "category";
        public static final Parcelable.Creator<InformationGadgetItem> CREATOR = new Parcelable.Creator<InformationGadgetItem>() {
            @Override
            public InformationGadgetItem createFromParcel(Parcel source) {
                return new InformationGadgetItem(source);
            }

            @Override
            public InformationGadgetItem[] newArray(int size) {
                return new InformationGadgetItem[size];
            }
        };
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TYPE = "type";
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        @Column(type = Column.Type.TEXT)
        public static final String ADDRESS = "address";
        @Column(type = Column.Type.INTEGER)
        public static final String LATITUDE = "latitude";
        @Column(type = Column.Type.INTEGER)
        public static final String LONGITUDE = "longitude";
        private String type;
        private String title;
        private String description;
        private Image photo;
        private List<ContactsAndSocials> contacts;
        private List<Tag> tags;
        private List<InformationGadgetItem> items;
        private String address;
        private double latitude;
        private double longitude;

        /**
         * Adds type, title, description, the three photo columns, address and coordinates to
         * Item's values.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TYPE, type);
            result.put(TITLE, title);
            result.put(DESCRIPTION, description);
            photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);
            result.put(ADDRESS, address);
            result.put(LATITUDE, latitude);
            result.put(LONGITUDE, longitude);

            return result;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Returns contacts, tags, then nested items. The saving code stores each list as child
         * rows.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            List<List<? extends ItemSaveable>> result = new ArrayList<>(3);
            result.add(contacts);
            result.add(tags);
            result.add(items);
            return result;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<ContactsAndSocials> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactsAndSocials> contacts) {
            this.contacts = contacts;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public List<InformationGadgetItem> getItems() {
            return items;
        }

        public void setItems(List<InformationGadgetItem> items) {
            this.items = items;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public InformationGadgetItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes gadget id then id, followed by the fields. The Parcel constructor reads them back
         * in this exact order. Tags go through writeList, while contacts and items use typed
         * lists.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(getGadgetId());
            dest.writeLong(getId());
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeParcelable(this.photo, flags);
            dest.writeTypedList(this.contacts);
            dest.writeList(this.tags);
            dest.writeTypedList(this.items);
            dest.writeString(this.address);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
        }

        protected InformationGadgetItem(Parcel in) {
            setGadgetId(in.readLong());
            setId(in.readLong());
            this.type = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.photo = in.readParcelable(Image.class.getClassLoader());
            this.contacts = in.createTypedArrayList(ContactsAndSocials.CREATOR);
            // readList appends into an existing list, so a fresh list must be created before
            // reading the tags.
            this.tags = new ArrayList<>();
            in.readList(this.tags, Tag.class.getClassLoader());
            this.items = in.createTypedArrayList(InformationGadgetItem.CREATOR);
            this.address = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }
    }

    /**
     * Twitter entry whose username is stored in the "title" column.
     */
    @SuppressWarnings("unused")
    @Table(TwitterGadgetItem.TABLE_NAME)
    class TwitterGadgetItem extends Item {
        public static final String TABLE_NAME = "twitter_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String USERNAME = "title";
        private String username;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(USERNAME, username);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Blog entry. toValues writes title, creation time and the three photo columns.
     */
    @SuppressWarnings("unused")
    @Table(BlogGadgetItem.TABLE_NAME)
    class BlogGadgetItem extends Item {
        public static final String TABLE_NAME = "blog_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String BODY = "body";
        @Column(type = Column.Type.INTEGER)
        public static final String COMMENTS_ALLOWED = "comments_allowed";
        @Column(type = Column.Type.INTEGER)
        public static final String CREATED_AT = "created_at";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        private String title;
        @SerializedName("created_at")
        private long createdAt;
        private Image photo;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(CREATED_AT, createdAt);
            photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }
    }

    /**
     * Goods entry. The name is stored in "title", along with description, link and three photo
     * columns.
     */
    @SuppressWarnings("unused")
    @Table(GoodsGadgetItem.TABLE_NAME)
    class GoodsGadgetItem extends Item {
        public static final String TABLE_NAME = "goods_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "title";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String LINK = "link";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        private String name;
        private String description;
        private String link;
        private Image photo;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(NAME, name);
            result.put(DESCRIPTION, description);
            result.put(LINK, link);
            photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }
    }

    /**
     * Employee entry with name, position, owner flag, photo and QR image, plus contacts saved as
     * child rows.
     */
    @SuppressWarnings("unused")
    @Table(EmployeesGadgetItem.TABLE_NAME)
    class EmployeesGadgetItem extends Item implements Image.ImageColumnPhoto1 {
        public static final String TABLE_NAME = "employees_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "name";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String EMPLOYEE_POSITION = "employee_position";
        @Column(type = Column.Type.INTEGER)
        public static final String IS_OWNER = "is_owner";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_SMALL = "photo_small";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_LARGE = "photo_large";
        @Column(type = Column.Type.TEXT)
        public static final String PHOTO_ORIGINAL = "photo_original";
        @Column(type = Column.Type.TEXT)
        public static final String QR_CODE_SMALL = "qr_code_small";
        @Column(type = Column.Type.TEXT)
        public static final String QR_CODE_LARGE = "qr_code_large";
        @Column(type = Column.Type.TEXT)
        public static final String QR_CODE_ORIGINAL = "qr_code_original";
        @SerializedName("name")
        private String name;
        private String description;
        @SerializedName("employee_position")
        private String employeePosition;
        @SerializedName("is_owner")
        private boolean isOwner;
        private Image photo;
        @SerializedName("qr_code_image")
        private Image qrCode;
        private List<ContactsAndSocials> contacts;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        /**
         * The photo is written twice: once to the three named photo columns and once to the
         * image-slot-1 size columns declared by ImageColumnPhoto1. The QR image fills its own
         * three columns.
         */
        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(NAME, name);
            result.put(DESCRIPTION, description);
            result.put(EMPLOYEE_POSITION, employeePosition);
            result.put(IS_OWNER, isOwner);
            photo.toValues(result, PHOTO_LARGE, PHOTO_SMALL, PHOTO_ORIGINAL, null);
            photo.toValuesAndroidSizePhoto(result);
            qrCode.toValues(result, QR_CODE_LARGE, QR_CODE_SMALL, QR_CODE_ORIGINAL, null);

            return result;
        }

        /**
         * Returns one list, the contacts, saved as child rows through their parentId column.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            ArrayList<List<? extends ItemSaveable>> list = new ArrayList<>();
            list.add(contacts);
            return list;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEmployeePosition() {
            return employeePosition;
        }

        public void setEmployeePosition(String employeePosition) {
            this.employeePosition = employeePosition;
        }

        public boolean isOwner() {
            return isOwner;
        }

        public void setOwner(boolean isOwner) {
            this.isOwner = isOwner;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }

        public Image getQrCode() {
            return qrCode;
        }

        public void setQrCode(Image qrCode) {
            this.qrCode = qrCode;
        }

        public List<ContactsAndSocials> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactsAndSocials> contacts) {
            this.contacts = contacts;
        }
    }

    /**
     * Web link entry: title and URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(GotowebGadgetItem.TABLE_NAME)
    class GotowebGadgetItem extends Item {
        public static final String TABLE_NAME = "gotoweb_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String title;
        private String url;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = super.toValues();
            values.put(TITLE, title);
            values.put(URL, url);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Radio entry: title, stream URL and an alternative OGG URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(RadioGadgetItem.TABLE_NAME)
    class RadioGadgetItem extends Item {
        public static final String TABLE_NAME = "radio_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        @Column(type = Column.Type.TEXT)
        public static final String URL_OGG = "url_ogg";
        private String title;
        private String url;
        @SerializedName("url_ogg")
        private String urlOgg;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlOgg() {
            return urlOgg;
        }

        public void setUrlOgg(String urlOgg) {
            this.urlOgg = urlOgg;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = super.toValues();
            values.put(TITLE, title);
            values.put(URL, url);
            values.put(URL_OGG, urlOgg);
            return values;
        }
    }

    /**
     * News entry: title and URL added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(NewsGadgetItem.TABLE_NAME)
    class NewsGadgetItem extends Item {
        public static final String TABLE_NAME = "news_gadget_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String title;
        private String url;

        @Override
        public ContentValues toValues() {
            ContentValues values = super.toValues();
            values.put(TITLE, title);
            values.put(URL, url);
            return values;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Cached video of a YouTube channel. The composite index covers channel_name and video_key,
     * and the four data columns are NOT NULL, so a row missing any of them is rejected.
     */
    @SuppressWarnings("unused")
    @Index(name = "channel_video", columns = {YouTubeChannelVideo.CHANNEL_NAME, YouTubeChannelVideo.VIDEO_KEY})
    @Table(YouTubeChannelVideo.TABLE_NAME)
    class YouTubeChannelVideo {
        public static final String TABLE_NAME = "youtube_channel_video";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        public static final String ID = "_id";
        @Column(type = Column.Type.TEXT)
        @NotNull
        public static final String CHANNEL_NAME = "channel_name";
        @Column(type = Column.Type.TEXT)
        @NotNull
        public static final String VIDEO_KEY = "video_key";
        @Column(type = Column.Type.TEXT)
        @NotNull
        public static final String VIDEO_TITLE = "video_title";
        @Column(type = Column.Type.INTEGER)
        @NotNull
        public static final String UPLOADED = "uploaded";
        private long id;
        // The JSON key is "channel_name", while the field is called channelKey.
        @SerializedName("channel_name")
        private String channelKey;
        @SerializedName("video_key")
        private String videoKey;
        private String videoTitle;
        private long uploaded;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getVideoKey() {
            return videoKey;
        }

        public void setVideoKey(String videoKey) {
            this.videoKey = videoKey;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public long getUploaded() {
            return uploaded;
        }

        public void setUploaded(long uploaded) {
            this.uploaded = uploaded;
        }
    }

    /**
     * YouTube channel row keyed by its name. The name is stored in the TEXT primary key "_id", and
     * the channel and uploads ids are stored in their own columns.
     */
    @SuppressWarnings("unused")
    @Table(YouTubeChannel.TABLE_NAME)
    class YouTubeChannel {
        public static final String TABLE_NAME = "youtube_channel";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        @PrimaryKey
        public static final String NAME = "_id";
        @Column(type = Column.Type.TEXT)
        public static final String CHANNEL_ID = "channel_id";
        @Column(type = Column.Type.TEXT)
        public static final String UPLOADS_ID = "uploads_id";
        /**
         * Gson maps "_id" to name and "channel_id" to id, matching the column constants NAME and
         * CHANNEL_ID.
         */
        @SerializedName("_id")
        private String name;
        @SerializedName("channel_id")
        private String id;
        @SerializedName("uploads_id")
        private String uploadsIs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUploadsIs() {
            return uploadsIs;
        }

        public void setUploadsIs(String uploadsIs) {
            this.uploadsIs = uploadsIs;
        }
    }

    /**
     * YouTube entry: title, URL, movie key, URL type and channel added to Item's values.
     */
    @SuppressWarnings("unused")
    @Table(YouTubeGadgetItem.TABLE_NAME)
    class YouTubeGadgetItem extends Item {
        public static final String TABLE_NAME = "gadget_item_you_tube";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        @Column(type = Column.Type.TEXT)
        public static final String MOVIE_KEY = "movie_key";
        @Column(type = Column.Type.TEXT)
        public static final String URL_TYPE = "url_type";
        @Column(type = Column.Type.TEXT)
        public static final String CHANNEL = "channel";
        private String title;
        private String url;
        @SerializedName("movie_key")
        private String movieKey;
        @SerializedName("url_type")
        private String urlType;
        private String channel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMovieKey() {
            return movieKey;
        }

        public void setMovieKey(String movieKey) {
            this.movieKey = movieKey;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues result = super.toValues();

            result.put(TITLE, title);
            result.put(URL, url);
            result.put(MOVIE_KEY, movieKey);
            result.put(URL_TYPE, urlType);
            result.put(CHANNEL, channel);

            return result;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }
    }

    /**
     * QR-code entry. Its content fields and image are stored as columns, with the name in "title".
     */
    @SuppressWarnings("unused")
    @Table(QrcodeGadgetItem.TABLE_NAME)
    class QrcodeGadgetItem extends Item {
        public static final String TABLE_NAME = "qr_code_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String TYPE = "type";
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String IMAGE_SMALL = "image_small";
        @Column(type = Column.Type.TEXT)
        public static final String IMAGE_LARGE = "image_large";
        @Column(type = Column.Type.TEXT)
        public static final String IMAGE_ORIGINAL = "image_original";
        @Column(type = Column.Type.TEXT)
        public static final String NAME = "title";
        @Column(type = Column.Type.TEXT)
        public static final String LINK = "link";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        @Column(type = Column.Type.TEXT)
        public static final String EMAIL = "email";
        @Column(type = Column.Type.TEXT)
        public static final String TEXT = "text";
        @Column(type = Column.Type.INTEGER)
        public static final String PHONE = "phone";
        @Column(type = Column.Type.TEXT)
        public static final String SMS_TEXT = "sms_text";
        @Column(type = Column.Type.INTEGER)
        public static final String SMS_PHONE = "sms_phone";
        private String type;
        private String description;
        private Image image;
        private String name;
        private String link;
        private String email;
        private String text;
        private long phone;
        @SerializedName("sms_text")
        private String smsText;
        @SerializedName("sms_phone")
        private long smsPhone;

        /**
         * The three image columns are written only when an image is present. Both phone numbers
         * are stored as long values.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = super.toValues();
            values.put(TYPE, type);
            values.put(DESCRIPTION, description);
            if (image != null) {
                image.toValues(values, IMAGE_LARGE, IMAGE_SMALL, IMAGE_ORIGINAL, null);
            }
            values.put(NAME, name);
            values.put(LINK, link);
            values.put(EMAIL, email);
            values.put(TEXT, text);
            values.put(PHONE, phone);
            values.put(SMS_TEXT, smsText);
            values.put(SMS_PHONE, smsPhone);
            return values;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getPhone() {
            return phone;
        }

        public void setPhone(long phone) {
            this.phone = phone;
        }

        public String getSmsText() {
            return smsText;
        }

        public void setSmsText(String smsText) {
            this.smsText = smsText;
        }

        public long getSmsPhone() {
            return smsPhone;
        }

        public void setSmsPhone(long smsPhone) {
            this.smsPhone = smsPhone;
        }
    }

    /**
     * Location of an about-us entry, saved as a child row linked through the camel-case column
     * "parentId". The LocationsFromGadgetId view joins it to its item.
     */
    @SuppressWarnings("unused")
    @Table(Locations.TABLE_NAME)
    class Locations implements ItemSaveable {
        public static final String TABLE_NAME = "about_us_locations";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        @Column(type = Column.Type.INTEGER)
        public static final String TITLE = "title";
        @Column(type = Column.Type.INTEGER)
        public static final String ADDRESS = "address";
        @Column(type = Column.Type.INTEGER)
        public static final String WEBSITE = "website";
        @Column(type = Column.Type.INTEGER)
        public static final String LATITUDE = "latitude";
        @Column(type = Column.Type.INTEGER)
        public static final String LONGITUDE = "longitude";
        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parentId";
        private long id;
        private String title;
        private String address;
        private String website;
        private double latitude;
        private double longitude;
        private long parentId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Writes all location fields, including parentId. _id is left to autoincrement.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(TITLE, title);
            values.put(ADDRESS, address);
            values.put(WEBSITE, website);
            values.put(LATITUDE, latitude);
            values.put(LONGITUDE, longitude);
            values.put(PARENT_ID, parentId);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * About-us entry. toValues stores only the description, and the locations, socials and
     * contacts lists are saved as child rows.
     */
    @SuppressWarnings("unused")
    @Table(AboutUsGadgetItem.TABLE_NAME)
    class AboutUsGadgetItem extends Item {
        public static final String TABLE_NAME = "about_us_item";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";
        @Column(type = Column.Type.TEXT)
        public static final String URL = "url";
        private String description;
        private List<Locations> locations;
        private List<ContactsAndSocials> socials;
        private List<ContactsAndSocials> contacts;

        @Override
        public ContentValues toValues() {
            ContentValues values = super.toValues();
            values.put(DESCRIPTION, description);
            return values;
        }

        public List<ContactsAndSocials> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactsAndSocials> contacts) {
            this.contacts = contacts;
        }

        public List<ContactsAndSocials> getSocials() {
            return socials;
        }

        public void setSocials(List<ContactsAndSocials> socials) {
            this.socials = socials;
        }

        public List<Locations> getLocations() {
            return locations;
        }

        public void setLocations(List<Locations> locations) {
            this.locations = locations;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Returns locations, socials, then contacts. Each list is saved as rows of its own table.
         */
        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            ArrayList<List<? extends ItemSaveable>> items = new ArrayList<>(3);
            items.add(locations);
            items.add(socials);
            items.add(contacts);
            return items;
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Tag on an information entry. The text is stored in the "title" column, and the row links
     * through both parent_id and gadget_id. InformationWithTags reads tags back joined to their
     * entries.
     */
    @SuppressWarnings("unused")
    @Table(Tag.TABLE_NAME)
    class Tag implements ItemSaveable {
        public static final String TABLE_NAME = "tags";
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        @Column(type = Column.Type.INTEGER)
        public static final String GADGET_ID = "gadget_id";
        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parent_id";
        @Column(type = Column.Type.INTEGER)
        public static final String POSITION = "position";
        @Column(type = Column.Type.TEXT)
        public static final String TAG = "title";
        private String tag;

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Writes only the tag text. The link columns named by getParentIdColumn and
         * getGadgetIdColumn are not set here.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(TAG, tag);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return GADGET_ID;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Contact or social link row: label, value, item type and a numeric type, linked to its parent
     * through "parentId". It can be parcelled.
     */
    @SuppressWarnings("unused")
    @Table(ContactsAndSocials.TABLE_NAME)
    class ContactsAndSocials implements ItemSaveable, Parcelable {
        public static final String TABLE_NAME = "contacts_and_socials";
        /**
         * Values of the numeric type field: 1 for a contact, 2 for a social link.
         */
        public static final int TYPE_CONTACT = 1;
        public static final int TYPE_SOCIAL = 2;
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String LINK = "link";
        public static final Parcelable.Creator<ContactsAndSocials> CREATOR = new Parcelable.Creator<ContactsAndSocials>() {
            @Override
            public ContactsAndSocials createFromParcel(Parcel source) {
                return new ContactsAndSocials(source);
            }

            @Override
            public ContactsAndSocials[] newArray(int size) {
                return new ContactsAndSocials[size];
            }
        };
        @URI()
        public static final String CONTENT_URI = TABLE_NAME;
        @Column(type = Column.Type.INTEGER)
        @PrimaryKey
        @Autoincrement
        public static final String ID = "_id";
        /**
         * The label is stored in "title" and the value in a column called "val".
         */
        @Column(type = Column.Type.TEXT)
        public static final String LABEL = "title";
        @Column(type = Column.Type.TEXT)
        public static final String VALUE = "val";
        @Column(type = Column.Type.TEXT)
        public static final String ITEM_TYPE = "item_type";
        @Column(type = Column.Type.INTEGER)
        public static final String TYPE = "type";
        @Column(type = Column.Type.INTEGER)
        public static final String PARENT_ID = "parentId";
        long id;
        private String label;
        private String value;
        @SerializedName("item_type")
        private String itemType;
        private int type;
        private long parentId;

        public ContactsAndSocials(String label, String value, String itemType) {
            this.label = label;
            this.value = value;
            this.itemType = itemType;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        @Override
        public String getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Writes every field except id. _id is left to autoincrement.
         */
        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(LABEL, label);
            values.put(VALUE, value);
            values.put(TYPE, type);
            values.put(ITEM_TYPE, itemType);
            values.put(PARENT_ID, parentId);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public String getParentIdColumn() {
            return PARENT_ID;
        }

        @Override
        public String getGadgetIdColumn() {
            return null;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, label, value, item type, type and parent id. The Parcel constructor reads
         * them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.label);
            dest.writeString(this.value);
            dest.writeString(this.itemType);
            dest.writeInt(this.type);
            dest.writeLong(this.parentId);
        }

        protected ContactsAndSocials(Parcel in) {
            this.id = in.readLong();
            this.label = in.readString();
            this.value = in.readString();
            this.itemType = in.readString();
            this.type = in.readInt();
            this.parentId = in.readLong();
        }
    }

    /**
     * Read-only view that joins each sub_gadget row to its gadget, matching sub_gadget.gadget_id
     * against gadget._id.
     */
    @SimpleView(DataStore.SubGadgetsWithGadgets.VIEW_NAME)
    interface SubGadgetsWithGadgets {

        String VIEW_NAME = "subgadget_with_gadget";

        @From(SubGadget.TABLE_NAME)
        String TABLE_SUBGADGET = "sub_gadget";

        /**
         * joinColumn is on the joined gadget table, and onColumn is on the aliased sub_gadget
         * table.
         */
        @Join(
                joinTable = Gadget.TABLE_NAME,
                onColumn = SubGadget.GADGET_ID,
                onTableAlias = SubGadget.TABLE_NAME,
                joinColumn = Gadget.ID
        )
        String TABLE_GADGET = "Gadget";

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;

    }

    /**
     * Read-only view of information entries with their tags and their child entries joined in. The
     * two grouping expressions below count the children and collect the tag titles when rows are
     * grouped.
     */
    @SimpleView(DataStore.InformationWithTags.VIEW_NAME)
    interface InformationWithTags {
        String VIEW_NAME = "information_with_tags_view";

        @From(InformationGadgetItem.TABLE_NAME)
        String TABLE_INFO = "information_item";

        /**
         * Left join, so entries without tags still appear, with null tag columns.
         */
        @Join(
                joinTable = Tag.TABLE_NAME,
                onTableAlias = InformationGadgetItem.TABLE_NAME,
                joinColumn = Tag.PARENT_ID,
                onColumn = "_id",
                type = Join.Type.LEFT
        )
        String TABLE_TAGS = "Tags";

        /**
         * Left self-join on children whose parent_id is the entry's _id. The alias children_count
         * prefixes those child columns.
         */
        @Join(
                joinTable = InformationGadgetItem.TABLE_NAME,
                onTableAlias = InformationGadgetItem.TABLE_NAME,
                joinColumn = "parent_id",
                onColumn = "_id",
                type = Join.Type.LEFT
        )
        String TABLE_CHILDREN_COUNT = "children_count";

        /**
         * The view names joined columns as alias, underscore, column, so the child's "_id" becomes
         * children_count__id with a double underscore. DISTINCT stops the tag join from counting
         * one child more than once.
         */
        String GROUP_CHILDREN_COUNT_COLUMN = "COUNT(DISTINCT " + TABLE_CHILDREN_COUNT + "__id)";
        /**
         * GROUP_CONCAT joins the tag titles with commas, and REPLACE adds a space after each
         * comma. For example, tags "sale" and "new" become "sale, new". A comma inside a tag title
         * gains a space too.
         */
        String GROUP_TAGS_COLUMN = "REPLACE(GROUP_CONCAT(DISTINCT " + TABLE_TAGS + "_title), ',', ', ')";

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;
    }

    /**
     * Read-only view of about-us locations with their owning item joined in. This lets them be
     * filtered by the item's gadget.
     */
    @SimpleView(DataStore.LocationsFromGadgetId.VIEW_NAME)
    interface LocationsFromGadgetId {
        String VIEW_NAME = "about_us_location_by_gadget_id";

        /**
         * Joins about_us_item._id to about_us_locations.parentId.
         */
        @Join(
                joinTable = AboutUsGadgetItem.TABLE_NAME,
                joinColumn = "_id",
                onTableAlias = Locations.TABLE_NAME,
                onColumn = DataStore.Locations.PARENT_ID
        )
        String TABLE_ITEMS = "about_us_item";
        /**
         * Qualified name "about_us_item.parent_id", used to select the locations that belong to
         * one gadget.
         */
        String TABLE_ITEMS_GADGET_ID = TABLE_ITEMS + '.' + "parent_id";

        @From(Locations.TABLE_NAME)
        String TABLE_LOCATIONS = "about_us_locations";

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;
    }

    /**
     * Read-only view of contacts and socials with their owning about-us item joined on
     * about_us_item._id = contacts_and_socials.parentId.
     */
    @SimpleView(DataStore.ContactsAndSocialsFromGadgetId.VIEW_NAME)
    interface ContactsAndSocialsFromGadgetId {
        String VIEW_NAME = "about_us_contacts_and_socials_by_gadget_id";

        @Join(
                joinTable = AboutUsGadgetItem.TABLE_NAME,
                joinColumn = "_id",
                onTableAlias = ContactsAndSocials.TABLE_NAME,
                onColumn = ContactsAndSocials.PARENT_ID
        )
        String TABLE_ITEMS = "about_us_item";

        @From(ContactsAndSocials.TABLE_NAME)
        String TABLE_LOCATIONS = "contacts_and_socials";

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;
    }

    /**
     * Read-only view of take-away entries with their children, their prices and their parent's
     * title joined in, all by left joins. Entries missing any of these still appear.
     */
    @SimpleView(DataStore.TakeAwayPriceView.VIEW_NAME)
    interface TakeAwayPriceView {
        String VIEW_NAME = "take_away_price_view";

        @From(TakeAwayGadgetItem.TABLE_NAME)
        String TABLE_GADGET = "take_away_item";

        /**
         * Left self-join on entries whose parent_id is this entry's _id, aliased
         * take_away_item_children.
         */
        @Join(
                joinTable = TakeAwayGadgetItem.TABLE_NAME,
                onTableAlias = TakeAwayGadgetItem.TABLE_NAME,
                joinColumn = "parent_id",
                onColumn = "_id",
                type = Join.Type.LEFT
        )
        String TABLE_GADGET_CHILDREN = TABLE_GADGET + "_children";

        /**
         * Left join of the price rows whose parent_id is the entry's _id.
         */
        @Join(
                joinTable = TakeAwayPrice.TABLE_NAME,
                onTableAlias = TakeAwayGadgetItem.TABLE_NAME,
                joinColumn = TakeAwayPrice.PARENT_ID,
                onColumn = "_id",
                type = Join.Type.LEFT
        )
        String TABLE_ITEMS = "take_away_item_price";

        @Columns(TakeAwayGadgetItem.TITLE)
        @Join(
                joinTable = TakeAwayGadgetItem.TABLE_NAME,
                onTableAlias = TakeAwayGadgetItem.TABLE_NAME,
                joinColumn = "_id",
                onColumn = "parent_id",
                type = Join.Type.LEFT
        )
        String TABLE_ITEMS_CATEGORY_NAME = TABLE_GADGET + "_parent";

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;

        /**
         * Counts distinct child ids through the alias-underscore-column naming, giving
         * take_away_item_children__id. DISTINCT keeps the price join from multiplying the count.
         */
        String GROUP_CHILDREN_COUNT_COLUMN = "COUNT(DISTINCT " + TABLE_GADGET_CHILDREN + "__id)";
    }

    /**
     * Read-only view of price rows with their owning sub-product joined on sub-product _id = price
     * parent_id. Prices without a sub-product remain, with null sub-product columns.
     */
    @SimpleView(DataStore.TakeAwaySubProductView.VIEW_NAME)
    interface TakeAwaySubProductView {
        String VIEW_NAME = "take_away_subproduct_view";

        @From(DataStore.TakeAwayPrice.TABLE_NAME)
        String TABLE_GADGET = DataStore.TakeAwayPrice.TABLE_NAME;

        @Join(
                joinTable = DataStore.TakeAwaySubProduct.TABLE_NAME,
                onTableAlias = DataStore.TakeAwayPrice.TABLE_NAME,
                joinColumn = TakeAwaySubProduct.ID,
                onColumn = TakeAwayPrice.PARENT_ID,
                type = Join.Type.LEFT
        )
        String TABLE_ITEMS = DataStore.TakeAwaySubProduct.TABLE_NAME;

        @URI(onlyQuery = true, type = URI.Type.DIR)
        String CONTENT_URI = VIEW_NAME;
    }

}
