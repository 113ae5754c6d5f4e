/*
 * Shows one take-away order as a stacked list of rows and lets the user reorder it. onCreateView
 * reads the order, gadget list and gadget filter from the fragment arguments, sets the title, and
 * hides the action bar spinner. It then fills llPricesContainer in a fixed order: date, payment
 * method, one row per product and sub-product, custom fields, discount, included tax and total.
 * Each row is built by the inner ViewBuilder, which inflates a row and appends it at once, so the
 * order of calls is the order on screen. The floating button sends a reorder request and opens the
 * cart with the order it returns.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayReorderRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.bumptech.glide.Glide;
import com.google.api.client.util.DateTime;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TakeAwayOrderDetails extends TakeAwayBaseFragment implements View.OnClickListener {

    private static final String CURRENCY_ARG = "currency_arg";
    private static final String ORDER_ARG = "order_arg";

    private List<SpinnerAdapter.SpinnerItem> mGadgetsList;

    private TextView tvStatus;

    private FloatingActionButton fab;
    private LinearLayout llPricesContainer;
    private View progressBarContainer;

    private TakeAwayOrder mOrder;
    private long mGadgetFilterId;

    /**
     * Writes currency, order and gadget filter into the given Bundle and returns that same Bundle.
     * The string keys must match the ones read back in onCreateView.
     */
    public static Bundle modifyArguments(Bundle args, TakeAwayOrder order, String currency, long gadgetFilterId) {
        args.putString(CURRENCY_ARG, currency);
        args.putParcelable(ORDER_ARG, order);
        args.putLong("filter_gadget_arg", gadgetFilterId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_order_details, container, false);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        llPricesContainer = (LinearLayout) view.findViewById(R.id.llPricesContainer);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        progressBarContainer = view.findViewById(R.id.progressBarContainer);

        // A missing filter reads as 0, which means no gadget filter and lets product rows show
        // their gadget name.
        mOrder = getArguments().getParcelable(ORDER_ARG);
        mGadgetsList = getArguments().getParcelableArrayList("gadgets_list_arg");
        mGadgetFilterId = getArguments().getLong("filter_gadget_arg", 0);

        setActivityTitle();
        initActionBarSpinner();
        // setViews must run after mOrder and mGadgetsList are read, because every row builder
        // reads the order and product rows look up gadget names in the list.
        setViews();

        return view;
    }

    private void setViews() {
        tvStatus.setText(mOrder.status);
        // Reuses the orders list's helper to pick the status text background from the status
        // string.
        tvStatus.setBackground(TakeAwayOrdersListFragment.getBackground(getActivity(), mOrder.status));
        initFab();
        generateViews();
    }

    private void generateViews() {
        addDate();
        addPaymentSolution();
        addPrices();
    }

    /**
     * Builds a single multi-line row of "title: value" lines and skips fields whose value is
     * empty; for example, two fields with one empty value give one line. If every value is empty,
     * neither the row nor its divider is added. It is called only from addPrices, so it only runs
     * when the order has an items list.
     */
    private void addCustomFields() {
        if (mOrder.customFields != null && !mOrder.customFields.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (EndUserCustomField customField : mOrder.customFields) {
                if (!TextUtils.isEmpty(customField.getValue())) {
                    stringBuilder.append(customField.getTitle());
                    stringBuilder.append(": ");
                    stringBuilder.append(customField.getValue());
                    stringBuilder.append("\n");
                }
            }
            if (stringBuilder.length() > 0) {
                new ViewBuilder()
                        .setName(stringBuilder.toString())
                        .addToContainer();
                addDividerView(true);
            }
        }
    }

    private void addPaymentSolution() {
        // The two arrays are parallel: the order's payment code is matched against values, and the
        // name at the same index is shown. The length check skips a match that has no name, break
        // keeps only the first match, and when nothing matches no row or divider is added.
        String[] values = getResources().getStringArray(R.array.take_away_payment_values);
        String[] names = getResources().getStringArray(R.array.take_away_payment_names);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(mOrder.paymentSolution) && names.length > i) {
                new ViewBuilder()
                        .setName(R.string.take_away_payment_solution)
                        .setValue(names[i])
                        .addToContainer();
                addDividerView(false);
                break;
            }
        }
    }

    private void initActionBarSpinner() {
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            //Disable spinner
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    private void initFab() {
        fab.setOnClickListener(this);
        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        // ColorStateList uses the first state set that matches, and the empty set matches any
        // state. It must therefore stay last, so the background colour shows only while pressed
        // and the secondary colour shows otherwise.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                appContentSettings.getBackgroundColor(),
                appContentSettings.getSecondaryBackgroundColor()
        };
        ColorStateList myList = new ColorStateList(states, colors);

        fab.setBackgroundTintList(myList);
    }

    /**
     * Linear search through the gadget list. It returns null when the id or the list is null or no
     * item matches, and the row then shows no gadget name.
     */
    private String getGadgetNameById(Long id) {
        if (id != null && mGadgetsList != null)
            for (SpinnerAdapter.SpinnerItem spinnerItem : mGadgetsList) {
                if (spinnerItem.id == id) {
                    return spinnerItem.title;
                }
            }

        return null;
    }

    private void addDate() {
        try {
            // parseRfc3339 throws NumberFormatException on a malformed string. That exception is
            // caught below, so the date row and its divider are skipped while the rest of the
            // screen still builds. The date is formatted in the device's default locale.
            DateTime dateTime = DateTime.parseRfc3339(mOrder.createdAt);
            Date date = new Date(dateTime.getValue());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            String dateFormatted = sdf.format(date);

            new ViewBuilder()
                    .setName(R.string.date)
                    .setValue(dateFormatted)
                    .addToContainer();
            addDividerView(false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Items without a product are skipped entirely, along with their sub-products. The total row
     * at the end is added even when the order has no items list.
     */
    private void addPrices() {
        if (mOrder.items != null) {
            float totalProductsPrice = 0;
            float totalProductsInitialPrice = 0;
            for (TakeAwayOrder.OrderItem item : mOrder.items) {
                if (item.product != null) {
                    DataStore.TakeAwayGadgetItem product = item.product;
                    // A line costs unit price × pack size × quantity. For example, price 4 with a
                    // pack of 2 and quantity 3 gives 24. A pack below 1 counts as 1, as in the cart.
                    int pack = Math.max(1, product.getQuantityInPack());
                    totalProductsPrice += item.price * pack * item.quantity;
                    totalProductsInitialPrice += item.initialPrice * pack * item.quantity;
                    final String gadgetName = getGadgetNameById(product.getAddedWidgetId());
                    final StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append(product.getName());
                    nameBuilder.append(" (");
                    nameBuilder.append(item.quantity);
                    // The quantity is followed by "x" and the pack size when the pack holds more
                    // than one or isShowPacksForOne is set; for example, quantity 3 with a pack of
                    // 2 reads "(3x2)".
                    if (product.getQuantityInPack() > 1 || product.isShowPacksForOne()) {
                        nameBuilder.append("x");
                        nameBuilder.append(product.getQuantityInPack());
                    }
                    nameBuilder.append(")");
                    // The second barcode is shown in brackets only when the first barcode is
                    // present.
                    if (!TextUtils.isEmpty(product.getBarcode1())) {
                        nameBuilder.append("\n");
                        nameBuilder.append(product.getBarcode1());
                        if (!TextUtils.isEmpty(product.getBarcode2())) {
                            nameBuilder.append(" (");
                            nameBuilder.append(product.getBarcode2());
                            nameBuilder.append(")");
                        }
                    }
                    // The row shows the price at the initial price, so any reduction appears only
                    // in the discount row below. A product with a deletion time is struck through.
                    new ViewBuilder()
                            .setGadgetName(gadgetName)
                            .setName(nameBuilder.toString())
                            .setImageUrl(product.getOriginalPhoto())
                            .setRemoved(product.getDeletedAt() != null)
                            .setPrice(item.initialPrice * pack * item.quantity)
                            .addToContainer();

                    // Sub-products are priced as price × quantity with no pack factor, and they
                    // are not part of the two totals used for the discount.
                    if (item.subProducts != null)
                        for (TakeAwayOrder.OrderItem subproduct : item.subProducts) {
                            new ViewBuilder()
                                    .setName(subproduct.subProduct.name)
                                    .setPrice(subproduct.price * subproduct.quantity)
                                    .addToContainer();
                        }
                }
            }
            addDividerView(false);
            addCustomFields();
            // The discount is negative when the current price is below the initial price. For
            // example, an initial price of 10, a price of 8, a pack of 1 and quantity 2 give 16 −
            // 20 = −4, shown in red; zero or a positive result shows no row.
            float discountValue = totalProductsPrice - totalProductsInitialPrice;
            if (discountValue < 0) {
                new ViewBuilder()
                        .setName(R.string.order_details_discount)
                        .setPrice(discountValue)
                        .setTextColor(Color.RED)
                        .addToContainer();
            }

            // Tax part already included in the total price
            float taxValue = mOrder.totalPrice * (1f - 1f / (1f + mOrder.taxPercent / 100f));
            // Example: a total of 120 with 20% tax gives 120 × (1 − 1/1.2) = 20. A tax percent of
            // 0 gives 0, so no row is added.
            if (taxValue > 0) {
                new ViewBuilder()
                        .setName(getString(R.string.take_away_including_tax_label))
                        .setPrice(taxValue)
                        .addToContainer();
            }

        }

        // The total shown is the order's totalPrice, not the sum of the item prices computed
        // above.
        new ViewBuilder()
                .setName(getString(R.string.order_details_total).toUpperCase())
                .setPrice(mOrder.totalPrice)
                .addToContainer();
    }

    /**
     * A full-width divider starts at the default margin; otherwise it is indented by the larger
     * order-details margin. Margins are set only when the inflated params support them, and the
     * view is then appended.
     */
    private void addDividerView(boolean fullWidth) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.divider_solid, llPricesContainer, false);
        int bigLeftMargin = getResources().getDimensionPixelSize(R.dimen.order_details_left_margin);
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            if (fullWidth)
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(defaultMargin,
                        defaultMargin, 0, defaultMargin);
            else
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(bigLeftMargin,
                        defaultMargin, 0, defaultMargin);
        }
        llPricesContainer.addView(view);
    }

    private void setActivityTitle() {
        int itemsCount = mOrder.items != null ? mOrder.items.size() : 0;
        // Example: order 57 with 3 items gives "Ord #57 (3)"; a null items list counts as 0.
        getActivity().setTitle("Ord #" + mOrder.id + " (" + itemsCount + ")");
    }

    @Override
    public void onClick(View v) {
        reorderRequest();
    }

    /**
     * Counts the items whose product has a deletion time. A null order or null items list gives 0.
     */
    public static int getDeletedProductsCount(TakeAwayOrder order) {
        int count = 0;
        if (order != null && order.items != null)
            for (TakeAwayOrder.OrderItem item : order.items) {
                if (item.product != null && item.product.getDeletedAt() != null) count++;
            }

        return count;
    }

    /**
     * The progress overlay is shown until the request fails or succeeds. On success the result is
     * ignored if the fragment's view is gone. Otherwise the cart opens with the new order and the
     * number of deleted products in the order shown here.
     */
    private void reorderRequest() {
        progressBarContainer.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new TakeAwayReorderRequest(getActivity(), getGadgetId(), mOrder.id), new RequestListener<TakeAwayOrder>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                progressBarContainer.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(final TakeAwayOrder takeAwayOrder) {
                if (getView() == null)
                    return;
                progressBarContainer.setVisibility(View.GONE);
                openCart(takeAwayOrder, getDeletedProductsCount(mOrder));
            }
        });
    }

    /**
     * Collects the settings for one row through chained setters; addToContainer then inflates the
     * row, fills it and appends it to llPricesContainer. Each instance is used for one row.
     */
    private class ViewBuilder {
        private String name;
        private String value;
        private String imageUrl;
        private String gadgetName;
        /**
         * A boxed Float, so null can mean "no price": the row then shows the value text instead.
         */
        private Float price;
        private int textColor = Color.BLACK;
        private boolean isBold;
        private boolean isRemoved;

        public ViewBuilder setBold(boolean bold) {
            isBold = bold;
            return this;
        }

        public ViewBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ViewBuilder setName(int nameResId) {
            this.name = getString(nameResId);
            return this;
        }

        public ViewBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ViewBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ViewBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public ViewBuilder setGadgetName(String gadgetName) {
            this.gadgetName = gadgetName;
            return this;
        }

        public ViewBuilder setPrice(float price) {
            this.price = price;
            return this;
        }

        public ViewBuilder setRemoved(boolean removed) {
            isRemoved = removed;
            return this;
        }

        public View addToContainer() {
            // Inflated with the container as parent but not attached, so the container's layout
            // params apply; it is appended further down.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gadget_take_away_order_price_item, llPricesContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            TextView tvGadgetName = (TextView) view.findViewById(R.id.tvGadgetName);
            ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            // Without an image URL the picture view is removed from the layout instead of being
            // left empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(TakeAwayOrderDetails.this)
                        .load(imageUrl)
                        .into(ivPicture);
            } else {
                ivPicture.setVisibility(View.GONE);
            }

            tvTitle.setText(name);
            // Like the orders list, the gadget is named only when no gadget filter is set.
            if (!TextUtils.isEmpty(gadgetName) && mGadgetFilterId == 0) {
                tvGadgetName.setText(gadgetName);
                tvGadgetName.setVisibility(View.VISIBLE);
            }

            if (price == null) {
                tvValue.setText(value);
            } else {
                // Two decimals in the default locale, followed by the currency; for example, −4
                // becomes "-4.00" and then the currency.
                tvValue.setText(String.format(Locale.getDefault(), "%.2f", price)
                        + " " + currency);
            }

            llPricesContainer.addView(view);
            tvTitle.setTextColor(textColor);
            tvValue.setTextColor(textColor);
            if (isBold) {
                tvTitle.setTypeface(null, Typeface.BOLD);
                tvValue.setTypeface(null, Typeface.BOLD);
            }
            if (isRemoved) {
                // Adds strike-through to the existing paint flags rather than replacing them.
                tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            return view;
        }
    }
}
