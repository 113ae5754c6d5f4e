/*
 * Shows a list of delivery locations, each as a title and address row, and reports row taps to one
 * registered listener. The list comes in through setData or is built up by processActivityResult,
 * which applies an added, updated or removed location taken from a returned Intent. Both paths
 * re-sort the list and refresh the whole view. Calling setShowEditIcon(true) makes rows bound
 * afterwards show their edit icon.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;

import java.util.Collections;
import java.util.Iterator;

public class DeliveryLocationsAdapter extends RecyclerView.Adapter<DeliveryLocationsAdapter.ViewHolder> {

	private Context mContext;
	private DeliveryLocation.DeliveryLocationList mData;

	private OnItemClickListener mOnItemClickListener;

	private boolean mShowEditIcon;

	public interface OnItemClickListener {
		void onItemClick(DeliveryLocation item);
	}

	public DeliveryLocationsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Sorts the given list in place, so the caller's own list is reordered too. Null is allowed
	 * and makes the adapter show no rows.
	 */
	public void setData(DeliveryLocation.DeliveryLocationList data) {
		mData = data;
		if (mData != null) {
			Collections.sort(mData);
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_delivery_location_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final DeliveryLocation location = mData.get(position);
		holder.tvTitle.setText(location.getTitle());
		holder.tvAddress.setText(location.getAddress());

		// The listener is read at click time, so one set after binding still receives taps.
		holder.rlContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(location);
				}
			}
		});

		if (mShowEditIcon) {
			holder.ivEditIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setShowEditIcon(boolean showEditIcon) {
		this.mShowEditIcon = showEditIcon;
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvAddress;
		RelativeLayout rlContainer;
		ImageView ivEditIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
			rlContainer = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
			ivEditIcon = (ImageView) itemView.findViewById(R.id.ivEditIcon);
		}
	}

	/**
	 * A null Intent leaves everything unchanged. Locations are matched by id, so an update or
	 * removal with no matching id changes nothing. Any other result code still re-sorts and
	 * refreshes.
	 */
	public void processActivityResult(int resultCode, Intent data) {
		if (data != null) {
			DeliveryLocation deliveryLocation = data.getParcelableExtra("delivery_location_arg");
			if (mData == null) {
				mData = new DeliveryLocation.DeliveryLocationList();
			}
			// 3 = updated, 4 = added, 5 = removed
			switch (resultCode) {
				case 4:
					mData.add(deliveryLocation);
					break;
				case 3:
					// Stops at the first location with the same id and puts the returned one at
					// that index.
					for (DeliveryLocation item : mData) {
						if (item.getId() == deliveryLocation.getId()) {
							mData.set(mData.indexOf(item), deliveryLocation);
							break;
						}
					}
					break;
				case 5:
					// Removal goes through the iterator because removing from the list inside a
					// for-each loop would throw ConcurrentModificationException.
					for (Iterator<DeliveryLocation> iterator = mData.iterator(); iterator.hasNext(); ) {
						DeliveryLocation item = iterator.next();
						if (item.getId() == deliveryLocation.getId()) {
							iterator.remove();
							break;
						}
					}
					break;
			}
			Collections.sort(mData);
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
}
