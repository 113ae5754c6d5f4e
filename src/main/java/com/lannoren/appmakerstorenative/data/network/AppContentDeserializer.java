/*
 * Turns one JSON object into an AppContent and also into a RealmAppContent, and attaches the
 * second to the first. It builds its own Gson that registers only the gadget, tag, sub-gadget and
 * RealmString adapters. Because this adapter is not registered on that Gson, the inner parse of
 * AppContent does not call back into this method.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmString;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class AppContentDeserializer implements JsonDeserializer<AppContent> {
    @Override
    public AppContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DataStore.Gadget.class, new GadgetDeserializer());
        builder.registerTypeAdapter(DataStore.Tag.class, new TagDeserializer());
        builder.registerTypeAdapter(DataStore.SubGadget.class, new SubGadgetDeserializer());

        builder.registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
        }.getType(), new RealmStringDeserializer());
        Gson gson = builder.create();

        // The same JSON element is parsed twice: once into the requested type and once into the
        // Realm model, so both objects come from identical input.
        AppContent appContent = gson.fromJson(json, typeOfT);
        RealmAppContent realmAppContent =  gson.fromJson(json, RealmAppContent.class);
        appContent.setRealmAppContent(realmAppContent);
        return appContent;
    }
}
