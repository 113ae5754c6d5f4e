/*
 * Posts a new booking for one added gadget to the server and returns nothing on success. The
 * constructor reads the API version and app key from string resources once. Later,
 * loadDataFromNetwork runs on the RoboSpice service and forwards those values, the gadget id and
 * the form body to LannorenApi.createBooking; a failure shows only as an exception from that call.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingFormEditorFragment.BookingCreateJson;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class BookingCreateRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private long addedGadgetId;
    private BookingCreateJson body;

    public BookingCreateRequest(Context context, long addedGadgetId, BookingCreateJson body) {
        super(Void.class, LannorenApi.class);

        this.context = context;
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.addedGadgetId = addedGadgetId;
        this.body = body;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {

        return getService().createBooking(apiVersion, appUid, addedGadgetId, body);
    }
}
