package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads error details whatever their shape: an object whose email and login entries are a message
 * or a list of messages; details of any other shape (a plain message) give empty details.
 */
public class ErrorDetailsDeserializer implements JsonDeserializer<ErrorResponse.Details> {
    @Override
    public ErrorResponse.Details deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ErrorResponse.Details details = new ErrorResponse.Details();
        // A primitive, such as a plain message string, or an array leaves email and login null.
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            details.email = messages(object.get("email"));
            details.login = messages(object.get("login"));
        }
        return details;
    }

    private static List<String> messages(JsonElement element) {
        // An absent or JSON-null key gives null, while an empty array gives an empty list.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        List<String> messages = new ArrayList<>();
        // Example: "email": "taken" gives ["taken"], and "email": ["a", "b"] gives both messages
        // in order.
        if (element.isJsonArray()) {
            for (JsonElement message : element.getAsJsonArray()) {
                // getAsString turns number entries into their text too.
                messages.add(message.getAsString());
            }
        } else {
            messages.add(element.getAsString());
        }
        return messages;
    }
}
