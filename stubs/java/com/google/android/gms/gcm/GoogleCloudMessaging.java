// Stand-in for Play Services' GoogleCloudMessaging (play-services-gcm), which no registry serves for
// the support library: the token scope the app asks for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
