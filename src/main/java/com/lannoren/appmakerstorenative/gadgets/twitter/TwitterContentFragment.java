package com.lannoren.appmakerstorenative.gadgets.twitter;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TwitterRequest;

/**
 * The timeline of one account ("screen_name"): its tweets with their dates, from the server.
 */
public class TwitterContentFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String screenName = getArguments().getString("screen_name");
        getActivity().setTitle(screenName);
        ((BaseAppActivity) getActivity()).getSpiceManager().execute(new TwitterRequest(getActivity(), screenName),
                new BaseErrorRequestListener<TwitterItemResponse.TwitterItemResponseList>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TwitterItemResponse.TwitterItemResponseList tweets) {
                        if (isAdded()) {
                            setListAdapter(new TweetsAdapter(tweets));
                        }
                    }
                });
    }

    private class TweetsAdapter extends ArrayAdapter<TwitterItemResponse> {

        TweetsAdapter(TwitterItemResponse.TwitterItemResponseList tweets) {
            super(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, tweets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getText());
            ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getCreatedAt());
            return view;
        }
    }
}
