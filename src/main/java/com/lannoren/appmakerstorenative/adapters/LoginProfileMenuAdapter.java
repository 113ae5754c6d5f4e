/*
 * Builds a profile menu whose entries are kept in order of their id constant, and reports taps as
 * that id. It starts with only the edit-profile entry. addMenuItem replaces an entry with the same
 * id or inserts a new one and re-sorts, so adding MENU_MY_POINTS and then MENU_ADDRESSES still
 * lists the ids as 0, 1, 2. getMenuIem returns the entry for an id, or null if none is held.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginProfileMenuAdapter extends RecyclerView.Adapter<LoginProfileMenuAdapter.ViewHolder> {

	public static final int MENU_EDIT_PROFILE = 0;
	public static final int MENU_ADDRESSES = 1;
	public static final int MENU_MY_POINTS = 2;

	private OnItemClickListener mOnItemClickListener;

	private List<ProfileMenuItem> mData;
	private Context mContext;

	public LoginProfileMenuAdapter(Context context) {
		mContext = context;

		mData = new ArrayList<>();
		mData.add(new ProfileMenuItem(MENU_EDIT_PROFILE, context.getString(R.string.edit_profile)));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_login_profile_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ProfileMenuItem menuItem = mData.get(position);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Passes the menu id, not the position, so listeners compare it against the
					// MENU_ constants.
					mOnItemClickListener.onClick(menuItem.id);
				}
			}
		});

		holder.tvTitle.setText(menuItem.title);
		// A null subtitle collapses the second line with GONE. The else branch makes it visible
		// again because holders are reused across positions.
		if (menuItem.subtitle == null) {
			holder.tvSubtitle.setVisibility(View.GONE);
		} else {
			holder.tvSubtitle.setVisibility(View.VISIBLE);
			holder.tvSubtitle.setText(menuItem.subtitle);
		}
	}

	public ProfileMenuItem getMenuIem(int id) {
		if (mData != null) {
			for (ProfileMenuItem item : mData) {
				if (item.id == id) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * An existing id is replaced in place without re-sorting, since its position already fits.
	 * Only a new id is appended and then sorted.
	 */
	public void addMenuItem(ProfileMenuItem item) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).id == item.id) {
				mData.set(i, item);
				notifyDataSetChanged();
				return;
			}
		}

		mData.add(item);
		Collections.sort(mData);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle;
		TextView tvSubtitle;

		public ViewHolder(View itemView) {
			super(itemView);

			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
		}
	}

	public interface OnItemClickListener {
		void onClick(int menuId);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public static class ProfileMenuItem implements Comparable<ProfileMenuItem> {
		public int id;
		public String title;
		public String subtitle;

		public ProfileMenuItem(int id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public int compareTo(ProfileMenuItem another) {
			return this.id - another.id;
		}
	}
}
