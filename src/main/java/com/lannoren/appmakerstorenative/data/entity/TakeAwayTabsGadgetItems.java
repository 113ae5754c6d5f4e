/*
 * Gson model of take-away products split into three tabs, read from the newest, hot and discounted
 * keys; the setters let code fill the tabs directly.
 */
package com.lannoren.appmakerstorenative.data.entity;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TakeAwayTabsGadgetItems {

    /**
     * A tab whose key is missing from the JSON stays null rather than empty, so callers must check
     * what each getter returns.
     */
    @SerializedName("newest")
    private List<DataStore.TakeAwayGadgetItem> newestItems;

    @SerializedName("hot")
    private List<DataStore.TakeAwayGadgetItem> hotItems;

    @SerializedName("discounted")
    private List<DataStore.TakeAwayGadgetItem> discountedItems;

    public List<DataStore.TakeAwayGadgetItem> getNewestItems() {
        return newestItems;
    }

    public List<DataStore.TakeAwayGadgetItem> getHotItems() {
        return hotItems;
    }

    public List<DataStore.TakeAwayGadgetItem> getDiscountedItems() {
        return discountedItems;
    }

    public void setNewestItems(List<DataStore.TakeAwayGadgetItem> newestItems) {
        this.newestItems = newestItems;
    }

    public void setHotItems(List<DataStore.TakeAwayGadgetItem> hotItems) {
        this.hotItems = hotItems;
    }

    public void setDiscountedItems(List<DataStore.TakeAwayGadgetItem> discountedItems) {
        this.discountedItems = discountedItems;
    }
}
