/*
 * Drives a bottom bar of three image buttons for products, order history and cart, plus a cart
 * badge, all looked up in the host activity's layout. The host's click listener receives every
 * button tap, and the host calls setSelection to highlight one button and updateBadgeCount to
 * refresh the badge from an order. Highlighting relies on a state-list background that paints
 * selected or pressed buttons in the app's background color and all others white.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

public class BottomBarController {

    private TextView tvBadgeCount;
    private ImageButton btnProducts;
    private ImageButton btnOrderHistory;
    private ImageButton btnCart;
    private View llBottomBar;
    private int mSelectedId;

    /**
     * Last order passed to updateBadgeCount, returned as is by getTakeAwayCartItemsResponse; null
     * until that first call.
     */
    private TakeAwayOrder mTakeAwayOrder;

    /**
     * The activity's content view must already be set, since every view is found by id; a missing
     * button would fail when its click listener is attached.
     */
    public BottomBarController(Activity activity, View.OnClickListener onClickListener) {
        tvBadgeCount = (TextView) activity.findViewById(R.id.tvCount);
        btnProducts = (ImageButton) activity.findViewById(R.id.btnProducts);
        btnOrderHistory = (ImageButton) activity.findViewById(R.id.btnHistory);
        btnCart = (ImageButton) activity.findViewById(R.id.btnCart);
        llBottomBar = activity.findViewById(R.id.llBottomBar);

        btnProducts.setOnClickListener(onClickListener);
        btnCart.setOnClickListener(onClickListener);
        btnOrderHistory.setOnClickListener(onClickListener);

        // Each button gets its own drawable because a StateListDrawable follows the state of the
        // view it is drawn for; one shared instance would mix the buttons' states.
        btnProducts.setBackground(getStateListDrawable());
        btnOrderHistory.setBackground(getStateListDrawable());
        btnCart.setBackground(getStateListDrawable());
    }

    private StateListDrawable getStateListDrawable() {
        int defaultColor = Color.WHITE;
        int pressedColor = AppContentSettings.getInstance().getBackgroundColor();

        RectShape rectShape = new RectShape();

        ShapeDrawable shapeDrawableDefault = new ShapeDrawable(rectShape);
        shapeDrawableDefault.getPaint().setColor(defaultColor);

        ShapeDrawable shapeDrawablePressed = new ShapeDrawable(rectShape);
        shapeDrawablePressed.getPaint().setColor(pressedColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order they are added and the empty set matches any state, so
        // the default entry must come last or it would hide both highlighted entries.
        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, shapeDrawablePressed);
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, shapeDrawablePressed);
        stateListDrawable.addState(new int[] {}, shapeDrawableDefault);
        return stateListDrawable;
    }

    public void setVisible(boolean visibility) {
        llBottomBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * mSelectedId starts at 0, so the first call with a button id takes effect. Repeating the
     * current id does nothing; an id other than the three buttons clears all highlights but is
     * still stored.
     */
    public void setSelection(int id){
        if (id != mSelectedId){
            btnProducts.setSelected(false);
            btnOrderHistory.setSelected(false);
            btnCart.setSelected(false);

            mSelectedId = id;

            switch (id){
                case R.id.btnCart:
                    btnCart.setSelected(true);
                    break;
                case R.id.btnProducts:
                    btnProducts.setSelected(true);
                    break;
                case R.id.btnHistory:
                    btnOrderHistory.setSelected(true);
                    break;
            }
        }
    }

    public TakeAwayOrder getTakeAwayCartItemsResponse() {
        return mTakeAwayOrder;
    }

    /**
     * Hides the badge first, then sums item quantities: for items with quantities 2 and 3 the
     * badge shows 5 and 5 is returned. A null order or a null or empty item list leaves the badge
     * hidden and returns 0.
     */
    public int updateBadgeCount(TakeAwayOrder takeAwayOrder) {
        mTakeAwayOrder = takeAwayOrder;
        if (tvBadgeCount != null) {
            tvBadgeCount.setVisibility(View.GONE);
        }

        int count = 0;

        if (takeAwayOrder != null && takeAwayOrder.items != null && takeAwayOrder.items.size() > 0){
            for (TakeAwayOrder.OrderItem item :
                    takeAwayOrder.items) {
                count += item.quantity;
            }

            updateBadgeCount(count);
        }

        return count;
    }

    /**
     * A count of 0 or less still sets the text but keeps the badge hidden.
     */
    public void updateBadgeCount(int count) {
        if (tvBadgeCount != null) {
            tvBadgeCount.setText(String.valueOf(count));
            tvBadgeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Contract for a host that owns the controller and can switch screens by a button id.
     */
    interface BottomBarInteractionListener {
        BottomBarController getBottomBarController();

        void openFragmentById(int id);
    }
}
