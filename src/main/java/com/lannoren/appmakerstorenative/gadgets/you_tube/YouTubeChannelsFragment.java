package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

/**
 * The gadget's channels; a tap opens the channel's videos in the gadget's container.
 */
public class YouTubeChannelsFragment extends YouTubeVideosFragment {

    @Override
    protected String getUrlType() {
        return "channel";
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String channel = CursorUtils.getString((Cursor) l.getItemAtPosition(position), "channel");
        Fragment fragment = new YouTubeChannelVideosFragment();
        fragment.setArguments(YouTubeChannelVideosFragment.createNewInstanceBundle(channel));
        getParentFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .addToBackStack(null)
                .commit();
    }
}
