package com.lannoren.appmakerstorenative.gadgets.about_us;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Website;

/**
 * Contact item types as the server names them (contacts_and_socials.item_type): each turns a
 * stored value into a URI to view and says how the value is kept in the device's contacts.
 */
public enum ContactsValueNormalizer {
    /**
     * Constant names must match the server's item_type values exactly, because getInfo looks them
     * up with valueOf.
     */
    phone(new Info(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, Phone.TYPE_WORK)) {
        @Override
        public String normalize(String value) {
            return "tel:" + value;
        }
    },
    email(new Info(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, Email.TYPE_WORK)) {
        @Override
        public String normalize(String value) {
            return "mailto:" + value;
        }
    },
    link(new Info(Website.CONTENT_ITEM_TYPE, Website.URL, Website.TYPE_WORK)) {
        @Override
        public String normalize(String value) {
            return value.contains("://") ? value : "http://" + value;
        }
    };

    private final Info mInfo;

    ContactsValueNormalizer(Info info) {
        mInfo = info;
    }

    public abstract String normalize(String value);

    /**
     * @return how a value of this type is saved in the device's contacts, null for a type that is
     * not saved
     */
    public static Info getInfo(String type) {
        // An unknown type gives null. A null type is not caught, so valueOf's NullPointerException
        // reaches the caller.
        try {
            return valueOf(type).mInfo;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A ContactsContract.Data row kind: its MIME type, the column that takes the value and the
     * type constant (DATA2).
     */
    public static class Info {
        public final String MIME_TYPE;
        public final String VALUE_COLUMN;
        public final int TYPE_CONST;

        Info(String mimeType, String valueColumn, int typeConst) {
            MIME_TYPE = mimeType;
            VALUE_COLUMN = valueColumn;
            TYPE_CONST = typeConst;
        }
    }
}
