/*
 * Lists the user's points for each take-away gadget stored in Realm. onCreateView builds a
 * RecyclerView with an empty PointsAdapter. onActivityCreated then reads every gadget whose key is
 * take_away and builds one PointsInfo from its title, currency symbol, settings and matching
 * PointDetails row, then hands the collection to the adapter. The no-results label is shown when
 * no such gadget exists. The load depends on onCreateView having run first, because it uses
 * mAdapter and tvNoResults.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.PointsAdapter;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.Settings;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import io.realm.RealmResults;

public class LoginPointsListFragment extends BaseAppFragment {

    /**
     * Keyed by gadget id and rebuilt from scratch on each onActivityCreated.
     */
    private LongSparseArray<PointsInfo> mPointInfos;
    private PointsAdapter mAdapter;
    private TextView tvNoResults;

    public static LoginPointsListFragment newInstance() {
        Bundle args = new Bundle();
        LoginPointsListFragment fragment = new LoginPointsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_login_points_list, container, false);

        tvNoResults = (TextView) contentView.findViewById(R.id.tvNoResults);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rvPointDetails);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new PointsAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so tvNoResults and mAdapter are already set when the data is
        // loaded.
        initTAGadgetNamesMapping();

        ActionBarUtils.setTitle(getActivity(), getString(R.string.my_points));
    }

    private void initTAGadgetNamesMapping() {
        mPointInfos = new LongSparseArray<>();

        RealmResults<RealmGadget> realmGadgetList = getRealm().where(RealmGadget.class).equalTo("key", "take_away").findAll();

        for (RealmGadget realmGadget : realmGadgetList) {
            PointsInfo pointsInfo = new PointsInfo(realmGadget.getId(), realmGadget.getTitle());
            Settings settings = realmGadget.getSettings();
            pointsInfo.setCurrency(realmGadget.getCurrencySymbol());
            pointsInfo.setAmountForPoints(settings.getAmountForPoints());
            pointsInfo.setPointsReward(settings.getPointsReward());

            // details is null when no PointDetails row has this gadget id, and it is stored as is.
            // The id is boxed to Long to match the stored field type in the query.
            PointDetails details = getRealm().where(PointDetails.class).equalTo("gadgetId", Long.valueOf(realmGadget.getId())).findFirst();
            pointsInfo.setPointDetails(details);

            // A repeated gadget id overwrites the earlier entry, so the list holds one row per id.
            mPointInfos.put(realmGadget.getId(), pointsInfo);
        }

        // Shows the no-results label only when no take-away gadget was found, even though the
        // adapter still receives the empty collection.
        if (mPointInfos.size() == 0) {
            tvNoResults.setVisibility(View.VISIBLE);
        } else {
            tvNoResults.setVisibility(View.GONE);
        }

        mAdapter.setData(mPointInfos);
    }


    /**
     * Plain holder that the adapter reads. id and title come from the constructor, and the other
     * fields come from the setters. amountForPoints and pointsReward are copied from the gadget's
     * settings.
     */
    public static class PointsInfo {
        long id;
        String title;
        String currency;
        PointDetails pointDetails;
        int pointsReward;
        int amountForPoints;

        public PointsInfo(long id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public PointDetails getPointDetails() {
            return pointDetails;
        }

        public void setPointDetails(PointDetails pointDetails) {
            this.pointDetails = pointDetails;
        }

        public int getPointsReward() {
            return pointsReward;
        }

        public void setPointsReward(int pointsReward) {
            this.pointsReward = pointsReward;
        }

        public int getAmountForPoints() {
            return amountForPoints;
        }

        public void setAmountForPoints(int amountForPoints) {
            this.amountForPoints = amountForPoints;
        }
    }


}
