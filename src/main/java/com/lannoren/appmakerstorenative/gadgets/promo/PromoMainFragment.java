/*
 * Hosts the promo gadget screen: a horizontal row of category tabs above an embedded
 * PromoListFragment in promo mode, and fires a promo content download for the gadget.
 * onActivityCreated reads the gadget id, then builds the tabs, embeds the list and starts the
 * request; the request's callbacks are all empty, and the embedded list reacts instead through its
 * own RealmPromoContent change listener. A tab tap asks the hosting activity to open a separate
 * PromoListFragment for that category.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.PromoContentRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

public class PromoMainFragment extends BaseAppFragment implements PromoTabsAdapter.OnItemClickListener {

    private long mGadgetId;

    private RecyclerView rvTabs;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_promo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvTabs = (RecyclerView) view.findViewById(R.id.rvTabs);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rvTabs was assigned in onViewCreated, which runs before this callback, so initTabs can
        // use it here.
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        initTabs();
        initPromoFragment();
        fetchPromoContent();
    }

    //region ====================== Network ======================

    private void fetchPromoContent() {
        getSpiceManager().execute(new PromoContentRequest(getActivity(), mGadgetId),
                new AppSpiceManager.ErrorRequestListener<RealmPromoContent>() {
                    @Override
                    public void onRequestSuccess(RealmPromoContent realmPromoContent) {

                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {

                    }

                    @Override
                    public void onNoNetwork() {

                    }
                });
    }

    //endregion

    private void initPromoFragment() {
        // Built from this fragment's own arguments with limitItems true, so it is the unfiltered
        // promo view with its gadget title and search action.
        Fragment fragment = PromoListFragment.newInstance(getArguments(), PromoListFragment.TYPE_PROMO, true);
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    private void initTabs() {
        rvTabs.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTabs.setLayoutManager(llm);

        PromoTabsAdapter adapter = new PromoTabsAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        rvTabs.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(int menuId) {
        if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            // The tab's menu id is a PromoListFragment category type, so the new list shows that
            // category in tab mode.
            Fragment fragment = PromoListFragment.newInstance(getArguments(), menuId, true);
            OnGadgetChildFragmentInteractionListener listener = (OnGadgetChildFragmentInteractionListener) getActivity();
            listener.onGadgetChildSelected(fragment.getClass(), fragment.getArguments(), true);
        }
    }
}
