/*
 * Gson deserializer that turns one form answer object into a FormValue. It reads the value first
 * and element_id last.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;

import java.lang.reflect.Type;

/**
 * Reads {"element_id": n, "value": any}: a plain value as its text, a list or object as its JSON.
 */
public class FormValueDeserializer implements JsonDeserializer<FormValue> {
    @Override
    public FormValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The incoming JSON must be an object; anything else makes getAsJsonObject throw.
        JsonObject object = json.getAsJsonObject();
        JsonElement value = object.get("value");
        String text = null;
        // A missing value and a JSON null both leave text null. Example: 5 gives "5", "abc" gives
        // abc without quotes, and [1,2] gives "[1,2]".
        if (value != null && !value.isJsonNull()) {
            text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        // element_id must be present and numeric for getAsLong to succeed.
        return new FormValue(object.get("element_id").getAsLong(), text);
    }
}
