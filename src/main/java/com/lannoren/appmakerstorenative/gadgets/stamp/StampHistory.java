/*
 * Holds one history row for the history list, with times as Unix seconds that StampHistoryAdapter
 * multiplies by 1000 before formatting.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import java.util.ArrayList;

/**
 * One round of a stamp card as kept in stamp_history_items: how many stamps it collected of its
 * limit, when it started and was last updated (seconds), and where each stamp was issued.
 */
public class StampHistory {

    private int gadgetId;
    /**
     * 1 when the round was cleared; the adapter treats any other value as not cleared.
     */
    private int isCleared;
    private int collectedAmount;
    private int limitAmount;
    private long stampHistoryStartTime;
    private long stampHistoryUpdatedAt;
    private ArrayList<StampHistoryCoordinates> coordinates;

    /**
     * Times arrive as int seconds and are widened to long for the millisecond arithmetic done by
     * the adapter.
     */
    public StampHistory(int gadgetId, int isCleared, int collectedAmount, int limitAmount, int startTime,
                        int updatedAt, ArrayList<StampHistoryCoordinates> coordinates) {
        this.gadgetId = gadgetId;
        this.isCleared = isCleared;
        this.collectedAmount = collectedAmount;
        this.limitAmount = limitAmount;
        this.stampHistoryStartTime = startTime;
        this.stampHistoryUpdatedAt = updatedAt;
        this.coordinates = coordinates;
    }

    public int getGadgetId() {
        return gadgetId;
    }

    public int getIsCleared() {
        return isCleared;
    }

    public int getCollectedAmount() {
        return collectedAmount;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public long getStampHistoryStartTime() {
        return stampHistoryStartTime;
    }

    public long getStampHistoryUpdatedAt() {
        return stampHistoryUpdatedAt;
    }

    /**
     * Coordinates stay as the strings they were given, with no parsing or checks.
     */
    public static class StampHistoryCoordinates {
        private String latitude;
        private String longitude;

        public StampHistoryCoordinates(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
