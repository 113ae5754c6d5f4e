/*
 * Carries a social sign-in. Gson writes it as the body of the authentication link call, and as a
 * Parcelable it can also be passed between Android components.
 */
package com.lannoren.appmakerstorenative.data.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A social sign-in linked to an end user: provider ("facebook"), the provider's user id and token.
 */
public class SocialModel implements Parcelable {
    public String provider;
    public String uid;
    public String token;

    public SocialModel(String provider, String uid, String token) {
        this.provider = provider;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes provider, uid and token in this order. createFromParcel reads them back in the
        // same order, so the two methods must change together.
        dest.writeString(provider);
        dest.writeString(uid);
        dest.writeString(token);
    }

    public static final Creator<SocialModel> CREATOR = new Creator<SocialModel>() {
        @Override
        public SocialModel createFromParcel(Parcel source) {
            // Java evaluates the three reads left to right, which matches the constructor's
            // provider, uid, token order.
            return new SocialModel(source.readString(), source.readString(), source.readString());
        }

        @Override
        public SocialModel[] newArray(int size) {
            return new SocialModel[size];
        }
    };
}
