/*
 * Shows a paged list of take-away items fetched through the spice manager, loading the next page
 * whenever the endless scroll listener reports that the end of the list is near. fetchCategories
 * and fetchSubcategories both reset the adapter and the scroll listener through initData and then
 * request the first page; each later page is appended to the adapter. The host must choose the row
 * layout with setItemLayout and may set a click listener, to which the adapter forwards the tapped
 * item. A message view shows a no-data text when a successful load leaves the list empty.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore.TakeAwayGadgetItem;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.utils.EndlessRecyclerViewScrollListener;
import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseAppFragment {
    private RecyclerView rvCategories;
    private ListAdapter mCategoriesAdapter;
    private long gadgetId;
    /**
     * Parent category sent with every request; it stays 0 in a fragment that only calls
     * fetchCategories and keeps its previous value when fetchSubcategories receives a null id.
     */
    private long mCategoryId;
    private RelativeLayout rlProgress;
    private TextView tvMessage;

    /**
     * Fires with the next page index as the user nears the end of the list; init in initData
     * resets the paging state for a new listing.
     */
    private EndlessRecyclerViewScrollListener mCategoriesScrollListener = new EndlessRecyclerViewScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            fetchCategoriesByPage(page);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gadget_take_away_category_chooser_list, container, false);
        rvCategories = (RecyclerView) v.findViewById(R.id.rvCategories);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        rlProgress = (RelativeLayout) v.findViewById(R.id.rlProgress);
        initRecyclerView();

        return v;
    }

    /**
     * Needs onCreateView to have run, since rlProgress is found there.
     */
    public void setLoadingEnabled(boolean enabled) {
        if (enabled) {
            rlProgress.setVisibility(View.VISIBLE);
        } else {
            rlProgress.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView(){
        mCategoriesAdapter = new ListAdapter(getActivity());
        rvCategories.setAdapter(mCategoriesAdapter);
        rvCategories.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategories.setOnScrollListener(mCategoriesScrollListener);
        // Must follow setLayoutManager, since getLayoutManager returns null before it.
        mCategoriesScrollListener.setLayoutManager(rvCategories.getLayoutManager());
    }

    /**
     * Passing null to setData clears the adapter, because setData replaces rather than appends
     * when given null.
     */
    private void initData(long gadgetId){
        this.gadgetId = gadgetId;

        mCategoriesAdapter.setData(null);
        mCategoriesScrollListener.init();
    }

    public void fetchCategories(long gadgetId) {
        initData(gadgetId);
        fetchCategoriesByPage(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    /**
     * When the chosen category itself has products it is placed first so it can be picked
     * directly, and the fetched subcategories are appended after it; a null or product-less
     * category yields only the fetched rows.
     */
    public void fetchSubcategories(TakeAwayGadgetItem category, Long categoryId, long gadgetId) {
        if (categoryId != null) {
            mCategoryId = categoryId;
        }
        initData(gadgetId);
        if (category != null && category.getProductsCount() > 0){
            List<TakeAwayGadgetItem> data = new ArrayList<>(1);
            data.add(category);
            mCategoriesAdapter.setData(data);
        }
        fetchCategoriesByPage(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    public void fetchCategoriesByPage(int page) {
        setLoadingEnabled(true);
        // gadgetId and mCategoryId are read when the request is built, so initData and
        // fetchSubcategories must have set them first.
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), gadgetId, mCategoryId, page, null, "categories"), new RequestListener<TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed page leaves the list and message as they were and does not stop further
                // paging.
                setLoadingEnabled(false);
            }

            @Override
            public void onRequestSuccess(TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemWrapper) {
                setLoadingEnabled(false);
                // A null response only hides the progress view; list, message and paging state
                // stay unchanged.
                if (takeAwayGadgetItemWrapper != null){
                    // a page shorter than 20 items is the last one
                    if (takeAwayGadgetItemWrapper.items == null || takeAwayGadgetItemWrapper.items.size() < 20){
                        // A missing item list also ends paging; a page of 20 keeps loading, while
                        // a page of 7 stops further requests.
                        mCategoriesScrollListener.stopLoad();
                    }
                    if (takeAwayGadgetItemWrapper.items != null) {
                        mCategoriesAdapter.setData(takeAwayGadgetItemWrapper.items);
                    }

                    // Checks the whole adapter, not just this page, so an empty later page keeps
                    // the existing rows and clears the message.
                    if (mCategoriesAdapter.getItemCount() == 0) {
                        tvMessage.setText(R.string.error_no_data);
                    } else {
                        tvMessage.setText(null);
                    }
                }
            }
        });
    }

    /**
     * Must be called before rows are created, because onCreateViewHolder inflates this id and the
     * field starts at 0.
     */
    public void setItemLayout(int layoutResId){
        mCategoriesAdapter.setItemLayout(layoutResId);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        mCategoriesAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    public void setMessage(int stringResourceId){
        tvMessage.setText(stringResourceId);
    }

    public void setMessage(String message){
        tvMessage.setText(message);
    }

    public interface OnItemClickListener{
        void onItemClick(TakeAwayGadgetItem category);
    }

    public static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private List<TakeAwayGadgetItem> mData;
        private OnItemClickListener mOnItemClickListener;
        private int layoutResId;
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }

        public void setItemLayout(int layoutResId){
            this.layoutResId = layoutResId;
        }

        /**
         * Appends when both the stored list and data are non-null, so the first list received
         * becomes the adapter's own and later pages are added into it; a null argument clears, and
         * a first call stores the caller's list itself.
         */
        public void setData(List<TakeAwayGadgetItem> data){
            if (mData != null && data != null){
                mData.addAll(data);
            }else{
                mData = data;
            }
            notifyDataSetChanged();
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId, parent, false);
            ListAdapter.ViewHolder vh = new ListAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, int position) {
            final TakeAwayGadgetItem item = mData.get(position);
            holder.tvTitle.setText(item.getName());
            // Either optional view may be absent from the inflated row layout; findViewById then
            // gave null and the step is skipped.
            if (holder.ivIcon != null) {
                if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto().getOriginal())) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(item.getPhoto().getOriginal()).into(holder.ivIcon);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                }
            }
            if (holder.tvCount != null) {
                holder.tvCount.setText(String.valueOf(item.getItemsCount()));
            }

            // A new listener is bound per row with that row's item; mOnItemClickListener is read
            // at tap time, so a listener set later still receives taps.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero while no list is stored, which is the state right after initData.
            return mData == null ? 0 : mData.size();
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public static class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvCount;
            LinearLayout llContainer;
            ImageView ivIcon;

            public ViewHolder(View v) {
                super(v);
                tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvCount = (TextView) v.findViewById(R.id.tvCount);
                llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
                ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            }
        }
    }
}
