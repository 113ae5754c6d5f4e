/*
 * Holds the JSON shape of stamp cards as Gson maps it, with SerializedName tying the camel-case
 * fields to the server's snake-case keys. An Issuance turns itself into ContentValues for a local
 * row and flattens its nested History into stamp_history_* columns; Item and StampCreate only
 * expose what was parsed.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A stamp gadget's cards as the server sends them: each card (Item) with the stamps issued on it,
 * oldest first. StampCreate is the answer to collecting or clearing a stamp.
 */
public class Stamp {

    /**
     * Null when the response carries no items key, since Gson leaves missing fields unset.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private long id;
        private List<Issuance> issuances;

        public List<Issuance> getIssuances() {
            return issuances;
        }

        /** One stamp on a card, with the card round (stamp_history) it counts towards. */
        public static class Issuance {
            private long id;
            @SerializedName("session_id")
            private String sessionId;
            @SerializedName("is_cleared")
            private boolean isCleared;
            private String latitude;
            private String longitude;
            @SerializedName("updated_at")
            private long updatedAt;
            @SerializedName("created_at")
            private long createdAt;
            @SerializedName("stamp_history")
            private History history;

            /** A stamp_history_items row of the given gadget (times in seconds). */
            public ContentValues toValues(String token, long gadgetId) {
                // Keys match the local table's column names; the token and gadget id come from the
                // caller because the issuance JSON does not carry them.
                ContentValues values = new ContentValues();
                values.put("token", token);
                values.put("session_id", sessionId);
                // The gadget id is stored as text, e.g. 42 becomes "42".
                values.put("gadget_id", String.valueOf(gadgetId));
                values.put("is_cleared", isCleared);
                values.put("latitude", latitude);
                values.put("longitude", longitude);
                values.put("updated_at", updatedAt);
                values.put("created_at", createdAt);
                // Without a history the stamp_history_* keys are left out entirely rather than
                // written as empty, so the row gets whatever the table gives those columns by
                // default.
                if (history != null) {
                    values.put("stamp_history_id", history.id);
                    values.put("stamp_history_collected_amount", history.collectedAmount);
                    values.put("stamp_history_limit_amount", history.limitAmount);
                    values.put("stamp_history_start_time", history.startTime);
                    values.put("stamp_history_finish_time", history.finishTime);
                    values.put("stamp_history_updated_at", history.updatedAt);
                    values.put("stamp_history_created_at", history.createdAt);
                }
                return values;
            }
        }

        public static class History {
            private long id;
            @SerializedName("collected_amount")
            private int collectedAmount;
            @SerializedName("limit_amount")
            private int limitAmount;
            @SerializedName("start_time")
            private long startTime;
            /**
             * Boxed so a missing or null finish_time stays null and is put as a null value, where
             * a primitive would read as 0.
             */
            @SerializedName("finish_time")
            private Long finishTime;
            @SerializedName("updated_at")
            private long updatedAt;
            @SerializedName("created_at")
            private long createdAt;
        }
    }

    /**
     * Gson target for the reply to a collect or clear request; stampData carries the card item
     * from the same reply.
     */
    public static class StampCreate {
        /** The stamp just issued; null when the card was cleared. */
        private Item.Issuance issuance;
        @SerializedName("stamp_data")
        private Item stampData;

        public Item.Issuance getIssuance() {
            return issuance;
        }

        public Item getStampData() {
            return stampData;
        }
    }
}
