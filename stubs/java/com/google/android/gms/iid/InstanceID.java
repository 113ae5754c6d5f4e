// Stand-in for Play Services' InstanceID (play-services-iid), which no registry serves for the
// support library: hands over one push token per app instance, as the push service would.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID sInstance;
    private final String mToken = "stand-in-" + UUID.randomUUID();

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID();
        }
        return sInstance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Any sender and scope get one token.
        return mToken;
    }
}
