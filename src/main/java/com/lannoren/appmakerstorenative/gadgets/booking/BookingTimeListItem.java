package com.lannoren.appmakerstorenative.gadgets.booking;

import java.util.Calendar;

/**
 * One time slot of a booking day; month is 1 to 12. Status and device id come from a booking on
 * that slot, the hash flags from the day's blocks and avails.
 */
public class BookingTimeListItem {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minutes;
    private int status;
    private String deviceId;
    private boolean blocksHash;
    private boolean availsHash;

    /**
     * Status, device id and both flags stay 0, null and false until they are set.
     */
    public BookingTimeListItem(int year, int month, int day, int hour, int minutes) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minutes = minutes;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBlocksHash() {
        return blocksHash;
    }

    public void setBlocksHash(boolean blocksHash) {
        this.blocksHash = blocksHash;
    }

    public boolean isAvailsHash() {
        return availsHash;
    }

    public void setAvailsHash(boolean availsHash) {
        this.availsHash = availsHash;
    }

    /**
     * The slot's start in epoch milliseconds, in the default time zone.
     */
    public long getTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so the stamp falls exactly on the
        // slot's minute.
        calendar.clear();
        // Calendar months start at 0. A slot in March holds month 3 and is set as 2.
        calendar.set(year, month - 1, day, hour, minutes);
        return calendar.getTimeInMillis();
    }
}
