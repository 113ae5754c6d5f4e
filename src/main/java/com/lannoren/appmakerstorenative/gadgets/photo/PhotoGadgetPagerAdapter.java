/*
 * Feeds a ViewPager with one ImageView per PhotoItem, built on demand and removed when the pager
 * drops it; the view itself is the page key, which is why isViewFromObject compares by identity.
 * The title and description TextViews belong to the caller and are rewritten whenever the pager
 * reports a current page.
 */
package com.lannoren.appmakerstorenative.gadgets.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.ZoomImageViewerActivity;

import java.util.List;

/**
 * One page per photo; the page shown sets the title and description views. A tap on a photo opens
 * it zoomable.
 */
class PhotoGadgetPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<PhotoItem> mPhotoItems;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;

    public PhotoGadgetPagerAdapter(Context context, List<PhotoItem> photoItems, TextView textViewTitle, TextView textViewDescription) {
        mContext = context;
        mPhotoItems = photoItems;
        mTextViewTitle = textViewTitle;
        mTextViewDescription = textViewDescription;
    }

    @Override
    public int getCount() {
        return mPhotoItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured as final so the click handler opens the image of this page, not of whatever
        // position is current later.
        final String url = mPhotoItems.get(position).getUrlImage();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomImageViewerActivity.start(mContext, url);
            }
        });
        Glider.show(mContext, url, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager may call this more than once for the same page; each call just sets the two
        // texts again from the item at that position.
        super.setPrimaryItem(container, position, object);
        PhotoItem photoItem = mPhotoItems.get(position);
        mTextViewTitle.setText(photoItem.getTitle());
        mTextViewDescription.setText(photoItem.getDescription());
    }
}
