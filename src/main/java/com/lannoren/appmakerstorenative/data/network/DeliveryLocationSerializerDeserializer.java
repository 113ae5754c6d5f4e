/*
 * Converts DeliveryLocation to and from JSON, changing only the custom_fields entry and leaving
 * the other fields to a plain Gson. Writing sends custom fields as an object keyed by field id.
 * Reading expects them as an array of field objects. Each direction uses a fresh Gson without this
 * adapter, so the inner calls do not recurse back here.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DeliveryLocationSerializerDeserializer implements JsonSerializer<DeliveryLocation>, JsonDeserializer<DeliveryLocation> {

    private static final String CUSTOM_FIELDS = "custom_fields";

    @Override
    public JsonElement serialize(DeliveryLocation src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new Gson();
        // Gson's default reflection output is the starting point, and only custom_fields is
        // replaced below.
        JsonElement resultJsonElement = gson.toJsonTree(src, typeOfSrc); // serialize all fields
        JsonObject rootJsonObject = resultJsonElement.getAsJsonObject();

        List<EndUserCustomField> customFields = src.getCustomFields();
        // With a null list the default output is kept, and default Gson leaves null fields out.
        if(customFields != null) {
            JsonObject customFieldsJsonObject = new JsonObject();
            for(EndUserCustomField customField : customFields) {
                JsonElement fieldValue = new JsonPrimitive(customField.getValue());
                // Each field becomes one entry keyed by its id as a string. For example, fields
                // with id 7 value "Blue" and id 9 value "L" give {"7":"Blue","9":"L"}. A repeated
                // id keeps the last value.
                customFieldsJsonObject.add(String.valueOf(customField.getId()), fieldValue);
            }
            // The reflected array form is removed so that only the keyed object remains under
            // custom_fields.
            rootJsonObject.remove(CUSTOM_FIELDS);
            rootJsonObject.add(CUSTOM_FIELDS, customFieldsJsonObject);
        }
        return rootJsonObject;
    }


    @Override
    public DeliveryLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        DeliveryLocation deliveryLocation = gson.fromJson(json, typeOfT);

        // The default parse above has already filled whatever it could. The list is then rebuilt
        // from the raw element and overwrites it.
        JsonElement customFieldsJsonElement = json.getAsJsonObject().get(CUSTOM_FIELDS);
        if(customFieldsJsonElement != null) {
            Type type = new TypeToken<List<EndUserCustomField>>() {}.getType();
            // getAsJsonArray throws if custom_fields is not an array, so a keyed object like the
            // one serialize produces is not accepted here.
            List<EndUserCustomField> customFieldList = gson.fromJson(customFieldsJsonElement.getAsJsonArray(), type);
            deliveryLocation.setCustomFields(customFieldList);
        }
        return deliveryLocation;
    }
}
