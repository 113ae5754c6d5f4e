/*
 * Shows a promotional banner inside a sliding-up panel supplied by the caller, with an optional
 * image, HTML text and call button filled from key-value settings. A caller must first call init
 * with the panel. It inflates the layout, makes the banner container the drag handle, registers
 * the state listener and hides the panel. setFromSettings then decides whether this screen should
 * show a banner and fills the parts. The panel expands at once, or one second after the image
 * loads, and each panel state change swaps the arrow icon to match.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BookingPopupView extends LinearLayout {

    private ImageView imageViewBanner;
    private ImageView ivArrow;
    private CustomWebView htmlTextViewBanner;
    private Button btnCall;
    private SlidingUpPanelLayout panelLayout;

    /**
     * Picks which settings flag, background color and lightness apply: the main-screen ones when
     * true, the booking ones when false.
     */
    private boolean mIsOnMainScreen;//else on booking fragment

    public BookingPopupView(Context context) {
        super(context);
    }

    public BookingPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setFromSettings, since the child views and the panel are only set
     * here. Inflating with attachToRoot true adds the banner layout as a child of this view and
     * returns this view, so the lookups below search its children.
     */
    public void init(SlidingUpPanelLayout slidingUpPanelLayout, boolean isOnMainScreen) {
        mIsOnMainScreen = isOnMainScreen;
        this.panelLayout = slidingUpPanelLayout;
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.booking_banner, this, true);
        imageViewBanner = (ImageView) view.findViewById(R.id.imageViewBanner);
        ivArrow = (ImageView) view.findViewById(R.id.imageArrow);
        htmlTextViewBanner = (CustomWebView) view.findViewById(R.id.htmlTextViewBanner);
        btnCall = (Button) view.findViewById(R.id.button);

        LinearLayout llBookingContainer = (LinearLayout) view.findViewById(R.id.llBannerRootContainer);

        panelLayout.setDragView(llBookingContainer);
        panelLayout.addPanelSlideListener(mPanelSlideListener);
        // Starts hidden so nothing shows until setFromSettings finds banner content and calls
        // openBanner.
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        AppContentSettings contentSettings = AppContentSettings.getInstance();
        llBookingContainer.setBackgroundColor(mIsOnMainScreen ? contentSettings.getMainBackgroundColor() : contentSettings.getBackgroundColor());
    }

    /**
     * Created during construction, so it exists before init registers it. Slide offsets are
     * ignored and only state changes update the arrow.
     */
    private SlidingUpPanelLayout.PanelSlideListener mPanelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {

        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            updateSlidingPanelDrawable();
        }
    };

    /**
     * Loads the URL as a bitmap through LogoTransformation into the banner image. Both callbacks
     * return false, so Glide still applies the result itself. Only a successful load opens the
     * panel, one second later; a failed load leaves it hidden.
     */
    private void showImage(String bannerImageUrl) {
        Glide.with(getContext())
                .load(bannerImageUrl)
                .asBitmap()
                .transform(new LogoTransformation(getContext()))
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        openBanner(1000);
                        return false;
                    }
                })
                .into(imageViewBanner);
    }

    /**
     * Expands the panel after the given delay in milliseconds, using a Handler on the calling
     * thread's looper. A delay of 0 still runs as a later message, not at once.
     */
    private void openBanner(long delayMilis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }, delayMilis);
    }

    /**
     * Does nothing when url, text and phone are all empty, or when the flag for this screen is
     * missing or false. Example: on the booking screen with banner_is_on_booking true and only
     * banner_text set, the panel opens at once, the web view shows the text and the call button is
     * hidden.
     */
    public void setFromSettings(DataStore.KeyValueSaveable.Result settings) {

        DataStore.KeyValueSaveable bannerMain = settings.get("banner_is_on_main");
        DataStore.KeyValueSaveable bannerBooking = settings.get("banner_is_on_booking");

        final String bannerImageUrl = getSaveableAsString(settings.get("banner_url"));
        String bannerText = getSaveableAsString(settings.get("banner_text"));
        final String bannerPhone = getSaveableAsString(settings.get("banner_phone"));

        boolean hasNoBannerInfo = TextUtils.isEmpty(bannerPhone)
                && TextUtils.isEmpty(bannerText)
                && TextUtils.isEmpty(bannerImageUrl);

        boolean shouldShowProperBanners = false;
        if (mIsOnMainScreen) {
            shouldShowProperBanners = bannerMain != null && bannerMain.getAsBoolean();
        } else {
            shouldShowProperBanners = bannerBooking != null && bannerBooking.getAsBoolean();
        }

        if (hasNoBannerInfo || !shouldShowProperBanners) {
            return;
        }

        if (!TextUtils.isEmpty(bannerImageUrl)) {
            showImage(bannerImageUrl);
        } else {
            openBanner(0);
        }

        if (!TextUtils.isEmpty(bannerText)) {
            htmlTextViewBanner.setVisibility(VISIBLE);
            htmlTextViewBanner.loadData(bannerText);
        } else {
            htmlTextViewBanner.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(bannerPhone)) {
            btnCall.setVisibility(VISIBLE);
            btnCall.setText(getContext().getString(R.string.phone) + " " + bannerPhone);

            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a plus when it is absent, so "123" and "+123" both become "tel:+123".
                    // ACTION_VIEW passes this tel URI to whichever app handles it.
                    String phoneNumber = bannerPhone.startsWith("+") ? "tel:" + bannerPhone : "tel:+" + bannerPhone;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(phoneNumber));
                    getContext().startActivity(intent);
                }
            });
        } else {
            btnCall.setVisibility(GONE);
        }
    }

    private String getSaveableAsString(DataStore.KeyValueSaveable keyValueSaveable) {
        // A missing key gives null, which TextUtils.isEmpty treats as empty.
        return keyValueSaveable == null ? null : keyValueSaveable.getAsString();
    }

    /**
     * Returns early if init has not yet set the panel and the arrow. Shows a down arrow when
     * expanded and an up arrow otherwise: dark icons on a light background, white ones on a dark
     * one.
     */
    private void updateSlidingPanelDrawable() {
        if (panelLayout == null || ivArrow == null) return;
        boolean expanded = panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        boolean lightBackground = mIsOnMainScreen ? contentSettings.isMainLight() : contentSettings.isLight();
        int arrowDrawableId;

        if (lightBackground) {
            arrowDrawableId = expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up;
        } else {
            arrowDrawableId = expanded ? R.drawable.ic_arrow_down_white : R.drawable.ic_arrow_up_white;
        }
        ivArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), arrowDrawableId));
    }
}
