/*
 * Gson deserializer that wraps one JSON string in a Tag object, setting only its tag text.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;

/**
 * Reads one tag, given as its text, into a Tag.
 */
public class TagDeserializer implements JsonDeserializer<DataStore.Tag> {
    @Override
    public DataStore.Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DataStore.Tag tag = new DataStore.Tag();
        // getAsString also takes a number or boolean and keeps its text, so 5 becomes "5".
        tag.setTag(json.getAsString());
        return tag;
    }
}
