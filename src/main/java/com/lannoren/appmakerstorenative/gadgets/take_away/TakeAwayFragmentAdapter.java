/*
 * Adapts a list of take-away catalog entries (categories and sellable items) to a RecyclerView,
 * with an optional single header row at position 0 that describes the current category. showTab
 * picks the visible list: tab 0 uses the list given to setAllTabData and tabs 1 to 3 use the lists
 * of the tabs object. Cart quantities are kept in a map keyed by product id, filled by
 * setCartItems and adjusted by updateCartItemValue, and read both for the badge on each row and
 * for the max-quantity check on the add button. Every non-header row uses the view type set
 * through setCurrentMode, and each bind first hides all optional views and then reveals those the
 * item has data for.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore.TakeAwayGadgetItem;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayTabsGadgetItems;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TakeAwayFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_GRID = 2;
    public static final int VIEW_TYPE_PROGRESS = 3;

    /**
     * Product id to quantity in the cart; stays null until setCartItems gets a non-null list or
     * updateCartItemValue gets a nonzero value, and getCountInCart treats null or a missing id as
     * 0.
     */
    private HashMap<Long, Integer> mCartItemsCountMap;
    /**
     * List currently shown, either mTakeAwayGadgetItems or one of the tab lists; when null only
     * the header row, if any, is counted.
     */
    private List<TakeAwayGadgetItem> mData;

    private String mCurrency;
    private List<TakeAwayGadgetItem> mTakeAwayGadgetItems;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnInnerButtonClickListener mOnInnerButtonClickListener;

    /**
     * When non-null, adds one row at adapter position 0 and shifts every item row down by one.
     */
    private TakeAwayGadgetItem mHeaderViewItem;
    private boolean mShowCategoryPhoto;

    private TakeAwayTabsGadgetItems mTakeAwayTabsGadgetItems;
    /**
     * 0 shows the main list; 1, 2 and 3 show the newest, hot and discounted lists of
     * mTakeAwayTabsGadgetItems, as mapped in showTab.
     */
    private int mCurrentTab = 0;
    /**
     * Returned as the view type of every non-header row; onCreateViewHolder and onBindViewHolder
     * handle 1 (list layout) and 2 (grid layout).
     */
    private int mCurrentMode;

    public TakeAwayFragmentAdapter(Context context, String currency) {
        this.mContext = context;
        this.mCurrency = currency;
    }

    /**
     * Re-applies the current tab so the new list appears at once when tab 0 is showing; on tabs 1
     * to 3 the shown list is unchanged but the view is still refreshed.
     */
    public void setAllTabData(List<TakeAwayGadgetItem> data) {
        mTakeAwayGadgetItems = data;
        showTab(mCurrentTab);
    }

    /**
     * Does not notify the RecyclerView, so rows already bound keep their old layout until they are
     * rebound or recreated.
     */
    public void setCurrentMode(int mode) {
        this.mCurrentMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position 1 is the first item; without one,
        // every position is an item.
        return position < getHeadersCount() ? VIEW_TYPE_HEADER : mCurrentMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                holder = new HeaderViewHolder(
                        inflater.inflate(R.layout.fragment_gadget_take_away_list_header, parent, false));
                break;
            }
            case 1: {
                holder = new ViewHolder(
                        inflater.inflate(R.layout.fragment_gadget_take_away_item, parent, false));
                break;
            }
            case VIEW_TYPE_GRID: {
                holder = new ViewHolder(
                        inflater.inflate(R.layout.fragment_gadget_take_away_grid_item, parent, false));
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {

            case VIEW_TYPE_HEADER:
                setHeaderView((HeaderViewHolder) viewHolder);
                break;

            case 1:
            case VIEW_TYPE_GRID:
                // Item rows index mData without the header offset, e.g. with a header, adapter
                // position 3 reads mData index 2.
                setRecyclerViewItem((ViewHolder) viewHolder, position - getHeadersCount());
                break;
        }
    }

    /**
     * Holders are recycled, so every optional view is set to one visibility before binding;
     * otherwise a row could keep a price, badge or image from the item it showed before. Every
     * view used here must exist in both the list and grid layouts.
     */
    private void initViewHolder(ViewHolder holder, int visibility) {
        holder.tvPrice.setVisibility(visibility);
        holder.btnAddToCart.setVisibility(visibility);
        holder.btnRemoveFromCart.setVisibility(visibility);
        holder.tvStatus.setVisibility(visibility);
        holder.tvPiecesInPack.setVisibility(visibility);
        holder.tvPiecesInPackLabel.setVisibility(visibility);
        holder.tvBarcode1.setVisibility(visibility);
        holder.tvCount.setVisibility(visibility);
        holder.tvQuantity.setVisibility(visibility);
        holder.tvQuantityLabel.setVisibility(visibility);
        holder.imageView.setVisibility(visibility);
        holder.tvDiscount.setVisibility(visibility);
        holder.tvDiscountLabel.setVisibility(visibility);
        holder.tvSubtitle.setVisibility(visibility);
        holder.tvCountInCart.setVisibility(visibility);
    }

    private void setRecyclerViewItem(ViewHolder holder, int position) {
        final TakeAwayGadgetItem item = mData.get(position);
        final long id = item.getId();

        initViewHolder(holder, View.GONE);

        // Category rows let the subtitle take 4 lines and every other type 1 line; setLines also
        // fixes the row height.
        if (item.getType().equals("category")) {
            holder.tvSubtitle.setLines(4);
        } else {
            holder.tvSubtitle.setLines(1);
        }

        holder.tvTitle.setText(item.getName());

        String subtitle = item.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            holder.tvSubtitle.setVisibility(View.VISIBLE);
            holder.tvSubtitle.setText(subtitle);
        }

        final String type = item.getType();
        // Only "item" rows get price, cart buttons, status, barcode, pack size and badge; any
        // other type shows its items count instead.
        if ("item".equals(type)) {
            String price = null;
            float priceValue = item.getPrice();
            float discountValue = item.getDiscount();

            // The buttons are shown first and hidden again below when the item has no single fixed
            // price.
            holder.btnAddToCart.setVisibility(View.VISIBLE);
            holder.btnRemoveFromCart.setVisibility(View.VISIBLE);
            holder.btnAddToCart.setOnClickListener(new ButtonClickListener(item, true));
            holder.btnRemoveFromCart.setOnClickListener(new ButtonClickListener(item, false));

            // prices ranges
            boolean pricedSizesNotEmpty =
                    item.getPricedSizes() != null && !item.getPricedSizes().isEmpty();
            // With sized variants the first size's price is shown, formatted only when positive.
            // With a discount the undiscounted price is derived and written back into the item,
            // e.g. initPrice 80 and discount 20 give 100 * 80 / 80 = 100.
            if (pricedSizesNotEmpty) {
                float initPrice = item.getPricedSizes().get(0).price;
                if (initPrice > 0) {
                    price = String.format(Locale.getDefault(), "%.2f", initPrice);
                }
                if (discountValue > 0) {
                    item.setInitialPrice((100 * initPrice) / (100 - discountValue));
                }

            } else if (priceValue > 0) {
                // Without sizes the item's own price is shown when positive; a zero price leaves
                // price null and the price view hidden.
                price = String.format(Locale.getDefault(), "%.2f", item.getPrice());
            }

            // Add and remove are offered only for items with a nonzero price and no sized
            // variants.
            if (item.getPrice() == 0 || pricedSizesNotEmpty) {
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.btnRemoveFromCart.setVisibility(View.GONE);
            }

            if (price != null) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(price + " " + mCurrency);
            }

            if (discountValue > 0) {
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscountLabel.setVisibility(View.VISIBLE);
                // The float is joined to the string before valueOf, so a discount of 15 shows as
                // "15.0%".
                holder.tvDiscount.setText(String.valueOf(discountValue + "%"));
                // set old price
                if (price != null) {
                    // For sized items the initial price was set just above; for other items it is
                    // whatever the item already holds.
                    String oldPriceStr = String.format(Locale.getDefault(), "%.2f", item.getInitialPrice());

                    // Builds "new old currency", e.g. "80.00 100.00 USD" with 80.00 in red and
                    // 100.00 struck through; the default locale may print a comma as the decimal
                    // separator.
                    SpannableStringBuilder newPriceBuilder = new SpannableStringBuilder();
                    newPriceBuilder.append(price);
                    int start = 0;
                    int end = price.length();
                    newPriceBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    newPriceBuilder.append(" ");
                    newPriceBuilder.append(oldPriceStr);
                    // The strikethrough range is computed right after the old price is appended,
                    // so it covers exactly the old price and not the space or currency that
                    // follow.
                    newPriceBuilder.setSpan(new StrikethroughSpan(),
                            newPriceBuilder.length() - oldPriceStr.length(),
                            newPriceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    newPriceBuilder.append(" ");
                    newPriceBuilder.append(String.valueOf(mCurrency));
                    holder.tvPrice.setText(newPriceBuilder);
                }
            }

            if (item.getStatus() != null && !TextUtils.isEmpty(item.getStatus().getName())) {
                holder.tvStatus.setText(item.getStatus().getName());
                holder.tvStatus.setVisibility(View.VISIBLE);
            }

            String barcode = item.getBarcode1();
            if (!TextUtils.isEmpty(barcode)) {
                holder.tvBarcode1.setVisibility(View.VISIBLE);
                holder.tvBarcode1.setText(barcode);
            }

            int packQuantity = item.getQuantityInPack();
            // The pack size is shown when a pack holds more than one piece, or for a single piece
            // when the item asks for it.
            if (packQuantity > 1 || item.isShowPacksForOne()) {
                holder.tvPiecesInPack.setText(String.format(mContext.getString(R.string.take_away_pieces_in_pack), packQuantity));
                holder.tvPiecesInPack.setVisibility(View.VISIBLE);
                holder.tvPiecesInPackLabel.setVisibility(View.VISIBLE);
            }

            // The badge appears only for a positive cart count; otherwise it stays hidden from the
            // reset above.
            setCartCountBadge(holder.tvCountInCart, id);

        } else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getItemsCount()));
        }

        String photo = null;
        if (item.getPhoto() != null) {
            photo = item.getPhoto().getOriginal();
        }

        // With no photo URL the image view stays hidden from the reset.
        if (!TextUtils.isEmpty(photo)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glider.show(mContext, photo, holder.imageView);
        }

        holder.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding is still used.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(item);
                }
            }
        });
    }

    /**
     * Shows the cart count for the product only when it is above zero and never hides the view, so
     * callers must reset it first as setRecyclerViewItem does.
     */
    private void setCartCountBadge(TextView badgeView, long id) {
        int countInCart = getCountInCart(id);
        if (countInCart > 0) {
            badgeView.setText(String.valueOf(countInCart));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    private int getCountInCart(long id) {
        if (mCartItemsCountMap == null) {
            return 0;
        } else {
            // Boxed to Long so the lookup matches the map's key type.
            Long keyId = id;
            if (mCartItemsCountMap.containsKey(keyId)) {
                return mCartItemsCountMap.get(keyId);
            }

            return 0;
        }
    }

    /**
     * Rebuilds the map from the order, one entry per product id with its quantity; items without a
     * product are skipped, a repeated product id keeps the last quantity, and a null list keeps
     * the old map but still refreshes every row.
     */
    public void setCartItems(List<TakeAwayOrder.OrderItem> items) {
        if (items != null) {
            mCartItemsCountMap = new HashMap<Long, Integer>();
            for (TakeAwayOrder.OrderItem item : items) {
                if (item.product != null) {
                    mCartItemsCountMap.put(item.product.getId(), item.quantity);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Adds {@code value} to the cart count of the product; the entry is dropped when it reaches zero.
     */
    public void updateCartItemValue(long id, int value) {
        // Zero changes nothing except the refresh. E.g. a count of 2 with value -2 reaches 0 and
        // the entry is removed; an id not yet in the map is stored with value as given.
        if (value != 0) {
            if (mCartItemsCountMap == null) {
                mCartItemsCountMap = new HashMap<>(1);
            }

            if (mCartItemsCountMap.containsKey(id)) {
                int cartCount = mCartItemsCountMap.get(id);
                int newCartCount = cartCount + value;
                if (newCartCount == 0) {
                    mCartItemsCountMap.remove(id);
                } else {
                    mCartItemsCountMap.put(id, newCartCount);
                }
            } else {
                mCartItemsCountMap.put(id, value);
            }
        }

        // Refreshes every row so the badges and the add-button limit check see the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header row, when present, is counted in addition to the items.
        return mData == null ? getHeadersCount() : mData.size() + getHeadersCount();
    }

    /**
     * @return number of headers attached
     */
    private int getHeadersCount() {
        return mHeaderViewItem == null ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void setHeaderView(HeaderViewHolder viewHolder) {
        // Only bound for the header view type, which exists only while mHeaderViewItem is
        // non-null.
        String title = mHeaderViewItem.getName();
        String description = mHeaderViewItem.getDescription();

        // title
        viewHolder.tvTitle.setText(title);
        //photo
        if (mHeaderViewItem.getPhoto() != null && mShowCategoryPhoto) {
            Glide.with(mContext).load(mHeaderViewItem.getPhoto().getOriginal())
                    .asBitmap()
                    .transform(new LogoTransformation(mContext))
                    .into(viewHolder.ivPicture);
        }

        // The description goes to CustomWebView.loadData; an empty or null description hides the
        // web view.
        if (!TextUtils.isEmpty(description)) {
            viewHolder.webViewDescription.loadData(description);
        } else {
            viewHolder.webViewDescription.setVisibility(View.GONE);
        }

    }

    public void setHeaderViewItem(TakeAwayGadgetItem headerViewItem) {
        this.mHeaderViewItem = headerViewItem;
    }

    public void setShowCategoryPhoto(boolean mShowCategoryPhoto) {
        this.mShowCategoryPhoto = mShowCategoryPhoto;
    }

    /**
     * Receives the product id and whether the add (true) or remove (false) button was pressed.
     */
    public interface OnInnerButtonClickListener {
        void onAddRemoveItemClicked(long id, boolean add);
    }

    public TakeAwayTabsGadgetItems getTakeAwayTabsGadgetItems() {
        return mTakeAwayTabsGadgetItems;
    }

    /**
     * Only stores the tabs object; showTab must run afterwards for tabs 1 to 3 to show its lists.
     */
    public void setTakeAwayTabsGadgetItems(TakeAwayTabsGadgetItems takeAwayTabsGadgetItems) {
        this.mTakeAwayTabsGadgetItems = takeAwayTabsGadgetItems;
    }

    public void showTab(int currentTab) {
        this.mCurrentTab = currentTab;

        if (currentTab == 0) { // main tab
            mData = mTakeAwayGadgetItems;

        } else { // tabs
            // With no tabs object, tabs 1 to 3 show no items, only the header if set.
            if (mTakeAwayTabsGadgetItems == null) {
                mData = null;
            } else {
                // A tab number above 3 is stored but leaves mData as it was.
                switch (currentTab) {
                    case 1:
                        mData = mTakeAwayTabsGadgetItems.getNewestItems();
                        break;

                    case 2:
                        mData = mTakeAwayTabsGadgetItems.getHotItems();
                        break;

                    case 3:
                        mData = mTakeAwayTabsGadgetItems.getDiscountedItems();
                        break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * One instance per button per bind, holding the item shown and whether the button adds or
     * removes.
     */
    private class ButtonClickListener implements View.OnClickListener {

        private TakeAwayGadgetItem item;
        private boolean isAdd;

        public ButtonClickListener(TakeAwayGadgetItem item, boolean isAdd) {
            this.item = item;
            this.isAdd = isAdd;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, presses do nothing at all, not even the limit message.
            if (mOnInnerButtonClickListener != null) {
                final long id = item.getId();
                int countInCart = getCountInCart(id);
                int maxQuantity = item.getMaxQuantityPerOrderForCalc();

                // max quantity per order reached
                if (isAdd && item.getMaxQuantityPerOrder() != null && countInCart >= maxQuantity) {
                    Toaster.showShort((Activity) mContext, R.string.error_reached_max_quantity_per_order);

                } else {
                    // The adapter's own counts change only through setCartItems or
                    // updateCartItemValue, not here.
                    mOnInnerButtonClickListener.onAddRemoveItemClicked(id, isAdd);
                }
            }
        }
    }

    public void setOnInnerButtonClicked(OnInnerButtonClickListener onClickListener) {
        this.mOnInnerButtonClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(TakeAwayGadgetItem item);
    }

    /**
     * Shared by the list and grid item layouts; tvBarcode2 is looked up but never set during
     * binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvCount, tvPrice,
                tvBarcode1, tvBarcode2, tvSubtitle, tvQuantity, tvQuantityLabel,
                tvDiscount, tvDiscountLabel, tvStatus, tvPiecesInPack, tvPiecesInPackLabel,
                tvCountInCart;

        private ImageView imageView;
        private Button btnAddToCart, btnRemoveFromCart;
        private ViewGroup rootContainer;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            // The title uses the platform id android.R.id.text1, so the item layouts must declare
            // that id.
            tvTitle = (TextView) view.findViewById(android.R.id.text1);
            tvCount = (TextView) view.findViewById(R.id.count);
            tvPrice = (TextView) view.findViewById(R.id.take_away_price);

            tvSubtitle = (TextView) view.findViewById(R.id.text_view_subtitle);
            tvBarcode1 = (TextView) view.findViewById(R.id.tvBarcode1);
            tvBarcode2 = (TextView) view.findViewById(R.id.tvBarcode2);

            btnRemoveFromCart = (Button) view.findViewById(R.id.btnRemoveFromCart);
            btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);

            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
            tvDiscountLabel = (TextView) view.findViewById(R.id.tvDiscountLabel);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvPiecesInPack = (TextView) view.findViewById(R.id.tvPiecesInPack);
            tvPiecesInPackLabel = (TextView) view.findViewById(R.id.tvPiecesInPackLabel);

            rootContainer = (ViewGroup) view.findViewById(R.id.rootContainer);

            tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            tvQuantityLabel = (TextView) view.findViewById(R.id.tvQuantityLabel);

            tvCountInCart = (TextView) view.findViewById(R.id.tvCountInCart);
        }
    }

    /**
     * Holds the header row's title, picture and HTML description views.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CustomWebView webViewDescription;
        private TextView tvTitle;
        private ImageView ivPicture;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            webViewDescription = (CustomWebView) itemView.findViewById(R.id.text_view_description);
            tvTitle = (TextView) itemView.findViewById(R.id.text_view);
            ivPicture = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
