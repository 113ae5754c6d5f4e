package com.lannoren.appmakerstorenative.gadgets.twitter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One tweet of a user's timeline, with its author.
 */
public class TwitterItemResponse {

    private String text;
    @SerializedName("created_at")
    private String createdAt;
    private User user;

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String name;
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("profile_image_url")
        private String profileImageUrl;

        public User(String name, String profileImageUrl) {
            this.name = name;
            this.profileImageUrl = profileImageUrl;
        }

        public User(String screenName) {
            this.screenName = screenName;
        }

        public String getName() {
            return name;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getProfileImageUrl() {
            return profileImageUrl;
        }
    }

    public static class TwitterItemResponseList extends ArrayList<TwitterItemResponse> {
    }
}
