/*
 * Column-name constants grouped by result set: each top-level interface stands for one query view,
 * and each nested interface lists the aliased columns of one table in it. Names carry their
 * table's prefix, so the columns of joined tables stay distinct within one row. The same key, such
 * as ID, maps to different strings in different groups, so a value must be read through the
 * constant of the group that produced the cursor. Interface fields are implicitly public static
 * final, so all of these are compile-time constants.
 */
package com.lannoren.appmakerstorenative.data;

public interface AppSchema2 {

    /**
     * This group covers three aliased tables: information items, a second copy of the same columns
     * under the children_count prefix, and tags.
     */
    interface InformationWithTags2 {

        interface InformationItem {

            String ROOT_ID = "information_item_root_id";
            String PARENT_ID = "information_item_parent_id";
            String ADDRESS = "information_item_address";
            String LATITUDE = "information_item_latitude";
            String LONGITUDE = "information_item_longitude";
            String TITLE = "information_item_title";
            String DESCRIPTION = "information_item_description";
            String POSITION = "information_item_position";
            String UPDATED_AT = "information_item_updated_at";
            String TYPE = "information_item_type";

            String PHOTO_LARGE = "information_item_photo_large";
            String PHOTO_SMALL = "information_item_photo_small";
            String PHOTO_ORIGINAL = "information_item_photo_original";

            /**
             * Here ID is the bare "_id", unlike ChildrenCount and Tags, whose ids carry their
             * prefix, so the information item owns the plain name in this view.
             */
            String ID = "_id";
        }

        /**
         * Every InformationItem column is mirrored one to one under the children_count prefix, so
         * both sets can share a row without clashing.
         */
        interface ChildrenCount {

            String ROOT_ID = "children_count_root_id";
            String PARENT_ID = "children_count_parent_id";
            String ADDRESS = "children_count_address";
            String LATITUDE = "children_count_latitude";
            String LONGITUDE = "children_count_longitude";
            String TITLE = "children_count_title";
            String DESCRIPTION = "children_count_description";
            String POSITION = "children_count_position";
            String UPDATED_AT = "children_count_updated_at";
            String TYPE = "children_count_type";

            String PHOTO_LARGE = "children_count_photo_large";
            String PHOTO_SMALL = "children_count_photo_small";
            String PHOTO_ORIGINAL = "children_count_photo_original";

            String ID = "children_count__id";
        }

        interface Tags {

            /**
             * TAG reads the Tags_title column; there is no column named after the tag itself.
             */
            String TAG = "Tags_title";
            String POSITION = "Tags_position";
            String PARENT_ID = "Tags_parent_id";
            String GADGET_ID = "Tags_gadget_id";

            String ID = "Tags__id";
        }

    }

    /**
     * This group covers a product pricing view: a parent title, the item itself, its child items
     * and their named prices.
     */
    interface TakeAwayPriceView2 {

        interface TakeAwayItemParent {

            /**
             * Only the parent's title is aliased in this group.
             */
            String TITLE = "take_away_item_parent_title";
        }

        interface TakeAwayItem {

            String ROOT_ID = "take_away_item_root_id";
            String PARENT_ID = "take_away_item_parent_id";
            String DISCOUNT = "take_away_item_discount";
            String INITIAL_PRICE = "take_away_item_initial_price";
            String DESCRIPTION = "take_away_item_description";
            String TITLE = "take_away_item_title";
            String SUBTITLE = "take_away_item_subtitle";
            String POSITION = "take_away_item_position";
            String UPDATED_AT = "take_away_item_updated_at";
            String PRICE = "take_away_item_price";
            String BARCODE1 = "take_away_item_barcode1";
            String BARCODE2 = "take_away_item_barcode2";
            /**
             * REMAINING_QTY and REMAINING_QTY_FOR_CALCULATIONS are separate columns, so each must
             * be read through its own constant.
             */
            String REMAINING_QTY = "take_away_item_remaining_qty";
            String REMAINING_QTY_FOR_CALCULATIONS = "take_away_item_remaining_qty_for_calculations";
            /**
             * The constant name differs from the column: QUANTITY_IN_PACK reads pieces_in_pack.
             */
            String QUANTITY_IN_PACK = "take_away_item_pieces_in_pack";
            String TYPE = "take_away_item_type";
            String VENDOR = "take_away_item_vendor";
            String REMAINING_QTY_NOT_LIMITED = "take_away_item_remaining_qty_not_limited";
            String REMAINING_QTY_ALERT = "take_away_item_remaining_qty_alert";
            String STATUS_ID = "take_away_item_status_id";
            String STATUS_NAME = "take_away_item_status_name";

            /**
             * There is one photo1 image column per size suffix, plus the original.
             */
            String PHOTO_ANDROID_320 = "take_away_item_photo1_android_320";
            String PHOTO_ANDROID_480 = "take_away_item_photo1_android_480";
            String PHOTO_ANDROID_800 = "take_away_item_photo1_android_800";
            String PHOTO_ANDROID_1280 = "take_away_item_photo1_android_1280";
            String PHOTO_ANDROID_1920 = "take_away_item_photo1_android_1920";
            String PHOTO_ANDROID_2560 = "take_away_item_photo1_android_2560";
            String PHOTO_ANDROID_ORIGINAL = "take_away_item_photo1_original";

            /**
             * LARGE and SMALL keep ANDROID in the constant name, but their columns have no
             * "android" part.
             */
            String PHOTO_ANDROID_LARGE = "take_away_item_photo1_large";
            String PHOTO_ANDROID_SMALL = "take_away_item_photo1_small";

            /**
             * The bare "_id" belongs to TakeAwayItem in this view, while children and prices use
             * prefixed ids.
             */
            String ID = "_id";
        }

        /**
         * The same fields as TakeAwayItem sit under the take_away_item_children prefix, so a
         * parent row and a child row can come back in one result.
         */
        interface TakeAwayItemChildren {

            String TITLE = "take_away_item_children_title";
            String SUBTITLE = "take_away_item_children_subtitle";
            String PRICE = "take_away_item_children_price";
            String INITIAL_PRICE = "take_away_item_children_initial_price";
            String DESCRIPTION = "take_away_item_children_description";
            String BARCODE1 = "take_away_item_children_barcode1";
            String BARCODE2 = "take_away_item_children_barcode2";
            String ROOT_ID = "take_away_item_children_root_id";
            String PARENT_ID = "take_away_item_children_parent_id";
            /**
             * This also maps to pieces_in_pack, as it does in TakeAwayItem.
             */
            String QUANTITY_IN_PACK = "take_away_item_children_pieces_in_pack";
            String POSITION = "take_away_item_children_position";
            String REMAINING_QTY = "take_away_item_children_remaining_qty";
            String REMAINING_QTY_FOR_CALCULATIONS = "take_away_item_children_remaining_qty_for_calculations";
            String TYPE = "take_away_item_children_type";
            String UPDATED_AT = "take_away_item_children_updated_at";
            String VENDOR = "take_away_item_children_vendor";
            String DISCOUNT = "take_away_item_children_discount";
            String REMAINING_QTY_NOT_LIMITED = "take_away_item_children_remaining_qty_not_limited";
            String REMAINING_QTY_ALERT = "take_away_item_children_remaining_qty_alert";
            String STATUS_ID = "take_away_item_children_status_id";
            String STATUS_NAME = "take_away_item_children_status_name";

            String PHOTO_ANDROID_320 = "take_away_item_children_photo1_android_320";
            String PHOTO_ANDROID_480 = "take_away_item_children_photo1_android_480";
            String PHOTO_ANDROID_800 = "take_away_item_children_photo1_android_800";
            String PHOTO_ANDROID_1280 = "take_away_item_children_photo1_android_1280";
            String PHOTO_ANDROID_1920 = "take_away_item_children_photo1_android_1920";
            String PHOTO_ANDROID_2560 = "take_away_item_children_photo1_android_2560";
            String PHOTO_ANDROID_ORIGINAL = "take_away_item_children_photo1_original";
            String PHOTO_ANDROID_LARGE = "take_away_item_children_photo1_large";
            String PHOTO_ANDROID_SMALL = "take_away_item_children_photo1_small";

            String ID = "take_away_item_children__id";
        }

        /**
         * REMOTE_ID is a column separate from the local ID, so the two must not be swapped.
         */
        interface TakeAwayItemPrice {

            String NAME = "take_away_item_price_name";
            String PRICE = "take_away_item_price_price";
            String PARENT_ID = "take_away_item_price_parent_id";
            String REMOTE_ID = "take_away_item_price_remote_id";

            String ID = "take_away_item_price__id";
        }

    }

    /**
     * This group covers prices and subproducts for a single product view.
     */
    interface TakeAwaySubProductView2 {

        /**
         * The columns are the same as TakeAwayPriceView2.TakeAwayItemPrice except ID, which is the
         * bare "_id" here, so the ID constant cannot be shared between the two views.
         */
        interface TakeAwayItemPrice {

            String NAME = "take_away_item_price_name";
            String PRICE = "take_away_item_price_price";
            String PARENT_ID = "take_away_item_price_parent_id";
            String REMOTE_ID = "take_away_item_price_remote_id";

            String ID = "_id";
        }

        interface TakeAwayItemSubproduct {

            String NAME = "take_away_item_subproduct_name";
            String PARENT_ID = "take_away_item_subproduct_parent_id";
            String IS_LIMITED = "take_away_item_subproduct_is_limited";

            String ID = "take_away_item_subproduct__id";
        }

    }

    interface LocationsFromGadgetId2 {

        /**
         * The values are identical to the AboutUsItem in ContactsAndSocialsFromGadgetId2, so
         * either group's constant reads the same column.
         */
        interface AboutUsItem {

            String ID = "about_us_item__id";
            String ROOT_ID = "about_us_item_root_id";
            String PARENT_ID = "about_us_item_parent_id";
            String DESCRIPTION = "about_us_item_description";
            String POSITION = "about_us_item_position";
            String URL = "about_us_item_url";
            String UPDATED_AT = "about_us_item_updated_at";
        }

        interface AboutUsLocations {

            /**
             * The locations row owns the bare "_id" in this view.
             */
            String ID = "_id";
            String TITLE = "about_us_locations_title";
            String ADDRESS = "about_us_locations_address";
            String WEBSITE = "about_us_locations_website";
            String LATITUDE = "about_us_locations_latitude";
            String LONGITUDE = "about_us_locations_longitude";
            /**
             * PARENT_ID uses camel-case parentId, unlike the snake_case columns around it, so any
             * hand-written reference needs the same casing.
             */
            String PARENT_ID = "about_us_locations_parentId";
        }

    }

    /**
     * This group covers an about-us item joined with its contacts and social entries.
     */
    interface ContactsAndSocialsFromGadgetId2 {

        interface AboutUsItem {

            String ID = "about_us_item__id";
            String ROOT_ID = "about_us_item_root_id";
            String PARENT_ID = "about_us_item_parent_id";
            String DESCRIPTION = "about_us_item_description";
            String POSITION = "about_us_item_position";
            String URL = "about_us_item_url";
            String UPDATED_AT = "about_us_item_updated_at";
        }

        interface ContactsAndSocials {

            String ID = "_id";
            /**
             * LABEL and VALUE read the _title and _val columns, not columns named after the
             * constants.
             */
            String LABEL = "contacts_and_socials_title";
            String VALUE = "contacts_and_socials_val";
            String ITEM_TYPE = "contacts_and_socials_item_type";
            String PARENT_ID = "contacts_and_socials_parentId";
            String TYPE = "contacts_and_socials_type";
        }

    }

    /**
     * This group covers sub-gadget link rows joined with the gadget data.
     */
    interface SubGadgetsWithGadgets2 {

        /**
         * Every Gadget column uses the Gadget_ prefix, its ID included, which leaves the bare
         * "_id" to SubGadget.
         */
        interface Gadget {

            String ID = "Gadget__id";
            String KEY = "Gadget_key";
            String IS_SUB = "Gadget_is_sub";
            String TITLE = "Gadget_title";
            String EVENTS_COUNT = "Gadget_events_count";
            String BOOKING_SERVICES = "Gadget_booking_services";
            String SHOW_BAR = "Gadget_show_bar";
            String POSITION = "Gadget_position";
            String IS_FINISHED = "Gadget_is_finished";
            String ICON_ORIGINAL = "Gadget_icon_original";
            String ICON_LARGE = "Gadget_icon_large";
            String ICON_SMALL = "Gadget_icon_small";
            String ICON_IS_DYNAMIC_SVG = "Gadget_icon_is_dynamic_svg";
            String DISCOUNTS = "Gadget_discounts";
            /**
             * The sized photo constants read photo1_ columns, while PHOTO_LARGE, PHOTO_ORIGINAL
             * and PHOTO_SMALL below read photo_ columns without the 1.
             */
            String PHOTO_ANDROID_1280 = "Gadget_photo1_android_1280";
            String PHOTO_ANDROID_1920 = "Gadget_photo1_android_1920";
            String PHOTO_ANDROID_2560 = "Gadget_photo1_android_2560";
            String PHOTO_ANDROID_320 = "Gadget_photo1_android_320";
            String PHOTO_ANDROID_480 = "Gadget_photo1_android_480";
            String PHOTO_ANDROID_800 = "Gadget_photo1_android_800";
            String PHOTO_LARGE = "Gadget_photo_large";
            String PHOTO_ORIGINAL = "Gadget_photo_original";
            String PHOTO_SMALL = "Gadget_photo_small";
            String BLOCKED = "Gadget_blocked";
            String INFO_TITLE = "Gadget_info_title";
            String INFO_DESCRIPTION = "Gadget_info_description";
            String INFO_DEFAULT_EMAIL = "Gadget_info_default_email";
            String INFO_IS_DEFAULT_EMAIL = "Gadget_info_is_default_email";
        }

        /**
         * PARENT_ID, PARENT_GADGET_ID and GADGET_ID are three separate columns, and ID here is the
         * bare "_id".
         */
        interface SubGadget {

            String ID = "_id";
            String PARENT_ID = "sub_gadget_parent_id";
            String PARENT_GADGET_ID = "sub_gadget_parent_gadget_id";
            String GADGET_ID = "sub_gadget_gadget_id";
        }

    }

}
