package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General purpose class to manage the C2DM registration.
 * <p>
 * Most methods in this class call the server using the C2DM registration id and/or the
 * account linked to this service.
 */
public class DeviceRegister {

    /**
     * Status broadcast once the device has been unregistered.
     */
    public final static int UNREGISTERED_STATUS = 3;
    /**
     * Used for both connect and socket read timeouts of the JSON-RPC client; 3 * 1000 gives 3
     * seconds.
     */
    public final static int REGISTRATION_TIMEOUT = 3 * 1000; // ms
    public final static String STATUS_EXTRA = "Status";
    public static final String SERVICE_URL = System.getProperty("ams.push.url", "https://pushserver.example");
    private final static String PROPERTY_REG_ID = "registration_id";
    private final static String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG = "DeviceRegistrar";
    private static final String REGISTER_PATH = SERVICE_URL + "/pm_api/gcm_registration";
    private static final String UNREGISTER_PATH = SERVICE_URL + "/pm_api/gcm_registration";
    /**
     * Created once and reused; the URL passed the first time fixes the endpoint for every later
     * call.
     */
    private static JSONRPCClient mHttpClient;

    /**
     * Register the device in the server.
     */
    static boolean registerWithServer(Context context, String deviceRegistrationID) {
        // True once the call returns a non-null response without a JSON-RPC or JSON exception;
        // the response content is not checked.
        boolean succes = false;
        try {
            JSONObject resp = makeRequest(context, deviceRegistrationID, getC2DMUrl(context, REGISTER_PATH));
            // A null response is logged and reported as a failure.
            Log.d(TAG, "registerWithServer null resp: " + resp);
            succes = resp != null;
        } catch (JSONRPCException e) {
            e.printStackTrace();
            Log.w(TAG, "Registration error " + e.getMessage());
        } catch (JSONException e) {
            Log.w(TAG, "Registration JSON error " + e.getMessage());
            e.printStackTrace();
        }
        return succes;
    }

    /**
     * Unregister the device in the server.
     */
    static void unregisterWithServer(final Context context, final String deviceRegistrationID) {
        //Unregistering registration-id
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The broadcast is always sent, with the unregistered status, even when the server
                // call fails.
                Intent updateUIIntent = new Intent("com.google.ctp.UPDATE_UI");
                try {
                    JSONObject resp = makeRequest(context, deviceRegistrationID,
                            getC2DMUrl(context, REGISTER_PATH));
                    if (resp == null) {
                        Log.w(TAG, "Unregistration error");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Unregistration error " + e.getMessage());
                } finally {
                    //Remove the id
                    SharedPreferences settings = Prefs.get(context);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove(PROPERTY_REG_ID);
                    editor.apply();
                    updateUIIntent.putExtra(STATUS_EXTRA, UNREGISTERED_STATUS);
                }
                context.sendBroadcast(updateUIIntent);
            }
        }).start();
    }

    /**
     * Gets the current registration id for application on GCM service.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences settings = Prefs.get(context);
        // An empty string means "not registered"; callers should request a new id when this
        // returns empty.
        String registrationId = settings.getString(PROPERTY_REG_ID, "");
        // Check if app was updated, if so, it must clear the registration id
        // since the existing regID is not guaranteed to work with the new
        // app version.
        if (!registrationId.isEmpty()) {
            // MIN_VALUE as the default means a missing stored version never matches a real version
            // code, so the id is discarded.
            int registeredVersion = settings.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }
        } else {
            Log.i(TAG, "Registration not found.");
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     */
    public static void registerInBackground(Context context) {
        // Here we are simply starting the IntentService
        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }

    /**
     * Stores the regID together with the app version code in shared preferences.
     *
     * @param context application's context.
     * @param regId   registration id
     */
    static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = Prefs.get(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // The version is saved with the id so getRegistrationId can throw the id away after an app
        // update.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    private static JSONObject makeRequest(Context context, String deviceRegistrationID,
                                          String urlPath) throws JSONRPCException, JSONException {
        JSONObject params = new JSONObject();
        params.put("registration_id", deviceRegistrationID);
        // The request carries the app's api_key string as viewuid; udid is left out when no
        // Android id can be produced.
        params.put("viewuid", context.getString(R.string.api_key));
        String deviceId = AndroidIdDeviceParameter.generateAndroidId(context);
        if (deviceId != null) {
            params.put("udid", deviceId);
        }
        maybeCreateHttpClient(urlPath);
        // Registration and unregistration both call the "register" method on the same endpoint.
        return mHttpClient.callJSONObject("register", params);
    }

    private static void maybeCreateHttpClient(String urlPath) {
        if (mHttpClient == null) {
            mHttpClient = JSONRPCClient.create(urlPath, JSONRPCParams.Versions.VERSION_2);
            mHttpClient.setConnectionTimeout(REGISTRATION_TIMEOUT);
            mHttpClient.setSoTimeout(REGISTRATION_TIMEOUT);
        }
    }

    private static String getC2DMUrl(Context context, String registerPath) {
        // The format call has an effect only if the path holds a format placeholder.
        return String.format(registerPath, context.getString(R.string.api_key));
    }

}
