/*
 * Shows a gadget's Twitter accounts as a list, or opens the only account directly. Two loaders
 * read the gadget's rows, filtered by gadget id and sorted by position: "twitter_item" supplies
 * screen names and "twitter_users" supplies stored display names and images. When several screen
 * names exist, the fragment lists them at once and starts one TwitterRequest per name. A
 * background thread waits until every request has answered, then replaces the gadget's
 * "twitter_users" rows. The users loader then rebuilds the list from those rows.
 */
package com.lannoren.appmakerstorenative.gadgets.twitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TwitterRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.util.ArrayList;

public class TwitterMainFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them to tell the users query from
     * the item query.
     */
    public static final int LOADER_USERS = 1;
    public static final int LOADER = 2;
    private long gadgetId;
    /**
     * Number of user requests that have answered, by success or failure; the storing thread polls
     * it until it equals the row count, and volatile lets that thread see writes made in the
     * listener callbacks.
     */
    private volatile int countRequest;
    private String screenName;
    /**
     * Screen names in cursor order, so a list position maps directly to a name; it is only filled
     * when more than one item row exists.
     */
    private ArrayList<String> screenNameArrayList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the loaders start, because onCreateLoader puts gadgetId into both selection
        // arguments.
        gadgetId = GadgetParamBundle.getGadgetId(getArguments());
        getLoaderManager().initLoader(LOADER_USERS, Bundle.EMPTY, this);
        getLoaderManager().initLoader(LOADER, Bundle.EMPTY, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Bundle bundle = new Bundle();
        // The position indexes screenNameArrayList, which was filled in the same order as the
        // adapter rows.
        bundle.putString("screen_name", screenNameArrayList.get(position));
        GadgetActivity.start(getActivity(), TwitterContentFragment.class.getCanonicalName(), bundle);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case LOADER_USERS:
                // The background thread writes "twitter_users" with the notifying URI, which
                // reloads this cursor.
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("twitter_users"),
                        null, "parent_id = ?", new String[]{String.valueOf(gadgetId)},
                        "position");
                break;
            case LOADER:
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("twitter_item"),
                        null, "parent_id = ?", new String[]{String.valueOf(gadgetId)},
                        "position");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_USERS: {
                // Built with the cursor size as capacity; one user per row, in position order.
                ArrayList<TwitterItemResponse.User> userArrayList = new ArrayList<TwitterItemResponse.User>(data.getCount());
                if (data.moveToFirst()) {
                    int columnIndexName = data.getColumnIndex("name");
                    int columnIndexUrlImage = data.getColumnIndex("profile_image_url");
                    int columnIndexScreenName = data.getColumnIndex("screen_name");
                    do {
                        String name = data.getString(columnIndexName);
                        // A null name marks a user whose request failed, since failures are stored
                        // without name and image, so the screen name is shown instead.
                        if (name != null) {
                            userArrayList.add(new TwitterItemResponse.User(name, data.getString(columnIndexUrlImage)));
                        }
                        else {
                            userArrayList.add(new TwitterItemResponse.User(data.getString(columnIndexScreenName)));
                        }

                    } while (data.moveToNext());
                    TwitterMainFragmentAdapter adapter = new TwitterMainFragmentAdapter(getActivity(), userArrayList);
                    // The adapter is only replaced when the cursor has rows; an empty result keeps
                    // the current list.
                    setListAdapter(adapter);
                }
                break;
            }
            case LOADER: {
                final int count = data.getCount();
                if (data.moveToFirst()) {
                    final int columnIndex = data.getColumnIndex("title");

                    // With exactly one account the list is skipped and its content fragment
                    // replaces this one.
                    if (count == 1) {
                        screenName = data.getString(columnIndex);
                        final Bundle bundle = new Bundle();
                        bundle.putString("screen_name", screenName);

                        // The transaction is posted rather than committed here, because the
                        // support FragmentManager rejects commits made inside onLoadFinished.
                        Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // By the time the post runs the fragment may be detached, in which
                                // case nothing is replaced.
                                if (getFragmentManager() != null) {
                                    getFragmentManager().beginTransaction().replace(R.id.container,
                                            Fragment.instantiate(getActivity(),
                                                    TwitterContentFragment.class.getCanonicalName(), bundle)).commit();
                                }
                            }
                        });
                    }
                    else {
                        screenNameArrayList = new ArrayList<String>(count);
                        ArrayList<TwitterItemResponse.User> userArrayList = new ArrayList<TwitterItemResponse.User>(count);
                        // Indexed by request position, so rows keep the cursor order no matter
                        // which response arrives first.
                        final ContentValues[] contentValueses = new ContentValues[count];
                        do {
                            screenName = data.getString(columnIndex);
                            screenNameArrayList.add(screenName);
                            userArrayList.add(new TwitterItemResponse.User(screenName));
                        } while (data.moveToNext());
                        setListAdapter(new TwitterMainFragmentAdapter(getActivity(), userArrayList));

                        // Reset before the requests start, so the storing thread counts only this
                        // batch.
                        countRequest = 0;
                        for (int i = 0; i < screenNameArrayList.size(); i++) {
                            screenName = screenNameArrayList.get(i);
                            // Final copies, because the anonymous listener cannot capture the
                            // changing loop variable and field.
                            final int finalI = i;
                            final String requestScreenName = screenName;
                            TwitterRequest twitterRequest = new TwitterRequest(getActivity(), screenName);
                            ((BaseAppActivity)getActivity()).getSpiceManager().execute(twitterRequest,
                                    new BaseErrorRequestListener<TwitterItemResponse.TwitterItemResponseList>(getActivity()) {
                                        @Override
                                        public void onRequestFailure(int code, ErrorResponse errorResponse) {
                                            Toaster.showError(getActivity(), requestScreenName + " no loading data");
                                            // A failure still fills its slot and counts, so the
                                            // array is complete and the count reaches the total.
                                            contentValueses[finalI] = setUserToDB(requestScreenName, null, null, finalI);
                                            countRequest++;
                                        }

                                        @Override
                                        public void onRequestSuccess(TwitterItemResponse.TwitterItemResponseList twitterItemResponsesList) {
                                            // Name and image come from the user of the first
                                            // returned tweet.
                                            TwitterItemResponse.User user = twitterItemResponsesList.get(0).getUser();
                                            contentValueses[finalI] = setUserToDB(requestScreenName, user.getName(), user.getProfileImageUrl(), finalI);
                                            countRequest++;
                                        }
                                    });
                        }
                        final ContentResolver contentResolver = getActivity().getContentResolver();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // wait until every user request has finished
                                while (countRequest != count){
                                }
                                // The resolver was taken on the main thread before starting, so
                                // the rows are stored even if the fragment is detached by now.
                                contentResolver.delete(AppProvider.contentUri("twitter_users"),
                                        "parent_id = ?", new String[]{String.valueOf(gadgetId)});
                                // Inserted after the delete, so the gadget's rows are replaced
                                // rather than duplicated.
                                contentResolver.bulkInsert(AppProvider.contentUri("twitter_users"),
                                        contentValueses);
                            }
                        }).start();
                    }

                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds a "twitter_users" row without writing it; position keeps the order that the users
     * loader sorts by.
     */
    private ContentValues setUserToDB(String screenName, String name, String profileImageUrl, int position){
        ContentValues values = new ContentValues();
        values.put("screen_name", screenName);
        values.put("name", name);
        values.put("profile_image_url", profileImageUrl);
        values.put("position", position);
        values.put("parent_id", gadgetId);
        return values;
    }
}
