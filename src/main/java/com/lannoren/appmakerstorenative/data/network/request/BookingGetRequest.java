/*
 * Fetches the booking data for a single calendar day of one added gadget. Year, month and day are
 * stored as given and passed unchanged to LannorenApi.getBooking, along with the API version and
 * app key read from resources in the constructor. The response is parsed into a BookingDayJson.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingDayJson;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class BookingGetRequest extends RetrofitSpiceRequest<BookingDayJson, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private long addedGadgetId;
    private int year;
    private int month;
    private int day;

    /**
     * The Context is needed here only to resolve the two string resources; the network call itself
     * uses the values captured in the fields.
     */
    public BookingGetRequest(Context context, long addedGadgetId, int year, int month, int day) {
        super(BookingDayJson.class, LannorenApi.class);

        this.context = context;
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.addedGadgetId = addedGadgetId;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public BookingDayJson loadDataFromNetwork() throws Exception {

        return getService().getBooking(apiVersion, appUid, addedGadgetId, year, month, day);
    }
}
