/*
 * Gson deserializer that turns one sub-gadget id, given as a bare JSON number, into a SubGadget
 * that holds only that gadget id.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.lang.reflect.Type;

/**
 * Reads one entry of sub_gadget_ids, a gadget id, into a SubGadget.
 */
public class SubGadgetDeserializer implements JsonDeserializer<DataStore.SubGadget> {
    @Override
    public DataStore.SubGadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DataStore.SubGadget subGadget = new DataStore.SubGadget();
        // getAsLong also accepts a numeric string such as "12"; other text throws
        // NumberFormatException.
        subGadget.setGadgetId(json.getAsLong());
        return subGadget;
    }
}
