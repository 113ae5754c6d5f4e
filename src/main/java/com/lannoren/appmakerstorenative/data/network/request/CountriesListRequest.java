/*
 * Downloads the country list and caches it locally before returning it. Each response item turns
 * itself into ContentValues, and the whole array goes into the countries_list table through a
 * single bulkInsert on the app's content provider. The same list object is then returned to the
 * caller.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentValues;
import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore.CountryResponse.CountryResponseList;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CountriesListRequest extends RetrofitSpiceRequest<CountryResponseList, LannorenApi> {

    private Context context;
    private String apiVersion;

    public CountriesListRequest(Context context) {
        super(CountryResponseList.class, LannorenApi.class);

        this.context = context;
        this.apiVersion = context.getString(R.string.api_version);
    }

    @Override
    public CountryResponseList loadDataFromNetwork() throws Exception {
        CountryResponseList countryResponseList = getService().getCountryItems(apiVersion);

        // The array is sized from the response, so an empty list leads to an empty bulkInsert and
        // an empty result.
        ContentValues[] valuesArray = new ContentValues[countryResponseList.size()];
        for (int i = 0; i < valuesArray.length; i++) {
            valuesArray[i] = countryResponseList.get(i).toValues();
        }
        context.getContentResolver().bulkInsert(AppProvider.contentUri("countries_list"), valuesArray);
        return countryResponseList;
    }
}
