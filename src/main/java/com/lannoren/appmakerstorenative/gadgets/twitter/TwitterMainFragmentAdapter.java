package com.lannoren.appmakerstorenative.gadgets.twitter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.utils.Glider;

import java.util.ArrayList;

/**
 * Twitter account rows: the user's name (the screen name while the profile is unknown) and avatar.
 */
class TwitterMainFragmentAdapter extends ArrayAdapter<TwitterItemResponse.User> {

    TwitterMainFragmentAdapter(Context context, ArrayList<TwitterItemResponse.User> users) {
        super(context, android.R.layout.activity_list_item, android.R.id.text1, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TwitterItemResponse.User user = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(user.getName() != null ? user.getName() : user.getScreenName());
        ImageView avatar = (ImageView) view.findViewById(android.R.id.icon);
        if (user.getProfileImageUrl() != null) {
            Glider.show(getContext(), user.getProfileImageUrl(), avatar);
        }
        return view;
    }
}
