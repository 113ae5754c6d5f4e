/*
 * Exposes a set of SQLite tables and read-only views through one content provider authority. A
 * static UriMatcher turns each path into an integer code, and query, insert, bulkInsert, update
 * and delete each switch on that code to pick a table, adding an _id filter when the URI names a
 * single row. The low four bits of every code tell getType whether the URI names a whole table or
 * one row. Per-request options travel inside the URI: the nested UriBuilder writes a no-notify
 * fragment and limit, groupBy and conflict-mode query parameters, and the provider methods read
 * them back. Writes notify observers unless that fragment is present, and applyBatch runs a whole
 * batch in one transaction.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Holds two pieces of per-instance state: dbHelper and contentResolver, both set in onCreate and
 * read by every data method afterwards. The matcher and customTypes are static, so every instance
 * of the provider shares them. Each data method first resolves the URI to a table name through a
 * switch on the match code and throws IllegalArgumentException for any code it does not list.
 */
public class AppProvider extends ContentProvider {

    /**
     * Used as the log tag when getInsertConflictMode cannot parse the conflict-mode parameter.
     */
    public static final String TAG = AppProvider.class.getSimpleName();
    /**
     * Every path in the static block is registered under this authority, so a URI with any other
     * authority gets NO_MATCH and is rejected by all data methods; BASE_URI and the MIME strings
     * in getType are built from it too.
     */
    public static final String AUTHORITY = "com.lannoren.appLaFemme.provider.data";

    /**
     * Holds the same suffix that getType appends to the directory MIME type, which it builds
     * inline.
     */
    public static final String SUBTYPE_DIR = ".dir";
    public static final String SUBTYPE_ITEM = ".item";

    /**
     * Keeps the low four bits of a match code, which hold its kind; for example 4113 & 15 = 1
     * (item) and 4098 & 15 = 2 (directory).
     */
    protected static final int MATCH_TYPE_MASK = 15;
    /**
     * Low-nibble value for a URI that names one row by numeric id, such as tags/12; getType maps
     * it to a vnd.android.cursor.item type.
     */
    protected static final int MATCH_TYPE_ITEM = 1;
    /**
     * Low-nibble value for a URI that names a whole table or view; getType maps it to a
     * vnd.android.cursor.dir type.
     */
    protected static final int MATCH_TYPE_DIR = 2;
    /**
     * Low-nibble value for which getType returns the string stored in customTypes under the full
     * match code instead of a built type.
     */
    protected static final int MATCH_TYPE_CUSTOM = 3;

    /**
     * Created in onCreate; query, insert, update, delete, bulkInsert and applyBatch all get their
     * database from it. Because SQLiteOpenHelper keeps one open database and hands it back on each
     * call, writes made by operations inside applyBatch go to the same database that applyBatch
     * put in a transaction.
     */
    protected SQLiteOpenHelper dbHelper;
    /**
     * Cached in onCreate and used by bulkInsert, insert, update and delete to send change
     * notifications; query asks getContext() for a resolver instead.
     */
    protected ContentResolver contentResolver;
    /**
     * Used by bulkInsert when the URI carries no biMode parameter; REPLACE means a row whose
     * unique key clashes with an existing one replaces it.
     */
    protected BulkInsertConflictMode defaultBulkInsertConflictMode = BulkInsertConflictMode.REPLACE;
    /**
     * Used by insert when the URI has no icMode parameter or its value does not parse as an
     * integer.
     */
    protected int defaultInsertConflictMode = SQLiteDatabase.CONFLICT_REPLACE;

    /**
     * Chooses between InsertHelper.insert and InsertHelper.replace in bulkInsert. The constant
     * name is written into the biMode parameter and read back with valueOf, so renaming a constant
     * makes URIs built with the old name throw IllegalArgumentException.
     */
    public enum BulkInsertConflictMode {
        INSERT, REPLACE
    }

    /** @deprecated Use UriBuilder constants */
    @Deprecated
    public static final String FRAGMENT_NO_NOTIFY = UriBuilder.FRAGMENT_NO_NOTIFY;

    /** @deprecated Use UriBuilder constants */
    @Deprecated
    public static final String QUERY_LIMIT = UriBuilder.QUERY_LIMIT;

    /** @deprecated Use UriBuilder constants */
    @Deprecated
    public static final String QUERY_GROUP_BY = UriBuilder.QUERY_GROUP_BY;



	/**
	 * Codes come in pairs, one pair per table, 32 apart starting at 4098; each item code is its
	 * directory code plus 15, e.g. 4098 and 4113, whose low four bits are 2 and 1. A new code must
	 * keep that low nibble or getType will report the wrong kind or throw.
	 */
	protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI = 4098;
	protected static final int MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM = 4113;
	protected static final int MATCH_TAG_CONTENT_URI = 4130;
	protected static final int MATCH_TAG_CONTENT_URI_ITEM = 4145;
	protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI = 4162;
	protected static final int MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM = 4177;
	protected static final int MATCH_LOCATIONS_CONTENT_URI = 4194;
	protected static final int MATCH_LOCATIONS_CONTENT_URI_ITEM = 4209;
	protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI = 4226;
	protected static final int MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM = 4241;
	protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI = 4258;
	protected static final int MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM = 4273;
	protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI = 4290;
	protected static final int MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM = 4305;
	protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI = 4322;
	protected static final int MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM = 4337;
	protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI = 4354;
	protected static final int MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM = 4369;
	protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI = 4386;
	protected static final int MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM = 4401;
	protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI = 4418;
	protected static final int MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM = 4433;
	protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI = 4450;
	protected static final int MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM = 4465;
	protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI = 4482;
	protected static final int MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM = 4497;
	protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI = 4514;
	protected static final int MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM = 4529;
	protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI = 4546;
	protected static final int MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM = 4561;
	protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI = 4578;
	protected static final int MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM = 4593;
	protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI = 4610;
	protected static final int MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM = 4625;
	protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI = 4642;
	protected static final int MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM = 4657;
	protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI = 4674;
	protected static final int MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM = 4689;
	protected static final int MATCH_SUBGADGET_CONTENT_URI = 4706;
	protected static final int MATCH_SUBGADGET_CONTENT_URI_ITEM = 4721;
	protected static final int MATCH_GADGET_CONTENT_URI = 4738;
	protected static final int MATCH_GADGET_CONTENT_URI_ITEM = 4753;
	protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI = 4770;
	protected static final int MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM = 4785;
	protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI = 4802;
	protected static final int MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM = 4817;
	protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI = 4834;
	protected static final int MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM = 4849;
	protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI = 4866;
	protected static final int MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM = 4881;
	protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI = 4898;
	protected static final int MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM = 4913;
	protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI = 4930;
	protected static final int MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM = 4945;
	protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI = 4962;
	protected static final int MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM = 4977;
	protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI = 4994;
	protected static final int MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM = 5009;
	protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI = 5026;
	protected static final int MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM = 5041;
	protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI = 5058;
	protected static final int MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM = 5073;
	protected static final int MATCH_TAKEAWAYCART_CONTENT_URI = 5090;
	protected static final int MATCH_TAKEAWAYCART_CONTENT_URI_ITEM = 5105;
	protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI = 5122;
	protected static final int MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM = 5137;
	protected static final int MATCH_LOGINUSER_CONTENT_URI = 5154;
	protected static final int MATCH_LOGINUSER_CONTENT_URI_ITEM = 5169;
	protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI = 5186;
	protected static final int MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM = 5201;
	protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI = 5218;
	protected static final int MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM = 5233;
	protected static final int MATCH_POIGADGETITEM_CONTENT_URI = 5250;
	protected static final int MATCH_POIGADGETITEM_CONTENT_URI_ITEM = 5265;
	protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI = 5282;
	protected static final int MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM = 5297;
	protected static final int MATCH_APPCONTENT_CONTENT_URI = 5314;
	protected static final int MATCH_APPCONTENT_CONTENT_URI_ITEM = 5329;
	protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI = 5346;
	protected static final int MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM = 5361;
	protected static final int MATCH_FLICKRITEM_URI = 5378;
	protected static final int MATCH_FLICKRITEM_URI_ITEM = 5393;
	protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI = 5410;
	protected static final int MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM = 5425;
	protected static final int MATCH_NEWSITEM_CONTENT_URI = 5442;
	protected static final int MATCH_NEWSITEM_CONTENT_URI_ITEM = 5457;
	protected static final int MATCH_ISSUANCE_CONTENT_URI = 5474;
	protected static final int MATCH_ISSUANCE_CONTENT_URI_ITEM = 5489;
	protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI = 5506;
	protected static final int MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM = 5521;
	/**
	 * Codes for read-only views continue with a step of 16, and each has low nibble 2 (5538 & 15 =
	 * 2), so getType reports a directory type. No item code exists for them, so a URI such as
	 * take_away_price_view/3 does not match.
	 */
	protected static final int MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI = 5538;
	protected static final int MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI = 5554;
	protected static final int MATCH_LOCATIONSFROMGADGETID_CONTENT_URI = 5570;
	protected static final int MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI = 5586;
	protected static final int MATCH_INFORMATIONWITHTAGS_CONTENT_URI = 5602;
	protected static final int MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI = 5618;

    /**
     * Built with NO_MATCH at the root, so match returns -1 for any unregistered URI; -1 & 15 = 15
     * matches no getType case, and the other methods have no case for -1, so all of them throw.
     */
    protected static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Read only by getType for codes of the custom kind; SparseArray.get returns null for a code
     * with no entry, and getType then returns that null.
     */
    protected static final SparseArray<String> customTypes = new SparseArray<String>();

    static {
        // Each table is registered twice: the bare path for the whole table and path/# for one
        // row. In UriMatcher, # matches a segment made only of digits, so tags/12 maps to the item
        // code while tags/abc or tags/-1 gets NO_MATCH.
        matcher.addURI(AUTHORITY, "contacts_and_socials", MATCH_CONTACTSANDSOCIALS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "contacts_and_socials/#", MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "tags", MATCH_TAG_CONTENT_URI);
        matcher.addURI(AUTHORITY, "tags/#", MATCH_TAG_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_item", MATCH_ABOUTUSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_item/#", MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "about_us_locations", MATCH_LOCATIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_locations/#", MATCH_LOCATIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "qr_code_item", MATCH_QRCODEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "qr_code_item/#", MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube", MATCH_YOUTUBEGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget_item_you_tube/#", MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel", MATCH_YOUTUBECHANNEL_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel/#", MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "youtube_channel_video", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI);
        matcher.addURI(AUTHORITY, "youtube_channel_video/#", MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "news_gadget_item", MATCH_NEWSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_gadget_item/#", MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "radio_item", MATCH_RADIOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "radio_item/#", MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gotoweb_item", MATCH_GOTOWEBGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gotoweb_item/#", MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "employees_item", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "employees_item/#", MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "goods_item", MATCH_GOODSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "goods_item/#", MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "blog_item", MATCH_BLOGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "blog_item/#", MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "twitter_item", MATCH_TWITTERGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_item/#", MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "information_item", MATCH_INFORMATIONGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "information_item/#", MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "photo_item", MATCH_PHOTOGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "photo_item/#", MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "flickr_item", MATCH_FLICKRGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "flickr_item/#", MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "facebook_item", MATCH_FACEBOOKGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "facebook_item/#", MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "sub_gadget", MATCH_SUBGADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "sub_gadget/#", MATCH_SUBGADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "gadget", MATCH_GADGET_CONTENT_URI);
        matcher.addURI(AUTHORITY, "gadget/#", MATCH_GADGET_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "key_value_saveable", MATCH_KEYVALUESAVEABLE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "key_value_saveable/#", MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_item", MATCH_FORMEDITORGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_item/#", MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_select_options", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_select_options/#", MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "events_gadget_item", MATCH_EVENTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "events_gadget_item/#", MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "links_item", MATCH_LINKSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "links_item/#", MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "podcasts_item", MATCH_PODCASTSGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "podcasts_item/#", MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "booking_item", MATCH_BOOKINGGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "booking_item/#", MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item/#", MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_price", MATCH_TAKEAWAYPRICE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_price/#", MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_subproduct/#", MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "take_away_item_cart", MATCH_TAKEAWAYCART_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_item_cart/#", MATCH_TAKEAWAYCART_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "countries_list", MATCH_COUNTRYRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "countries_list/#", MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "login_user", MATCH_LOGINUSER_CONTENT_URI);
        matcher.addURI(AUTHORITY, "login_user/#", MATCH_LOGINUSER_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "forecast_item", MATCH_FORECASTGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "forecast_item/#", MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "stamp_item", MATCH_STAMPGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_item/#", MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "poi_item", MATCH_POIGADGETITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_item/#", MATCH_POIGADGETITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "poi_stored_geofece", MATCH_POISTOREDGEOFENCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "poi_stored_geofece/#", MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "app_content", MATCH_APPCONTENT_CONTENT_URI);
        matcher.addURI(AUTHORITY, "app_content/#", MATCH_APPCONTENT_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_conditional_logic", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_conditional_logic/#", MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "flickr_data_items", MATCH_FLICKRITEM_URI);
        matcher.addURI(AUTHORITY, "flickr_data_items/#", MATCH_FLICKRITEM_URI_ITEM);
        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit", MATCH_FORMEDITORITEMKEEP_CONTENT_URI);
        matcher.addURI(AUTHORITY, "form_editor_keep_after_submit/#", MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "news_items", MATCH_NEWSITEM_CONTENT_URI);
        matcher.addURI(AUTHORITY, "news_items/#", MATCH_NEWSITEM_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "stamp_history_items", MATCH_ISSUANCE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "stamp_history_items/#", MATCH_ISSUANCE_CONTENT_URI_ITEM);
        matcher.addURI(AUTHORITY, "twitter_users", MATCH_TWITTERITEMRESPONSE_CONTENT_URI);
        matcher.addURI(AUTHORITY, "twitter_users/#", MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM);
        // These six paths are registered without a /# form, so only the whole view can be
        // addressed.
        matcher.addURI(AUTHORITY, "take_away_price_view", MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI);
        matcher.addURI(AUTHORITY, "take_away_subproduct_view", MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_location_by_gadget_id", MATCH_LOCATIONSFROMGADGETID_CONTENT_URI);
        matcher.addURI(AUTHORITY, "about_us_contacts_and_socials_by_gadget_id", MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI);
        matcher.addURI(AUTHORITY, "information_with_tags_view", MATCH_INFORMATIONWITHTAGS_CONTENT_URI);
        matcher.addURI(AUTHORITY, "subgadget_with_gadget", MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI);
    }

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * No database is opened here; SQLiteOpenHelper opens, creates or upgrades it on the first
     * getReadableDatabase or getWritableDatabase call, so that cost lands on the first query or
     * write. Returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        final Context context = getContext();
        dbHelper = new DbHelper(context);
        contentResolver = context.getContentResolver();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Holds -1 when the URI is not registered, which the mask turns into 15.
        final int code = matcher.match(uri);
        switch(code & MATCH_TYPE_MASK){
            case MATCH_TYPE_ITEM:{
                type = "vnd.android.cursor.item/vnd." + AUTHORITY + ".item";
            } break;
            case MATCH_TYPE_DIR:{
                type = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".dir";
            } break;
            case MATCH_TYPE_CUSTOM:{
                // Looks up the full code, not the masked value, so each custom-kind code needs its
                // own entry.
                type = customTypes.get(code);
            } break;
            default:{
                // Reached for NO_MATCH and for any code whose low nibble is not 1, 2 or 3.
                throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }

        return type;
    }

    /**
     * Maps the URI to a table or view, narrows item URIs to one _id, then runs the query with the
     * caller's projection, selection and sort order plus GROUP BY and LIMIT taken from the URI's
     * query parameters. The no-notify fragment is not read here. The returned cursor watches the
     * request URI for changes.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the table is set per case; columns, filter and ordering are passed in the final
        // query call.
        final SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        switch (matcher.match(uri)){
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
			    query.setTables("contacts_and_socials");
			} break;
			// Item URIs add "_id = ?" after any caller filter and append the id as the last bound
			// argument, so placeholder order and argument order stay aligned. For tags/12 with
			// selection "gadget_id = ?" and args ["7"], the query runs "(gadget_id = ?) AND (_id =
			// ?)" with ["7", "12"].
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM: {
			    query.setTables("contacts_and_socials");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			// Each case names the same string as the path registered for its code; the directory
			// case leaves the caller's selection untouched.
			case MATCH_TAG_CONTENT_URI: {
			    query.setTables("tags");
			} break;
			case MATCH_TAG_CONTENT_URI_ITEM: {
			    query.setTables("tags");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
			    query.setTables("about_us_item");
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("about_us_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_LOCATIONS_CONTENT_URI: {
			    query.setTables("about_us_locations");
			} break;
			case MATCH_LOCATIONS_CONTENT_URI_ITEM: {
			    query.setTables("about_us_locations");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
			    query.setTables("qr_code_item");
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("qr_code_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
			    query.setTables("gadget_item_you_tube");
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("gadget_item_you_tube");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
			    query.setTables("youtube_channel");
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM: {
			    query.setTables("youtube_channel");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
			    query.setTables("youtube_channel_video");
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM: {
			    query.setTables("youtube_channel_video");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI: {
			    query.setTables("news_gadget_item");
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("news_gadget_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI: {
			    query.setTables("radio_item");
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("radio_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
			    query.setTables("gotoweb_item");
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("gotoweb_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
			    query.setTables("employees_item");
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("employees_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI: {
			    query.setTables("goods_item");
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("goods_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI: {
			    query.setTables("blog_item");
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("blog_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
			    query.setTables("twitter_item");
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("twitter_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
			    query.setTables("information_item");
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("information_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
			    query.setTables("photo_item");
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("photo_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
			    query.setTables("flickr_item");
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("flickr_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
			    query.setTables("facebook_item");
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("facebook_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			// A directory case passes a null selection straight through, so the query returns
			// every row of the table.
			case MATCH_SUBGADGET_CONTENT_URI: {
			    query.setTables("sub_gadget");
			} break;
			case MATCH_SUBGADGET_CONTENT_URI_ITEM: {
			    query.setTables("sub_gadget");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_GADGET_CONTENT_URI: {
			    query.setTables("gadget");
			} break;
			case MATCH_GADGET_CONTENT_URI_ITEM: {
			    query.setTables("gadget");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
			    query.setTables("key_value_saveable");
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM: {
			    query.setTables("key_value_saveable");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
			    query.setTables("form_editor_item");
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("form_editor_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
			    query.setTables("form_editor_select_options");
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM: {
			    query.setTables("form_editor_select_options");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
			    query.setTables("events_gadget_item");
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("events_gadget_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI: {
			    query.setTables("links_item");
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("links_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
			    query.setTables("podcasts_item");
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("podcasts_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
			    query.setTables("booking_item");
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("booking_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
			    query.setTables("take_away_item");
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("take_away_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
			    query.setTables("take_away_item_price");
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM: {
			    query.setTables("take_away_item_price");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
			    query.setTables("take_away_item_subproduct");
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM: {
			    query.setTables("take_away_item_subproduct");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI: {
			    query.setTables("take_away_item_cart");
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM: {
			    query.setTables("take_away_item_cart");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
			    query.setTables("countries_list");
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM: {
			    query.setTables("countries_list");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_LOGINUSER_CONTENT_URI: {
			    query.setTables("login_user");
			} break;
			case MATCH_LOGINUSER_CONTENT_URI_ITEM: {
			    query.setTables("login_user");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
			    query.setTables("forecast_item");
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("forecast_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI: {
			    query.setTables("stamp_item");
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("stamp_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI: {
			    query.setTables("poi_item");
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM: {
			    query.setTables("poi_item");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
			    query.setTables("poi_stored_geofece");
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM: {
			    query.setTables("poi_stored_geofece");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_APPCONTENT_CONTENT_URI: {
			    query.setTables("app_content");
			} break;
			case MATCH_APPCONTENT_CONTENT_URI_ITEM: {
			    query.setTables("app_content");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
			    query.setTables("form_editor_conditional_logic");
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM: {
			    query.setTables("form_editor_conditional_logic");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FLICKRITEM_URI: {
			    query.setTables("flickr_data_items");
			} break;
			case MATCH_FLICKRITEM_URI_ITEM: {
			    query.setTables("flickr_data_items");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
			    query.setTables("form_editor_keep_after_submit");
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM: {
			    query.setTables("form_editor_keep_after_submit");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_NEWSITEM_CONTENT_URI: {
			    query.setTables("news_items");
			} break;
			case MATCH_NEWSITEM_CONTENT_URI_ITEM: {
			    query.setTables("news_items");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_ISSUANCE_CONTENT_URI: {
			    query.setTables("stamp_history_items");
			} break;
			case MATCH_ISSUANCE_CONTENT_URI_ITEM: {
			    query.setTables("stamp_history_items");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
			    query.setTables("twitter_users");
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM: {
			    query.setTables("twitter_users");
			    selection = concatenateWhere(selection, "_id = ?");
			    selectionArgs = appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			} break;
			// The view cases exist only here: bulkInsert, insert, update and delete have no case
			// for these codes, so writes to a view URI throw IllegalArgumentException.
			case MATCH_TAKEAWAYPRICEVIEW_CONTENT_URI: {
			    query.setTables("take_away_price_view");
			} break;
			case MATCH_TAKEAWAYSUBPRODUCTVIEW_CONTENT_URI: {
			    query.setTables("take_away_subproduct_view");
			} break;
			case MATCH_LOCATIONSFROMGADGETID_CONTENT_URI: {
			    query.setTables("about_us_location_by_gadget_id");
			} break;
			case MATCH_CONTACTSANDSOCIALSFROMGADGETID_CONTENT_URI: {
			    query.setTables("about_us_contacts_and_socials_by_gadget_id");
			} break;
			case MATCH_INFORMATIONWITHTAGS_CONTENT_URI: {
			    query.setTables("information_with_tags_view");
			} break;
			case MATCH_SUBGADGETSWITHGADGETS_CONTENT_URI: {
			    query.setTables("subgadget_with_gadget");
			} break;
			// Reached for NO_MATCH and for any registered code without a case above.
			default: {
			    throw new IllegalArgumentException("Unsupported uri " + uri);
			}
		}

        // GROUP BY and LIMIT come from the groupBy and limit query parameters; getQueryParameter
        // returns null when a parameter is absent, and SQLiteQueryBuilder then leaves that clause
        // out. HAVING is always null. For .../tags?limit=10 the query ends with LIMIT 10.
        final Cursor c = query.query(dbHelper.getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                UriBuilder.getGroupBy(uri),
                null,
                sortOrder,
                UriBuilder.getLimit(uri));

        // Registers the cursor against the full request URI, so a later notifyChange on that URI,
        // such as the one notifyUri sends after a write to it, tells the cursor's observers its
        // data changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * ContentProvider.applyBatch runs each operation by calling this provider's insert, update or
     * delete, and those methods use the same database from dbHelper, so they all run inside the
     * transaction started here. If any operation throws, setTransactionSuccessful is skipped and
     * the finally block rolls back every change in the batch. Notifications sent by the individual
     * operations go out as each one runs, before the batch commits.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws
            OperationApplicationException
    {
        final SQLiteDatabase sql = dbHelper.getWritableDatabase();
        sql.beginTransaction();
        try {
            // The base implementation throws OperationApplicationException when an operation's
            // expected count does not match, which also leaves the transaction unmarked.
            final ContentProviderResult[] res = super.applyBatch(operations);
            sql.setTransactionSuccessful();
            return res;
        } finally {
            // Commits only if setTransactionSuccessful ran; otherwise all writes since
            // beginTransaction are undone.
            sql.endTransaction();
        }
    }

    /**
     * Accepts only directory codes of writable tables; an item URI like tags/5 or any view URI
     * throws. All rows go into one transaction, and the return value counts only rows the helper
     * reports as written.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        String table = null;
        switch (matcher.match(uri)){
			// Only directory codes appear here because a bulk insert targets a whole table; the
			// rows' own _id values, if any, decide which rows they become.
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
			    table = "contacts_and_socials";
			} break;
			case MATCH_TAG_CONTENT_URI: {
			    table = "tags";
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
			    table = "about_us_item";
			} break;
			case MATCH_LOCATIONS_CONTENT_URI: {
			    table = "about_us_locations";
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
			    table = "qr_code_item";
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
			    table = "gadget_item_you_tube";
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
			    table = "youtube_channel";
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
			    table = "youtube_channel_video";
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI: {
			    table = "news_gadget_item";
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI: {
			    table = "radio_item";
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
			    table = "gotoweb_item";
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
			    table = "employees_item";
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI: {
			    table = "goods_item";
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI: {
			    table = "blog_item";
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
			    table = "twitter_item";
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
			    table = "information_item";
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
			    table = "photo_item";
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
			    table = "flickr_item";
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
			    table = "facebook_item";
			} break;
			case MATCH_SUBGADGET_CONTENT_URI: {
			    table = "sub_gadget";
			} break;
			case MATCH_GADGET_CONTENT_URI: {
			    table = "gadget";
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
			    table = "key_value_saveable";
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
			    table = "form_editor_item";
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
			    table = "form_editor_select_options";
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
			    table = "events_gadget_item";
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI: {
			    table = "links_item";
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
			    table = "podcasts_item";
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
			    table = "booking_item";
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
			    table = "take_away_item";
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
			    table = "take_away_item_price";
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
			    table = "take_away_item_subproduct";
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI: {
			    table = "take_away_item_cart";
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
			    table = "countries_list";
			} break;
			case MATCH_LOGINUSER_CONTENT_URI: {
			    table = "login_user";
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
			    table = "forecast_item";
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI: {
			    table = "stamp_item";
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI: {
			    table = "poi_item";
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
			    table = "poi_stored_geofece";
			} break;
			case MATCH_APPCONTENT_CONTENT_URI: {
			    table = "app_content";
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
			    table = "form_editor_conditional_logic";
			} break;
			case MATCH_FLICKRITEM_URI: {
			    table = "flickr_data_items";
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
			    table = "form_editor_keep_after_submit";
			} break;
			case MATCH_NEWSITEM_CONTENT_URI: {
			    table = "news_items";
			} break;
			case MATCH_ISSUANCE_CONTENT_URI: {
			    table = "stamp_history_items";
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
			    table = "twitter_users";
			} break;
			// Item codes, view codes and NO_MATCH all end here.
			default:{
                throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }

        // Read before the transaction starts, so an unknown biMode value throws from valueOf
        // before any row is written.
        final BulkInsertConflictMode conflict = UriBuilder.getBulkInsertConflictMode(uri, defaultBulkInsertConflictMode);
        // Counts rows that InsertHelper reported as written; rows it rejects are left out.
        int count = 0;
        final SQLiteDatabase sql = dbHelper.getWritableDatabase();
        // One transaction for the whole array gives one commit instead of one per row; if an
        // exception escapes the loop, endTransaction rolls back the rows already inserted.
        sql.beginTransaction();
        try {
            // Prepares the insert statements for this table once and reuses them for every row in
            // the array.
            final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(sql, table);
            for (ContentValues values : valuesArray) {
                final long id;
                // REPLACE uses INSERT OR REPLACE, so a row clashing on a unique key deletes the
                // old row and writes the new one; INSERT uses a plain insert, so a clashing row is
                // rejected.
                if(conflict == BulkInsertConflictMode.REPLACE){
                    id = insertHelper.replace(values);
                } else{
                    id = insertHelper.insert(values);
                }
                // -1 marks a rejected row. With five rows under INSERT where two clash with
                // existing keys, three are counted and the method returns 3.
                if(id != -1){
                    ++count;
                }
            }
            insertHelper.close();
            // Marks the transaction for commit only after every row has been tried.
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }

        // Sent once, after the transaction ends, for the directory URI, even if the count is 0; an
        // empty array still notifies and returns 0, while a null array throws in the loop before
        // any notification.
        if(!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return count;
    }

    /**
     * Accepts only directory codes of writable tables. The conflict algorithm comes from the
     * icMode parameter, falling back to defaultInsertConflictMode, and the result is the request
     * URI with the new row id appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = null;
        switch (matcher.match(uri)){
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
			    table = "contacts_and_socials";
			} break;
			case MATCH_TAG_CONTENT_URI: {
			    table = "tags";
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
			    table = "about_us_item";
			} break;
			case MATCH_LOCATIONS_CONTENT_URI: {
			    table = "about_us_locations";
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
			    table = "qr_code_item";
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
			    table = "gadget_item_you_tube";
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
			    table = "youtube_channel";
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
			    table = "youtube_channel_video";
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI: {
			    table = "news_gadget_item";
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI: {
			    table = "radio_item";
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
			    table = "gotoweb_item";
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
			    table = "employees_item";
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI: {
			    table = "goods_item";
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI: {
			    table = "blog_item";
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
			    table = "twitter_item";
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
			    table = "information_item";
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
			    table = "photo_item";
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
			    table = "flickr_item";
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
			    table = "facebook_item";
			} break;
			case MATCH_SUBGADGET_CONTENT_URI: {
			    table = "sub_gadget";
			} break;
			case MATCH_GADGET_CONTENT_URI: {
			    table = "gadget";
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
			    table = "key_value_saveable";
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
			    table = "form_editor_item";
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
			    table = "form_editor_select_options";
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
			    table = "events_gadget_item";
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI: {
			    table = "links_item";
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
			    table = "podcasts_item";
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
			    table = "booking_item";
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
			    table = "take_away_item";
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
			    table = "take_away_item_price";
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
			    table = "take_away_item_subproduct";
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI: {
			    table = "take_away_item_cart";
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
			    table = "countries_list";
			} break;
			case MATCH_LOGINUSER_CONTENT_URI: {
			    table = "login_user";
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
			    table = "forecast_item";
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI: {
			    table = "stamp_item";
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI: {
			    table = "poi_item";
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
			    table = "poi_stored_geofece";
			} break;
			case MATCH_APPCONTENT_CONTENT_URI: {
			    table = "app_content";
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
			    table = "form_editor_conditional_logic";
			} break;
			case MATCH_FLICKRITEM_URI: {
			    table = "flickr_data_items";
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
			    table = "form_editor_keep_after_submit";
			} break;
			case MATCH_NEWSITEM_CONTENT_URI: {
			    table = "news_items";
			} break;
			case MATCH_ISSUANCE_CONTENT_URI: {
			    table = "stamp_history_items";
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
			    table = "twitter_users";
			} break;
			default:{
                throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }

        // Lets a caller pick any SQLiteDatabase.CONFLICT_* value per request, e.g.
        // contentUriInsert("tags", SQLiteDatabase.CONFLICT_IGNORE); without the parameter the
        // default CONFLICT_REPLACE applies.
        final int conflictMode = UriBuilder.getInsertConflictMode(uri, defaultInsertConflictMode);
        // A null nullColumnHack means values must hold at least one column. insertWithOnConflict
        // returns the new row id, or -1 on error or when CONFLICT_IGNORE skips a clashing row.
        final long id = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictMode);

        // Observers are told of the change even when the returned id is -1.
        if(!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        // Built from the caller's URI, so its query parameters and fragment carry over; inserting
        // into .../tags and getting row 42 yields .../tags/42, and a -1 id becomes the segment -1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * Resolves the table like query, but item URIs put the id into the SQL text through
     * composeIdSelection instead of binding it, so selectionArgs are passed on unchanged.
     * Observers are notified afterwards unless the URI carries the no-notify fragment.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = null;
        switch (matcher.match(uri)){
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
			    table = "contacts_and_socials";
			} break;
			// For gadget/5 with selection "title = ?" the WHERE clause becomes "_id=5 AND (title =
			// ?)"; the matcher's # only accepts digits, so the inlined segment is always a number.
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM: {
			    table = "contacts_and_socials";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAG_CONTENT_URI: {
			    table = "tags";
			} break;
			case MATCH_TAG_CONTENT_URI_ITEM: {
			    table = "tags";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
			    table = "about_us_item";
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "about_us_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LOCATIONS_CONTENT_URI: {
			    table = "about_us_locations";
			} break;
			case MATCH_LOCATIONS_CONTENT_URI_ITEM: {
			    table = "about_us_locations";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
			    table = "qr_code_item";
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM: {
			    table = "qr_code_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
			    table = "gadget_item_you_tube";
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM: {
			    table = "gadget_item_you_tube";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
			    table = "youtube_channel";
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM: {
			    table = "youtube_channel";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
			    table = "youtube_channel_video";
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM: {
			    table = "youtube_channel_video";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI: {
			    table = "news_gadget_item";
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "news_gadget_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI: {
			    table = "radio_item";
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM: {
			    table = "radio_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
			    table = "gotoweb_item";
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM: {
			    table = "gotoweb_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
			    table = "employees_item";
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM: {
			    table = "employees_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI: {
			    table = "goods_item";
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "goods_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI: {
			    table = "blog_item";
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM: {
			    table = "blog_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
			    table = "twitter_item";
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM: {
			    table = "twitter_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
			    table = "information_item";
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM: {
			    table = "information_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
			    table = "photo_item";
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM: {
			    table = "photo_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
			    table = "flickr_item";
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM: {
			    table = "flickr_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
			    table = "facebook_item";
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM: {
			    table = "facebook_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_SUBGADGET_CONTENT_URI: {
			    table = "sub_gadget";
			} break;
			case MATCH_SUBGADGET_CONTENT_URI_ITEM: {
			    table = "sub_gadget";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GADGET_CONTENT_URI: {
			    table = "gadget";
			} break;
			case MATCH_GADGET_CONTENT_URI_ITEM: {
			    table = "gadget";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
			    table = "key_value_saveable";
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM: {
			    table = "key_value_saveable";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
			    table = "form_editor_item";
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM: {
			    table = "form_editor_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
			    table = "form_editor_select_options";
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM: {
			    table = "form_editor_select_options";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
			    table = "events_gadget_item";
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "events_gadget_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI: {
			    table = "links_item";
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "links_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
			    table = "podcasts_item";
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "podcasts_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
			    table = "booking_item";
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM: {
			    table = "booking_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
			    table = "take_away_item";
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM: {
			    table = "take_away_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
			    table = "take_away_item_price";
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM: {
			    table = "take_away_item_price";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
			    table = "take_away_item_subproduct";
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM: {
			    table = "take_away_item_subproduct";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI: {
			    table = "take_away_item_cart";
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM: {
			    table = "take_away_item_cart";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
			    table = "countries_list";
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM: {
			    table = "countries_list";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LOGINUSER_CONTENT_URI: {
			    table = "login_user";
			} break;
			case MATCH_LOGINUSER_CONTENT_URI_ITEM: {
			    table = "login_user";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
			    table = "forecast_item";
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM: {
			    table = "forecast_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI: {
			    table = "stamp_item";
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM: {
			    table = "stamp_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI: {
			    table = "poi_item";
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM: {
			    table = "poi_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
			    table = "poi_stored_geofece";
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM: {
			    table = "poi_stored_geofece";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_APPCONTENT_CONTENT_URI: {
			    table = "app_content";
			} break;
			case MATCH_APPCONTENT_CONTENT_URI_ITEM: {
			    table = "app_content";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
			    table = "form_editor_conditional_logic";
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM: {
			    table = "form_editor_conditional_logic";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FLICKRITEM_URI: {
			    table = "flickr_data_items";
			} break;
			case MATCH_FLICKRITEM_URI_ITEM: {
			    table = "flickr_data_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
			    table = "form_editor_keep_after_submit";
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM: {
			    table = "form_editor_keep_after_submit";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_NEWSITEM_CONTENT_URI: {
			    table = "news_items";
			} break;
			case MATCH_NEWSITEM_CONTENT_URI_ITEM: {
			    table = "news_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_ISSUANCE_CONTENT_URI: {
			    table = "stamp_history_items";
			} break;
			case MATCH_ISSUANCE_CONTENT_URI_ITEM: {
			    table = "stamp_history_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
			    table = "twitter_users";
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM: {
			    table = "twitter_users";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			// View codes are absent from this switch, so updates to a view URI end here along with
			// unregistered URIs.
			default:{
			    throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }


        // Returns the number of rows changed; a directory URI with a null selection updates every
        // row in the table.
        final int count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        // Notifies for the request URI even when no row changed.
        if(!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }


        return count;
    }

    /**
     * Routes exactly like update, including inlining the id for item URIs, and returns the number
     * of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = null;
        switch (matcher.match(uri)){
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI: {
			    table = "contacts_and_socials";
			} break;
			case MATCH_CONTACTSANDSOCIALS_CONTENT_URI_ITEM: {
			    table = "contacts_and_socials";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAG_CONTENT_URI: {
			    table = "tags";
			} break;
			case MATCH_TAG_CONTENT_URI_ITEM: {
			    table = "tags";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI: {
			    table = "about_us_item";
			} break;
			case MATCH_ABOUTUSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "about_us_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LOCATIONS_CONTENT_URI: {
			    table = "about_us_locations";
			} break;
			case MATCH_LOCATIONS_CONTENT_URI_ITEM: {
			    table = "about_us_locations";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI: {
			    table = "qr_code_item";
			} break;
			case MATCH_QRCODEGADGETITEM_CONTENT_URI_ITEM: {
			    table = "qr_code_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI: {
			    table = "gadget_item_you_tube";
			} break;
			case MATCH_YOUTUBEGADGETITEM_CONTENT_URI_ITEM: {
			    table = "gadget_item_you_tube";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI: {
			    table = "youtube_channel";
			} break;
			case MATCH_YOUTUBECHANNEL_CONTENT_URI_ITEM: {
			    table = "youtube_channel";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI: {
			    table = "youtube_channel_video";
			} break;
			case MATCH_YOUTUBECHANNELVIDEO_CONTENT_URI_ITEM: {
			    table = "youtube_channel_video";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI: {
			    table = "news_gadget_item";
			} break;
			case MATCH_NEWSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "news_gadget_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI: {
			    table = "radio_item";
			} break;
			case MATCH_RADIOGADGETITEM_CONTENT_URI_ITEM: {
			    table = "radio_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI: {
			    table = "gotoweb_item";
			} break;
			case MATCH_GOTOWEBGADGETITEM_CONTENT_URI_ITEM: {
			    table = "gotoweb_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI: {
			    table = "employees_item";
			} break;
			case MATCH_EMPLOYEESGADGETITEM_CONTENT_URI_ITEM: {
			    table = "employees_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI: {
			    table = "goods_item";
			} break;
			case MATCH_GOODSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "goods_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI: {
			    table = "blog_item";
			} break;
			case MATCH_BLOGGADGETITEM_CONTENT_URI_ITEM: {
			    table = "blog_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI: {
			    table = "twitter_item";
			} break;
			case MATCH_TWITTERGADGETITEM_CONTENT_URI_ITEM: {
			    table = "twitter_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI: {
			    table = "information_item";
			} break;
			case MATCH_INFORMATIONGADGETITEM_CONTENT_URI_ITEM: {
			    table = "information_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI: {
			    table = "photo_item";
			} break;
			case MATCH_PHOTOGADGETITEM_CONTENT_URI_ITEM: {
			    table = "photo_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI: {
			    table = "flickr_item";
			} break;
			case MATCH_FLICKRGADGETITEM_CONTENT_URI_ITEM: {
			    table = "flickr_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI: {
			    table = "facebook_item";
			} break;
			case MATCH_FACEBOOKGADGETITEM_CONTENT_URI_ITEM: {
			    table = "facebook_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_SUBGADGET_CONTENT_URI: {
			    table = "sub_gadget";
			} break;
			case MATCH_SUBGADGET_CONTENT_URI_ITEM: {
			    table = "sub_gadget";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_GADGET_CONTENT_URI: {
			    table = "gadget";
			} break;
			case MATCH_GADGET_CONTENT_URI_ITEM: {
			    table = "gadget";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI: {
			    table = "key_value_saveable";
			} break;
			case MATCH_KEYVALUESAVEABLE_CONTENT_URI_ITEM: {
			    table = "key_value_saveable";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI: {
			    table = "form_editor_item";
			} break;
			case MATCH_FORMEDITORGADGETITEM_CONTENT_URI_ITEM: {
			    table = "form_editor_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI: {
			    table = "form_editor_select_options";
			} break;
			case MATCH_FORMEDITORSELECTOPTIONS_CONTENT_URI_ITEM: {
			    table = "form_editor_select_options";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI: {
			    table = "events_gadget_item";
			} break;
			case MATCH_EVENTSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "events_gadget_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI: {
			    table = "links_item";
			} break;
			case MATCH_LINKSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "links_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI: {
			    table = "podcasts_item";
			} break;
			case MATCH_PODCASTSGADGETITEM_CONTENT_URI_ITEM: {
			    table = "podcasts_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI: {
			    table = "booking_item";
			} break;
			case MATCH_BOOKINGGADGETITEM_CONTENT_URI_ITEM: {
			    table = "booking_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI: {
			    table = "take_away_item";
			} break;
			case MATCH_TAKEAWAYGADGETITEM_CONTENT_URI_ITEM: {
			    table = "take_away_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI: {
			    table = "take_away_item_price";
			} break;
			case MATCH_TAKEAWAYPRICE_CONTENT_URI_ITEM: {
			    table = "take_away_item_price";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI: {
			    table = "take_away_item_subproduct";
			} break;
			case MATCH_TAKEAWAYSUBPRODUCT_CONTENT_URI_ITEM: {
			    table = "take_away_item_subproduct";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI: {
			    table = "take_away_item_cart";
			} break;
			case MATCH_TAKEAWAYCART_CONTENT_URI_ITEM: {
			    table = "take_away_item_cart";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI: {
			    table = "countries_list";
			} break;
			case MATCH_COUNTRYRESPONSE_CONTENT_URI_ITEM: {
			    table = "countries_list";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_LOGINUSER_CONTENT_URI: {
			    table = "login_user";
			} break;
			case MATCH_LOGINUSER_CONTENT_URI_ITEM: {
			    table = "login_user";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI: {
			    table = "forecast_item";
			} break;
			case MATCH_FORECASTGADGETITEM_CONTENT_URI_ITEM: {
			    table = "forecast_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI: {
			    table = "stamp_item";
			} break;
			case MATCH_STAMPGADGETITEM_CONTENT_URI_ITEM: {
			    table = "stamp_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI: {
			    table = "poi_item";
			} break;
			case MATCH_POIGADGETITEM_CONTENT_URI_ITEM: {
			    table = "poi_item";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI: {
			    table = "poi_stored_geofece";
			} break;
			case MATCH_POISTOREDGEOFENCE_CONTENT_URI_ITEM: {
			    table = "poi_stored_geofece";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_APPCONTENT_CONTENT_URI: {
			    table = "app_content";
			} break;
			case MATCH_APPCONTENT_CONTENT_URI_ITEM: {
			    table = "app_content";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI: {
			    table = "form_editor_conditional_logic";
			} break;
			case MATCH_CONDITIONALLOGICFORMEDITOR_CONTENT_URI_ITEM: {
			    table = "form_editor_conditional_logic";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FLICKRITEM_URI: {
			    table = "flickr_data_items";
			} break;
			case MATCH_FLICKRITEM_URI_ITEM: {
			    table = "flickr_data_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI: {
			    table = "form_editor_keep_after_submit";
			} break;
			case MATCH_FORMEDITORITEMKEEP_CONTENT_URI_ITEM: {
			    table = "form_editor_keep_after_submit";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_NEWSITEM_CONTENT_URI: {
			    table = "news_items";
			} break;
			case MATCH_NEWSITEM_CONTENT_URI_ITEM: {
			    table = "news_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_ISSUANCE_CONTENT_URI: {
			    table = "stamp_history_items";
			} break;
			case MATCH_ISSUANCE_CONTENT_URI_ITEM: {
			    table = "stamp_history_items";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI: {
			    table = "twitter_users";
			} break;
			case MATCH_TWITTERITEMRESPONSE_CONTENT_URI_ITEM: {
			    table = "twitter_users";
			    selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
			} break;
			default:{
                throw new IllegalArgumentException("Unsupported uri " + uri);
            }
        }


        // A directory URI with a null selection removes every row in the table.
        final int count = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        // The notification goes to the URI as given, so deleting through tags/5 notifies tags/5,
        // not tags.
        if(!UriBuilder.isIgnoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return count;
    }

    /**
     * Notifies listeners that the specific URI has changed.
     *
     * @param cr content resolver
     * @param uri uri to notify
     */
    public static void notifyUri(ContentResolver cr, Uri uri){
        // A null observer means no registered observer is left out of the notification; the URI is
        // used as passed, including any query parameters.
        cr.notifyChange(uri, null);
        matcher.match(uri);
    }

    /** @deprecated Use UriBuilder */
    @Deprecated
    protected static boolean ignoreNotify(Uri uri){
        // Delegates unchanged to UriBuilder.isIgnoreNotify.
        return UriBuilder.isIgnoreNotify(uri);
    }

    /** @deprecated Use UriBuilder or contentUri */
    @Deprecated
    public static Uri getContentUri(String path){
        // Same result as contentUri(path).
        return getUriBuilder().append(path).build();
    }

    public static Uri contentUri(String path) {
        return getUriBuilder().append(path).build();
    }

    /** @deprecated Use UriBuilder or contentUri */
    @Deprecated
    public static Uri getContentUri(String path, long id){
        // Same result as contentUri(path, id).
        return getUriBuilder().append(path).append(id).build();
    }

    public static Uri contentUri(String path, long id) {
        return getUriBuilder().append(path).append(id).build();
    }

    /** @deprecated Use UriBuilder or contentUri */
    @Deprecated
    public static Uri getContentUri(String path, String id){
        // Same result as contentUri(path, id) with a String id.
        return getUriBuilder().append(path).append(id).build();
    }

    public static Uri contentUri(String path, String id) {
        // A null or empty id is skipped by append(String), so the result is the directory URI for
        // path.
        return getUriBuilder().append(path).append(id).build();
    }

    /** @deprecated Use UriBuilder or contentUriNoNotify */
    @Deprecated
    public static Uri getNoNotifyContentUri(String path){
        // Same result as contentUriNoNotify(path).
        return getUriBuilder().append(path).noNotify().build();
    }

    public static Uri contentUriNoNotify(String path) {
        return getUriBuilder().append(path).noNotify().build();
    }

    /** @deprecated Use UriBuilder or contentUriNoNotify */
    @Deprecated
    public static Uri getNoNotifyContentUri(String path, long id){
        // Same result as contentUriNoNotify(path, id).
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    public static Uri contentUriNoNotify(String path, long id) {
        // The id segment comes before the fragment, e.g. .../tags/12#no-notify, so the URI still
        // matches the item code.
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    public static Uri contentUriNoNotify(String path, String id) {
        // An empty id leaves only path#no-notify, which matches the directory code.
        return getUriBuilder().append(path).append(id).noNotify().build();
    }

    /** @deprecated Use UriBuilder or contentUriGroupBy */
    @Deprecated
    public static Uri getContentUriGroupBy(String path, String groupBy){
        // Same result as contentUriGroupBy(path, groupBy).
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }

    public static Uri contentUriGroupBy(String path, String groupBy) {
        // The value goes into the GROUP BY clause of query as raw SQL text, e.g.
        // ?groupBy=gadget_id groups rows by that column.
        return getUriBuilder().append(path).groupBy(groupBy).build();
    }

    /** @deprecated Use UriBuilder or contentUriWithLimit */
    @Deprecated
    public static Uri getContentWithLimitUri(String path, int limit){
        // Same result as contentUriWithLimit(path, limit).
        return getUriBuilder().append(path).limit(limit).build();
    }

    public static Uri contentUriWithLimit(String path, int limit) {
        // Adds ?limit=N, which query passes as the LIMIT clause; other methods ignore it.
        return getUriBuilder().append(path).limit(limit).build();
    }

    public static Uri contentUriInsertNoNotify(String path, int conflicResolution) {
        // Combines no-notify with the icMode parameter, which only insert reads.
        return getUriBuilder().append(path).noNotify().insertConflictMode(conflicResolution).build();
    }

    public static Uri contentUriInsert(String path, int conflicResolution) {
        // The integer should be one of SQLiteDatabase.CONFLICT_*; insert passes it to
        // insertWithOnConflict without checking its range.
        return getUriBuilder().append(path).insertConflictMode(conflicResolution).build();
    }

    public static Uri contentUriBulkInsertNoNotify(String path, BulkInsertConflictMode conflict) {
        // Combines no-notify with the biMode parameter, which only bulkInsert reads.
        return getUriBuilder().append(path).noNotify().bulkInsertMode(conflict).build();
    }

    public static Uri contentUriBulkInsert(String path, BulkInsertConflictMode conflict) {
        // Writes the enum's name, e.g. ?biMode=INSERT, which bulkInsert turns back into the
        // constant with valueOf.
        return getUriBuilder().append(path).bulkInsertMode(conflict).build();
    }

    public static UriBuilder getUriBuilder(){
        // Returns a fresh builder on each call, so separate chains never share state.
        return new UriBuilder(BASE_URI);
    }

    /**
     * Mutable wrapper around Uri.Builder: each setter changes the wrapped builder and returns this
     * for chaining. The static readers recover the same options from a finished Uri, so the
     * parameter names written by the setters and read by the provider must stay in step.
     */
    public static class UriBuilder{
        /** Prevents {@link AppProvider} from notifying observers about URI changed */
        public static final String FRAGMENT_NO_NOTIFY = "no-notify";
        /** Limits the number of resulting rows */
        public static final String QUERY_LIMIT = "limit";
        /** Groups result rows */
        public static final String QUERY_GROUP_BY = "groupBy";
        /** Specifies what to do when insert conflict occurs. Must be one of SQLiteDatabase.CONFLICT_* */
        public static final String QUERY_INSERT_CONFLICT_MODE = "icMode";

        /** Specifies what to do when insert conflict occurs for bulkInsert operation. Must be a {@link BulkInsertConflictMode} name */
        public static final String QUERY_BULK_INSERT_CONFLICT_MODE = "biMode";

        /**
         * Accumulates path, query and fragment until build is called.
         */
        private Uri.Builder uri;

        /**
         * buildUpon copies the Uri's parts into a new builder, so the Uri passed in is left as it
         * was.
         */
        public UriBuilder(Uri uri){
            this.uri = uri.buildUpon();
        }

        /**
         * Same as the Uri constructor after parsing the string.
         */
        public UriBuilder(String uri){
            this.uri = Uri.parse(uri).buildUpon();
        }

        public UriBuilder append(String path){
            // Null and empty paths are skipped so optional segments can be passed without checks;
            // appendPath encodes the text as one segment, so "a/b" becomes a%2Fb and matches no
            // registered path.
            if(!TextUtils.isEmpty(path)) {
                uri.appendPath(path);
            }
            return this;
        }

        public UriBuilder append(long id){
            // Always appends, even for 0 or negatives; a segment like -1 fails the matcher's # and
            // yields NO_MATCH.
            uri.appendPath(String.valueOf(id));
            return this;
        }

        public UriBuilder noNotify(){
            // Replaces any fragment already present; isIgnoreNotify compares the whole fragment,
            // so both must use this exact value.
            uri.fragment(FRAGMENT_NO_NOTIFY);
            return this;
        }

        public UriBuilder limit(int limit){
            // Calling limit twice adds a second limit parameter, and getQueryParameter returns the
            // first, so the earlier value wins.
            uri.appendQueryParameter(QUERY_LIMIT, String.valueOf(limit));
            return this;
        }

        public UriBuilder insertConflictMode(int conflictMode){
            // Not validated here; getInsertConflictMode parses it and insert passes it on.
            uri.appendQueryParameter(QUERY_INSERT_CONFLICT_MODE, String.valueOf(conflictMode));
            return this;
        }

        public UriBuilder bulkInsertMode(BulkInsertConflictMode conflict){
            // A null argument throws NullPointerException on name().
            uri.appendQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE, conflict.name());
            return this;
        }

        public UriBuilder groupBy(String groupBy){
            // Repeated calls add repeated parameters, of which getGroupBy reads only the first.
            uri.appendQueryParameter(QUERY_GROUP_BY, groupBy);
            return this;
        }

        public Uri build(){
            // Leaves the builder unchanged, so calling build again, or after more setters, returns
            // a URI with all options so far.
            return uri.build();
        }

        public Uri.Builder raw(){
            // Hands out the wrapped builder itself, so changes made through it show up in later
            // build calls.
            return uri;
        }

        public static boolean isIgnoreNotify(Uri uri){
            // A URI with no fragment has a null fragment, so this returns false and notifications
            // are sent.
            return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
        }

        public static BulkInsertConflictMode getBulkInsertConflictMode(Uri uri, BulkInsertConflictMode defValue){
            // Absent or empty means the default; any other text must equal a constant name
            // exactly, so "replace" in lower case throws IllegalArgumentException, which is not
            // caught here.
            final String mode = uri.getQueryParameter(QUERY_BULK_INSERT_CONFLICT_MODE);
            if(!TextUtils.isEmpty(mode)) {
                defValue = BulkInsertConflictMode.valueOf(mode);
            }
            return defValue;
        }

        public static int getInsertConflictMode(Uri uri, int defValue){
            // Absent or empty keeps the default, and non-numeric text such as "abc" is logged and
            // also keeps it; a number that parses is returned without checking that it names a
            // conflict algorithm.
            final String mode = uri.getQueryParameter(QUERY_INSERT_CONFLICT_MODE);
            if(!TextUtils.isEmpty(mode)) {
                try {
                    defValue = Integer.parseInt(mode);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "getInsertConflict parse mode error", e);
                }
            }
            return defValue;
        }

        public static String getLimit(Uri uri) {
            // Returns the raw text or null; query passes null as no LIMIT.
            return uri.getQueryParameter(QUERY_LIMIT);
        }

        public static String getGroupBy(Uri uri) {
            // Returns the raw column text or null; query passes null as no GROUP BY.
            return uri.getQueryParameter(QUERY_GROUP_BY);
        }

        // shortcut methods
        public static Uri contentUri(Uri uri, long id){
            // Adds the id to an existing URI, e.g. the tags directory URI plus 12 gives tags/12,
            // keeping any query parameters and fragment it already had.
            return new UriBuilder(uri).append(id).build();
        }

        public static Uri contentUri(Uri uri, String id){
            // Empty or null ids are skipped, returning a copy of the input URI.
            return new UriBuilder(uri).append(id).build();
        }

        public static Uri contentUriNoNotify(Uri uri){
            // Keeps the input's path and query, and sets the fragment to no-notify.
            return new UriBuilder(uri).noNotify().build();
        }

        public static Uri contentUriNoNotify(Uri uri, long id){
            // The id is appended before the fragment is set, giving .../path/12#no-notify.
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        public static Uri contentUriNoNotify(Uri uri, String id){
            // With an empty id only the fragment changes.
            return new UriBuilder(uri).append(id).noNotify().build();
        }

        public static Uri contentUriWithLimit(Uri uri, int limit){
            // Limit is only read by query; writes ignore it.
            return new UriBuilder(uri).limit(limit).build();
        }

        public static Uri contentUriGroupBy(Uri uri, String groupBy){
            // groupBy is only read by query.
            return new UriBuilder(uri).groupBy(groupBy).build();
        }

        public static Uri contentUriInsertNoNotify(Uri uri, int conflicResolution) {
            // Input URI must name a directory for insert to accept it.
            return new UriBuilder(uri).noNotify().insertConflictMode(conflicResolution).build();
        }

        public static Uri contentUriInsert(Uri uri, int conflicResolution) {
            // Keeps any fragment the input URI already has, so a no-notify URI stays quiet.
            return new UriBuilder(uri).insertConflictMode(conflicResolution).build();
        }

        public static Uri contentUriBulkInsertNoNotify(Uri uri, BulkInsertConflictMode conflict) {
            // Input URI must name a writable directory for bulkInsert to accept it.
            return new UriBuilder(uri).noNotify().bulkInsertMode(conflict).build();
        }

        public static Uri contentUriBulkInsert(Uri uri, BulkInsertConflictMode conflict) {
            // An item URI built this way is still rejected by bulkInsert.
            return new UriBuilder(uri).bulkInsertMode(conflict).build();
        }

    }

    // region - selections utils
    public static String composeIdSelection(String originalSelection, String id, String idColumn){
        // Puts the id test first and wraps the caller's selection in parentheses, so an OR inside
        // it cannot escape the id test: ("42", "a=1 OR b=2", "_id") gives "_id=42 AND (a=1 OR
        // b=2)". The id is inlined as text, not bound.
        StringBuffer sb = new StringBuffer();
        sb.append(idColumn).append('=').append(id);
        if(!TextUtils.isEmpty(originalSelection)){
            sb.append(" AND (").append(originalSelection).append(')');
        }
        return sb.toString();
    }

    /**
     * Three cases: an empty existing selection returns the added one as is, even when that is
     * null; an empty added selection returns the existing one; otherwise both are wrapped, e.g.
     * ("x=1", "_id = ?") gives "(x=1) AND (_id = ?)".
     */
    public static String concatenateWhere(String existingSelection, String addedSelection){
        if(!TextUtils.isEmpty(existingSelection)){
            if(TextUtils.isEmpty(addedSelection)){
                addedSelection = existingSelection;
            } else{
                addedSelection = "(" + existingSelection + ") AND (" + addedSelection + ")";
            }
        }
        return addedSelection;
    }

    /**
     * Concatenates two arrays of arguments together
     * @param originalValues first set of values
     * @param newValues second set of values
     * @return arguments with second array value appended to first
     */
    public static String[] appendSelectionArgs(String originalValues[], String newValues[]){
        // When one side is null or empty the other array itself is returned, not a copy, so both
        // inputs being null gives null.
        final String result[];
        if(originalValues == null || originalValues.length == 0){
            result = newValues;
        } else if(newValues == null || newValues.length == 0){
            result = originalValues;
        } else{
            // Caller arguments come first and the new ones after, matching concatenateWhere's
            // order: ["7"] and ["12"] give ["7", "12"].
            result = new String[originalValues.length + newValues.length];
            System.arraycopy(originalValues, 0, result, 0, originalValues.length);
            System.arraycopy(newValues, 0, result, originalValues.length, newValues.length);
        }
        return result;
    }
    // endregion - selections utils
}
