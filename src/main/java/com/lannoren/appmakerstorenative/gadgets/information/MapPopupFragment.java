/*
 * Shows a small popup over a map for one information item, with its title, address, an optional
 * photo, and a phone button when the item has a phone number. newInstance stores the item as a
 * Parcelable argument, and onCreateView reads it back, fills the views and looks the phone up
 * through the content resolver. Tapping the backdrop pops the back stack, and tapping the details
 * area opens the item's information screen. The route button asks a RouteActivity host to route to
 * the item's coordinates, and the phone button opens the dialer.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.bumptech.glide.Glide;

public class MapPopupFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_ITEM = "arg_item";

    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvDescription;
    private Button btnRoute;
    private Button btnPhone;
    private FrameLayout flRootContainer;
    private RelativeLayout rlDetailsContainer;
    private ImageView ivIcon;

    /**
     * Null when the arguments carry no item; setViews and openItemDetails then do nothing.
     */
    private DataStore.InformationGadgetItem mItem;
    /**
     * Filled by setViews. makeCall relies on it being set, which holds because the phone button is
     * made visible only when the number is non-empty.
     */
    private String phone = null;

    public static MapPopupFragment newInstance(DataStore.InformationGadgetItem mItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ITEM, mItem);
        MapPopupFragment fragment = new MapPopupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MapPopupFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_map_popup, container, false);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        btnRoute = (Button) view.findViewById(R.id.btnRoute);
        btnPhone = (Button) view.findViewById(R.id.btnPhone);
        flRootContainer = (FrameLayout) view.findViewById(R.id.flRootContainer);
        rlDetailsContainer = (RelativeLayout) view.findViewById(R.id.rlDetailsContainer);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

        // The item must be extracted before setViews, which reads it.
        extractArgs();
        setViews();

        btnRoute.setOnClickListener(this);
        btnPhone.setOnClickListener(this);
        flRootContainer.setOnClickListener(this);
        rlDetailsContainer.setOnClickListener(this);

        return view;
    }

    /**
     * The photo and the phone button are only switched to visible here, never hidden, so otherwise
     * they keep the visibility the layout gives them.
     */
    private void setViews() {
        if (mItem != null) {
            tvTitle.setText(mItem.getTitle());
            tvAddress.setText(mItem.getAddress());
            Image image = mItem.getPhoto();
            if (image != null && !TextUtils.isEmpty(image.getOriginal())) {
                Glide.with(this)
                        .load(image.getOriginal())
                        .into(ivIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }
            phone = getPhone();
            if (!TextUtils.isEmpty(phone)) {
                btnPhone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the "val" column of the first contacts_and_socials row whose parentId is this item's
     * id and whose item_type is phone. Returns null when there is no such row or the query returns
     * no cursor, and runs on the calling thread.
     */
    private String getPhone() {
        String phone = null;

        // mItem must be non-null here; setViews calls this only inside its null check.
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("contacts_and_socials"),
                null,
                "parentId = ? AND item_type = 'phone'",
                new String[] {Long.toString(mItem.getId())},
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                phone = CursorUtils.getString(cursor, "val");
            }
            cursor.close();
        }

        return phone;
    }

    private void extractArgs() {
        mItem = getArguments().getParcelable(ARG_ITEM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flRootContainer:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rlDetailsContainer:
                openItemDetails();
                break;
            case R.id.btnRoute:
                // Routing is requested only when the host activity is a RouteActivity, but the
                // back stack is popped either way.
                if (getActivity() instanceof RouteActivity) {
                    ((RouteActivity) getActivity()).route(mItem.getLatitude(), mItem.getLongitude());
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btnPhone:
                makeCall();
                break;
        }
    }

    private void openItemDetails() {
        if (mItem != null) {
            Bundle bundle = new Bundle();
            // The new screen is scoped to this item: its gadget id, plus the item's own id as the
            // parent id.
            GadgetParamBundle args = new GadgetParamBundle(bundle);
            args.setGadgetId(mItem.getGadgetId());
            args.setParentId(mItem.getId());
            GadgetActivity.start(getActivity(), InformationMainFragment.class.getName(), args.getBundle());
        }
    }

    private void makeCall() {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
        // the call.
        Intent callIntent = new Intent();
        callIntent.setData(Uri.parse("tel:" + phone));
        callIntent.setAction(Intent.ACTION_VIEW);
        startActivity(callIntent);
    }

}
