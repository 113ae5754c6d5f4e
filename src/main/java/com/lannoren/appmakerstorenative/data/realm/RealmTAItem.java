/*
 * A Realm record for a catalogue product, with price, stock, barcode, category and option data,
 * filled from JSON by Gson. SerializedName maps the snake_case keys, and unannotated fields use
 * their own names. The FIELD_ constants give some field names as strings for name-based lookups.
 * deleteCascade removes the photo and the contents of both linked lists but not the item itself.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmTAItem extends RealmObject {

    /**
     * Each constant must equal its Java field name exactly, because Realm addresses fields by
     * name; renaming a field without updating its constant breaks any lookup that uses the
     * constant.
     */
    public static final String FIELD_BARCODE1 = "barcode1";
    public static final String FIELD_BARCODE2 = "barcode2";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_SUBTITLE = "subtitle";
    @PrimaryKey
    private long id;
    private String type;
    private String name;
    private String description;
    private String subtitle;
    private Photo photo;
    private String vendor;
    private float price;
    private String barcode1;
    private String barcode2;
    /**
     * Kept as the raw string from JSON; nothing here parses it as a date.
     */
    @SerializedName("deleted_at")
    private String deletedAt;
    @SerializedName("disable_invoice_discount")
    private boolean disabledInvoiceDiscount;
    @SerializedName("priced_sizes")
    private RealmList<PricedSize> pricedSizes;
    /**
     * The value= form behaves the same as the single-argument form used on the other fields.
     */
    @SerializedName(value = "subproducts")
    private RealmList<Subproduct> subproducts;
    /**
     * A primitive int, so a missing JSON key reads as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("remaining_qty")
    private int remainingQuantity;
    @SerializedName("remaining_qty_alert")
    private int remainingQuantityAlert;
    @SerializedName("remaining_qty_not_limited")
    private boolean remainingQuantityNotLimited;
    @SerializedName("pieces_in_pack")
    private int quantityInPack;
    @SerializedName("initial_price")
    private float initialPrice;
    private int discount;
    @SerializedName("items_count")
    private int itemsCount;
    @SerializedName("products_count")
    private int productsCount;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * Long wrappers let these ids be null when the JSON omits them or sends null, unlike the
     * primitive fields, which fall back to 0 or false.
     */
    @SerializedName("added_widget_id")
    private Long addedWidgetId;
    @SerializedName("parent_id")
    private Long gadgetParentId;
    @SerializedName("category_id")
    private Long categoryId;
    private Status status;

    /**
     * Deletes the photo only when it is non-null, then every element of subproducts and
     * pricedSizes. deleteAllFromRealm removes just the list elements, so the item row stays for
     * the caller.
     */
    public void deleteCascade() {
        RealmUtils.deleteNotNull(photo);
        subproducts.deleteAllFromRealm();
        pricedSizes.deleteAllFromRealm();
    }

    public Status getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Returns null when no photo is attached, rather than calling into a missing Photo.
     */
    public String getOriginalPhoto() {
        return photo == null ? null : photo.getOriginal();
    }

    public String getVendor() {
        return vendor;
    }

    public float getPrice() {
        return price;
    }

    public String getBarcode1() {
        return barcode1;
    }

    public String getBarcode2() {
        return barcode2;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public boolean isDisabledInvoiceDiscount() {
        return disabledInvoiceDiscount;
    }

    public RealmList<PricedSize> getPricedSizes() {
        return pricedSizes;
    }

    public RealmList<Subproduct> getSubproducts() {
        return subproducts;
    }

    public int getRemainingQuantity() {
        return remainingQuantity;
    }

    public int getRemainingQuantityAlert() {
        return remainingQuantityAlert;
    }

    public boolean isRemainingQuantityNotLimited() {
        return remainingQuantityNotLimited;
    }

    public int getQuantityInPack() {
        return quantityInPack;
    }

    public float getInitialPrice() {
        return initialPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getAddedWidgetId() {
        return addedWidgetId;
    }

    public Long getGadgetParentId() {
        return gadgetParentId;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}
