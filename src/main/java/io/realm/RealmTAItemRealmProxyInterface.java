/*
 * Declares the Realm get/set accessor pairs for a catalogue item's stored fields. Identity and
 * grouping fields come first, then to-one Photo and Status links and descriptive strings. Two
 * to-many lists follow, one of subproducts and one of priced sizes. The rest cover pricing,
 * category and stock counts.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.PricedSize;
import com.lannoren.appmakerstorenative.data.realm.Status;
import com.lannoren.appmakerstorenative.data.realm.Subproduct;

public interface RealmTAItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * gadgetParentId and addedWidgetId are boxed Long, so either may be null, whereas id is a
     * primitive long.
     */
    public Long realmGet$gadgetParentId();
    public void realmSet$gadgetParentId(Long value);
    public Long realmGet$addedWidgetId();
    public void realmSet$addedWidgetId(Long value);
    public int realmGet$itemsCount();
    public void realmSet$itemsCount(int value);
    public Photo realmGet$photo();
    public void realmSet$photo(Photo value);
    public Status realmGet$status();
    public void realmSet$status(Status value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$vendor();
    public void realmSet$vendor(String value);
    /**
     * The two barcodes are stored as separate string fields rather than as a list.
     */
    public String realmGet$barcode1();
    public void realmSet$barcode1(String value);
    public String realmGet$barcode2();
    public void realmSet$barcode2(String value);
    public String realmGet$subtitle();
    public void realmSet$subtitle(String value);
    /**
     * Subproduct and PricedSize are separate to-many lists, each with its own element type.
     */
    public RealmList<Subproduct> realmGet$subproducts();
    public void realmSet$subproducts(RealmList<Subproduct> value);
    public RealmList<PricedSize> realmGet$pricedSizes();
    public void realmSet$pricedSizes(RealmList<PricedSize> value);
    /**
     * price and initialPrice are float, so values carry binary floating-point rounding; discount
     * is stored separately as an int.
     */
    public float realmGet$price();
    public void realmSet$price(float value);
    public float realmGet$initialPrice();
    public void realmSet$initialPrice(float value);
    public int realmGet$discount();
    public void realmSet$discount(int value);
    /**
     * deletedAt is a String, not a long, so it is not stored in the same form as numeric
     * timestamps such as createdAt elsewhere.
     */
    public String realmGet$deletedAt();
    public void realmSet$deletedAt(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$productsCount();
    public void realmSet$productsCount(int value);
    public String realmGet$categoryName();
    public void realmSet$categoryName(String value);
    /**
     * categoryId is a boxed Long and may be null, while categoryName is stored alongside it as
     * plain text.
     */
    public Long realmGet$categoryId();
    public void realmSet$categoryId(Long value);
    /**
     * The stock counts are primitive ints and cannot be null; remainingQuantityNotLimited is
     * stored beside them as its own boolean.
     */
    public int realmGet$quantityInPack();
    public void realmSet$quantityInPack(int value);
    public int realmGet$remainingQuantity();
    public void realmSet$remainingQuantity(int value);
    public int realmGet$remainingQuantityAlert();
    public void realmSet$remainingQuantityAlert(int value);
    public boolean realmGet$remainingQuantityNotLimited();
    public void realmSet$remainingQuantityNotLimited(boolean value);
    public boolean realmGet$disabledInvoiceDiscount();
    public void realmSet$disabledInvoiceDiscount(boolean value);
}
