/*
 * Builds the app's local SQLite schema from SQL string constants and applies or removes it through
 * two static methods. onCreate runs the table statements first, then the one index, then the six
 * views, so the index and every view find the tables they read already in place. onDrop removes
 * the same tables and views, each guarded by "if exists". Many content tables repeat parent_id,
 * root_id, position and updated_at columns, and links between rows are plain integer or text
 * columns with no FOREIGN KEY clauses, so SQLite enforces none of them. Nothing here holds mutable
 * state.
 */
package com.lannoren.appmakerstorenative.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds only static constants and static methods, so it is used without an instance. The SQL text
 * changes a database only when onCreate or onDrop runs against it, so editing a constant does not
 * alter tables that already exist on a device.
 */
public class AppSchema {

    /**
     * Declared next to the schema but read by neither onCreate nor onDrop, which apply their
     * statements whatever this value is.
     */
    public static final int DB_VERSION = 34;

    /**
     * A bare file name with no directory part, so the location of the file depends on the code
     * that opens the database with it.
     */
    public static final String DB_NAME = "database.db";

    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest row is
     * deleted, and it keeps the counter in the sqlite_sequence table. Rows name their owner
     * through parentId, written in camelCase unlike the parent_id used in most tables; the
     * about-us contacts view joins on that exact name, so renaming the column means changing the
     * view too.
     */
    public static final String SQL_CREATE_CONTACTS_AND_SOCIALS = "create table contacts_and_socials( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "val TEXT, " +
            "type INTEGER, " +
            "title TEXT, " +
            "parentId INTEGER, " +
            "item_type TEXT)";

    /**
     * position orders tags and parent_id names the row a tag belongs to.
     * information_with_tags_view matches tags.parent_id against information_item._id, so a tag
     * appears in that view only when its parent_id equals the id of an information item.
     */
    public static final String SQL_CREATE_TAGS = "create table tags( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "position INTEGER, " +
            "parent_id INTEGER, " +
            "gadget_id INTEGER, " +
            "title TEXT)";

    /**
     * An "_id INTEGER PRIMARY KEY" column without AUTOINCREMENT is the rowid itself, so an insert
     * may supply the id directly, and when it is left out or null SQLite picks one above the
     * current largest id. Inserting an _id that already exists fails with a constraint error
     * unless the insert uses a conflict strategy such as replace. The same holds for every table
     * below declared this way.
     */
    public static final String SQL_CREATE_ABOUT_US_ITEM = "create table about_us_item( " +
            "description TEXT, " +
            "url TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * These columns carry INTEGER affinity, so a text value that reads as a number is stored as a
     * number, for example "48.85" becomes the REAL 48.85, while other text is kept as TEXT.
     * Readers therefore should not expect one storage class per column. parentId links each
     * location to about_us_item._id through about_us_location_by_gadget_id.
     */
    public static final String SQL_CREATE_ABOUT_US_LOCATIONS = "create table about_us_locations( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "address INTEGER, " +
            "website INTEGER, " +
            "title INTEGER, " +
            "latitude INTEGER, " +
            "longitude INTEGER, " +
            "parentId INTEGER)";

    /**
     * Keeps several alternative payload columns (url, link, email, text and the sms pair) beside a
     * type column. None of them is NOT NULL, so any may be null and the schema does not tie a type
     * value to which columns are filled.
     */
    public static final String SQL_CREATE_QR_CODE_ITEM = "create table qr_code_item( " +
            "url TEXT, " +
            "type TEXT, " +
            "description TEXT, " +
            "image_large TEXT, " +
            "image_small TEXT, " +
            "image_original TEXT, " +
            "link TEXT, " +
            "email TEXT, " +
            "title TEXT, " +
            "text TEXT, " +
            "phone INTEGER, " +
            "sms_text TEXT, " +
            "sms_phone INTEGER, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Shows the shared column set that recurs across the content tables: _id as rowid, then
     * parent_id, root_id, position and updated_at as plain integers. Nothing makes position unique
     * or parent_id resolvable, so ordering and nesting depend entirely on the queries that read
     * these rows.
     */
    public static final String SQL_CREATE_GADGET_ITEM_YOU_TUBE = "create table gadget_item_you_tube( " +
            "movie_key TEXT, " +
            "url_type TEXT, " +
            "channel TEXT, " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * A TEXT PRIMARY KEY is not a rowid alias but a separate unique key, so each text value can
     * appear once. SQLite also lets a primary key column that is not INTEGER hold NULL in an
     * ordinary rowid table, and NULLs count as distinct, so several rows with a null _id can be
     * stored.
     */
    public static final String SQL_CREATE_YOUTUBE_CHANNEL = "create table youtube_channel( " +
            "_id TEXT PRIMARY KEY, " +
            "channel_id TEXT, " +
            "uploads_id TEXT)";

    /**
     * The only table here that uses NOT NULL. An insert that leaves out channel_name, video_key,
     * video_title or uploaded, or sets one of them to null, fails with a constraint error, since
     * none of these columns has a default.
     */
    public static final String SQL_CREATE_YOUTUBE_CHANNEL_VIDEO = "create table youtube_channel_video( " +
            "_id INTEGER PRIMARY KEY, " +
            "channel_name TEXT NOT NULL, " +
            "video_key TEXT NOT NULL, " +
            "video_title TEXT NOT NULL, " +
            "uploaded INTEGER NOT NULL)";

    /**
     * A plain, non-unique composite index. SQLite can use it for lookups on channel_name alone or
     * on channel_name together with video_key, but not on video_key alone, because only a leftmost
     * prefix of the column list is usable. Duplicate (channel_name, video_key) pairs are still
     * accepted.
     */
    public static final String SQL_CREATE_YOUTUBE_CHANNEL_VIDEO_CHANNEL_VIDEO = "create index idx_youtube_channel_video_channel_video on youtube_channel_video( " +
            "channel_name, video_key)";

    /**
     * Same column layout as gotoweb_item, links_item, podcasts_item and facebook_item: url and
     * title plus the shared columns. Kept as separate tables, so the same _id can exist in each
     * without conflict.
     */
    public static final String SQL_CREATE_NEWS_GADGET_ITEM = "create table news_gadget_item( " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Two independent stream address columns, url and url_ogg, both optional text, so a row may
     * carry either, both or neither.
     */
    public static final String SQL_CREATE_RADIO_ITEM = "create table radio_item( " +
            "url TEXT, " +
            "url_ogg TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    public static final String SQL_CREATE_GOTOWEB_ITEM = "create table gotoweb_item( " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * SQLite has no boolean storage class, so is_owner holds whatever integer the writer stores.
     * The six photo1_android_ columns follow the shared columns, so a reader that fetches columns
     * by position rather than by name must follow this exact order.
     */
    public static final String SQL_CREATE_EMPLOYEES_ITEM = "create table employees_item( " +
            "name TEXT, " +
            "description TEXT, " +
            "employee_position TEXT, " +
            "is_owner INTEGER, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "photo_original TEXT, " +
            "qr_code_small TEXT, " +
            "qr_code_large TEXT, " +
            "qr_code_original TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER, " +
            "photo1_android_320 TEXT, " +
            "photo1_android_480 TEXT, " +
            "photo1_android_800 TEXT, " +
            "photo1_android_1280 TEXT, " +
            "photo1_android_1920 TEXT, " +
            "photo1_android_2560 TEXT)";

    /**
     * Another member of the group with photo_small, photo_large and photo_original, a triple that
     * also appears in blog, information, photo, employees, events and gadget rows.
     */
    public static final String SQL_CREATE_GOODS_ITEM = "create table goods_item( " +
            "description TEXT, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "title TEXT, " +
            "photo_original TEXT, " +
            "link TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * created_at and updated_at are both plain INTEGER columns; the schema fixes no time unit, so
     * both must be written and read with the same convention. comments_allowed is an integer flag.
     */
    public static final String SQL_CREATE_BLOG_ITEM = "create table blog_item( " +
            "body TEXT, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "title TEXT, " +
            "photo_original TEXT, " +
            "created_at INTEGER, " +
            "comments_allowed INTEGER, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Only a title beyond the shared columns.
     */
    public static final String SQL_CREATE_TWITTER_ITEM = "create table twitter_item( " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * information_with_tags_view matches other information_item rows whose parent_id equals this
     * row's _id, so rows in this table can nest under one another. latitude and longitude have
     * INTEGER affinity, yet a fractional value such as 12.5 is still stored as REAL because
     * converting it to an integer would lose precision.
     */
    public static final String SQL_CREATE_INFORMATION_ITEM = "create table information_item( " +
            "description TEXT, " +
            "type TEXT, " +
            "title TEXT, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "photo_original TEXT, " +
            "address TEXT, " +
            "latitude INTEGER, " +
            "longitude INTEGER, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Same image triple as goods_item, with description and title, but no link column.
     */
    public static final String SQL_CREATE_PHOTO_ITEM = "create table photo_item( " +
            "description TEXT, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "title TEXT, " +
            "photo_original TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * photoset_id is an integer column next to a free-text data_type; the downloaded photo list
     * lives separately in flickr_data_items, which is keyed by gadget_id rather than by this
     * table's _id.
     */
    public static final String SQL_CREATE_FLICKR_ITEM = "create table flickr_item( " +
            "title TEXT, " +
            "url TEXT, " +
            "data_type TEXT, " +
            "photoset_id INTEGER, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    public static final String SQL_CREATE_FACEBOOK_ITEM = "create table facebook_item( " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Links gadget rows through gadget_id, parent_gadget_id and parent_id, with its own
     * AUTOINCREMENT _id. subgadget_with_gadget inner-joins gadget_id to gadget._id, so a row whose
     * gadget_id matches no gadget is left out of that view.
     */
    public static final String SQL_CREATE_SUB_GADGET = "create table sub_gadget( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "gadget_id INTEGER, " +
            "parent_gadget_id INTEGER, " +
            "parent_id INTEGER)";

    /**
     * KEY is an SQLite keyword but not a reserved one, so it works here as a column name.
     * events_count DEFAULT (0) applies only when an insert leaves the column out; an insert that
     * sets it to null explicitly stores null. discounts and booking_services are plain text, so
     * any structure in them is up to the code that writes them.
     */
    public static final String SQL_CREATE_GADGET = "create table gadget( " +
            "_id INTEGER PRIMARY KEY, " +
            "blocked INTEGER, " +
            "icon_small TEXT, " +
            "icon_large TEXT, " +
            "icon_original TEXT, " +
            "photo_small TEXT, " +
            "photo_large TEXT, " +
            "photo_original TEXT, " +
            "is_sub INTEGER, " +
            "key INTEGER, " +
            "position INTEGER, " +
            "title TEXT, " +
            "icon_is_dynamic_svg INTEGER, " +
            "events_count INTEGER DEFAULT (0), " +
            "info_title TEXT, " +
            "info_description TEXT, " +
            "info_is_default_email INTEGER, " +
            "info_default_email TEXT, " +
            "is_finished INTEGER, " +
            "show_bar INTEGER, " +
            "discounts TEXT, " +
            "booking_services TEXT, " +
            "photo1_android_320 TEXT, " +
            "photo1_android_480 TEXT, " +
            "photo1_android_800 TEXT, " +
            "photo1_android_1280 TEXT, " +
            "photo1_android_1920 TEXT, " +
            "photo1_android_2560 TEXT)";

    /**
     * Holds one value per row in one of three typed columns, value_text, value_int or value_real,
     * beside a type column and a key. Nothing makes (gadget_id, key) unique, so the same key can
     * be stored several times, and a reader must pick which row wins.
     */
    public static final String SQL_CREATE_KEY_VALUE_SAVEABLE = "create table key_value_saveable( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "gadget_id INTEGER, " +
            "key TEXT, " +
            "value_text TEXT, " +
            "value_int INTEGER, " +
            "value_real REAL, " +
            "parent_id INTEGER, " +
            "type INTEGER)";

    /**
     * Flag-like columns differ in declared type: keep_after_submit and is_sender_email are TEXT
     * while is_mandatory, is_address and the cond_ and is_conditional columns are INTEGER. A
     * reader has to treat each one according to how its values were written.
     */
    public static final String SQL_CREATE_FORM_EDITOR_ITEM = "create table form_editor_item( " +
            "cond_is_all INTEGER, " +
            "cond_is_show INTEGER, " +
            "is_conditional INTEGER, " +
            "keep_after_submit TEXT, " +
            "title TEXT, " +
            "element_type TEXT, " +
            "is_address INTEGER, " +
            "is_sender_email TEXT, " +
            "is_mandatory INTEGER, " +
            "title_help TEXT, " +
            "field_id TEXT, " +
            "field_name TEXT, " +
            "location_options TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * The _id here is the rowid, supplied or assigned as described for about_us_item, and
     * parentId, in camelCase, names the owning row.
     */
    public static final String SQL_CREATE_FORM_EDITOR_SELECT_OPTIONS = "create table form_editor_select_options( " +
            "_id INTEGER PRIMARY KEY, " +
            "title TEXT, " +
            "parentId INTEGER)";

    /**
     * A row inserted without is_new and auto_approve starts with is_new = 1 and auto_approve = 0.
     * An insert that sets either to null explicitly overrides the default and stores null.
     */
    public static final String SQL_CREATE_EVENTS_GADGET_ITEM = "create table events_gadget_item( " +
            "attends_count INTEGER, " +
            "participants_count INTEGER, " +
            "photo_small TEXT, " +
            "title TEXT, " +
            "photo_original TEXT, " +
            "photo_large TEXT, " +
            "start_at INTEGER, " +
            "description TEXT, " +
            "address TEXT, " +
            "is_new INTEGER DEFAULT (1), " +
            "auto_approve INTEGER DEFAULT (0), " +
            "group_statuses TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * url, title and the shared columns only.
     */
    public static final String SQL_CREATE_LINKS_ITEM = "create table links_item( " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * url, title and the shared columns only.
     */
    public static final String SQL_CREATE_PODCASTS_ITEM = "create table podcasts_item( " +
            "url TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * The client_ fields and order_num are TEXT, so they are stored exactly as written, leading
     * zeros included, while start_at, end_at and created_at are INTEGER time values whose unit the
     * schema does not fix.
     */
    public static final String SQL_CREATE_BOOKING_ITEM = "create table booking_item( " +
            "client_born TEXT, " +
            "client_email TEXT, " +
            "client_name TEXT, " +
            "client_phone TEXT, " +
            "client_text TEXT, " +
            "iphone_user_id INTEGER, " +
            "is_urgent INTEGER, " +
            "name TEXT, " +
            "order_num TEXT, " +
            "status TEXT, " +
            "start_at INTEGER, " +
            "end_at INTEGER, " +
            "created_at INTEGER, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * price and initial_price are REAL, that is, binary floating point, so sums can carry
     * rounding, for example 0.1 + 0.2 stored as a REAL is not exactly 0.3. parent_id can point at
     * another take_away_item row, which take_away_price_view uses to attach both a parent title
     * and child rows.
     */
    public static final String SQL_CREATE_TAKE_AWAY_ITEM = "create table take_away_item( " +
            "description TEXT, " +
            "subtitle TEXT, " +
            "type TEXT, " +
            "title TEXT, " +
            "vendor TEXT, " +
            "price REAL, " +
            "status_id INTEGER, " +
            "status_name TEXT, " +
            "barcode1 TEXT, " +
            "barcode2 TEXT, " +
            "remaining_qty INTEGER, " +
            "remaining_qty_alert INTEGER, " +
            "remaining_qty_for_calculations INTEGER, " +
            "pieces_in_pack INTEGER, " +
            "remaining_qty_not_limited INTEGER, " +
            "discount INTEGER, " +
            "initial_price REAL, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER, " +
            "photo1_large TEXT, " +
            "photo1_small TEXT, " +
            "photo1_original TEXT, " +
            "photo1_android_320 TEXT, " +
            "photo1_android_480 TEXT, " +
            "photo1_android_800 TEXT, " +
            "photo1_android_1280 TEXT, " +
            "photo1_android_1920 TEXT, " +
            "photo1_android_2560 TEXT)";

    /**
     * _id is generated locally through AUTOINCREMENT, so remote_id is the only other identifier
     * column. parent_id is matched against take_away_item._id in take_away_price_view and against
     * take_away_item_subproduct._id in take_away_subproduct_view.
     */
    public static final String SQL_CREATE_TAKE_AWAY_ITEM_PRICE = "create table take_away_item_price( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "remote_id INTEGER, " +
            "parent_id INTEGER, " +
            "name TEXT, " +
            "price REAL)";

    /**
     * is_limited is an integer flag, and parent_id is a plain column with no constraint.
     */
    public static final String SQL_CREATE_TAKE_AWAY_ITEM_SUBPRODUCT = "create table take_away_item_subproduct( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_id INTEGER, " +
            "name TEXT, " +
            "is_limited INTEGER)";

    /**
     * product_id and sub_product_id are plain integers without foreign keys, so deleting a product
     * leaves its cart rows in place and a reader must cope with ids that no longer resolve.
     */
    public static final String SQL_CREATE_TAKE_AWAY_ITEM_CART = "create table take_away_item_cart( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "product_id INTEGER, " +
            "sub_product_id INTEGER, " +
            "name TEXT, " +
            "proof_of_payment TEXT)";

    /**
     * phone_code is TEXT, so codes keep a leading "+" or leading zeros exactly as written, which
     * an INTEGER column would not.
     */
    public static final String SQL_CREATE_COUNTRIES_LIST = "create table countries_list( " +
            "_id INTEGER PRIMARY KEY, " +
            "name TEXT, " +
            "phone_code TEXT)";

    /**
     * The _id is supplied or assigned as the rowid, and nothing limits the table to a single row,
     * so code that expects one stored user must pick or clear rows itself. birth, female and
     * locations_count are integers while country_id is text.
     */
    public static final String SQL_CREATE_LOGIN_USER = "create table login_user( " +
            "token TEXT, " +
            "session_token TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "login TEXT, " +
            "email TEXT, " +
            "name TEXT, " +
            "last_name TEXT, " +
            "avatar_original TEXT, " +
            "avatar_medium TEXT, " +
            "address TEXT, " +
            "zip TEXT, " +
            "city TEXT, " +
            "phone TEXT, " +
            "birth INTEGER, " +
            "female INTEGER, " +
            "contact_email TEXT, " +
            "country_id TEXT, " +
            "country TEXT, " +
            "authentications TEXT, " +
            "locations_count INTEGER)";

    /**
     * latitude and longitude are TEXT here, unlike INTEGER in information_item and REAL in
     * poi_item, so sorting or comparing them follows text order, where "10" sorts before "9".
     */
    public static final String SQL_CREATE_FORECAST_ITEM = "create table forecast_item( " +
            "city TEXT, " +
            "latitude TEXT, " +
            "longitude TEXT, " +
            "title TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER)";

    /**
     * Holds two photo sets, each with large, small and original columns plus six photo{n}_android_
     * columns. is_unlimited and locations are stored as text while interval_minutes and radius are
     * integers.
     */
    public static final String SQL_CREATE_STAMP_ITEM = "create table stamp_item( " +
            "title TEXT, " +
            "quantity INTEGER, " +
            "description TEXT, " +
            "code TEXT, " +
            "radius INTEGER, " +
            "latitude TEXT, " +
            "longitude TEXT, " +
            "address TEXT, " +
            "issued_message TEXT, " +
            "interval_minutes INTEGER, " +
            "time_interval_accuracy TEXT, " +
            "is_unlimited TEXT, " +
            "locations TEXT, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER, " +
            "photo1_large TEXT, " +
            "photo1_small TEXT, " +
            "photo1_original TEXT, " +
            "photo2_large TEXT, " +
            "photo2_small TEXT, " +
            "photo2_original TEXT, " +
            "photo1_android_320 TEXT, " +
            "photo1_android_480 TEXT, " +
            "photo1_android_800 TEXT, " +
            "photo1_android_1280 TEXT, " +
            "photo1_android_1920 TEXT, " +
            "photo1_android_2560 TEXT, " +
            "photo2_android_320 TEXT, " +
            "photo2_android_480 TEXT, " +
            "photo2_android_800 TEXT, " +
            "photo2_android_1280 TEXT, " +
            "photo2_android_1920 TEXT, " +
            "photo2_android_2560 TEXT)";

    /**
     * latitude, longitude and radius are REAL. The photo columns come in a different order from
     * stamp_item, with the android_ columns before the large, small and original ones, so any
     * positional column access has to follow each table's own order.
     */
    public static final String SQL_CREATE_POI_ITEM = "create table poi_item( " +
            "push_page TEXT, " +
            "call_is_active INTEGER, " +
            "youtube_is_active INTEGER, " +
            "qr_is_active INTEGER, " +
            "contact_is_active INTEGER, " +
            "sms_is_active INTEGER, " +
            "facebook_is_active INTEGER, " +
            "youtube_url TEXT, " +
            "facebook_url TEXT, " +
            "call_phone TEXT, " +
            "sms_phone TEXT, " +
            "country TEXT, " +
            "city TEXT, " +
            "email TEXT, " +
            "address TEXT, " +
            "description TEXT, " +
            "name TEXT, " +
            "notification TEXT, " +
            "longitude REAL, " +
            "latitude REAL, " +
            "radius REAL, " +
            "_id INTEGER PRIMARY KEY, " +
            "parent_id INTEGER, " +
            "root_id INTEGER, " +
            "position INTEGER, " +
            "updated_at INTEGER, " +
            "photo1_android_320 TEXT, " +
            "photo1_android_480 TEXT, " +
            "photo1_android_800 TEXT, " +
            "photo1_android_1280 TEXT, " +
            "photo1_android_1920 TEXT, " +
            "photo1_android_2560 TEXT, " +
            "photo2_android_320 TEXT, " +
            "photo2_android_480 TEXT, " +
            "photo2_android_800 TEXT, " +
            "photo2_android_1280 TEXT, " +
            "photo2_android_1920 TEXT, " +
            "photo2_android_2560 TEXT, " +
            "photo1_large TEXT, " +
            "photo1_small TEXT, " +
            "photo1_original TEXT, " +
            "photo2_large TEXT, " +
            "photo2_small TEXT, " +
            "photo2_original TEXT)";

    /**
     * A single text column with no key, so duplicate values are accepted and the only row identity
     * is SQLite's hidden rowid.
     */
    public static final String SQL_CREATE_POI_STORED_GEOFECE = "create table poi_stored_geofece( " +
            "id TEXT)";

    /**
     * Only an _id column, so a row carries no data beyond its id.
     */
    public static final String SQL_CREATE_APP_CONTENT = "create table app_content( " +
            "_id INTEGER PRIMARY KEY)";

    /**
     * No primary key, so identical rules can be stored more than once. parent_id and field_id are
     * text, while rules_field and rules_input are integers.
     */
    public static final String SQL_CREATE_FORM_EDITOR_CONDITIONAL_LOGIC = "create table form_editor_conditional_logic( " +
            "parent_id TEXT, " +
            "field_id TEXT, " +
            "action_type TEXT, " +
            "logic_type TEXT, " +
            "rules_field INTEGER, " +
            "rules_operator TEXT, " +
            "rules_input INTEGER)";

    /**
     * No key; rows are grouped by gadget_id only, so replacing a gadget's list means deleting by
     * gadget_id before inserting again.
     */
    public static final String SQL_CREATE_FLICKR_DATA_ITEMS = "create table flickr_data_items( " +
            "gadget_id INTEGER, " +
            "nickname TEXT, " +
            "title TEXT, " +
            "url_image TEXT, " +
            "url_small_image TEXT)";

    /**
     * No key, so several rows for the same gadget_id and field_id can coexist. field_id is INTEGER
     * here, whereas form_editor_item stores field_id as TEXT.
     */
    public static final String SQL_CREATE_FORM_EDITOR_KEEP_AFTER_SUBMIT = "create table form_editor_keep_after_submit( " +
            "gadget_id INTEGER, " +
            "token TEXT, " +
            "field_id INTEGER, " +
            "type TEXT, " +
            "value TEXT)";

    /**
     * pub_date is TEXT, so ordering by it follows string order, which matches time order only when
     * every value is written in the same fixed-width format.
     */
    public static final String SQL_CREATE_NEWS_ITEMS = "create table news_items( " +
            "_id INTEGER PRIMARY KEY, " +
            "gadget_id INTEGER, " +
            "title TEXT, " +
            "link TEXT, " +
            "url_image TEXT, " +
            "description TEXT, " +
            "pub_date TEXT, " +
            "author TEXT, " +
            "content TEXT)";

    /**
     * The stamp_history_ columns lay one history record flat onto the row. gadget_id is TEXT here
     * while most other tables declare gadget_id as INTEGER.
     */
    public static final String SQL_CREATE_STAMP_HISTORY_ITEMS = "create table stamp_history_items( " +
            "_id INTEGER PRIMARY KEY, " +
            "token TEXT, " +
            "session_id TEXT, " +
            "gadget_id TEXT, " +
            "is_cleared INTEGER, " +
            "latitude TEXT, " +
            "longitude TEXT, " +
            "updated_at INTEGER, " +
            "created_at INTEGER, " +
            "stamp_history_id INTEGER, " +
            "stamp_history_collected_amount INTEGER, " +
            "stamp_history_limit_amount INTEGER, " +
            "stamp_history_start_time INTEGER, " +
            "stamp_history_finish_time INTEGER, " +
            "stamp_history_updated_at INTEGER, " +
            "stamp_history_created_at INTEGER)";

    /**
     * No _id or other key, so order within a parent comes only from position and duplicate rows
     * are accepted.
     */
    public static final String SQL_CREATE_TWITTER_USERS = "create table twitter_users( " +
            "name TEXT, " +
            "screen_name TEXT, " +
            "profile_image_url TEXT, " +
            "parent_id INTEGER, " +
            "position INTEGER)";

    /**
     * Three LEFT OUTER JOINs multiply rows: an item with 2 price rows and 3 child items produces 2
     * × 3 = 6 rows, while an item with none produces one row whose price and child columns are
     * null. The item's _id is exposed as _id, so it repeats across those rows and is not unique in
     * the view. The parent join contributes only its title. Without INSTEAD OF triggers an SQLite
     * view is read-only, so changes go to the underlying tables.
     */
    public static final String SQL_CREATE_TAKE_AWAY_PRICE_VIEW = "CREATE VIEW take_away_price_view AS " +
            "SELECT  " +
            "take_away_item.description as take_away_item_description, " +
            "take_away_item.subtitle as take_away_item_subtitle, " +
            "take_away_item.type as take_away_item_type, " +
            "take_away_item.title as take_away_item_title, " +
            "take_away_item.vendor as take_away_item_vendor, " +
            "take_away_item.price as take_away_item_price, " +
            "take_away_item.status_id as take_away_item_status_id, " +
            "take_away_item.status_name as take_away_item_status_name, " +
            "take_away_item.barcode1 as take_away_item_barcode1, " +
            "take_away_item.barcode2 as take_away_item_barcode2, " +
            "take_away_item.remaining_qty as take_away_item_remaining_qty, " +
            "take_away_item.remaining_qty_alert as take_away_item_remaining_qty_alert, " +
            "take_away_item.remaining_qty_for_calculations as take_away_item_remaining_qty_for_calculations, " +
            "take_away_item.pieces_in_pack as take_away_item_pieces_in_pack, " +
            "take_away_item.remaining_qty_not_limited as take_away_item_remaining_qty_not_limited, " +
            "take_away_item.discount as take_away_item_discount, " +
            "take_away_item.initial_price as take_away_item_initial_price, " +
            "take_away_item._id as _id, " +
            "take_away_item.parent_id as take_away_item_parent_id, " +
            "take_away_item.root_id as take_away_item_root_id, " +
            "take_away_item.position as take_away_item_position, " +
            "take_away_item.updated_at as take_away_item_updated_at, " +
            "take_away_item.photo1_large as take_away_item_photo1_large, " +
            "take_away_item.photo1_small as take_away_item_photo1_small, " +
            "take_away_item.photo1_original as take_away_item_photo1_original, " +
            "take_away_item.photo1_android_320 as take_away_item_photo1_android_320, " +
            "take_away_item.photo1_android_480 as take_away_item_photo1_android_480, " +
            "take_away_item.photo1_android_800 as take_away_item_photo1_android_800, " +
            "take_away_item.photo1_android_1280 as take_away_item_photo1_android_1280, " +
            "take_away_item.photo1_android_1920 as take_away_item_photo1_android_1920, " +
            "take_away_item.photo1_android_2560 as take_away_item_photo1_android_2560, " +
            "take_away_item_price._id as take_away_item_price__id, " +
            "take_away_item_price.remote_id as take_away_item_price_remote_id, " +
            "take_away_item_price.parent_id as take_away_item_price_parent_id, " +
            "take_away_item_price.name as take_away_item_price_name, " +
            "take_away_item_price.price as take_away_item_price_price, " +
            "take_away_item_parent.title as take_away_item_parent_title, " +
            "take_away_item_children.description as take_away_item_children_description, " +
            "take_away_item_children.subtitle as take_away_item_children_subtitle, " +
            "take_away_item_children.type as take_away_item_children_type, " +
            "take_away_item_children.title as take_away_item_children_title, " +
            "take_away_item_children.vendor as take_away_item_children_vendor, " +
            "take_away_item_children.price as take_away_item_children_price, " +
            "take_away_item_children.status_id as take_away_item_children_status_id, " +
            "take_away_item_children.status_name as take_away_item_children_status_name, " +
            "take_away_item_children.barcode1 as take_away_item_children_barcode1, " +
            "take_away_item_children.barcode2 as take_away_item_children_barcode2, " +
            "take_away_item_children.remaining_qty as take_away_item_children_remaining_qty, " +
            "take_away_item_children.remaining_qty_alert as take_away_item_children_remaining_qty_alert, " +
            "take_away_item_children.remaining_qty_for_calculations as take_away_item_children_remaining_qty_for_calculations, " +
            "take_away_item_children.pieces_in_pack as take_away_item_children_pieces_in_pack, " +
            "take_away_item_children.remaining_qty_not_limited as take_away_item_children_remaining_qty_not_limited, " +
            "take_away_item_children.discount as take_away_item_children_discount, " +
            "take_away_item_children.initial_price as take_away_item_children_initial_price, " +
            "take_away_item_children._id as take_away_item_children__id, " +
            "take_away_item_children.parent_id as take_away_item_children_parent_id, " +
            "take_away_item_children.root_id as take_away_item_children_root_id, " +
            "take_away_item_children.position as take_away_item_children_position, " +
            "take_away_item_children.updated_at as take_away_item_children_updated_at, " +
            "take_away_item_children.photo1_large as take_away_item_children_photo1_large, " +
            "take_away_item_children.photo1_small as take_away_item_children_photo1_small, " +
            "take_away_item_children.photo1_original as take_away_item_children_photo1_original, " +
            "take_away_item_children.photo1_android_320 as take_away_item_children_photo1_android_320, " +
            "take_away_item_children.photo1_android_480 as take_away_item_children_photo1_android_480, " +
            "take_away_item_children.photo1_android_800 as take_away_item_children_photo1_android_800, " +
            "take_away_item_children.photo1_android_1280 as take_away_item_children_photo1_android_1280, " +
            "take_away_item_children.photo1_android_1920 as take_away_item_children_photo1_android_1920, " +
            "take_away_item_children.photo1_android_2560 as take_away_item_children_photo1_android_2560 " +
            "FROM take_away_item AS take_away_item " +
            "LEFT OUTER JOIN take_away_item_price AS take_away_item_price ON take_away_item_price.parent_id = take_away_item._id " +
            "LEFT OUTER JOIN take_away_item AS take_away_item_parent ON take_away_item_parent._id = take_away_item.parent_id " +
            "LEFT OUTER JOIN take_away_item AS take_away_item_children ON take_away_item_children.parent_id = take_away_item._id";

    /**
     * Gives one row per take_away_item_price row. The join matches take_away_item_subproduct._id,
     * which is that table's primary key, so at most one subproduct attaches to each price and the
     * row count equals the number of price rows; when nothing matches, the subproduct columns are
     * null. _id is taken from the price row.
     */
    public static final String SQL_CREATE_TAKE_AWAY_SUBPRODUCT_VIEW = "CREATE VIEW take_away_subproduct_view AS " +
            "SELECT  " +
            "take_away_item_price._id as _id, " +
            "take_away_item_price.remote_id as take_away_item_price_remote_id, " +
            "take_away_item_price.parent_id as take_away_item_price_parent_id, " +
            "take_away_item_price.name as take_away_item_price_name, " +
            "take_away_item_price.price as take_away_item_price_price, " +
            "take_away_item_subproduct._id as take_away_item_subproduct__id, " +
            "take_away_item_subproduct.parent_id as take_away_item_subproduct_parent_id, " +
            "take_away_item_subproduct.name as take_away_item_subproduct_name, " +
            "take_away_item_subproduct.is_limited as take_away_item_subproduct_is_limited " +
            "FROM take_away_item_price AS take_away_item_price " +
            "LEFT OUTER JOIN take_away_item_subproduct AS take_away_item_subproduct ON take_away_item_subproduct._id = take_away_item_price.parent_id";

    /**
     * The inner JOIN leaves out any location whose parentId matches no about_us_item._id. Since
     * that _id is a primary key, each remaining location gives exactly one row. The view has no
     * WHERE clause, so callers filter it themselves, for example by the about_us_item columns it
     * exposes.
     */
    public static final String SQL_CREATE_ABOUT_US_LOCATION_BY_GADGET_ID = "CREATE VIEW about_us_location_by_gadget_id AS " +
            "SELECT  " +
            "about_us_locations._id as _id, " +
            "about_us_locations.address as about_us_locations_address, " +
            "about_us_locations.website as about_us_locations_website, " +
            "about_us_locations.title as about_us_locations_title, " +
            "about_us_locations.latitude as about_us_locations_latitude, " +
            "about_us_locations.longitude as about_us_locations_longitude, " +
            "about_us_locations.parentId as about_us_locations_parentId, " +
            "about_us_item.description as about_us_item_description, " +
            "about_us_item.url as about_us_item_url, " +
            "about_us_item._id as about_us_item__id, " +
            "about_us_item.parent_id as about_us_item_parent_id, " +
            "about_us_item.root_id as about_us_item_root_id, " +
            "about_us_item.position as about_us_item_position, " +
            "about_us_item.updated_at as about_us_item_updated_at " +
            "FROM about_us_locations AS about_us_locations " +
            "JOIN about_us_item AS about_us_item ON about_us_item._id = about_us_locations.parentId";

    /**
     * Works the same way as the locations view: an inner join on parentId, so contacts without a
     * matching about_us_item are left out, and each contact gives at most one row, with _id taken
     * from the contact row.
     */
    public static final String SQL_CREATE_ABOUT_US_CONTACTS_AND_SOCIALS_BY_GADGET_ID = "CREATE VIEW about_us_contacts_and_socials_by_gadget_id AS " +
            "SELECT  " +
            "contacts_and_socials._id as _id, " +
            "contacts_and_socials.val as contacts_and_socials_val, " +
            "contacts_and_socials.type as contacts_and_socials_type, " +
            "contacts_and_socials.title as contacts_and_socials_title, " +
            "contacts_and_socials.parentId as contacts_and_socials_parentId, " +
            "contacts_and_socials.item_type as contacts_and_socials_item_type, " +
            "about_us_item.description as about_us_item_description, " +
            "about_us_item.url as about_us_item_url, " +
            "about_us_item._id as about_us_item__id, " +
            "about_us_item.parent_id as about_us_item_parent_id, " +
            "about_us_item.root_id as about_us_item_root_id, " +
            "about_us_item.position as about_us_item_position, " +
            "about_us_item.updated_at as about_us_item_updated_at " +
            "FROM contacts_and_socials AS contacts_and_socials " +
            "JOIN about_us_item AS about_us_item ON about_us_item._id = contacts_and_socials.parentId";

    /**
     * The two LEFT OUTER JOINs cross tags with child items, so an item with 2 tags and 3 children
     * yields 6 rows, and an item with neither yields one row of nulls. Despite its alias,
     * children_count returns each child's full columns and does no counting, so a count has to be
     * computed from the distinct children__id values.
     */
    public static final String SQL_CREATE_INFORMATION_WITH_TAGS_VIEW = "CREATE VIEW information_with_tags_view AS " +
            "SELECT  " +
            "information_item.description as information_item_description, " +
            "information_item.type as information_item_type, " +
            "information_item.title as information_item_title, " +
            "information_item.photo_small as information_item_photo_small, " +
            "information_item.photo_large as information_item_photo_large, " +
            "information_item.photo_original as information_item_photo_original, " +
            "information_item.address as information_item_address, " +
            "information_item.latitude as information_item_latitude, " +
            "information_item.longitude as information_item_longitude, " +
            "information_item._id as _id, " +
            "information_item.parent_id as information_item_parent_id, " +
            "information_item.root_id as information_item_root_id, " +
            "information_item.position as information_item_position, " +
            "information_item.updated_at as information_item_updated_at, " +
            "Tags._id as Tags__id, " +
            "Tags.position as Tags_position, " +
            "Tags.parent_id as Tags_parent_id, " +
            "Tags.gadget_id as Tags_gadget_id, " +
            "Tags.title as Tags_title, " +
            "children_count.description as children_count_description, " +
            "children_count.type as children_count_type, " +
            "children_count.title as children_count_title, " +
            "children_count.photo_small as children_count_photo_small, " +
            "children_count.photo_large as children_count_photo_large, " +
            "children_count.photo_original as children_count_photo_original, " +
            "children_count.address as children_count_address, " +
            "children_count.latitude as children_count_latitude, " +
            "children_count.longitude as children_count_longitude, " +
            "children_count._id as children_count__id, " +
            "children_count.parent_id as children_count_parent_id, " +
            "children_count.root_id as children_count_root_id, " +
            "children_count.position as children_count_position, " +
            "children_count.updated_at as children_count_updated_at " +
            "FROM information_item AS information_item " +
            "LEFT OUTER JOIN tags AS Tags ON Tags.parent_id = information_item._id " +
            "LEFT OUTER JOIN information_item AS children_count ON children_count.parent_id = information_item._id";

    /**
     * The inner join on gadget._id, a primary key, attaches at most one gadget to each sub_gadget
     * row and drops sub_gadget rows whose gadget_id has no gadget. _id comes from sub_gadget,
     * while the gadget's own id is returned as Gadget__id.
     */
    public static final String SQL_CREATE_SUBGADGET_WITH_GADGET = "CREATE VIEW subgadget_with_gadget AS " +
            "SELECT  " +
            "sub_gadget._id as _id, " +
            "sub_gadget.gadget_id as sub_gadget_gadget_id, " +
            "sub_gadget.parent_gadget_id as sub_gadget_parent_gadget_id, " +
            "sub_gadget.parent_id as sub_gadget_parent_id, " +
            "Gadget._id as Gadget__id, " +
            "Gadget.blocked as Gadget_blocked, " +
            "Gadget.icon_small as Gadget_icon_small, " +
            "Gadget.icon_large as Gadget_icon_large, " +
            "Gadget.icon_original as Gadget_icon_original, " +
            "Gadget.photo_small as Gadget_photo_small, " +
            "Gadget.photo_large as Gadget_photo_large, " +
            "Gadget.photo_original as Gadget_photo_original, " +
            "Gadget.is_sub as Gadget_is_sub, " +
            "Gadget.key as Gadget_key, " +
            "Gadget.position as Gadget_position, " +
            "Gadget.title as Gadget_title, " +
            "Gadget.icon_is_dynamic_svg as Gadget_icon_is_dynamic_svg, " +
            "Gadget.events_count as Gadget_events_count, " +
            "Gadget.info_title as Gadget_info_title, " +
            "Gadget.info_description as Gadget_info_description, " +
            "Gadget.info_is_default_email as Gadget_info_is_default_email, " +
            "Gadget.info_default_email as Gadget_info_default_email, " +
            "Gadget.is_finished as Gadget_is_finished, " +
            "Gadget.show_bar as Gadget_show_bar, " +
            "Gadget.discounts as Gadget_discounts, " +
            "Gadget.booking_services as Gadget_booking_services, " +
            "Gadget.photo1_android_320 as Gadget_photo1_android_320, " +
            "Gadget.photo1_android_480 as Gadget_photo1_android_480, " +
            "Gadget.photo1_android_800 as Gadget_photo1_android_800, " +
            "Gadget.photo1_android_1280 as Gadget_photo1_android_1280, " +
            "Gadget.photo1_android_1920 as Gadget_photo1_android_1920, " +
            "Gadget.photo1_android_2560 as Gadget_photo1_android_2560 " +
            "FROM sub_gadget AS sub_gadget " +
            "JOIN gadget AS Gadget ON Gadget._id = sub_gadget.gadget_id";

    /**
     * Uses plain CREATE without IF NOT EXISTS, so if any of these objects already exists, execSQL
     * throws an SQLException at that statement. Statements that ran before it stay applied unless
     * a surrounding transaction rolls them back, since this method opens none itself. It therefore
     * needs a database without these objects, such as a new one or one that has just been through
     * onDrop.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CONTACTS_AND_SOCIALS);
        db.execSQL(SQL_CREATE_TAGS);
        db.execSQL(SQL_CREATE_ABOUT_US_ITEM);
        db.execSQL(SQL_CREATE_ABOUT_US_LOCATIONS);
        db.execSQL(SQL_CREATE_QR_CODE_ITEM);
        db.execSQL(SQL_CREATE_GADGET_ITEM_YOU_TUBE);
        db.execSQL(SQL_CREATE_YOUTUBE_CHANNEL);
        db.execSQL(SQL_CREATE_YOUTUBE_CHANNEL_VIDEO);
        db.execSQL(SQL_CREATE_NEWS_GADGET_ITEM);
        db.execSQL(SQL_CREATE_RADIO_ITEM);
        db.execSQL(SQL_CREATE_GOTOWEB_ITEM);
        db.execSQL(SQL_CREATE_EMPLOYEES_ITEM);
        db.execSQL(SQL_CREATE_GOODS_ITEM);
        db.execSQL(SQL_CREATE_BLOG_ITEM);
        db.execSQL(SQL_CREATE_TWITTER_ITEM);
        db.execSQL(SQL_CREATE_INFORMATION_ITEM);
        db.execSQL(SQL_CREATE_PHOTO_ITEM);
        db.execSQL(SQL_CREATE_FLICKR_ITEM);
        db.execSQL(SQL_CREATE_FACEBOOK_ITEM);
        // sub_gadget is created before gadget even though the view joins them; with no foreign
        // keys, the order among tables does not matter, and only the index and the views need
        // their tables to exist first.
        db.execSQL(SQL_CREATE_SUB_GADGET);
        db.execSQL(SQL_CREATE_GADGET);
        db.execSQL(SQL_CREATE_KEY_VALUE_SAVEABLE);
        db.execSQL(SQL_CREATE_FORM_EDITOR_ITEM);
        db.execSQL(SQL_CREATE_FORM_EDITOR_SELECT_OPTIONS);
        db.execSQL(SQL_CREATE_EVENTS_GADGET_ITEM);
        db.execSQL(SQL_CREATE_LINKS_ITEM);
        db.execSQL(SQL_CREATE_PODCASTS_ITEM);
        db.execSQL(SQL_CREATE_BOOKING_ITEM);
        db.execSQL(SQL_CREATE_TAKE_AWAY_ITEM);
        db.execSQL(SQL_CREATE_TAKE_AWAY_ITEM_PRICE);
        db.execSQL(SQL_CREATE_TAKE_AWAY_ITEM_SUBPRODUCT);
        db.execSQL(SQL_CREATE_TAKE_AWAY_ITEM_CART);
        db.execSQL(SQL_CREATE_COUNTRIES_LIST);
        db.execSQL(SQL_CREATE_LOGIN_USER);
        db.execSQL(SQL_CREATE_FORECAST_ITEM);
        db.execSQL(SQL_CREATE_STAMP_ITEM);
        db.execSQL(SQL_CREATE_POI_ITEM);
        db.execSQL(SQL_CREATE_POI_STORED_GEOFECE);
        db.execSQL(SQL_CREATE_APP_CONTENT);
        db.execSQL(SQL_CREATE_FORM_EDITOR_CONDITIONAL_LOGIC);
        db.execSQL(SQL_CREATE_FLICKR_DATA_ITEMS);
        db.execSQL(SQL_CREATE_FORM_EDITOR_KEEP_AFTER_SUBMIT);
        db.execSQL(SQL_CREATE_NEWS_ITEMS);
        db.execSQL(SQL_CREATE_STAMP_HISTORY_ITEMS);
        db.execSQL(SQL_CREATE_TWITTER_USERS);

        // Runs after all the tables so that youtube_channel_video exists when the index is built
        // on it.
        db.execSQL(SQL_CREATE_YOUTUBE_CHANNEL_VIDEO_CHANNEL_VIDEO);

        // Views come last, after every table they read has been created.
        db.execSQL(SQL_CREATE_TAKE_AWAY_PRICE_VIEW);
        db.execSQL(SQL_CREATE_TAKE_AWAY_SUBPRODUCT_VIEW);
        db.execSQL(SQL_CREATE_ABOUT_US_LOCATION_BY_GADGET_ID);
        db.execSQL(SQL_CREATE_ABOUT_US_CONTACTS_AND_SOCIALS_BY_GADGET_ID);
        db.execSQL(SQL_CREATE_INFORMATION_WITH_TAGS_VIEW);
        db.execSQL(SQL_CREATE_SUBGADGET_WITH_GADGET);
    }

    /**
     * Removes every table and view that onCreate makes, and all their data with them. The "if
     * exists" guards let it run on an empty or partly built database, and running it twice does no
     * harm. The index needs no statement of its own, because SQLite drops an index together with
     * its table.
     */
    public static void onDrop(SQLiteDatabase db) {
        // Each name must match its CREATE statement exactly; a table added to onCreate without a
        // drop here would survive onDrop and make the next onCreate fail on its CREATE.
        db.execSQL("drop table if exists contacts_and_socials");
        db.execSQL("drop table if exists tags");
        db.execSQL("drop table if exists about_us_item");
        db.execSQL("drop table if exists about_us_locations");
        db.execSQL("drop table if exists qr_code_item");
        db.execSQL("drop table if exists gadget_item_you_tube");
        db.execSQL("drop table if exists youtube_channel");
        db.execSQL("drop table if exists youtube_channel_video");
        db.execSQL("drop table if exists news_gadget_item");
        db.execSQL("drop table if exists radio_item");
        db.execSQL("drop table if exists gotoweb_item");
        db.execSQL("drop table if exists employees_item");
        db.execSQL("drop table if exists goods_item");
        db.execSQL("drop table if exists blog_item");
        db.execSQL("drop table if exists twitter_item");
        db.execSQL("drop table if exists information_item");
        db.execSQL("drop table if exists photo_item");
        db.execSQL("drop table if exists flickr_item");
        db.execSQL("drop table if exists facebook_item");
        db.execSQL("drop table if exists sub_gadget");
        db.execSQL("drop table if exists gadget");
        db.execSQL("drop table if exists key_value_saveable");
        db.execSQL("drop table if exists form_editor_item");
        db.execSQL("drop table if exists form_editor_select_options");
        db.execSQL("drop table if exists events_gadget_item");
        db.execSQL("drop table if exists links_item");
        db.execSQL("drop table if exists podcasts_item");
        db.execSQL("drop table if exists booking_item");
        db.execSQL("drop table if exists take_away_item");
        db.execSQL("drop table if exists take_away_item_price");
        db.execSQL("drop table if exists take_away_item_subproduct");
        db.execSQL("drop table if exists take_away_item_cart");
        db.execSQL("drop table if exists countries_list");
        db.execSQL("drop table if exists login_user");
        db.execSQL("drop table if exists forecast_item");
        db.execSQL("drop table if exists stamp_item");
        db.execSQL("drop table if exists poi_item");
        db.execSQL("drop table if exists poi_stored_geofece");
        db.execSQL("drop table if exists app_content");
        db.execSQL("drop table if exists form_editor_conditional_logic");
        db.execSQL("drop table if exists flickr_data_items");
        db.execSQL("drop table if exists form_editor_keep_after_submit");
        db.execSQL("drop table if exists news_items");
        db.execSQL("drop table if exists stamp_history_items");
        db.execSQL("drop table if exists twitter_users");

        // Views are dropped after the tables; SQLite allows dropping a table that a view reads,
        // and the view would only fail if it were queried before these drops remove it.
        db.execSQL("drop view if exists take_away_price_view");
        db.execSQL("drop view if exists take_away_subproduct_view");
        db.execSQL("drop view if exists about_us_location_by_gadget_id");
        db.execSQL("drop view if exists about_us_contacts_and_socials_by_gadget_id");
        db.execSQL("drop view if exists information_with_tags_view");
        db.execSQL("drop view if exists subgadget_with_gadget");
    }
}
