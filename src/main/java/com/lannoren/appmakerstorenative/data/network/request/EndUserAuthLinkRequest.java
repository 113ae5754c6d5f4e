/*
 * Links or unlinks a social login provider for the end user, depending on the flag given at
 * construction, and returns the SocialModel the server answers with.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class EndUserAuthLinkRequest extends RetrofitSpiceRequest<SocialModel, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private boolean toLink;
    private SocialModel socialModel;

    public EndUserAuthLinkRequest(Context context, SocialModel socialModel, boolean isLink) {
        super(SocialModel.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.socialModel = socialModel;
        this.toLink = isLink;
    }

    @Override
    public SocialModel loadDataFromNetwork() throws Exception {

        // Linking sends the whole SocialModel along with its provider. Unlinking sends only the
        // provider value, so the rest of the model plays no part in that path.
        return (toLink) ? getService().linkEndUserAuthentication(apiVersion, appUid, socialModel.provider, socialModel) :
                getService().unlinkEndUserAuthentication(apiVersion, appUid, socialModel.provider);
    }
}
