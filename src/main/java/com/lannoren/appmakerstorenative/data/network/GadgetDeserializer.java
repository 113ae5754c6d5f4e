/*
 * Converts one gadget JSON object into a Gadget through Gson, filling scalar fields, nested
 * images, info, discounts and booking services, sub-gadget ids, key/value settings trees,
 * conditional-logic editors and items. deserialize drives the work and hands off to helpers:
 * processAsRealmEntity builds Realm copies of the items for the blog, admob and promo keys, and
 * processPrefixSavable and processJsonElement call each other to turn arbitrary JSON into a tree
 * of KeyValueSaveable nodes. Fields are read in a fixed order, so a missing required field ends
 * the work at that point and the partly filled gadget is still returned.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore.Gadget;
import com.lannoren.appmakerstorenative.data.DataStore.KeyValueSaveable;
import com.lannoren.appmakerstorenative.data.DataStore.SubGadget;
import com.lannoren.appmakerstorenative.data.entity.BookingService;
import com.lannoren.appmakerstorenative.data.entity.ConditionalLogicFormEditor;
import com.lannoren.appmakerstorenative.data.entity.Discount;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.entity.Info;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.realm.RealmAdmobItem;
import com.lannoren.appmakerstorenative.data.realm.RealmBlogItem;
import com.lannoren.appmakerstorenative.data.realm.RealmItem;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoItem;
import com.lannoren.appmakerstorenative.gadgets.GadgetLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GadgetDeserializer implements JsonDeserializer<Gadget> {
    @Override
    public Gadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Gadget gadget = new Gadget();
        try {
            JsonArray jsonSubGadgetIds = jsonObject.getAsJsonArray("sub_gadget_ids");
            String gadgetKey = jsonObject.get("key").getAsString();
            // A null item type means this gadget key has no typed item list, so the items loop
            // further down is skipped.
            Type itemType = GadgetLoader.getItemTypeByGadgetKey(gadgetKey);
            gadget.setBlocked(jsonObject.get("blocked").getAsBoolean());
            gadget.setIcon(context.<Image>deserialize(jsonObject.get("icon"), Image.class));
            gadget.setPhoto(context.<Image>deserialize(jsonObject.get("photo"), Image.class));
            gadget.setId(jsonObject.get("id").getAsLong());
            gadget.setKey(gadgetKey);
            gadget.setPosition(jsonObject.get("position").getAsInt());
            gadget.setSub(jsonObject.get("is_sub").getAsBoolean());
            gadget.setTitle(jsonObject.get("title").getAsString());
            gadget.setIconIsDynamicSvg(jsonObject.get("icon_is_dynamic_svg").getAsBoolean());
            // show_bar is optional; when it is absent or JSON null the gadget keeps whatever
            // default it already has.
            JsonElement showBarJElement = jsonObject.get("show_bar");
            if(showBarJElement != null && !showBarJElement.isJsonNull()) {
                gadget.setShowBottomBar(showBarJElement.getAsBoolean());
            }

            if(jsonObject.has("discounts")) {
                Type listType = new TypeToken<List<Discount>>() {}.getType();
                List<Discount> discounts = context.deserialize(jsonObject.get("discounts"), listType);
                gadget.setDiscounts(discounts);
            }
            if(jsonObject.has("booking_services")) {
                Type listType = new TypeToken<List<BookingService>>() {}.getType();
                List<BookingService> bookingServices = context.deserialize(jsonObject.get("booking_services"), listType);
                gadget.setBookingServices(bookingServices);
            }
            // An empty sub_gadget_ids array gives an empty list, while a missing one fails inside
            // deserializeGadgetIds and ends the deserialization here.
            gadget.setSubGadgetIds(deserializeGadgetIds(jsonSubGadgetIds));
            gadget.setInfo((Info) context.deserialize(jsonObject.get("info"), Info.class));

            // Each keyword present in the JSON adds its own flattened list to the gadget, and the
            // null root makes processPrefixSavable attach that list to the gadget rather than to a
            // parent node.
            for(String keyword : Gadget.KEY_VALUE_SAVEABLE_KEYWORDS) {
                if(jsonObject.has(keyword)) {
                    JsonObject jsonKeyValue = jsonObject.getAsJsonObject(keyword);
                    processPrefixSavable(jsonKeyValue, gadget, null);
                }
            }

            if(jsonObject.get("conditional-logic") != null) {
                Set<Map.Entry<String, JsonElement>> entries = jsonObject.get("conditional-logic").getAsJsonObject().entrySet();
                // Each key of the conditional-logic object becomes the id of its editor, so an
                // entry "f1": {...} gives an editor whose id is "f1", and the list keeps the JSON
                // object's entry order.
                ArrayList<ConditionalLogicFormEditor> conditionalLogicFormEditorArrayList = new ArrayList<>(entries.size());
                for(Map.Entry<String, JsonElement> entry: entries) {
                    ConditionalLogicFormEditor conditionalLogicFormEditor = context.deserialize(entry.getValue(), ConditionalLogicFormEditor.class);
                    conditionalLogicFormEditor.setId(entry.getKey());
                    conditionalLogicFormEditorArrayList.add(conditionalLogicFormEditor);
                }
                gadget.setConditionalLogicFormEditorArrayList(conditionalLogicFormEditorArrayList);
            }

            JsonArray jsonItems = jsonObject.getAsJsonArray("items");

            // This must come after setId and setKey, because the Realm copies take their parent id
            // from the gadget and the Realm class is chosen by the gadget key.
            processAsRealmEntity(jsonItems, gadget);

            if(itemType != null) {
                ArrayList<ItemSaveable> itemsList = new ArrayList<>(jsonItems.size());
                for(JsonElement jsonElement : jsonItems) {
                    ItemSaveable item = context.deserialize(jsonElement, itemType);
                    itemsList.add(item);
                }
                gadget.setItems(itemsList);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return gadget;
    }

    /**
     * Only the keys blog, admob and promo map to a Realm class; any other key returns without
     * touching the gadget's Realm items.
     */
    private void processAsRealmEntity(JsonArray jsonItems, Gadget gadget) {
        Class<? extends RealmObject> realmClazz = null;
        switch (gadget.getKey()) {
            case "blog":
                realmClazz = RealmBlogItem.class;
                break;
            case "admob":
                realmClazz = RealmAdmobItem.class;
                break;
            case "promo":
                realmClazz = RealmPromoItem.class;
                break;
        }

        if(realmClazz == null) {
            return;
        }

        // A plain Gson instance is used, so adapters registered on the calling Gson, including
        // this deserializer, do not apply to these Realm objects.
        Gson gson = new Gson();
        List<RealmObject> realmItems = new ArrayList<>(jsonItems.size());
        for(JsonElement jsonElement : jsonItems) {
            RealmObject realmItem = gson.fromJson(jsonElement, realmClazz);
            realmItems.add(realmItem);
            if(realmItem instanceof RealmItem) {
                ((RealmItem) realmItem).setParentId(gadget.getId());
            }
        }
        gadget.setRealmItems(realmItems);
    }

    /**
     * Each element must be a JSON number or a numeric string; getAsInt is used although the
     * setter's parameter type is not shown.
     */
    private static ArrayList<SubGadget> deserializeGadgetIds(JsonArray jsonSubGadgetIds) throws IllegalAccessException, InstantiationException {
        ArrayList<SubGadget> subGadgets = new ArrayList<>(jsonSubGadgetIds.size());
        for(JsonElement id : jsonSubGadgetIds) {
            SubGadget subGadget = new SubGadget();
            subGadget.setGadgetId(id.getAsInt());
            subGadgets.add(subGadget);
        }
        return subGadgets;
    }

    /**
     * Collects one KeyValueSaveable per entry of the object, then appends them to rootSaveable's
     * children when there is a parent, or hands them to the gadget as a new top-level group when
     * there is none.
     */
    private void processPrefixSavable(JsonObject jsonObject, Gadget gadget, KeyValueSaveable rootSaveable) {
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        ArrayList<KeyValueSaveable> keyValueSavable = new ArrayList<>(entrySet.size());
        for(Map.Entry<String, JsonElement> entry : entrySet) {
            JsonElement value = entry.getValue();
            processJsonElement(gadget, keyValueSavable, entry.getKey(), value);
        }

        if(rootSaveable != null) {
            rootSaveable.getAsChildrenArray().addAll(keyValueSavable);
        } else {
            gadget.addPrefixSavable(keyValueSavable);
        }
    }

    /**
     * Values that are JSON null match none of the branches, so nothing is added for that key.
     */
    private void processJsonElement(Gadget gadget, ArrayList<KeyValueSaveable> keyValueSavable, String key, JsonElement value) {
        long gadgetId = gadget.getId();
        if(value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            KeyValueSaveable obj = null;
            if(primitive.isBoolean()) {
                obj = new KeyValueSaveable(gadgetId, key, Boolean.valueOf(primitive.getAsBoolean()), KeyValueSaveable.ValueType.BOOLEAN);
            } else if (primitive.isNumber()) {
                // intValueExact throws for a value like 1.5, which falls back to FLOAT.
                try {
                    // intValueExact also throws when the number is outside the int range, so
                    // 3000000000 is stored as FLOAT, while 2.0 has no fractional part and is
                    // stored as INTEGER 2.
                    obj = new KeyValueSaveable(gadgetId, key, primitive.getAsBigDecimal().intValueExact(), KeyValueSaveable.ValueType.INTEGER);
                } catch (NumberFormatException | ArithmeticException e) {
                    obj = new KeyValueSaveable(gadgetId, key, primitive.getAsFloat(), KeyValueSaveable.ValueType.FLOAT);
                }
            } else if (primitive.isString()) {
                obj = new KeyValueSaveable(gadgetId, key, primitive.getAsString(), KeyValueSaveable.ValueType.STRING);
            }
            keyValueSavable.add(obj);
        } else if(value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            int size = array.size();
            ArrayList<KeyValueSaveable> keyValueSavableArray = new ArrayList<>(size);
            KeyValueSaveable root = new KeyValueSaveable(gadgetId, key, keyValueSavableArray, KeyValueSaveable.ValueType.ARRAY);
            for(int i = 0 ; i < size; i++) {
                JsonElement element = array.get(i);
                processJsonElement(gadget, keyValueSavableArray, key, element);
            }
            // The array node is added only after all of its children have been built, so it lands
            // in the parent list after any siblings that come earlier.
            keyValueSavable.add(root);
        } else if(value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            ArrayList<KeyValueSaveable> keyValueSavableArray = new ArrayList<>(object.entrySet().size());
            // Unlike the array case, the object node is added to the parent before its children
            // are processed, and those children are attached through getAsChildrenArray on the
            // node.
            KeyValueSaveable root = new KeyValueSaveable(gadgetId, key, keyValueSavableArray, KeyValueSaveable.ValueType.OBJECT);
            keyValueSavable.add(root);
            processPrefixSavable(object, gadget, root);
        }
    }
}
