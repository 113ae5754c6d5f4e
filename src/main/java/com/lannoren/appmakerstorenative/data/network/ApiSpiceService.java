/*
 * Runs the background request service for the LannorenApi Retrofit interface. It builds the REST
 * adapter from four parts: a Gson converter with the app's custom type adapters, an OkHttp client
 * with long timeouts, an interceptor that signs each request, and a server address taken from a
 * system property. The interceptor calls getToken for every request. getToken prefers the token
 * cached in DataStore and otherwise queries the app's content provider. When no token is found,
 * requests go out without an Authorization header.
 */
package com.lannoren.appmakerstorenative.data.network;

import android.database.Cursor;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;
import com.lannoren.appmakerstorenative.data.realm.RealmString;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.OkHttpClient;

import io.realm.RealmList;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ApiSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(LannorenApi.class);
    }

    @Override
    public int getThreadCount() {
        // At most three requests run in parallel.
        return 3;
    }


    @Override
    protected Converter createConverter() {
        // Each registered adapter replaces Gson's default reflection for its type wherever that
        // type appears in a response, including nested inside other objects.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(FormValue.class, new FormValueDeserializer());
        builder.registerTypeAdapter(ErrorResponse.Details.class, new ErrorDetailsDeserializer());
        builder.registerTypeAdapter(DataStore.Gadget.class, new GadgetDeserializer());
        builder.registerTypeAdapter(DataStore.Tag.class, new TagDeserializer());
        builder.registerTypeAdapter(DataStore.SubGadget.class, new SubGadgetDeserializer());
        builder.registerTypeAdapter(DeliveryLocation.class, new DeliveryLocationSerializerDeserializer());
        builder.registerTypeAdapter(AppContent.class, new AppContentDeserializer());
        // The anonymous TypeToken subclass captures the full generic type, so the adapter applies
        // only to RealmList of RealmString and not to other RealmLists.
        builder.registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
        }.getType(), new RealmStringDeserializer());
        return new GsonConverter(builder.create());
    }


    protected OkHttpClient getOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        // Both timeouts are 90 seconds, so a request to a slow server waits up to that long before
        // it fails.
        client.setReadTimeout(90, TimeUnit.SECONDS);
        client.setConnectTimeout(90, TimeUnit.SECONDS);
        return client;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        OkHttpClient client = getOkHttpClient();
        RestAdapter.Builder builder = super.createRestAdapterBuilder()
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() { // add header for authorization
                    @Override
                    public void intercept(RequestFacade request) {
                        String token = getToken();
                        if (token != null) {
                            // The header value is the literal prefix followed by the token, for
                            // example a token abc gives "Token token=abc".
                            String tokenHeader = "Token token=" + token;
                            request.addHeader("Authorization", tokenHeader);
                        }
                    }
                });

        return builder;
    }

    @Override
    protected String getServerUrl() {
        // Setting the ams.server system property before the service starts points every request at
        // another host. Without it, the built-in default is used.
        return System.getProperty("ams.server", "https://lannoren.com");
    }

    private String getToken() {
        String token = DataStore.LoginUser.getToken();
        // token not cached yet, read it from the provider
        if (TextUtils.isEmpty(token)) {
            // Only the token column of the first row is read. With no rows, token keeps the empty
            // or null value it had, and the interceptor then adds a header only if that value is
            // not null.
            Cursor cursorLogin = getApplicationContext().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), new String[]{"token"}, null, null, null);
            if (cursorLogin != null) {
                if (cursorLogin.moveToFirst()) {
                    token = cursorLogin.getString(cursorLogin.getColumnIndex("token"));
                }
                // The cursor is closed whether or not a row was found.
                cursorLogin.close();
            }
        }
        return token;
    }

}
