package com.lannoren.appmakerstorenative.gadgets.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The take-away shop (gadget 13 of the sample store) through TakeAwayActivity, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TakeAwayTest {

    private static final long TAKE_AWAY = 13;

    private Context mContext;
    private AppSpiceManager mSpice;
    private TakeAwayActivity mShop;
    /** The screen that await and click look at. */
    private Activity mScreen;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mSpice = TestServer.spiceManager();
        DataStore.LoginUser.setToken(null);
        DataStore.LoginUser.clearSessionToken(mContext);
        TestServer.run(mSpice, new AppContentRequest(mContext));
        TestServer.run(mSpice, new AppStatusRequest(mContext));
    }

    @After
    public void tearDown() {
        mSpice.shouldStop();
    }

    /** Opens the gadget as a gadget tap does (GadgetTransactionImpl.openGadget). */
    private void open() {
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(TAKE_AWAY);
        bundle.setParentId(TAKE_AWAY);
        Intent intent = new Intent(mContext, TakeAwayActivity.class)
                .putExtra("fragmentName", TakeAwayMainFragment.class.getName())
                .putExtra("bundle", bundle.getBundle());
        mShop = Robolectric.buildActivity(TakeAwayActivity.class, intent).setup().get();
        mScreen = mShop;
    }

    /** Runs the main looper, letting background requests finish, until a view shows the text. */
    private TextView await(String text) {
        return await(mScreen.getWindow().getDecorView(), text);
    }

    private TextView await(View root, String text) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
            sleep();
        }
        throw new AssertionError(text + " never shown; visible: " + texts(mScreen.getWindow().getDecorView()));
    }

    /** Runs the main looper a while, so background requests finish and their answers land. */
    private void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the nearest clickable view holding the text, then lets the app answer. */
    private void click(String text) {
        click(mScreen.getWindow().getDecorView(), text);
    }

    private void click(View root, String text) {
        View view = await(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private void clickId(int id) {
        mScreen.findViewById(id).performClick();
        settle();
    }

    private void assertGone(String text) {
        settle();
        assertNull(find(mScreen.getWindow().getDecorView(), text));
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    private TakeAwayOrder cart() {
        return TestServer.run(mSpice, new TakeAwayShowCartItemsRequest(mContext, TAKE_AWAY)).result;
    }

    private void selectTab(int position) {
        ((TabLayout) mShop.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    @Test
    public void browsesCategoriesItemsTabsAndGrid() {
        open();
        click("Pizza");
        await("Quattro Formaggi");
        await("9.50 10.50 EUR");
        assertEquals(View.GONE, mShop.findViewById(R.id.tabLayout).getVisibility());
        mShop.onBackPressed();
        await("Drinks");

        selectTab(TakeAwayActivity.TAB_SALE);
        await("Espresso");
        await("Funghi");
        assertGone("Lemonade");
        selectTab(TakeAwayActivity.TAB_NEW);
        await("Lemonade");

        shadowOf(mShop).clickMenuItem(R.id.view_mode);
        RecyclerView items = (RecyclerView) mShop.findViewById(R.id.rvItems);
        assertTrue(items.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void categoryPickerOpensTheChosenCategory() {
        open();
        click("Drinks");
        await("Lemonade");
        clickId(R.id.llCategoryPicker);
        ShadowActivity.IntentForResult pick = shadowOf(mShop).getNextStartedActivityForResult();
        mScreen = Robolectric.buildActivity(ChooseCategoryActivity.class, pick.intent).setup().get();
        click("Pizza");
        click(mScreen.findViewById(R.id.subcategoryFragment), "Pizza");
        ShadowActivity chooser = shadowOf(mScreen);
        assertTrue(mScreen.isFinishing());

        mScreen = mShop;
        shadowOf(mShop).receiveResult(pick.intent, chooser.getResultCode(), chooser.getResultIntent());
        await("Margherita");
        assertGone("Lemonade");
    }

    /** Drags over the item screen: up asks for the next item, down for the previous one. */
    private void swipe(boolean up) {
        View layout = mShop.findViewById(R.id.bottomSwipeRefreshLayout);
        float from = up ? 1200 : 100;
        float to = up ? 100 : 1200;
        long time = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100, to, 0));
        settle();
    }

    @Test
    public void itemShowsSizesAndSubProductsAndMovesToItsNeighbours() {
        open();
        click("Pizza");
        click("Margherita");
        await("Extras");
        await("Small");
        swipe(true);
        await("Funghi");
        assertGone("Extras");
        swipe(false);
        await("Extras");
    }

    @Test
    public void addsToTheCartUpToTheMaximumPerOrder() {
        open();
        click("Pizza");
        click("Quattro Formaggi");
        clickId(R.id.take_away_add_cart);
        await("Added to cart");
        assertEquals("1", ((TextView) mShop.findViewById(R.id.tvCount)).getText().toString());
        clickId(R.id.take_away_add_cart);
        clickId(R.id.take_away_add_cart);
        await("At most 2 of Quattro Formaggi per order");
        assertEquals(2, cart().items.get(0).quantity);
    }

    private void addToCart(long productId, int quantity) {
        TakeAwayAddToCartEntity add = new TakeAwayAddToCartEntity();
        add.item.productId = productId;
        add.item.quantity = quantity;
        TestServer.run(mSpice, new TakeAwayAddToCartRequest(mContext, TAKE_AWAY, add));
    }

    /** The cart row (or other row) holding the text and the given view. */
    private View row(String text, int id) {
        View view = await(text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void cartChangesQuantitiesRemovesLinesAndTotals() {
        addToCart(1312, 2);
        addToCart(1321, 1);
        open();
        clickId(R.id.btnCart);
        await("Total: 22.00 EUR");
        assertEquals("3", ((TextView) mShop.findViewById(R.id.tvCount)).getText().toString());

        row("Lemonade", R.id.take_away_quantity).findViewById(R.id.btnPlus).performClick();
        await("Total: 25.00 EUR");
        row("Funghi", R.id.take_away_remove_position).findViewById(R.id.take_away_remove_position).performClick();
        await("Total: 6.00 EUR");
        assertGone("Funghi");
        assertEquals(1, cart().items.size());
    }
}
