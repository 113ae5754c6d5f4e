/*
 * Shows promo gadgets in a RecyclerView as one flat list. An optional header row for a
 * RealmPromoItem comes first, then each gadget's group header row followed by its product or
 * category rows. The setData overloads flatten gadgets into mData as ListItem entries.
 * getItemViewType and onBindViewHolder offset positions by the header count, and
 * onCreateViewHolder inflates a layout per view type. Cart quantities live in mCartItemsCountMap
 * and show as badges on item rows. Clicks are forwarded to the two listener interfaces, and both
 * listeners are read at click time.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.realm.PricedSize;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmTAItem;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PromoFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caps how many children of each gadget the one-argument setData adds, so each group is a
     * short preview; the gadget-specific setData ignores it.
     */
    private static final int ITEMS_LIMIT = 6;

    /**
     * View type values avoid 1 and 2 because mCurrentMode itself is returned as the view type for
     * item rows.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_PROGRESS = 3;
    public static final int VIEW_TYPE_GROUP_HEADER = 4;

    // 1 = list layout, 2 = grid layout
    private int mCurrentMode = 1;
    /**
     * Flat row model: a ListItem with a null promoItem is a group header, any other is an item
     * row; indexes here are adapter positions minus getHeadersCount().
     */
    private List<ListItem> mData;

    private Context mContext;
    /**
     * Product id to quantity in cart; stays null until setCartItems or updateCartItemValue creates
     * it, and setCartCountBadge treats null as empty.
     */
    private HashMap<Long, Integer> mCartItemsCountMap;
    /**
     * When non-null, adds exactly one header row at adapter position 0 and shifts every mData
     * index by one.
     */
    private RealmPromoItem mHeaderViewItem;

    private OnItemClickListener mOnItemClickListener;
    private OnInnerButtonClickListener mOnInnerButtonClickListener;

    public PromoFragmentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds a preview list: each gadget with a non-empty item list adds a group header and then
     * at most ITEMS_LIMIT items. For example, a gadget with 10 items adds 7 entries, and gadgets
     * with null or empty lists add nothing.
     */
    public void setData(List<PromoGadget> data) {
        mData = new ArrayList<>();
        if (data != null) {
            for (PromoGadget item : data) {
                List<RealmTAItem> itemsList = item.getItems();
                if (itemsList != null && !itemsList.isEmpty()) {
                    mData.add(new ListItem(null, item));
                    for (int i = 0; i < itemsList.size() && i < ITEMS_LIMIT; ++i) {
                        RealmTAItem child = itemsList.get(i);
                        mData.add(new ListItem(child, item));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a single-gadget list: adds all items of the gadget whose id equals gadgetId and adds
     * no group header rows; any other gadget sharing that id is appended too.
     */
    public void setData(List<PromoGadget> data, long gadgetId) {
        mData = new ArrayList<>();
        if (data != null) {
            for (PromoGadget item : data) {
                List<RealmTAItem> itemsList = item.getItems();
                if (itemsList != null && !itemsList.isEmpty() && gadgetId == item.getId()) {
                    for (int i = 0; i < itemsList.size(); ++i) {
                        RealmTAItem child = itemsList.get(i);
                        mData.add(new ListItem(child, item));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the given list directly as the model; passing null leaves only the header row counted
     * by getItemCount.
     */
    public void setListData(List<ListItem> adapterData) {
        mData = adapterData;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so a notify call must follow; only 1 and 2 have a layout in
     * onCreateViewHolder.
     */
    public void setCurrentMode(int currentMode) {
        mCurrentMode = currentMode;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header set, position 0 is the header and position 3 reads mData.get(2); without
        // one, positions map one to one.
        if (position < getHeadersCount()) {
            return VIEW_TYPE_HEADER;
        } else {
            int realItemPosition = position - getHeadersCount();
            // Returning the mode as the type keeps list and grid holders apart, so RecyclerView
            // never rebinds a list holder while in grid mode.
            return mData.get(realItemPosition).promoItem == null ? VIEW_TYPE_GROUP_HEADER : mCurrentMode;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.fragment_gadget_promo_header, parent, false);
                return new HeaderViewHolder(headerView);
            case VIEW_TYPE_GROUP_HEADER:
                View groupHeaderView = inflater.inflate(R.layout.fragment_gadget_promo_group_header, parent, false);
                return new GroupHeaderViewHolder(groupHeaderView);
            // Mode 1 uses the list row layout, mode 2 the grid cell layout; both bind through the
            // same ViewHolder.
            case 1:
                View listItemView = inflater.inflate(R.layout.fragment_gadget_take_away_item, parent, false);
                return new ViewHolder(listItemView);
            case 2:
                View tableItemView = inflater.inflate(R.layout.fragment_gadget_take_away_grid_item, parent, false);
                return new ViewHolder(tableItemView);
        }

        // Reached only for a view type outside the four handled above.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and the helpers below receive mData indexes
        // with the header offset removed.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                setHeaderView((HeaderViewHolder) holder);
                break;
            case VIEW_TYPE_GROUP_HEADER:
                setGroupHeader((GroupHeaderViewHolder) holder, position - getHeadersCount());
                break;
            case 1:
            case 2:
                setRecyclerViewItem((ViewHolder) holder, position - getHeadersCount());
                break;
        }
    }

    /**
     * Binds a group header: sets the title, and its More and cart buttons report the gadget
     * captured for this row. Listeners are replaced on each bind, so a recycled holder never
     * reports an older gadget.
     */
    private void setGroupHeader(GroupHeaderViewHolder holder, int position) {
        final PromoGadget gadget = mData.get(position).gadget;
        holder.tvTitle.setText(gadget.getTitle());
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onMoreClicked(gadget);
            }
        });
        holder.btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onCartClicked(gadget);
            }
        });
        // The background comes from AppContentSettings at bind time, so a color change shows on
        // the next rebind.
        ColorDrawable backgroundColor = new ColorDrawable(AppContentSettings.getInstance().getBackgroundColor());
        ViewCompat.setBackground(holder.itemView, backgroundColor);
    }

    /**
     * Hides or shows every optional view of an item row at once. setRecyclerViewItem calls it with
     * GONE first, because recycled holders keep the visibility left by a previous row. tvTitle and
     * rootContainer are not touched since every bind sets them.
     */
    private void initViewHolder(ViewHolder holder, int visibilityValue) {
        holder.tvPrice.setVisibility(visibilityValue);
        holder.btnAddToCart.setVisibility(visibilityValue);
        holder.btnRemoveFromCart.setVisibility(visibilityValue);
        holder.tvStatus.setVisibility(visibilityValue);
        holder.tvPiecesInPack.setVisibility(visibilityValue);
        holder.tvPiecesInPackLabel.setVisibility(visibilityValue);
        holder.tvBarcode1.setVisibility(visibilityValue);
        holder.tvCount.setVisibility(visibilityValue);
        holder.tvQuantity.setVisibility(visibilityValue);
        holder.tvQuantityLabel.setVisibility(visibilityValue);
        holder.imageView.setVisibility(visibilityValue);
        holder.tvDiscount.setVisibility(visibilityValue);
        holder.tvDiscountLabel.setVisibility(visibilityValue);
        holder.tvSubtitle.setVisibility(visibilityValue);
        holder.tvCountInCart.setVisibility(visibilityValue);
    }

    /**
     * Binds one item row. All optional views start hidden, then each is shown only when its data
     * is present. Only type "item" gets price, discount, status, barcode, pack size, cart buttons
     * and badge; any other type shows its item count instead. Photo and row click apply to both.
     */
    private void setRecyclerViewItem(ViewHolder holder, int position) {
        final RealmTAItem item = mData.get(position).promoItem;
        final PromoGadget gadget = mData.get(position).gadget;
        final String currency = gadget.getCurrencySymbol();
        final long id = item.getId();
        initViewHolder(holder, View.GONE);

        // Category rows give the subtitle four lines and all others one, so longer category
        // descriptions fit.
        if (item.getType().equals("category")) {
            holder.tvSubtitle.setLines(4);
        } else {
            holder.tvSubtitle.setLines(1);
        }

        holder.tvTitle.setText(item.getName());
        String takeAwayItemSubtitle = item.getSubtitle();
        boolean needToSetSubtitle = !TextUtils.isEmpty(takeAwayItemSubtitle);
        if (needToSetSubtitle) {
            holder.tvSubtitle.setVisibility(View.VISIBLE);
            holder.tvSubtitle.setText(takeAwayItemSubtitle);
        }

        String type = item.getType();
        if ("item".equals(type)) {
            float price = item.getPrice();
            float discount = item.getDiscount();
            holder.btnAddToCart.setVisibility(View.VISIBLE);
            holder.btnRemoveFromCart.setVisibility(View.VISIBLE);
            // Separate listener objects carry the gadget, product id and direction (true adds,
            // false removes) to onAddRemoveItemClicked.
            holder.btnAddToCart.setOnClickListener(new ButtonClickListener(gadget, id, true));
            holder.btnRemoveFromCart.setOnClickListener(new ButtonClickListener(gadget, id, false));


            String priceText = null;
            // The first priced size wins over the base price. Sizes [3.5, 5] give "3.50" in a
            // locale with a dot separator. With no sizes and a price of 0 or less, no price shows
            // and both cart buttons are hidden.
            boolean hasRealmPricedSize = item.getPricedSizes() != null && !item.getPricedSizes().isEmpty();
            if (hasRealmPricedSize) {
                PricedSize pricedSize = item.getPricedSizes().get(0);
                float priceSize = pricedSize.getPrice();
                priceText = String.format(Locale.getDefault(), "%.2f", priceSize);
            } else if (price > 0) {
                priceText = String.format(Locale.getDefault(), "%.2f", price);
            } else {
                holder.btnAddToCart.setVisibility(View.GONE);
                holder.btnRemoveFromCart.setVisibility(View.GONE);
            }

            if (priceText != null) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                // Plain price text such as "3.50" plus a space and the gadget's currency symbol;
                // the discount branch below may overwrite it.
                holder.tvPrice.setText(priceText + " " + currency);
            }

            // The label shows the float as Java prints it, so a discount of 10 reads "10.0%".
            if (discount > 0) {
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscountLabel.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(String.valueOf(discount + "%"));

                // Only when a price is shown is it replaced by the red current price, the
                // struck-through initial price and the currency. For example, "8.00", "10.00" and
                // the symbol give "8.00 10.00 " followed by the symbol.
                if (priceText != null) {
                    String priceWithoutDiscountText = String.format(Locale.getDefault(), "%.2f", item.getInitialPrice());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(priceText);
                    builder.setSpan(new ForegroundColorSpan(Color.RED), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                    builder.append(priceWithoutDiscountText);
                    // The strikethrough range is measured back from the builder's current end, so
                    // it covers only the just-appended initial price and not the space before it.
                    builder.setSpan(new StrikethroughSpan(), builder.length() - priceWithoutDiscountText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                    builder.append(String.valueOf(currency));

                    holder.tvPrice.setText(builder);
                }
            }

            // Status shows only when the status object exists and its name is non-empty.
            if (item.getStatus() != null && !TextUtils.isEmpty(item.getStatus().getName())) {
                holder.tvStatus.setText(item.getStatus().getName());
                holder.tvStatus.setVisibility(View.VISIBLE);
            }

            String barcode1 = item.getBarcode1();
            if (!TextUtils.isEmpty(barcode1)) {
                holder.tvBarcode1.setVisibility(View.VISIBLE);
                holder.tvBarcode1.setText(barcode1);
            }

            int quantityInPack = item.getQuantityInPack();
            // A pack of one piece is treated as a normal item, so the pack label shows only for
            // counts of 2 or more.
            if (quantityInPack > 1) {
                holder.tvPiecesInPack.setText(String.format(mContext.getString(R.string.take_away_pieces_in_pack), quantityInPack));
                holder.tvPiecesInPack.setVisibility(View.VISIBLE);
                holder.tvPiecesInPackLabel.setVisibility(View.VISIBLE);
            }

            // Runs after initViewHolder hid the badge, so the badge stays hidden unless the map
            // has this id.
            setCartCountBadge(holder.tvCountInCart, id);

        } else {
            // Non-item rows (categories) show how many items they contain instead of a price.
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(item.getItemsCount()));
        }

        // The photo view stays hidden when there is no URL, so a recycled row never shows an older
        // image.
        String photoUrl = item.getOriginalPhoto();
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glider.show(mContext, photoUrl, holder.imageView);
        }

        // The whole row reports the bound item; mOnItemClickListener is read at click time, so a
        // listener set after binding still receives clicks.
        holder.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked(item);
            }
        });
    }

    /**
     * Fills the badge from the cart map only when the id is present; otherwise it keeps the
     * visibility set earlier in the bind.
     */
    private void setCartCountBadge(TextView tvCountInCart, long id) {
        if (mCartItemsCountMap != null && mCartItemsCountMap.containsKey(id)) {
            tvCountInCart.setText(String.valueOf(mCartItemsCountMap.get(id)));
            tvCountInCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts come from the carts of all the promo's shop gadgets. A null cart list leaves the
     * existing map unchanged.
     */
    public void setCartItems(PromoCarts promoCarts) {
        // Rebuilds the whole map from scratch. When the same product appears in several carts, the
        // last quantity read overwrites earlier ones instead of adding, so two carts holding
        // product 5 with 2 each leave 5 mapped to 2.
        if (promoCarts.getCarts() != null) {
            mCartItemsCountMap = new HashMap<>();
            for (TakeAwayOrder item : promoCarts.getCarts()) {
                if (item.items != null) {
                    for (TakeAwayOrder.OrderItem orderItem : item.items) {
                        if (orderItem.product != null) {
                            mCartItemsCountMap.put(orderItem.product.getId(), orderItem.quantity);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a quantity delta to one product. A delta of 0 changes nothing but still refreshes
     * the list.
     */
    public void updateCartItemValue(long itemId, int value) {
        if (value != 0) {
            if (mCartItemsCountMap == null) {
                mCartItemsCountMap = new HashMap<>(1);
            }

            if (mCartItemsCountMap.containsKey(itemId)) {
                // For example, a count of 2 plus a delta of -2 gives 0, which removes the entry so
                // the badge hides on the next bind.
                int updatedCount = mCartItemsCountMap.get(itemId) + value;
                if (updatedCount == 0) {
                    mCartItemsCountMap.remove(itemId);
                } else {
                    mCartItemsCountMap.put(itemId, updatedCount);
                }
            } else {
                // A product not yet in the map is stored with the delta itself as its count.
                mCartItemsCountMap.put(itemId, value);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before any data is set, only the header row can be shown.
        if (mData == null) {
            return getHeadersCount();
        }

        return mData.size() + getHeadersCount();
    }

    private int getHeadersCount() {
        return (mHeaderViewItem == null) ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Binds the promo header. The logo loads through Glide with LogoTransformation when a URL
     * exists. The HTML description goes into CustomWebView and is hidden when empty.
     */
    private void setHeaderView(HeaderViewHolder holder) {
        String description = mHeaderViewItem.getDescription();

        String logoUrl = mHeaderViewItem.getOriginalPhoto();
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(mContext).load(logoUrl).asBitmap().transform(new LogoTransformation(mContext))
                .into(holder.ivPicture);
        }

        if (!TextUtils.isEmpty(description)) {
            holder.webViewDescription.loadData(description);
            holder.webViewDescription.setVisibility(View.VISIBLE);
        } else {
            holder.webViewDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Changes getItemCount by one without notifying, so it should be called before a setData or
     * another notify call refreshes the list.
     */
    public void setHeaderViewItem(RealmPromoItem headerViewItem) {
        mHeaderViewItem = headerViewItem;
    }

    /**
     * Caches the group header's views once per inflated row so binds skip repeated findViewById
     * lookups.
     */
    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMore;
        private ImageButton btnCart;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            btnCart = (ImageButton) itemView.findViewById(R.id.btnCart);
        }
    }

    /**
     * Caches the header's web view and logo image for setHeaderView.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CustomWebView webViewDescription;
        private ImageView ivPicture;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            webViewDescription = (CustomWebView) itemView.findViewById(R.id.webViewDescription);
            ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        }
    }

    /**
     * Shared by the list and grid item layouts, so both layouts are searched with the same ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvSubtitle;
        private TextView tvBarcode1;
        private TextView tvBarcode2;
        private Button btnRemoveFromCart;
        private Button btnAddToCart;
        private TextView tvDiscount;
        private TextView tvDiscountLabel;
        private TextView tvStatus;
        private TextView tvPiecesInPack;
        private TextView tvPiecesInPackLabel;
        private ViewGroup rootContainer;
        private TextView tvQuantity;
        private TextView tvQuantityLabel;
        private TextView tvCountInCart;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            tvTitle = (TextView) itemView.findViewById(android.R.id.text1);
            tvCount = (TextView) itemView.findViewById(R.id.count);
            tvPrice = (TextView) itemView.findViewById(R.id.take_away_price);
            tvSubtitle = (TextView) itemView.findViewById(R.id.text_view_subtitle);
            tvBarcode1 = (TextView) itemView.findViewById(R.id.tvBarcode1);
            tvBarcode2 = (TextView) itemView.findViewById(R.id.tvBarcode2);
            btnRemoveFromCart = (Button) itemView.findViewById(R.id.btnRemoveFromCart);
            btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            tvDiscountLabel = (TextView) itemView.findViewById(R.id.tvDiscountLabel);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvPiecesInPack = (TextView) itemView.findViewById(R.id.tvPiecesInPack);
            tvPiecesInPackLabel = (TextView) itemView.findViewById(R.id.tvPiecesInPackLabel);
            rootContainer = (ViewGroup) itemView.findViewById(R.id.rootContainer);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvQuantityLabel = (TextView) itemView.findViewById(R.id.tvQuantityLabel);
            tvCountInCart = (TextView) itemView.findViewById(R.id.tvCountInCart);
        }
    }

    /**
     * Click handler for the add and remove buttons. It keeps the gadget, product id and direction,
     * and reads mOnInnerButtonClickListener at click time.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private long productId;
        private boolean isAdd;
        private PromoGadget gadget;

        public ButtonClickListener(PromoGadget gadget, long productId, boolean isAdd) {
            this.productId = productId;
            this.isAdd = isAdd;
            this.gadget = gadget;
        }

        @Override
        public void onClick(View v) {
            if (mOnInnerButtonClickListener != null)
                mOnInnerButtonClickListener.onAddRemoveItemClicked(gadget, productId, isAdd);
        }
    }

    /**
     * Receives the group header's cart and More clicks with their gadget, and whole-row clicks
     * with their item.
     */
    public interface OnItemClickListener {
        void onCartClicked(PromoGadget gadget);

        void onMoreClicked(PromoGadget gadget);

        void onItemClicked(RealmTAItem item);
    }

    /**
     * Receives add and remove presses for a product, together with the gadget it belongs to.
     */
    public interface OnInnerButtonClickListener {
        void onAddRemoveItemClicked(PromoGadget gadget, long productId, boolean isAdd);
    }

    public void setOnInnerButtonClicked(OnInnerButtonClickListener onInnerButtonClicked) {
        mOnInnerButtonClickListener = onInnerButtonClicked;
    }

    /**
     * One row of mData: setData always fills the gadget, and a null promoItem marks the row as
     * that gadget's group header.
     */
    public static class ListItem {
        RealmTAItem promoItem;
        PromoGadget gadget;

        public ListItem(RealmTAItem promoItem, PromoGadget gadget) {
            this.promoItem = promoItem;
            this.gadget = gadget;
        }
    }
}
