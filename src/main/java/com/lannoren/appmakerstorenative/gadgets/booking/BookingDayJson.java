/*
 * Holds the parsed form of a booking-day response: a top-level object with a "day" entry that
 * describes the day's schedule settings and an "items" array of existing bookings. Gson fills the
 * private fields by reflection. It matches each JSON key named in @SerializedName or, where there
 * is no annotation, the field name itself. The classes therefore expose only getters and carry no
 * logic. Keys missing from the JSON leave fields at Java defaults: null for strings, lists and
 * nested objects, 0 for numbers and false for booleans. Callers must null-check getDay(),
 * getItems() and the nested objects before using them.
 */
package com.lannoren.appmakerstorenative.gadgets.booking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the response; its two fields are read from the keys "day" and "items", which match the
 * field names.
 */
public class BookingDayJson {
        private BookingDay day;
        /**
         * Existing bookings for the day, in the order of the JSON array; null when the "items" key
         * is absent.
         */
        private List<BookingDayItem> items;

        public BookingDay getDay() {
            return day;
        }

        public List<BookingDayItem> getItems() {
            return items;
        }

        /**
         * Schedule description of one day: the applied date, display text, interval values, an
         * optional widget and a nested settings block.
         */
        public class BookingDay {
            /**
             * Kept as the raw string from the JSON; nothing here parses it into a date.
             */
            @SerializedName("apply_day")
            private String applyDay;

            @Deprecated
            @SerializedName("blocks_hash")
            private List<String> blocksHash;

            @Deprecated
            @SerializedName("avails_hash")
            private List<String> availsHash;

            @SerializedName("day_name_text")
            private String dayNameText;

            /**
             * The day carries its own interval_minutes and interval_resources, separate from the
             * same-named keys inside settings; these getters return the day-level values only.
             */
            @SerializedName("interval_minutes")
            private int intervalMinutes;

            @SerializedName("interval_resources")
            private int intervalResources;

            /**
             * Nested object with a name and a numeric id; null when the day has no "added_widget"
             * key.
             */
            @SerializedName("added_widget")
            private BookingDayAddedWidget addedWidget;

            private BookingDaySettings settings;

            public String getApplyDay() {
                return applyDay;
            }

            public String getDayNameText() {
                return dayNameText;
            }

            public BookingDaySettings getSettings() {
                return settings;
            }

            public int getIntervalMinutes() {
                return intervalMinutes;
            }

            public int getIntervalResources() {
                return intervalResources;
            }

            @Deprecated
            public List<String> getBlocksHash() {
                return blocksHash;
            }

            @Deprecated
            public List<String> getAvailsHash() {
                return availsHash;
            }

            public BookingDayAddedWidget getAddedWidget() {
                return addedWidget;
            }

            /**
             * Its fields come from the keys "name" and "id", which match the field names.
             */
            private class BookingDayAddedWidget {
                private String name;
                private long id;

                public long getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * Filled from the "settings" object; the timestamps are longs, and their unit is not
             * set by this class.
             */
            protected class BookingDaySettings {
                @SerializedName("interval_hours")
                private int intervalHours;

                @SerializedName("interval_minutes")
                private int intervalMinutes;

                @SerializedName("interval_resources")
                private int intervalResources;

                @SerializedName("user_id")
                private long userId;

                @SerializedName("created_at")
                private long createdAt;

                @SerializedName("updated_at")
                private long updatedAt;

                @SerializedName("apply_at")
                private String applyAt;

                /**
                 * Exposed through isBlock(); absent in the JSON means false.
                 */
                @SerializedName("is_block")
                private boolean isBlock;

                public String getApplyAt() {
                    return applyAt;
                }

                public long getCreatedAt() {
                    return createdAt;
                }

                public int getIntervalHours() {
                    return intervalHours;
                }

                public int getIntervalMinutes() {
                    return intervalMinutes;
                }

                public int getIntervalResources() {
                    return intervalResources;
                }

                public boolean isBlock() {
                    return isBlock;
                }

                public long getUpdatedAt() {
                    return updatedAt;
                }

                public long getUserId() {
                    return userId;
                }
            }
        }

        /**
         * One existing booking on the day, with client contact fields, ordering, status, start and
         * end times and the app user who made it.
         */
        public class BookingDayItem {

            private long id;

            /**
             * Client fields are plain strings copied from the JSON; null where the booking form
             * did not collect them.
             */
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

            /**
             * Raw integers from the JSON; this class gives no meaning to orderNum or status.
             */
            @SerializedName("order_num")
            private int orderNum;

            private int status;

            /**
             * Start and end are longs in the same unit as the server sends; nothing here converts
             * them.
             */
            @SerializedName("start_at")
            private long startAt;

            @SerializedName("end_at")
            private long endAt;

            @SerializedName("created_at")
            private long createdAt;

            @SerializedName("updated_at")
            private long updatedAt;

            /**
             * Nested user record; null when the booking has no "iphone_user" key.
             */
            @SerializedName("iphone_user")
            private IphoneUser iphoneUser;

            public long getId() {
                return id;
            }

            public String getClientBorn() {
                return clientBorn;
            }

            public String getClientEmail() {
                return clientEmail;
            }

            public String getClientName() {
                return clientName;
            }

            public String getClientPhone() {
                return clientPhone;
            }

            public String getClientText() {
                return clientText;
            }

            public boolean isUrgent() {
                return isUrgent;
            }

            public String getName() {
                return name;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public int getStatus() {
                return status;
            }

            public long getStartAt() {
                return startAt;
            }

            public long getEndAt() {
                return endAt;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public IphoneUser getIphoneUser() {
                return iphoneUser;
            }

            protected class IphoneUser {
                private long id;

                /**
                 * The JSON keys are the lowercase "deviceid" and "fullname", unlike the camel-case
                 * field names.
                 */
                @SerializedName("deviceid")
                private String deviceId;

                @SerializedName("fullname")
                private String fullName;

                private String email;

                public long getId() {
                    return id;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public String getFullName() {
                    return fullName;
                }

                public String getEmail() {
                    return email;
                }
            }
        }
}
