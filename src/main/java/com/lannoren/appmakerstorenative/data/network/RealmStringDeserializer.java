/*
 * Gson deserializer that turns a JSON array of strings into a RealmList of RealmString wrappers,
 * one for each element, kept in array order.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lannoren.appmakerstorenative.data.realm.RealmString;

import io.realm.RealmList;

import java.lang.reflect.Type;

/**
 * Reads a JSON list of strings, ["a", "b"], into a list of RealmString.
 */
public class RealmStringDeserializer implements JsonDeserializer<RealmList<RealmString>> {
    @Override
    public RealmList<RealmString> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RealmList<RealmString> strings = new RealmList<>();
        // getAsJsonArray throws when the value is not an array; an empty array gives an empty
        // list.
        for (JsonElement element : json.getAsJsonArray()) {
            // Each element is read with getAsString, so a number element becomes its text.
            strings.add(new RealmString(element.getAsString()));
        }
        return strings;
    }
}
