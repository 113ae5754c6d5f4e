/*
 * Shows the take-away cart screen. When the gadget's stored settings arrive, it reads the currency
 * code, asks the server for the cart, and builds one row per item, with nested rows for its
 * sub-products. Quantity edits change the item in place and recompute the total and tax line. A
 * removal calls the server and, on success, drops the row and the list entry. mInsertPosition
 * counts the top-level rows at the head of mContainer so a reload can clear them, and Continue
 * passes the current order to the process-order screen.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRemoveItemFromCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.view.QuantityPicker;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class TakeAwayCartFragment extends TakeAwayBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    public static final String TAG = "TakeAwayCartFragment";
    /**
     * Loader id shared by onCreateLoader and onLoadFinished to recognise the settings loader.
     */
    private static final int LOADER_SETTINGS = 1;

    static final String GADGET_ID = "gadget_id";

    /**
     * Holds the last non-empty cart response, or null before one arrives. Quantity edits and
     * removals mutate it in place, and Continue hands this same object on.
     */
    private TakeAwayOrder mTakeAwayOrder;
    private TextView mTaxView;
    private TextView mTotalView;
    private ViewGroup mContainer;
    private ViewGroup mButtonBar;
    private LayoutInflater mInflater;
    /**
     * Count of top-level product rows at the start of mContainer, which is also the index for the
     * next one. clearContainer uses it to remove them, and successful deletes of top-level rows
     * decrement it.
     */
    private int mInsertPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept so rows can be inflated later from network callbacks, outside onCreateView.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gadget_take_away_cart, container, false);

        // A freshly inflated root has no product rows yet, so the counter restarts at zero.
        mInsertPosition = 0;
        mTaxView = (TextView) rootView.findViewById(R.id.take_away_tax);
        mTotalView = (TextView) rootView.findViewById(R.id.take_away_total);
        mContainer = (ViewGroup) rootView.findViewById(R.id.container);
        mButtonBar = (ViewGroup) rootView.findViewById(R.id.llBottomContainer);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the chain: the cart request is only sent from onLoadFinished, after the currency
        // code needed for price text is known.
        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initActionBar();
    }

    private void initActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Turns off any custom action bar view so the plain title set below is shown.
                actionBar.setDisplayShowCustomEnabled(false);
            }
        }

        ActionBarUtils.setTitle(getActivity(), getString(R.string.take_away_cart));
    }

    public void initAndStartRequest() {
        // Also hides the button bar, so Continue can't be pressed while the cart is loading.
        startProgress();

        getSpiceManager().execute(
                new TakeAwayShowCartItemsRequest(getActivity(), getGadgetId()),
                new BaseErrorRequestListener<TakeAwayOrder>(getActivity()) {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        // With no view the fragment is gone, so neither the snackbar nor the
                        // progress state is touched.
                        if (getView() != null) {
                            Snackbar.make(getView(), errorResponse.error.message, Snackbar.LENGTH_LONG).show();
                            stopProgress(true);
                        }
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayOrder takeAwayOrder) {
                        // processCartResponse uses resources and the activity, so responses
                        // arriving after detach are dropped.
                        if (isAdded()) {
                            processCartResponse(takeAwayOrder);
                        }
                    }
                });
    }

    private void processCartResponse(TakeAwayOrder takeAwayOrder) {
        // A null or empty cart shows the empty state; mTakeAwayOrder and any rows already built
        // are left as they were.
        if (takeAwayOrder == null || takeAwayOrder.items == null || takeAwayOrder.items.size() <= 0) {
            stopProgress(true);
        } else {
            mTakeAwayOrder = takeAwayOrder;
            // The settings loader can deliver more than once and each delivery re-requests the
            // cart, so old top-level rows are removed first to avoid duplicates.
            clearContainer();
            for (TakeAwayOrder.OrderItem item : takeAwayOrder.items) {
                // The whole list is passed so the row's delete listener can remove the item from
                // it.
                initAndAddProduct(takeAwayOrder.items, item, mContainer, false);
            }
            calcAndSetTotal();
            stopProgress(false);
        }
    }

    /**
     * @return total value
     */
    private float calcAndSetTotal() {
        // Sums the items, applies tax, writes the tax and total views, and returns the total;
        // without an order it returns 0 and leaves the views untouched.
        float total;
        if (mTakeAwayOrder == null) {
            total = 0;
        } else {

            List<TakeAwayOrder.OrderItem> items = mTakeAwayOrder.items;
            float taxPercent = mTakeAwayOrder.taxPercent;
            boolean addTaxAfterCalc = !mTakeAwayOrder.taxIsIncluded;

            total = 0;
            for (TakeAwayOrder.OrderItem item : items) {
                // The pack size multiplies only top-level items, and only when their product
                // reports more than one piece per pack.
                int quantityInPack = 1;
                if (item.product != null && item.product.getQuantityInPack() > 1) {
                    quantityInPack = item.product.getQuantityInPack();
                }
                // For example, price 2.50, quantity 3 and 4 per pack adds 30.00. Sub-products
                // below add price times quantity with no pack factor.
                total += item.price * item.quantity * quantityInPack;

                if (item.subProducts != null) {
                    for (TakeAwayOrder.OrderItem sub : item.subProducts) {
                        total += sub.price * sub.quantity;
                    }
                }
            }

            // The tax line is only written when the rate is positive; otherwise mTaxView keeps
            // whatever visibility and text it already had.
            if (taxPercent > 0) {
                mTaxView.setVisibility(View.VISIBLE);
                String title = mTakeAwayOrder.taxTitle;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.take_away_including_tax_label);
                }
                float taxValue;
                // With a total of 100 and 20%, tax added on top is 100 × 0.2 = 20. If tax is
                // already included in 120, its share is 120 × 20 / 120 = 20.
                if (addTaxAfterCalc) {
                    taxValue = total * (taxPercent / 100);
                } else {
                    taxValue = total * taxPercent / (100 + taxPercent);
                }
                String taxWithTitle = title + " " + taxPercent + "%: " + String.format(Locale.getDefault(), "%.2f", taxValue) + " " + currency;
                mTaxView.setText(taxWithTitle);
            }

            // Only tax charged on top raises the total, so 100 becomes 120; an included tax leaves
            // the total as summed.
            if (addTaxAfterCalc) {
                total += (taxPercent / 100) * total;
            }

            // Uses the device locale, so the decimal separator may be a comma.
            String priceStr = String.format(Locale.getDefault(), "%.2f", total);
            String totalPriceWithText = getString(R.string.take_away_total, priceStr) + " " + currency;
            mTotalView.setText(totalPriceWithText);
        }
        return total;
    }

    @Override
    public void startProgress() {
        super.startProgress();
        mButtonBar.setVisibility(View.GONE);
    }

    @Override
    public void stopProgress(boolean isEmpty) {
        super.stopProgress(isEmpty);
        // An empty cart keeps Continue hidden; a filled one shows it.
        mButtonBar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue:
                // The order passed on already reflects quantity edits and removals made on this
                // screen, since they mutate it directly.
                TakeAwayProcessOrderFragment fragment = TakeAwayProcessOrderFragment.newInstance(getArguments(), mTakeAwayOrder);
                // The replacement is not added to the back stack.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
                break;
        }
    }

    private void initAndAddProduct(
            List<TakeAwayOrder.OrderItem> items,
            TakeAwayOrder.OrderItem item,
            ViewGroup container,
            boolean isSubProduct) {
        // Sub-products use a separate, smaller row layout, inflated unattached so it can be
        // inserted at a chosen index below.
        View view = mInflater.inflate(isSubProduct
                        ? R.layout.fragment_gadget_take_away_cart_sub_product
                        : R.layout.fragment_gadget_take_away_cart_product,
                container,
                false
        );

        TextView tvName = (TextView) view.findViewById(R.id.take_away_name);
        TextView tvPrice = (TextView) view.findViewById(R.id.take_away_price);
        TextView tvSize = (TextView) view.findViewById(R.id.take_away_product_size);
        QuantityPicker quantityPicker = (QuantityPicker) view.findViewById(R.id.take_away_quantity);

        // Pack labels appear when a pack holds more than one piece, or when the product asks for
        // them even with one piece.
        if (item.product != null && (item.product.getQuantityInPack() > 1 || item.product.isShowPacksForOne())) {
            String pieces = String.format(getString(R.string.take_away_pieces_in_pack), item.product.getQuantityInPack());

            TextView tvPiecesInPack = (TextView) view.findViewById(R.id.tvPiecesInPack);
            tvPiecesInPack.setText("x" + pieces);
            tvPiecesInPack.setVisibility(View.VISIBLE);

            TextView tvPiecesInPackFull = (TextView) view.findViewById(R.id.tvPiecesInPackFull);
            tvPiecesInPackFull.setText(getString(R.string.take_away_pieces_in_pack_label) + " " + pieces);
            tvPiecesInPackFull.setVisibility(View.VISIBLE);
        }

        // A quantity of 0 is stored back as 1 on the item itself, so the total computed after
        // building counts it once.
        item.quantity = item.quantity == 0 ? 1 : item.quantity;

        if (item.size != null) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(getString(R.string.take_away_size, item.size.name));
        }

        final String price;
        // Sub-product rows show price and currency in one text. Top-level rows split them into two
        // views, and are left at layout defaults when the price is not positive.
        if (isSubProduct) {
            price = String.format(Locale.getDefault(), "%.2f", item.price) + " " + currency;
            tvPrice.setText(price);
        } else if (item.price > 0) {
            int discount = item.discount;
            TextView tvInitPrice = (TextView) view.findViewById(R.id.take_away_initial_price);
            TextView tvCurrency = (TextView) view.findViewById(R.id.take_away_currency);
            // With a discount, the initial price is struck through and the current price turns
            // red.
            if (discount > 0) {
                tvInitPrice.setText(String.valueOf(item.initialPrice));
                tvInitPrice.setPaintFlags(tvInitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setTextColor(Color.RED);
            } else {
                tvPrice.setTextColor(Color.BLACK);
                tvInitPrice.setText(null);
            }
            tvCurrency.setText(String.valueOf(currency));
            tvPrice.setText(String.format(Locale.getDefault(), "%.2f", item.price));
        }

        // Top-level rows dereference item.product without a check, so every top-level item must
        // carry a product.
        if (!isSubProduct) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            Glide.with(getActivity())
                    .load(item.product.getPhoto().getLarge())
                    .into(image);

            String gadgetName = "";
            Long gadgetId = item.product.getAddedWidgetId();
            // The title of the gadget the product was added from becomes a prefix; a title
            // "Drinks" yields "Drinks. " before the product name.
            if (gadgetId != null) {
                Cursor c = getActivity().getContentResolver().query(
                        AppProvider.contentUriNoNotify("gadget"),
                        new String[]{"title"},
                        "_id=?",
                        new String[]{String.valueOf(gadgetId)},
                        null
                );

                if (c != null) {
                    if (c.moveToFirst()) {
                        gadgetName = CursorUtils.getString(c, "title");
                        if (!TextUtils.isEmpty(gadgetName)) {
                            gadgetName += ". ";
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    c.close();
                }
            }
            tvName.setText(gadgetName + item.product.getName());
            tvName.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());

            // The limit starts unbounded, becomes the remaining stock when stock is limited, then
            // is capped by the per-order limit if one is set. For example, stock 5 and per-order 3
            // give 3.
            int maxQuantity = Integer.MAX_VALUE;
            if (!item.product.isRemainingQuantityNotLimited()) {
                maxQuantity = item.product.getRemainingQuantityForCalculations();
            }
            int maxQuantityPerOrder = item.product.getMaxQuantityPerOrderForCalc();
            if (item.product.getMaxQuantityPerOrder() != null) {
                maxQuantity = Math.min(maxQuantityPerOrder, maxQuantity);
            }

            quantityPicker.setMaxQuantity(maxQuantity);
            quantityPicker.setQuantityNotLimited(item.product.isRemainingQuantityNotLimited());
        } else {
            // Sub-product rows take their name from item.subProduct, so it must be set on every
            // sub-product.
            tvName.setText(item.subProduct.name);
        }

        // The watcher is attached after the initial value is set, so that value does not pass
        // through it.
        quantityPicker.setQuantity(item.quantity);
        quantityPicker.getEditText().addTextChangedListener(new OnQuantityChangedTextWatcher(item));
        // The listener receives the list the item belongs to (the order's list or its parent's
        // subProducts), the row, and the container that holds the row.
        view.findViewById(R.id.take_away_remove_position).setOnClickListener(
                new DeleteElementOnClickListener(items, item, view, container));

        int position;
        // Each sub-product goes to index 0, so later ones land above earlier ones: subs A then B
        // show B over A. Top-level rows go at mInsertPosition and keep their order ahead of any
        // other children of mContainer.
        if (isSubProduct) {
            position = 0;
        } else {
            position = mInsertPosition++;
        }

        container.addView(view, position);

        if (item.subProducts != null) {
            for (TakeAwayOrder.OrderItem subProduct : item.subProducts) {
                // If the product row has no nested container, sub rows go into the outer container
                // at index 0. That puts them ahead of the top-level rows in mContainer without
                // being counted in mInsertPosition.
                ViewGroup subContainer = (ViewGroup) view.findViewById(R.id.container);
                initAndAddProduct(item.subProducts, subProduct, subContainer != null ? subContainer : container, true);
            }
        }
    }

    private void clearContainer() {
        // Removes the counted rows from the last one back to index 0, leaving later children of
        // mContainer in place; the counter ends at 0.
        while (mInsertPosition > 0) {
            mContainer.removeViewAt(--mInsertPosition);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case LOADER_SETTINGS:
                // The key-value loader is scoped to this gadget's id.
                cursorLoader = new DataStore.KeyValueSaveable.Loader(getActivity(), getGadgetId());
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                DataStore.KeyValueSaveable.Result result = new DataStore.KeyValueSaveable.Result(data);
                // The currency comes from the "code" child of the stored "currency" object. Every
                // delivery of the loader triggers a fresh cart request.
                currency = ((DataStore.KeyValueSaveable) result.get("currency").getAsChildrenObject().get("code")).getAsString();
                initAndStartRequest();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound to one order item; typed quantities are written straight into that item and the total
     * is recomputed.
     */
    private class OnQuantityChangedTextWatcher implements TextWatcher {
        private final TakeAwayOrder.OrderItem item;

        public OnQuantityChangedTextWatcher(TakeAwayOrder.OrderItem item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field is ignored, so clearing the text keeps the last quantity.
            if (!TextUtils.isEmpty(s)) {

                // MIN_VALUE marks a failed parse. Text such as "12a" or a number too large for an
                // int leaves the quantity unchanged, while "0" is stored as 0.
                int newQuantity = Integer.MIN_VALUE;

                try {
                    newQuantity = Integer.parseInt(s.toString());
                } catch (NumberFormatException ignored) {
                }

                if (newQuantity != Integer.MIN_VALUE) {
                    item.quantity = newQuantity;
                    calcAndSetTotal();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Removes one item on the server, then on success removes its row and list entry and
     * recomputes the total. The row's own progress indicator is shown while the request runs.
     */
    private class DeleteElementOnClickListener implements View.OnClickListener {
        private List<TakeAwayOrder.OrderItem> items;
        private TakeAwayOrder.OrderItem item;
        private final View product;
        private final ViewGroup container;
        private final View progress;

        public DeleteElementOnClickListener(List<TakeAwayOrder.OrderItem> items, TakeAwayOrder.OrderItem item, View product, ViewGroup container) {
            this.items = items;
            this.item = item;
            this.product = product;
            this.container = container;

            // The progress indicator is looked up inside the row by the platform progress id.
            this.progress = product.findViewById(android.R.id.progress);
        }

        @Override
        public void onClick(final View v) {
            showProgress();
            getSpiceManager().execute(
                    new TakeAwayRemoveItemFromCartRequest(getActivity(), getGadgetId(), item.itemType, item.itemId),
                    new BaseErrorRequestListener<Void>(getActivity()) {

                        @Override
                        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                            // The base listener still handles the error before the row's spinner
                            // is hidden.
                            super.onRequestFailure(statusCode, errorResponse);
                            hideProgress();
                        }

                        @Override
                        public void onNoNetwork() {
                            super.onNoNetwork();
                            hideProgress();
                        }

                        @Override
                        public void onRequestSuccess(Void aVoid) {
                            hideProgress();
                            // Only a row directly under mContainer that belongs to the order's
                            // top-level list counts toward mInsertPosition. Sub-product rows,
                            // including ones that fell back into mContainer, leave the counter
                            // alone.
                            if (product.getParent() == mContainer && items == mTakeAwayOrder.items) {
                                mInsertPosition--;
                            }
                            container.removeView(product);

                            // The item is zeroed and stripped of sub-products before it leaves its
                            // list, so its values no longer add to any total.
                            item.quantity = 0;
                            item.subProduct = null;
                            item.subProducts = null;
                            items.remove(item);

                            item = null;

                            // The total is recomputed over the items that remain, and the tax line
                            // is refreshed with it.
                            calcAndSetTotal();

                            // When the last top-level item in the cart is gone, the screen switches
                            // to the empty state and the bar is hidden.
                            if (mTakeAwayOrder.items.isEmpty()) {
                                stopProgress(true);
                            }
                        }
                    });
        }

        private void hideProgress() {
            progress.setVisibility(View.GONE);
        }

        private void showProgress() {
            progress.setVisibility(View.VISIBLE);
        }
    }
}
