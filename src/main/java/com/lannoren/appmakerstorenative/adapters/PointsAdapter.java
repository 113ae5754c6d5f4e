/*
 * Lists points information for each gadget, with an optional header row of shared totals. When app
 * settings mark points as shared, the constructor reads the Realm record with gadgetId 0 once and
 * keeps its earned, spent and available counts. These fields then feed the header and are not
 * refreshed later. The header takes position 0 only in that mode, and getHeadersCount shifts every
 * item position by it. Item taps reach a listener that receives no item.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.fragments.login.LoginPointsListFragment;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

import io.realm.Realm;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {

	private static final int TYPE_HEADER = 1;
	private static final int TYPE_ITEM = 2;

	private OnItemClickListener mOnItemClickListener;

	private LongSparseArray<LoginPointsListFragment.PointsInfo> mData;
	private Context mContext;

	/**
	 * Fixed at construction. It decides both whether the header exists and how much detail each
	 * item shows.
	 */
	private boolean isSharedTAPoints;
	private int sharedEarned;
	private int sharedSpent;
	private int sharedAvailable;

	public PointsAdapter(Context context) {
		mContext = context;
		isSharedTAPoints = AppContentSettings.getInstance().isSharedTAPoints();
		if (isSharedTAPoints) {
			// The default instance is closed at the end of this block, so only the primitive
			// counts are kept from the record.
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			PointDetails details = realm.where(PointDetails.class)
			                            .equalTo("gadgetId", 0)
			                            .findFirst();
			realm.commitTransaction();

			// With no matching record the three counts stay 0.
			if (details != null) {
				sharedAvailable = details.getAvailable();
				sharedEarned = details.getTotal();
				sharedSpent = details.getSpent();
			}
			realm.close();
		}
	}

	public void setData(LongSparseArray<LoginPointsListFragment.PointsInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// With the header, position 0 is the header and positions 1 and up are items. Without it,
		// every position is an item.
		return position < getHeadersCount()
				? TYPE_HEADER
				: TYPE_ITEM;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_login_points_list_header, parent, false);
			return new ViewHolder(view);
		} else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_login_points_list_item, parent, false);
			return new ViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (holder.getItemViewType() == TYPE_HEADER) {
			setHeaderView(holder, position);
		} else {
			setItemView(holder, position);
		}
	}

	/**
	 * Builds three labeled lines from the shared counts. The position argument is not used.
	 */
	private void setHeaderView(ViewHolder holder, int position) {
		StringBuilder pointDescription = new StringBuilder();
		pointDescription.append(mContext.getString(R.string.total_earned_points))
				.append(": ")
				.append(sharedEarned)
				.append("\n")
				.append(mContext.getString(R.string.total_spent_points))
				.append(": ")
				.append(sharedSpent)
				.append("\n")
				.append(mContext.getString(R.string.total_available_points))
				.append(": ")
				.append(sharedAvailable);
		holder.tvDescription.setText(pointDescription.toString());
	}

	private void setItemView(ViewHolder holder, int position) {
		// The sparse array is read by index, not by key, after removing the header offset. With a
		// header, position 1 reads valueAt(0).
		LoginPointsListFragment.PointsInfo info = mData.valueAt(position - getHeadersCount());
		holder.tvTitle.setText(info.getTitle());

		// Joins the amount and the currency with no space between them.
		String amount = info.getAmountForPoints() + info.getCurrency();

		StringBuilder sb = new StringBuilder();
		String description = mContext.getString(R.string.total_points_item_description, info.getPointsReward(), amount);
		PointDetails details = info.getPointDetails();
		int earned = 0;
		int spent = 0;
		int available = 0;

		// An item without point details shows zeros.
		if (details != null) {
			earned = details.getTotal();
			spent = details.getSpent();
			available = details.getAvailable();
		}


		sb.append(description)
				.append("\n")
				.append(mContext.getString(R.string.earned_points_item_description))
				.append(": ")
				.append(earned);

		// In shared mode each item shows only the earned line, since spent and available appear as
		// totals in the header.
		if (!isSharedTAPoints) {
			sb.append("\n")
					.append(mContext.getString(R.string.spent_points_item_description))
					.append(": ")
					.append(spent)
					.append("\n")
					.append(mContext.getString(R.string.available_points_item_description))
					.append(": ")
					.append(available);
		}

		holder.tvDescription.setText(sb.toString());
		holder.llContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick();
				}
			}
		});
	}

	private int getHeadersCount() {
		return isSharedTAPoints ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		// A null list still counts the header, so shared mode shows one row even before setData.
		return mData == null ? getHeadersCount() : mData.size() + getHeadersCount();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvDescription;
		LinearLayout llContainer;

		public ViewHolder(View itemView) {
			super(itemView);

			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
			llContainer = (LinearLayout) itemView.findViewById(R.id.llContainer);
		}
	}

	public interface OnItemClickListener {
		void onItemClick();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
}
