/*
 * Lists the user's delivery locations and opens an editor for a tapped location or for a new one.
 * onViewCreated wires the views, builds the adapter once and sends a network request whose result
 * goes to the adapter. The editor runs as DeliveryLocationFragment inside GadgetActivity and is
 * started for a result, which is then passed back to the adapter. The progress overlay is part of
 * the activity layout, not of this fragment's view.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.DeliveryLocationsAdapter;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.DeliveryLocationsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

public class MyDeliveryLocationsFragment extends BaseAppFragment implements View.OnClickListener {
    /**
     * Request code used to start the editor; onActivityResult never compares against it.
     */
    public static final int REQUEST_CODE = 45;

    private Button btnCreateLocation;
    private RecyclerView rvDeliveryLocations;
    private FrameLayout flProgressContainer;

    private DeliveryLocationsAdapter mAdapter;

    /**
     * Only the gadget id is stored, and these arguments are later passed into the editor's
     * arguments.
     */
    public static MyDeliveryLocationsFragment newInstance(long gadgetId) {
        GadgetParamBundle args = new GadgetParamBundle();
        args.setGadgetId(gadgetId);

        MyDeliveryLocationsFragment fragment = new MyDeliveryLocationsFragment();
        fragment.setArguments(args.getBundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_delivery_locations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnCreateLocation = (Button) view.findViewById(R.id.btnCreateLocation);
        // It is looked up in the activity, so the host layout must contain progressBarContainer.
        flProgressContainer = (FrameLayout) getActivity().findViewById(R.id.progressBarContainer);
        rvDeliveryLocations = (RecyclerView) view.findViewById(R.id.rvDeliveryLocations);

        btnCreateLocation.setOnClickListener(this);

        initRecyclerView();
        // Runs on every view creation, so the list is fetched again each time the view is rebuilt.
        fetchDeliveryLocations();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setTitle(getActivity(), getString(R.string.my_delivery_addresses));
    }

    /**
     * A null location, as sent by the create button, opens the editor with no existing entry.
     */
    private void startDeliveryLocationFragment(DeliveryLocation location) {
        Intent intent = GadgetActivity.getStartIntent(
                getActivity(),
                DeliveryLocationFragment.class.getName(),
                DeliveryLocationFragment.newInstanceArgs(getArguments(), location, false));
        startActivityForResult(intent, REQUEST_CODE, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the adapter, whatever its request code or result code.
        mAdapter.processActivityResult(resultCode, data);
    }

    private void initRecyclerView() {
        initAdapter();

        rvDeliveryLocations.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvDeliveryLocations.setItemAnimator(new DefaultItemAnimator());
        rvDeliveryLocations.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDeliveryLocations.setNestedScrollingEnabled(false);
        rvDeliveryLocations.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // The adapter is built only once for each fragment instance, so a rebuilt view reuses it
        // together with the rows it has already loaded.
        if (mAdapter == null) {
            mAdapter = new DeliveryLocationsAdapter(getActivity());
            mAdapter.setShowEditIcon(true);
            mAdapter.setOnItemClickListener(new DeliveryLocationsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DeliveryLocation location) {
                    startDeliveryLocationFragment(location);
                }
            });
        }
    }

    private void fetchDeliveryLocations() {
        // The overlay appears only when the adapter is empty, so rows kept from an earlier load
        // stay visible while the refresh runs.
        if (mAdapter.getItemCount() == 0)
            flProgressContainer.setVisibility(View.VISIBLE);

        getSpiceManager().execute(
                new DeliveryLocationsRequest(getActivity()),
                new AppSpiceManager.ErrorRequestListener<DeliveryLocation.DeliveryLocationList>() {
                    @Override
                    public void onRequestFailure(int code, ErrorResponse error) {
                        // A failure or a missing network only hides the overlay and leaves any
                        // rows already shown in place.
                        flProgressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestSuccess(DeliveryLocation.DeliveryLocationList list) {
                        flProgressContainer.setVisibility(View.GONE);

                        mAdapter.setData(list);
                    }

                    @Override
                    public void onNoNetwork() {
                        flProgressContainer.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the create button uses this listener, so any click opens the editor for a new
        // entry.
        startDeliveryLocationFragment(null);
    }
}
