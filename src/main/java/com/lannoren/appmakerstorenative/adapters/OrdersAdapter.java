/*
 * Lists take-away orders as cards. Each card shows an order number with its item count, the total
 * price with the currency given at construction, a local date and a colored status label. Gadget
 * titles from the constructor's spinner items are held in an id-to-title map. When setData is
 * given a gadget id of 0, each order's widget ids are turned into small tag views from that map.
 * Taps on a card and on its add-to-cart button go to the two methods of one listener. The date
 * formatter is created once and reused for every bound row.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayOrdersListFragment;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.google.api.client.util.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

	private OnItemClickListener mOnItemClickListener;

	private List<TakeAwayOrder> mData;
	/**
	 * Maps gadget id to title. It is filled once in the constructor and not changed afterwards.
	 */
	private LongSparseArray<String> mGadgetsMap;
	private Context mContext;
	private String mCurrency;

	public interface OnItemClickListener {
		void onClick(TakeAwayOrder item);
		void onCartClick(TakeAwayOrder item);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvPrice;
		TextView tvDate;
		TextView tvStatus;
		TextView tvTitle;
		RelativeLayout rlContainer;
		LinearLayout llGadgetNamesContainer;
		View btnAddToCart;

		public ViewHolder(View itemView) {
			super(itemView);
			tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
			tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvDate = (TextView) itemView.findViewById(R.id.tvDate);
			rlContainer = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
			llGadgetNamesContainer = (LinearLayout) itemView.findViewById(R.id.llGadgetNamesContainer);
			btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
		}
	}

	private final String LOCAL_DATE_FORMAT = "MMM dd HH:mm";

	private SimpleDateFormat localSdf;
	/**
	 * 0 means no gadget filter, which is the only case in which per-order gadget tags are drawn.
	 */
	private long mGadgetFilterId = 0;

	public OrdersAdapter(Context context, List<SpinnerAdapter.SpinnerItem> gadgetList, String currency) {
		mContext = context;
		mCurrency = currency;
		initGadgetNames(gadgetList);
		localSdf = new SimpleDateFormat(LOCAL_DATE_FORMAT, Locale.getDefault());
	}

	private void initGadgetNames(List<SpinnerAdapter.SpinnerItem> gadgetList) {
		mGadgetsMap = new LongSparseArray<>();
		if (gadgetList != null) {
			for (SpinnerAdapter.SpinnerItem item : gadgetList) {
				mGadgetsMap.put(item.id, item.title);
			}
		}
	}

	/**
	 * gadgetId is stored alongside the list so that rows bound from now on know whether to draw
	 * gadget tags.
	 */
	public void setData(List<TakeAwayOrder> data, long gadgetId) {
		mGadgetFilterId = gadgetId;
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_gadget_take_away_orders_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final TakeAwayOrder item = mData.get(position);
		int size = 0;
		if (item.items != null) {
			size = item.items.size();
		}
		// For order id 12 holding 3 items this reads "ORD #12 (3)". Null items count as 0.
		holder.tvTitle.setText("ORD #" + item.id + " (" + size + ")");
		// Two decimals in the default locale, e.g. a total of 5.5 becomes "5.50", followed by a
		// space and the currency.
		holder.tvPrice.setText(String.format("%.2f", item.totalPrice) + " " + mCurrency);
		holder.tvDate.setText(getDate(item.createdAt));

		holder.tvStatus.setText(item.status);
		holder.tvStatus.setBackground(TakeAwayOrdersListFragment.getBackground(mContext, item.status));

		holder.rlContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(item);
				}
			}
		});
		holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onCartClick(item);
				}
			}
		});

		initGadgetNamesContainer(item, holder.llGadgetNamesContainer);
	}

	private void initGadgetNamesContainer(TakeAwayOrder order, LinearLayout container) {
		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_tiny);
		int verticalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_half_tiny);

		final int secondaryBackgroundColor = AppContentSettings.getInstance().getSecondaryBackgroundColor();

		// Clears tags left by a previous order, since the container belongs to a recycled holder.
		container.removeAllViews();
		if (mGadgetFilterId == 0 && order.widgets != null) {
			for (Long id : order.widgets) {
				// An id missing from the map yields a null title, so that tag shows no text.
				String name = mGadgetsMap.get(id);
				TextView tvGadgetName = new TextView(mContext);
				tvGadgetName.setPadding(margin, verticalPadding, margin, verticalPadding);
				tvGadgetName.setText(name);
				tvGadgetName.setTextColor(Color.WHITE);
				tvGadgetName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tvGadgetName.setSingleLine();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, margin, 0);

				// Each tag gets its background from the app's secondary background color.
				tvGadgetName.setBackground(TakeAwayOrdersListFragment.getBackground(mContext, secondaryBackgroundColor));
				container.addView(tvGadgetName, params);
			}
		}
	}

	/**
	 * Parses the RFC 3339 server timestamp and formats it as month, day and 24-hour time in the
	 * device locale. It then upper-cases the result and strips dots, e.g. "Jan. 05 14:30" becomes
	 * "JAN 05 14:30". Returns null if parsing throws NumberFormatException.
	 */
	private String getDate(String serverDate) {
		String date = null;
		try {
			DateTime dateTime = DateTime.parseRfc3339(serverDate);
			Date jDate = new Date(dateTime.getValue());
			date = localSdf.format(jDate).toUpperCase().replace(".", "");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return date;
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}
}
