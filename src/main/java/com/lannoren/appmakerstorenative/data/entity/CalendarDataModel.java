/*
 * Carries a calendar event between server JSON and Android components. CalendarDataModel wraps one
 * CalendarData under the calendar_data key, and CalendarDataList gives a concrete list type.
 * CalendarData maps the JSON keys and also implements Parcelable, so it can be passed in Intents
 * or Bundles. writeToParcel and the Parcel constructor must write and read the fields in exactly
 * the same order, since a Parcel carries no field names.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CalendarDataModel {

    @SerializedName("calendar_data")
    public CalendarData calendarData;

    /**
     * Subclassing ArrayList fixes the element type in a real class, so a list of CalendarData can
     * be named as a plain Class, for example when asking Gson to parse a JSON array.
     */
    public static class CalendarDataList extends ArrayList<CalendarData> {
    }

    public CalendarDataModel(CalendarData calendarData) {
        this.calendarData = calendarData;
    }

    public static class CalendarData implements Parcelable {
        public Long id;
        @SerializedName("current_start_at")
        public String currentStartAt;
        @SerializedName("alert_text")
        public String alertText;
        @SerializedName("start_at")
        public String startAt;
        @SerializedName("repeat_offset")
        public String repeatOffset;
        @SerializedName("repeat_end_at")
        public String repeatEndAt;
        @SerializedName("notify_by_email")
        public boolean notifyByEmail;
        @SerializedName("notify_by_push_message")
        public boolean notifyByPush;
        /**
         * isEditMode and isOpenedFromProgram have no SerializedName, so Gson uses the field names
         * themselves as keys; both are still written to the parcel.
         */
        public boolean isEditMode;
        @SerializedName("remind_before")
        public String remindBefore;
        public String duration;
        public String title;
        public boolean isOpenedFromProgram;

        @SerializedName("linked_to")
        public CalendarLinkedTo calendarLinkedTo;

        public CalendarData() {
        }

        /**
         * Builds an event from user input; id, currentStartAt, isEditMode, isOpenedFromProgram and
         * calendarLinkedTo keep their defaults of null or false.
         */
        public CalendarData(String title, String alertText, String startAt,
                            String repeatOffset, String repeatEndAt, boolean notifyByEmail,
                            boolean notifyByPush, String remindBefore, String duration) {
            this.title = title;
            this.alertText = alertText;
            this.startAt = startAt;
            this.repeatOffset = repeatOffset;
            this.repeatEndAt = repeatEndAt;
            this.notifyByEmail = notifyByEmail;
            this.notifyByPush = notifyByPush;
            this.remindBefore = remindBefore;
            this.duration = duration;
        }

        public static final Creator<CalendarData> CREATOR = new Creator<CalendarData>() {
            @Override
            public CalendarData createFromParcel(Parcel source) {
                return new CalendarData(source);
            }

            @Override
            public CalendarData[] newArray(int size) {
                return new CalendarData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags the value with its type, so a null id survives the round trip, which
            // writeLong could not carry.
            dest.writeValue(id);
            dest.writeString(currentStartAt);
            dest.writeString(alertText);
            dest.writeString(startAt);
            dest.writeString(repeatOffset);
            dest.writeString(repeatEndAt);
            // Booleans travel as one byte each, 1 for true and 0 for false; the reader turns any
            // non-zero byte back into true.
            dest.writeByte(this.notifyByEmail ? (byte) 1 : (byte) 0);
            dest.writeByte(this.notifyByPush ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isEditMode ? (byte) 1 : (byte) 0);
            dest.writeString(remindBefore);
            dest.writeString(duration);
            dest.writeString(title);
            dest.writeByte((byte) (isOpenedFromProgram ? 1 : 0));
            dest.writeParcelable(calendarLinkedTo, flags);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them; a new field must be added at the
         * same position in both methods.
         */
        protected CalendarData(Parcel in) {
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.currentStartAt = in.readString();
            this.alertText = in.readString();
            this.startAt = in.readString();
            this.repeatOffset = in.readString();
            this.repeatEndAt = in.readString();
            this.notifyByEmail = in.readByte() != 0;
            this.notifyByPush = in.readByte() != 0;
            this.isEditMode = in.readByte() != 0;
            this.remindBefore = in.readString();
            this.duration = in.readString();
            this.title = in.readString();
            this.isOpenedFromProgram = in.readByte() != 0;
            this.calendarLinkedTo = in.readParcelable(CalendarLinkedTo.class.getClassLoader());
        }
    }
}
