/*
 * Shows the detail page of one take-away product and lets the user add it to the cart or remove
 * it, then swipe to the previous or next product. onViewCreated either renders the item already
 * held in mTakeAwayGadgetItem or refetches it by id when opened from search, then wires the bottom
 * swipe-refresh layout. Neighbour products are prefetched with TakeAwayNextItemRequest and linked
 * into the current item's prev/next references, so a swipe uses a cached neighbour when one
 * exists. initMainView rebuilds every section and creates the sub-product controls and price
 * spinner, and getRequestEntity later reads their selections back to build the add-to-cart body.
 * onClick sends cart actions, and an add is first checked against the per-order cap using the
 * quantity already in the cart.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayNextItemRequest;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.utils.ZoomImageViewerActivity;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.lannoren.appmakerstorenative.view.swipe_refresh_layout.BottomSwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Implements View.OnClickListener so the three cart buttons share one handler, which onClick
 * dispatches by view id.
 */
public class TakeAwayItemFragment extends TakeAwayShoppingBaseFragment implements View.OnClickListener {

    public static final String SHOW_PHOTO_ON_CATEGORY_DETAILS_PAGE = "show_photo_on_category_details_page";

    public static final String TAG = TakeAwayItemFragment.class.getSimpleName();

    private TextView mTitleView;
    private TextView mStatusView;
    private TextView mCategoryView;
    private LinearLayout mCategoryContainer;
    private LinearLayout mStatusLayout;
    private Spinner mPriceSpinnerView;
    /**
     * Non-null only while the shown item has no positive price but has a non-empty priced-sizes
     * list. getRequestEntity sends a pricedSizeId only when this adapter is present.
     */
    private PricesSpinnerAdapter mPriceSpinnerAdapter;
    private CustomWebView mDescriptionView;
    private ImageView mImageView;
    private Button btnAddToCart;
    private Button btnRemoveFromCartFast;
    private Button btnAddToCartFast;
    private TextView tvPrice;
    private TextView tvPriceLabel;
    private TextView mSubtitleView;
    private TextView tvPiecesInPack;
    private TextView tvPiecesInPackLabel;
    private TextView tvRemainItemsAlert;
    private TextView tvForOnePiece;
    private TextView tvNotAvailableForOrder;
    private TextView tvBarcode1;
    private TextView tvBarcode2;
    private TextView tvRemainQuantity;
    private TextView tvRemainQuantityLabel;
    private TextView tvDiscount;
    private TextView tvOldPrice;
    private TextView tvCurrency;
    private LinearLayout llDiscount;
    private LinearLayout mVendorLayout;
    private TextView mVendorViewValue;

    private ViewGroup mSubProductsView;
    private BottomSwipeRefreshLayout swipeRefreshLayout;

    /**
     * One entry per sub-product group, in inflation order. initMainView sets it to null and
     * initSubProductsView rebuilds it. An item without sub-products therefore leaves it null, and
     * getRequestEntity sends an empty id list.
     */
    private ArrayList<SubProductsViews> mSubProductsViewsArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_detail, container, false);
        mSubProductsView = (ViewGroup) view.findViewById(R.id.take_away_subproducts);
        mTitleView = (TextView) view.findViewById(android.R.id.text1);
        mStatusLayout = (LinearLayout) view.findViewById(R.id.take_away_status_layout);
        mStatusView = (TextView) view.findViewById(R.id.take_away_status_value);
        mCategoryView = (TextView) view.findViewById(R.id.take_away_category_value);
        mCategoryContainer = (LinearLayout) view.findViewById(R.id.take_away_category_container);
        mVendorLayout = (LinearLayout) view.findViewById(R.id.take_away_vendor_layout);
        mVendorViewValue = (TextView) view.findViewById(R.id.take_away_vendor_value);
        tvPrice = (TextView) view.findViewById(R.id.take_away_price);
        mPriceSpinnerView = (Spinner) view.findViewById(R.id.take_away_price_spinner);
        mDescriptionView = (CustomWebView) view.findViewById(android.R.id.text2);
        mImageView = (ImageView) view.findViewById(R.id.image);
        btnAddToCart = (Button) view.findViewById(R.id.take_away_add_cart);
        tvPriceLabel = (TextView) view.findViewById(R.id.text_view_price_label);
        mSubtitleView = (TextView) view.findViewById(R.id.text_view_subtitle);
        tvPiecesInPack = (TextView) view.findViewById(R.id.tvPiecesInPack);
        tvPiecesInPackLabel = (TextView) view.findViewById(R.id.tvPiecesInPackLabel);
        tvRemainItemsAlert = (TextView) view.findViewById(R.id.tvRemainItemsAlert);
        tvForOnePiece = (TextView) view.findViewById(R.id.tvForOnePiece);
        tvNotAvailableForOrder = (TextView) view.findViewById(R.id.tvNotAvailableForOrder);
        tvBarcode1 = (TextView) view.findViewById(R.id.tvBarcode1);
        tvBarcode2 = (TextView) view.findViewById(R.id.tvBarcode2);
        tvRemainQuantity = (TextView) view.findViewById(R.id.tvRemainQuantity);
        tvRemainQuantityLabel = (TextView) view.findViewById(R.id.tvRemainQuantityLabel);
        llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
        tvOldPrice = (TextView) view.findViewById(R.id.take_away_initial_price);
        tvCurrency = (TextView) view.findViewById(R.id.take_away_currency);
        tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        btnRemoveFromCartFast = (Button) view.findViewById(R.id.btnRemoveFromCart);
        btnAddToCartFast = (Button) view.findViewById(R.id.btnAddToCart);
        swipeRefreshLayout = (BottomSwipeRefreshLayout) view.findViewById(R.id.bottomSwipeRefreshLayout);
        // All three buttons route to this fragment's onClick, which tells them apart by id.
        btnAddToCart.setOnClickListener(this);
        btnRemoveFromCartFast.setOnClickListener(this);
        btnAddToCartFast.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rendering happens before adjustSwipeRefreshLayout because startCaching reads
        // mTakeAwayGadgetItem to decide which neighbours to prefetch.
        checkArguments();
        adjustSwipeRefreshLayout();
    }

    private void checkArguments() {
        if (getArguments() != null) {
            // A search hit is refetched by id through updateItem instead of being rendered as
            // held. With no arguments or no held item, nothing is rendered here.
            boolean openedFromSearch = getArguments().getBoolean("arg_opened_from_search", false);
            if (mTakeAwayGadgetItem != null) {
                if (openedFromSearch) {
                    updateItem(mTakeAwayGadgetItem.getId());
                } else {
                    initMainView(mTakeAwayGadgetItem);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTabsVisible(false);
    }

    /**
     * Set last fetched neighbor item in prev or next variable for conveniently caching next and previous products
     *
     * @param selectedItem the original item
     * @param item         new fetched item - prev or next to original item
     * @param isNext       true if new fetched item is next for the original item
     */
    private void setCachedItem(DataStore.TakeAwayGadgetItem selectedItem, DataStore.TakeAwayGadgetItem item, boolean isNext) {
        // Links both directions so the way back is cached too. Fetching B as the next item of A
        // sets A.next = B and B.prev = A, so swiping back from B to A needs no request.
        if (isNext) {
            item.setPrevItem(selectedItem);
            selectedItem.setNextItem(item);
        } else {
            item.setNextItem(selectedItem);
            selectedItem.setPrevItem(item);
        }
    }

    private void startCaching() {
        if (mTakeAwayGadgetItem != null) {
            // Only the missing sides are fetched, and update is false, so the results just fill in
            // the links without changing the screen. Both requests may run at the same time.
            if (mTakeAwayGadgetItem.getPrevItem() == null)
                fetchNeighborItem(mTakeAwayGadgetItem, false, false);
            if (mTakeAwayGadgetItem.getNextItem() == null)
                fetchNeighborItem(mTakeAwayGadgetItem, true, false);
        }
    }

    private DataStore.TakeAwayGadgetItem getCachedItem(boolean isNext) {
        // Assumes mTakeAwayGadgetItem is non-null; onRefresh checks this before calling.
        return isNext ? mTakeAwayGadgetItem.getNextItem() : mTakeAwayGadgetItem.getPrevItem();
    }

    private void adjustSwipeRefreshLayout() {
        startCaching();
        swipeRefreshLayout.setOnRefreshListener(new BottomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isNext) {
                // A swipe with no product shown just stops the refresh indicator.
                if (mTakeAwayGadgetItem == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                DataStore.TakeAwayGadgetItem cachedItem = getCachedItem(isNext);
                // A cached neighbour is shown at once. Otherwise it is fetched with update=true so
                // the result replaces the screen when it arrives.
                if (cachedItem == null) {
                    fetchNeighborItem(mTakeAwayGadgetItem, isNext, true);
                } else
                    updateCurrentItem(cachedItem);
            }
        });
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        // The refresh spinner uses the app's primary and secondary background colours from
        // AppContentSettings.
        swipeRefreshLayout.setColorSchemeColors(contentSettings.getBackgroundColor(), contentSettings.getSecondaryBackgroundColor());
    }

    private void fetchNeighborItem(final DataStore.TakeAwayGadgetItem item, final boolean isNext, final boolean update) {
        // The request carries the gadget id, the id of the item the search starts from, and the
        // direction. A failure only stops the refresh indicator.
        getSpiceManager().execute(new TakeAwayNextItemRequest(getActivity(), getGadgetId(), item.getId(), isNext), new RequestListener<DataStore.TakeAwayGadgetItem>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestSuccess(DataStore.TakeAwayGadgetItem neighborItem) {
                // Links the result to the item captured when the request started, not to whatever
                // is shown now. If the user has already moved on, the cache of the earlier item is
                // still filled correctly.
                setCachedItem(item, neighborItem, isNext);
                if (update)
                    updateCurrentItem(neighborItem);
            }
        });
    }

    private void updateCurrentItem(DataStore.TakeAwayGadgetItem item) {
        // The new item inherits the current item's root item so the root stays the same across
        // swipes. After the swap, startCaching prefetches the new item's neighbours, and the side
        // it was reached from is already linked by setCachedItem.
        swipeRefreshLayout.setRefreshing(false);
        if (mTakeAwayGadgetItem != null) {
            item.setRootItem(mTakeAwayGadgetItem.getRootItem());
        }
        mTakeAwayGadgetItem = item;
        initMainView(item);
        setActionBarTitle();
        startCaching();
    }

    private void addItemToCart() {
        // If we reached max quantity per order -> show message with warning
        int maxQuantityPerOrder = mTakeAwayGadgetItem.getMaxQuantityPerOrderForCalc();
        if (mTakeAwayGadgetItem.getMaxQuantityPerOrder() == null || getAddedQuantity() < maxQuantityPerOrder) {
            // The request is sent only when CheckInternetConnection reports a connection;
            // otherwise this method does nothing more.
            if (CheckInternetConnection.isConnected(getActivity())) {
                TakeAwayAddToCartRequest takeAwayAddToCartRequest = new TakeAwayAddToCartRequest(getActivity(), getGadgetId(), getRequestEntity());
                getSpiceManager().execute(takeAwayAddToCartRequest, new BaseErrorRequestListener<TakeAwayAddToCartResponse>(getActivity()) {

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        // The Snackbar is shown only while the fragment still has a view, since
                        // the response can arrive after it is destroyed.
                        if (getView() != null)
                            Snackbar.make(getView(), errorResponse.error.message, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
                        processTakeAwayCartResponse(takeAwayAddToCartResponse);
                    }
                });
            }
        } else {
            Toaster.showShort(getActivity(), R.string.error_reached_max_quantity_per_order);
        }
    }

    private void processTakeAwayCartResponse(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
        if (takeAwayAddToCartResponse != null && getView() != null) {
            // The badge is updated from itemsCount before the message is chosen. itemsAdded below
            // 1 means nothing was added, which is reported with the not-available toast.
            updateBadgeCounter(takeAwayAddToCartResponse.itemsCount);
            if (takeAwayAddToCartResponse.itemsAdded >= 1) {
                Snackbar.make(getView(), R.string.take_away_add_to_cart_success, Snackbar.LENGTH_LONG).setAction(R.string.take_away_view_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCart();
                    }
                }).show();
            } else {
                Toaster.showLong(getActivity(), getString(R.string.take_away_product_not_available_msg));
            }
        }
    }

    @Override
    protected void processCategoryChooserResult(final DataStore.TakeAwayGadgetItem item) {
        // For a category with products, the items of the chosen category are requested and the
        // first one returned is opened, with the loading overlay shown during the request.
        // Otherwise the chosen item itself is opened.
        if (item.getProductsCount() > 0) {
            setLoadingEnabled(true);
            // Make request to load first child of selected sub-category
            getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(), item.getId(), 1), new RequestListener<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    setLoadingEnabled(false);
                }

                @Override
                public void onRequestSuccess(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper takeAwayGadgetItemWrapper) {
                    setLoadingEnabled(false);
                    if (takeAwayGadgetItemWrapper != null && takeAwayGadgetItemWrapper.items != null && !takeAwayGadgetItemWrapper.items.isEmpty()) {
                        DataStore.TakeAwayGadgetItem childItem = takeAwayGadgetItemWrapper.items.get(0);
                        if (mTakeAwayGadgetItem != null) {
                            // The child keeps this page's root item. If no item is currently held,
                            // nothing is opened.
                            childItem.setRootItem(mTakeAwayGadgetItem.getRootItem());
                            openChildFragment(childItem);
                        }
                    }
                }
            });
        } else {
            openChildFragment(item);
        }
    }

    private void openChildFragment(DataStore.TakeAwayGadgetItem subItem) {
        // Remove itself from the back stack
        getFragmentManager().popBackStack();
        loadChildFragment(subItem, true);
    }

    private void initMainView(final DataStore.TakeAwayGadgetItem item) {
        // State is reset before the null check, so a null item leaves no stale sub-product or
        // spinner selections for getRequestEntity to read.
        adjustSubgadgetsPanel();
        mSubProductsViewsArrayList = null;
        mPriceSpinnerAdapter = null;
        if (item == null)
            return;
        int remainingQuantity = item.getRemainingQuantity();
        int quantityInPack = item.getQuantityInPack();
        int remainQuantityAlert = item.getRemainingQuantityAlert();

        boolean isUnlimited = item.isRemainingQuantityNotLimited();

        // Buttons are made visible first, and later branches may hide them. Any later hide wins,
        // so this must stay at the top.
        btnAddToCart.setVisibility(View.VISIBLE);
        btnAddToCartFast.setVisibility(View.VISIBLE);
        btnRemoveFromCartFast.setVisibility(View.VISIBLE);
        //Добавить информацию о том, что товара остается очень мало
        if (isUnlimited || remainingQuantity >= remainQuantityAlert || remainingQuantity <= 0) {
            tvRemainItemsAlert.setVisibility(View.GONE);
        } else {
            String remainItemsAlertMsg = String.format(getString(R.string.take_away_remain_items_alert), remainingQuantity);
            tvRemainItemsAlert.setText(remainItemsAlertMsg);
            tvRemainItemsAlert.setVisibility(View.VISIBLE);
        }
        //Добавить информацию об остатке на складе
        if (isUnlimited) {
            tvRemainQuantityLabel.setVisibility(View.GONE);
            tvRemainQuantity.setVisibility(View.GONE);
        } else {
            tvRemainQuantityLabel.setVisibility(View.VISIBLE);
            tvRemainQuantity.setVisibility(View.VISIBLE);
            tvRemainQuantity.setText(String.valueOf(remainingQuantity));
        }
        //Добавить информацию о количестве товаров в упаковке -> tvPiecesInPack
        if (quantityInPack <= 1 && !item.isShowPacksForOne()) {
            tvPiecesInPack.setVisibility(View.GONE);
            tvPiecesInPackLabel.setVisibility(View.GONE);
            tvForOnePiece.setVisibility(View.GONE);
        } else {
            String piecesInPackMsg = String.format(getString(R.string.take_away_pieces_in_pack), quantityInPack);
            tvPiecesInPack.setText(piecesInPackMsg);
            tvPiecesInPack.setVisibility(View.VISIBLE);
            tvPiecesInPackLabel.setVisibility(View.VISIBLE);
            tvForOnePiece.setVisibility(View.VISIBLE);
        }
        //Не доступен для заказа
        if (!isUnlimited && remainingQuantity == 0) {
            btnAddToCart.setVisibility(View.GONE);
            btnAddToCartFast.setVisibility(View.GONE);
            btnRemoveFromCartFast.setVisibility(View.GONE);
            tvNotAvailableForOrder.setVisibility(View.VISIBLE);
            Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
        } else {
            tvNotAvailableForOrder.setVisibility(View.GONE);
        }
        String title = item.getName();
        String subtitle = item.getSubtitle();
        //Если есть подзаголовок
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleView.setVisibility(View.VISIBLE);
            mSubtitleView.setText(subtitle);
        } else {
            mSubtitleView.setVisibility(View.GONE);
        }
        String barcode1 = item.getBarcode1();
        String barcode2 = item.getBarcode2();

        if (!TextUtils.isEmpty(barcode1)) {
            tvBarcode1.setVisibility(View.VISIBLE);
            tvBarcode1.setText(barcode1);
        } else {
            tvBarcode1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(barcode2)) {
            tvBarcode2.setVisibility(View.VISIBLE);
            // The second barcode is shown wrapped in parentheses, for example "(123)".
            tvBarcode2.setText("(" + barcode2 + ")");
        } else {
            tvBarcode2.setVisibility(View.GONE);
        }
        //Если есть статус
        DataStore.TakeAwayGadgetItem.TakeAwayStatus status = item.getStatus();
        if (status != null && !TextUtils.isEmpty(status.getName())) {
            mStatusLayout.setVisibility(View.VISIBLE);
            mStatusView.setText(status.getName());
        } else {
            mStatusLayout.setVisibility(View.GONE);
        }
        //Если есть категория
        String category = item.getCategoryName();
        if (TextUtils.isEmpty(category)) {
            mCategoryContainer.setVisibility(View.GONE);
        } else {
            mCategoryContainer.setVisibility(View.VISIBLE);
            mCategoryView.setText(category);
        }
        //Если есть производитель
        String vendor = item.getVendor();
        if (!TextUtils.isEmpty(vendor)) {
            mVendorLayout.setVisibility(View.VISIBLE);
            mVendorViewValue.setText(vendor);
        } else {
            mVendorLayout.setVisibility(View.GONE);
        }
        String description = item.getDescription();
        mTitleView.setText(title);
        // Only a null description hides the web view; an empty string is still loaded.
        if (description != null) {
            mDescriptionView.setVisibility(View.VISIBLE);
            mDescriptionView.loadData(description);
        } else {
            mDescriptionView.setVisibility(View.GONE);
        }
        //Если есть фото
        if (item.getPhoto() != null && !TextUtils.isEmpty(item.getPhoto().getOriginal())) {
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(item.getPhoto().getOriginal())
                    .asBitmap()
                    .transform(new LogoTransformation(getActivity()))
                    .into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoomImageViewerActivity.start(getActivity(), item.getPhoto().getOriginal());
                }
            });
        } else {
            mImageView.setVisibility(View.GONE);
        }
        float discount = item.getDiscount();
        float oldPrice = item.getInitialPrice();
        //Если есть скидка
        if (discount > 0) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(discount + "%");
            tvOldPrice.setText(String.valueOf(oldPrice));
            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.setTextColor(Color.RED);
        } else {
            llDiscount.setVisibility(View.GONE);
            tvPrice.setTextColor(Color.BLACK);
            tvOldPrice.setText(null);
        }
        //Если есть цена или размеры с ценами
        mPriceSpinnerView.setVisibility(View.GONE);
        float price = item.getPrice();
        if (price > 0) {
            tvPrice.setText(String.valueOf(price));
            tvCurrency.setText(String.valueOf(currency));
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceLabel.setVisibility(View.VISIBLE);
            tvOldPrice.setVisibility(View.VISIBLE);
            tvCurrency.setVisibility(View.VISIBLE);

        } else {
            tvPrice.setVisibility(View.GONE);
            // This hides the per-piece label even when the pack branch above showed it, because a
            // price only from sizes has no single unit price.
            tvForOnePiece.setVisibility(View.GONE);
            tvPriceLabel.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
            tvCurrency.setVisibility(View.GONE);
            if (item.getPricedSizes() != null && !item.getPricedSizes().isEmpty()) {
                mPriceSpinnerView.setVisibility(View.VISIBLE);
                initPriceView(item.getPricedSizes());
            } else {
                //Если цены нет то ни кнопки добавления, ни цены
                btnAddToCart.setVisibility(View.GONE);
                btnAddToCartFast.setVisibility(View.GONE);
                btnRemoveFromCartFast.setVisibility(View.GONE);
            }
        }
        // Sub-products are rebuilt from scratch, or the container is cleared so the previous
        // item's groups disappear.
        if (item.getSubproducts() != null) {
            initSubProductsView(item.getSubproducts());
        } else {
            mSubProductsView.removeAllViews();
        }
    }

    public void removeItemFromCart(long itemId) {
        // A fast request with the add flag false. The badge is updated only while the fragment is
        // still attached, since the callback can outlive it.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), getGadgetId(), itemId, false), new RequestListener<TakeAwayAddToCartResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
                if (isAdded() && takeAwayAddToCartResponse != null)
                    updateBadgeCounter(takeAwayAddToCartResponse.itemsCount);
            }
        });
    }

    /**
     * Each sub-product becomes an ExpandableLayout. A limited group uses a RadioGroup, which
     * allows one choice, and any other group uses checkboxes. Each control's view id is the price
     * id cast to int, so getRequestEntity reads the chosen ids straight back from the views.
     */
    private void initSubProductsView(List<DataStore.TakeAwaySubProduct> subProducts) {
        mSubProductsViewsArrayList = new ArrayList<>();
        mSubProductsView.removeAllViews();
        int defaultMargin = getResources().getDimensionPixelOffset(R.dimen.default_margin);
        for (DataStore.TakeAwaySubProduct subProduct : subProducts) {
            final ExpandableLayout expandableLayout = (ExpandableLayout) View.inflate(getActivity(), R.layout.fragment_gadget_take_away_detail_expanded_layout, null);
            expandableLayout.setPadding(0, defaultMargin, 0, 0);
            ((TextView) expandableLayout.getHeaderLayout().findViewById(R.id.header_text)).setText(subProduct.name);
            LinearLayout contentLayout = (LinearLayout) expandableLayout.getContentLayout().findViewById(R.id.content_layout);
            if (subProduct.limited) {
                RadioGroup radioGroup = new RadioGroup(getActivity());
                RadioButton radioButton;
                for (DataStore.TakeAwayPrice item : subProduct.children) {
                    radioButton = new RadioButton(getActivity());
                    // The label reads "name - price currency" with the price at two decimals, for
                    // example "Extra - 1.50" followed by the currency. The decimal separator
                    // follows the default locale.
                    radioButton.setText(item.name + " - " + String.format("%.2f", item.price) + " " + currency);
                    radioButton.setId((int) (item.id));
                    radioGroup.addView(radioButton);
                }
                contentLayout.addView(radioGroup);
                // Flag 1 marks a radio group and 0 a checkbox list; getRequestEntity branches on
                // exactly this value.
                mSubProductsViewsArrayList.add(new SubProductsViews(1, radioGroup));
            } else {
                ArrayList<CheckBox> checkBoxArrayList = new ArrayList<>();
                CheckBox checkBox;
                for (DataStore.TakeAwayPrice item : subProduct.children) {
                    checkBox = new CheckBox(getActivity());
                    checkBox.setText(item.name + " - " + String.format("%.2f", item.price) + " " + currency);
                    checkBox.setId((int) (item.id));
                    checkBoxArrayList.add(checkBox);
                    contentLayout.addView(checkBox);
                }
                mSubProductsViewsArrayList.add(new SubProductsViews(0, checkBoxArrayList));
            }
            // The inherited showSubProducts flag decides whether each group starts expanded.
            if (showSubProducts) {
                expandableLayout.show();
            }
            mSubProductsView.addView(expandableLayout);
        }
    }

    private void initPriceView(List<DataStore.TakeAwayPrice> prices) {
        mPriceSpinnerAdapter = new PricesSpinnerAdapter(prices);
        mPriceSpinnerView.setAdapter(mPriceSpinnerAdapter);
    }

    /**
     * Builds the add-to-cart body from the current controls, always with quantity 1. For example,
     * a radio group with 12 checked plus checkboxes 7 and 9 with only 9 checked gives
     * subProductIds [12, 9].
     */
    private TakeAwayAddToCartEntity getRequestEntity() {
        TakeAwayAddToCartEntity takeAwayAddToCartEntity = new TakeAwayAddToCartEntity();
        TakeAwayAddToCartEntity.Item item = takeAwayAddToCartEntity.item;
        item.subProductIds = new ArrayList<>();

        if (mSubProductsViewsArrayList != null) {
            for (SubProductsViews subProductsViews : mSubProductsViewsArrayList) {
                if (subProductsViews.getIsLimited() == 1) {
                    int checkedRadioButtonPosition = subProductsViews.getRadioGroup().getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is selected, so an untouched
                    // radio group adds no id.
                    if (checkedRadioButtonPosition != -1)
                        item.subProductIds.add(checkedRadioButtonPosition);
                } else {
                    for (CheckBox checkBox : subProductsViews.getCheckBoxArrayList()) {
                        if (checkBox.isChecked())
                            item.subProductIds.add(checkBox.getId());
                    }
                }
            }
        }

        if (mPriceSpinnerAdapter != null)
            item.pricedSizeId = mPriceSpinnerAdapter.getItem(mPriceSpinnerView.getSelectedItemPosition()).id;

        if (mTakeAwayGadgetItem != null)
            item.productId = mTakeAwayGadgetItem.getId();

        item.quantity = 1;
        return takeAwayAddToCartEntity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no product is held. The main add button and the fast add button
        // both go through addItemToCart and its quantity cap.
        if (mTakeAwayGadgetItem != null) {
            switch (v.getId()) {
                case R.id.btnRemoveFromCart:
                    removeItemFromCart(mTakeAwayGadgetItem.getId());
                    break;
                case R.id.take_away_add_cart:
                case R.id.btnAddToCart:
                    addItemToCart();
                    break;
            }
        }
    }

    /**
     * Finds the first line for this product in the base fragment's cached cart response and
     * returns its quantity. Returns 0 when no cart is loaded or the product is not in it.
     */
    private int getAddedQuantity() {
        if (getTakeAwayCartItemsResponse() != null && getTakeAwayCartItemsResponse().items != null) {
            for (TakeAwayOrder.OrderItem item : getTakeAwayCartItemsResponse().items) {
                if (item.product != null && item.product.getId() == mTakeAwayGadgetItem.getId()) {
                    return item.quantity;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public Uri getContentUri() {
        // Points at the take_away_price_view content URI without change notification.
        return AppProvider.contentUriNoNotify("take_away_price_view");
    }

    /**
     * A non-static inner class so rows can read the fragment's currency and current item when
     * building their labels.
     */
    class PricesSpinnerAdapter extends BaseAdapter {

        private List<DataStore.TakeAwayPrice> data;

        public PricesSpinnerAdapter(List<DataStore.TakeAwayPrice> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DataStore.TakeAwayPrice getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row reads "name price currency" with two decimals. When the current item has a
            // discount, the pre-discount price is appended in parentheses.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, null, false);
            DataStore.TakeAwayPrice price = getItem(position);
            TextView tvTitle = (TextView) view.findViewById(android.R.id.text1);
            StringBuilder sb = new StringBuilder();
            sb.append(price.name).append(" ");
            sb.append(String.format("%.2f", price.price)).append(" ");
            sb.append(currency);
            if (mTakeAwayGadgetItem != null && mTakeAwayGadgetItem.getDiscount() > 0) {
                sb.append(" (");
                sb.append(getString(R.string.take_away_initial_price)).append(" ");
                // Works back from the discounted price to the original price. For example, a price
                // of 90 with a 10 percent discount gives 90 * 100 / 90 = 100.00.
                float initPrice = price.price * 100 / (100 - mTakeAwayGadgetItem.getDiscount());
                sb.append(String.format("%.2f", initPrice)).append(" ");
                sb.append(currency);
                sb.append(")");
            }
            tvTitle.setText(sb.toString());
            return view;
        }
    }

    private void updateItem(long id) {
        // Shows the loading overlay, fetches the item by id, then replaces mTakeAwayGadgetItem and
        // renders it. On failure, the held item stays as it was.
        setLoadingEnabled(true);
        getSpiceManager().execute(
                new TakeAwayGadgetItemRequest(getActivity(), getGadgetId(), id),
                new RequestListener<DataStore.TakeAwayGadgetItem>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        setLoadingEnabled(false);
                    }

                    @Override
                    public void onRequestSuccess(DataStore.TakeAwayGadgetItem takeAwayGadgetItemWrapper) {
                        setLoadingEnabled(false);
                        mTakeAwayGadgetItem = takeAwayGadgetItemWrapper;
                        initMainView(takeAwayGadgetItemWrapper);
                    }
                });
    }

    /**
     * Holds one sub-product group's controls. isLimited is 1 for a radio group and 0 for a
     * checkbox list, and only the matching field is set, so the other stays null.
     */
    protected class SubProductsViews {
        private int isLimited;
        private RadioGroup radioGroup;
        private ArrayList<CheckBox> checkBoxArrayList;

        private SubProductsViews(int isLimited, RadioGroup radioGroup) {
            this.isLimited = isLimited;
            this.radioGroup = radioGroup;
        }

        private SubProductsViews(int isLimited, ArrayList<CheckBox> checkBoxArrayList) {
            this.isLimited = isLimited;
            this.checkBoxArrayList = checkBoxArrayList;
        }

        public int getIsLimited() {
            return isLimited;
        }

        public RadioGroup getRadioGroup() {
            return radioGroup;
        }

        public ArrayList<CheckBox> getCheckBoxArrayList() {
            return checkBoxArrayList;
        }
    }
}
