/*
 * Main screen that lists the app's finished top-level gadgets in a RecyclerView, with the logo as
 * header and the free banners as footer. The list is a live Realm query: the fragment listens to
 * it from onCreateView until onDestroyView and passes each change to the adapter. Gadget taps, and
 * the location settings resolver for stamp geofences, go to the host when it implements
 * OnGadgetFragmentInteractionListener. The options menu opens the profile or the login screen.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.adapters.gadget_list.GadgetListAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.Banner;
import com.lannoren.appmakerstorenative.data.realm.BannerImage;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.gadgets.stamp.StampGeo;
import com.lannoren.appmakerstorenative.glide_transformations.FreeBannerBitmapTransformation;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.view.BookingPopupView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The main screen: the app's logo, its gadgets (the same live list as the sliding menu) and its
 * banners; a tap opens the gadget through the host. The booking gadget's banner, when its settings
 * put it on the main screen, slides up from the bottom.
 */
public class GadgetListFragment extends BaseAppFragment implements OnGadgetItemClickListener,
        RealmChangeListener<RealmResults<RealmGadget>> {
    private GadgetListAdapter mAdapter;
    /**
     * Kept so that the change listener added in onCreateView can be removed in onDestroyView.
     */
    private RealmResults<RealmGadget> mGadgets;

    public static Fragment newInstance() {
        return new GadgetListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_list, container, false);
        mAdapter = new GadgetListAdapter(getActivity());
        mAdapter.setHeaderView(createLogoView());
        mAdapter.setFooterView(createBannersView());
        mAdapter.setOnGadgetItemClickListener(this);
        // Only gadgets with isSub false and isFinished true are listed; the results update
        // themselves as Realm data changes.
        mGadgets = getRealm().where(RealmGadget.class).equalTo("isSub", false).equalTo("isFinished", true).findAll();
        // onChange then passes the updated results to the adapter.
        mGadgets.addChangeListener(this);
        mAdapter.setData(mGadgets);
        RecyclerView rvGadgets = (RecyclerView) view.findViewById(R.id.rvGadgets);
        rvGadgets.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvGadgets.setAdapter(mAdapter);

        BookingPopupView bookingPopup = (BookingPopupView) view.findViewById(R.id.bookingPopup);
        bookingPopup.init((SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout), true);
        showBookingBanner(bookingPopup);
        return view;
    }

    /**
     * Builds a full-width image whose height follows the bitmap (adjustViewBounds). It uses
     * RecyclerView.LayoutParams because it becomes the adapter's header item, and it stays empty
     * when the settings have no logo.
     */
    private View createLogoView() {
        ImageView logo = new ImageView(getActivity());
        logo.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        logo.setAdjustViewBounds(true);
        AppContentSettings settings = AppContentSettings.getInstance();
        if (settings.getLogo() != null) {
            Glide.with(this).load(settings.getLogo().getOriginal()).asBitmap()
                    .transform(new LogoTransformation(getActivity())).into(logo);
        }
        return logo;
    }

    /**
     * Builds a vertical column of banner images used as the adapter footer; it stays empty unless
     * the settings enable the free banner.
     */
    private View createBannersView() {
        LinearLayout banners = new LinearLayout(getActivity());
        banners.setOrientation(LinearLayout.VERTICAL);
        banners.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppContentSettings settings = AppContentSettings.getInstance();
        if (settings.isFreeBanner()) {
            for (final Banner banner : settings.getBanners()) {
                ImageView image = new ImageView(getActivity());
                image.setAdjustViewBounds(true);
                banners.addView(image);
                // Mobile images come first and the general images are the fallback; a banner with
                // neither still gets an empty image view.
                BannerImage images = banner.getMobileImages() != null ? banner.getMobileImages() : banner.getImages();
                if (images != null) {
                    Glide.with(this).load(images.getRegular()).asBitmap()
                            .transform(new FreeBannerBitmapTransformation(getActivity())).into(image);
                }
                // Only banners with a URL are clickable; a tap opens the URL with an ACTION_VIEW
                // intent.
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUrl())));
                        }
                    });
                }
            }
        }
        return banners;
    }

    /**
     * The banner's settings are those of the app's booking gadget, if it has one.
     */
    private void showBookingBanner(BookingPopupView bookingPopup) {
        // Takes the first gadget whose key is "booking"; without one, setFromSettings is never
        // called on the popup.
        RealmGadget booking = getRealm().where(RealmGadget.class).equalTo("key", "booking").findFirst();
        if (booking != null) {
            // Reads that gadget's rows from key_value_saveable; the settings are handed to the
            // popup before the cursor is closed.
            Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"),
                    null, "gadget_id = ?", new String[]{String.valueOf(booking.getId())}, null);
            if (cursor != null) {
                bookingPopup.setFromSettings(new DataStore.KeyValueSaveable.Result(cursor));
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called and the profile item appears.
        setHasOptionsMenu(true);
        // the stamp cards' geofences; the host forwards the location settings dialog's answer
        if (getActivity() instanceof OnGadgetFragmentInteractionListener) {
            ((OnGadgetFragmentInteractionListener) getActivity()).onLocationSettingsResolverSet(StampGeo.initStampGeo(getActivity()));
        }
    }

    /**
     * The end user's entry: the profile when logged in, else the login screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_profile, Menu.NONE, R.string.profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_profile) {
            // isEmpty is true for a null or an empty token, so no stored token means not logged
            // in.
            if (TextUtils.isEmpty(DataStore.LoginUser.getToken())) {
                ShowUserActivity.startWithLogin(getActivity());
            } else {
                ShowUserActivity.startShowProfile(getActivity());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChange(RealmResults<RealmGadget> gadgets) {
        mAdapter.setData(gadgets);
    }

    @Override
    public void onGadgetClicked(RealmGadget gadget) {
        // A host without the listener interface gets no callback, so the tap then does nothing.
        if (getActivity() instanceof OnGadgetFragmentInteractionListener) {
            ((OnGadgetFragmentInteractionListener) getActivity()).onNewGadgetSelected(gadget.getKey(), gadget.getId());
        }
    }

    @Override
    public void onDestroyView() {
        // Stops updates from reaching the adapter after its views are gone; this pairs with the
        // listener added in onCreateView.
        mGadgets.removeChangeListener(this);
        super.onDestroyView();
    }
}
