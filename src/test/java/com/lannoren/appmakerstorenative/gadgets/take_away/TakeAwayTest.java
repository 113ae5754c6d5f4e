/*
 * Tests the take-away shop under Robolectric, with each test sending the app to a server of its
 * own through the "ams.server" system property. Tests seed or check the cart, orders and points by
 * calling the server directly through request managers, so the checks do not rest on what the
 * screen shows. open launches the main screen and selects the shop; mScreen names the screen that
 * await, click and assertGone search, and tests switch it to a chooser screen and back. The
 * polling helpers idle the main looper and sleep 20 ms between checks, giving up after 1000
 * rounds. setUp and tearDown must stay paired, because tearDown points the property back to the
 * shared server before stopping this one.
 */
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
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;

import android.app.Dialog;
import android.widget.Spinner;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.data.network.request.OrderHistoryRequest;
import com.rengwuxian.materialedittext.MaterialEditText;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceHttpsService;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRemoveItemFromCartRequest;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.stripe.android.Stripe;
import io.realm.Realm;
import android.support.v4.view.ViewPager;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayProcessCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRequestInvoiceRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The take-away shop (gadget 13 of the sample store) through TakeAwayActivity, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TakeAwayTest {

    /**
     * The shop's gadget id, used both to open the screen and in direct cart and points requests.
     */
    private static final long TAKE_AWAY = 13;
    /** Positions of the sample store's payment solutions: cash, invoice, paypal, stripe, points. */
    private static final int PAYPAL = 2;
    private static final int STRIPE = 3;
    private static final int POINTS = 4;

    /**
     * Started for each test and stopped in tearDown.
     */
    private StandInServer mServer;
    private Context mContext;
    private AppSpiceManager mSpice;
    private AppSpiceManager mHttpsSpice;
    /**
     * Set by open(); tests that do not call open() never touch it.
     */
    private TakeAwayActivity mShop;
    /** The screen that await and click look at. */
    private Activity mScreen;

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        // a server of its own for each test: orders and points start from the sample store
        TestServer.start();
        // Runs a second server next to the shared one, so orders and points changed here are lost
        // when this test ends.
        mServer = StandInServer.start(0);
        // From here on, the app's requests go to this test's server.
        System.setProperty("ams.server", mServer.getBaseUrl());
        // One manager for plain requests and one built on ApiSpiceHttpsService; both are stopped
        // in tearDown.
        mSpice = TestServer.spiceManager();
        mHttpsSpice = TestServer.spiceManager(ApiSpiceHttpsService.class);
        // Each test starts logged out; login() sets a token only where a test needs one.
        DataStore.LoginUser.setToken(null);
        DataStore.LoginUser.clearSessionToken(mContext);
    }

    @After
    public void tearDown() {
        // the screens end first, while the server they talk to still answers
        TestApp.finishAll();
        // The shared server's address goes back in before this server stops, so later tests do not
        // send requests to a stopped server.
        System.setProperty("ams.server", TestServer.start().getBaseUrl());
        mServer.stop();
        mSpice.shouldStop();
        mHttpsSpice.shouldStop();
    }

    /** Launches the app and opens the shop by its key from the main screen. */
    private void open() {
        try {
            // Launches the main screen with an empty intent; get() returns the built activity.
            MainActivity main = TestApp.launch(new Intent()).get();
            mScreen = main;
            // "Take away" on the main screen shows the gadget list has loaded before the shop is
            // selected.
            await("Take away");
            main.onNewGadgetSelected("take_away", TAKE_AWAY);
            // Builds the shop screen that the main screen asked to start.
            mShop = TestApp.next(main, TakeAwayActivity.class);
        } catch (Exception e) {
            // Wraps checked failures so tests need not declare them.
            throw new IllegalStateException(e);
        }
        // From here on, await and click look at the shop.
        mScreen = mShop;
    }

    /** Builds the screen the intent names, through TestApp, which ends it after the test. */
    private static Activity start(Intent intent) {
        try {
            return TestApp.start(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, letting background requests finish, until a view shows the text. */
    private TextView await(String text) {
        return await(mScreen.getWindow().getDecorView(), text);
    }

    private TextView await(View root, String text) {
        // At most 1000 rounds of idling the looper and a 20 ms sleep, so a missing text fails
        // after about 20 s of sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first visible match in depth-first order, found by substring, so "Total:" also
            // finds "Total: 22.00 EUR".
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
            sleep();
        }
        // The message lists every visible text of mScreen to show what was there.
        throw new AssertionError(text + " never shown; visible: " + texts(mScreen.getWindow().getDecorView()));
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    private void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError(what + " never came; visible: " + texts(mScreen.getWindow().getDecorView()));
    }

    /** Runs the main looper a while, so background requests finish and their answers land. */
    private void settle() {
        // Always 25 rounds, about half a second of sleep, whether or not anything is pending.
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
        // Climbs until a clickable view or the top view, so a label inside a row clicks the row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click's requests time to answer before the next step.
        settle();
    }

    private void clickId(int id) {
        // Precondition: the id is on mScreen; any result is left to the next await.
        mScreen.findViewById(id).performClick();
        settle();
    }

    private void assertGone(final String text) {
        // Waits for the text to go, then asserts it, so a timeout fails here.
        await(text + " gone", () -> find(mScreen.getWindow().getDecorView(), text) == null);
        assertNull(find(mScreen.getWindow().getDecorView(), text));
    }

    private static TextView find(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so hidden texts count as
        // absent.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Any TextView counts, buttons included, and a substring match is enough.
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
        // Only visible subtrees are listed, in the same depth-first order as find.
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
        // Reads the cart from the server, not from the screen.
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
        // Both size prices of one product show on one line.
        await("9.50 10.50 EUR");
        // Inside a category the tabs are hidden.
        assertEquals(View.GONE, mShop.findViewById(R.id.tabLayout).getVisibility());
        mShop.onBackPressed();
        await("Drinks");

        // The sale tab lists Espresso and Funghi but not Lemonade, while the new tab lists
        // Lemonade.
        selectTab(TakeAwayActivity.TAB_SALE);
        await("Espresso");
        await("Funghi");
        assertGone("Lemonade");
        selectTab(TakeAwayActivity.TAB_NEW);
        await("Lemonade");

        // Toggling the view mode puts the items into a grid.
        shadowOf(mShop).clickMenuItem(R.id.view_mode);
        RecyclerView items = (RecyclerView) mShop.findViewById(R.id.rvItems);
        assertTrue(items.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void catalogueLoadsFurtherPagesWhileScrolling() {
        // Fills category 131, which the test then opens as Pizza, with 45 numbered products.
        mServer.fillCategory(131, 45);
        open();
        click("Pizza");
        final RecyclerView items = (RecyclerView) mShop.findViewById(R.id.rvItems);
        // At most 10 scrolls; each one goes to the last loaded row and waits for a further page or
        // the last product.
        for (int i = 0; i < 10 && find(items, "Margherita 45") == null; i++) {
            final int count = items.getAdapter().getItemCount();
            items.scrollToPosition(count - 1);
            // the next page, or the last row in view
            await("a page after " + count + " rows", () -> items.getAdapter().getItemCount() > count || find(items, "Margherita 45") != null);
        }
        await("Margherita 45");
        // The adapter holds one row beyond the 45 products.
        assertEquals(1 + 45, items.getAdapter().getItemCount());
    }

    @Test
    public void listButtonsAddAndRemoveOneAtATime() {
        open();
        click("Drinks");
        // row climbs from the product's name to the ancestor holding the button, so the click hits
        // that product's own button.
        row("Lemonade", R.id.btnAddToCart).findViewById(R.id.btnAddToCart).performClick();
        // tvCount is the cart count in the shop's toolbar.
        await("the badge's 1", () -> "1".equals(((TextView) mShop.findViewById(R.id.tvCount)).getText().toString()));
        assertEquals("1", ((TextView) row("Lemonade", R.id.tvCountInCart).findViewById(R.id.tvCountInCart)).getText().toString());
        assertEquals("1", ((TextView) mShop.findViewById(R.id.tvCount)).getText().toString());
        row("Sparkling Water", R.id.btnAddToCart).findViewById(R.id.btnAddToCart).performClick();
        // Sparkling Water cannot be added, so a toast is the only answer.
        await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This product is not available", ShadowToast.getTextOfLatestToast());
        row("Lemonade", R.id.btnRemoveFromCart).findViewById(R.id.btnRemoveFromCart).performClick();
        // After removing the only Lemonade, its row count is hidden and the server's cart is
        // empty.
        await("the row's count hidden", () -> row("Lemonade", R.id.tvCountInCart).findViewById(R.id.tvCountInCart).getVisibility() == View.GONE);
        assertEquals(View.GONE, row("Lemonade", R.id.tvCountInCart).findViewById(R.id.tvCountInCart).getVisibility());
        assertTrue(cart().items.isEmpty());
    }

    @Test
    public void categoryPickerOpensTheChosenCategory() {
        open();
        click("Drinks");
        await("Lemonade");
        // The picker starts a chooser for a result, which Robolectric only records.
        clickId(R.id.llCategoryPicker);
        ShadowActivity.IntentForResult pick = shadowOf(mShop).getNextStartedActivityForResult();
        // Builds the chooser screen by hand and makes it the screen that click searches.
        mScreen = start(pick.intent);
        // The first click picks the Pizza category and the second picks Pizza inside its
        // subcategory list.
        click("Pizza");
        click(mScreen.findViewById(R.id.subcategoryFragment), "Pizza");
        ShadowActivity chooser = shadowOf(mScreen);
        // Choosing ends the chooser, which has set its result.
        assertTrue(mScreen.isFinishing());

        mScreen = mShop;
        // Hands the chooser's result back to the shop as Android would.
        shadowOf(mShop).receiveResult(pick.intent, chooser.getResultCode(), chooser.getResultIntent());
        await("Margherita");
        assertGone("Lemonade");
    }

    /** Drags over the item screen: up asks for the next item, down for the previous one. */
    private void swipe(boolean up) {
        View layout = mShop.findViewById(R.id.bottomSwipeRefreshLayout);
        // An upward drag runs from y 1200 to 100 at x 100, through the midpoint 650, with events
        // 50 ms apart.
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
        ((Spinner) mShop.findViewById(R.id.take_away_price_spinner)).setSelection(1);
        // Selects the Olives extra before adding.
        click("Olives");
        clickId(R.id.take_away_add_cart);
        // The cart line keeps the size chosen in the spinner and the extra chosen.
        TakeAwayOrder.OrderItem line = cart().items.get(0);
        assertEquals("Large", line.size.name);
        assertEquals(11, line.initialPrice, 0.001);
        assertEquals("Olives", line.subProducts.get(0).subProduct.name);
        // Swiping up moves to the next product and swiping down comes back.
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
        // Two more adds pass the limit of 2, so the third is refused and the cart keeps 2.
        clickId(R.id.take_away_add_cart);
        clickId(R.id.take_away_add_cart);
        await("At most 2 of Quattro Formaggi per order");
        assertEquals(2, cart().items.get(0).quantity);
    }

    private void addToCart(long productId, int quantity) {
        // Seeds the cart through the server, bypassing the screen.
        TakeAwayAddToCartEntity add = new TakeAwayAddToCartEntity();
        add.item.productId = productId;
        add.item.quantity = quantity;
        TestServer.run(mSpice, new TakeAwayAddToCartRequest(mContext, TAKE_AWAY, add));
    }

    /** The cart row (or other row) holding the text and the given view. */
    private View row(String text, int id) {
        // Precondition: the text lies under an ancestor holding the view id; the climb stops at
        // the nearest one.
        View view = await(text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void cartChangesQuantitiesRemovesLinesAndTotals() {
        // Two Funghi at 9.50 give 19.00 and one Lemonade gives 22.00, with a count of 3.
        addToCart(1312, 2);
        addToCart(1321, 1);
        open();
        clickId(R.id.btnCart);
        await("Total: 22.00 EUR");
        assertEquals("3", ((TextView) mShop.findViewById(R.id.tvCount)).getText().toString());

        row("Lemonade", R.id.take_away_quantity).findViewById(R.id.btnPlus).performClick();
        // One more Lemonade gives 25.00, and removing the Funghi line leaves 25.00 - 19.00 = 6.00.
        await("Total: 25.00 EUR");
        row("Funghi", R.id.take_away_remove_position).findViewById(R.id.take_away_remove_position).performClick();
        await("Total: 6.00 EUR");
        assertGone("Funghi");
        assertEquals(1, cart().items.size());
    }

    private void login() {
        // Logs in through the server and stores the token the app then sends.
        LoginUserTokenResponse login = TestServer.run(mSpice, new EndUserLoginRequest(mContext, new LoginModel("anna", "secret1"))).result;
        DataStore.LoginUser.setToken(login.getToken());
        // Loads the profile; availablePoints makes the same call before reading points from Realm.
        TestServer.run(mSpice, new LoginShowProfileRequest(mContext));
    }

    /** From the cart to the order screen, with its settings loaded. */
    private void checkout() {
        clickId(R.id.btnCart);
        // Waiting for "Total:" and then "VAT" makes sure each screen has loaded before it is used.
        await("Total:");
        clickId(R.id.button_continue);
        await("VAT");
    }

    /** The dialog on top, after checking it says the text. */
    private Dialog dialog(final String text) {
        // Waits until the newest dialog is showing and holds the text.
        await("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // If it fails, the message lists the dialog's texts.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString(), find(dialog.getWindow().getDecorView(), text) != null);
        return dialog;
    }

    private MaterialEditText field(String hint) {
        // Only touchable views are searched, and a hint is matched by its prefix.
        for (View view : mShop.findViewById(R.id.linear_layout_custom_fields).getTouchables()) {
            if (view instanceof MaterialEditText && String.valueOf(((MaterialEditText) view).getHint()).startsWith(hint)) {
                return (MaterialEditText) view;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    @Test
    public void checkoutAsksDeliveryDiscountObligatoryFieldsAndConsentThenPlacesTheOrder() {
        open();
        login();
        addToCart(1312, 2);
        checkout();
        // Continuing before a delivery type is chosen is refused with a dialog.
        clickId(R.id.button_continue);
        dialog("Please choose a delivery type").dismiss();

        clickId(R.id.btnChooseDeliveryType);
        ShadowActivity.IntentForResult choose = shadowOf(mShop).getNextStartedActivityForResult();
        mScreen = start(choose.intent);
        // Ticks the delivery option and picks Office in the chooser before continuing.
        clickId(R.id.chbDeliveryType);
        click("Office");
        clickId(R.id.btnContinue);
        // Hands the chooser's result back to the shop, then points click at the shop again.
        shadowOf(mShop).receiveResult(choose.intent, shadowOf(mScreen).getResultCode(), shadowOf(mScreen).getResultIntent());
        mScreen = mShop;
        ((Spinner) mShop.findViewById(R.id.take_away_additional_discount)).setSelection(1);
        // Funghi 2 x 9.50, Student 10%, delivery 5
        await("22.10 EUR");

        // Each continue reports the first missing field: the text block, then the custom Floor
        // field, then the privacy consent.
        clickId(R.id.button_continue);
        MaterialEditText text = (MaterialEditText) mShop.findViewById(R.id.edit_text_text_block);
        assertEquals("The text is mandatory", String.valueOf(text.getError()));
        text.setText("Ring twice");
        clickId(R.id.button_continue);
        assertEquals("This field is required", String.valueOf(field("Floor").getError()));
        field("Floor").setText("3");
        clickId(R.id.button_continue);
        click(dialog("We keep your order data").getWindow().getDecorView(), "I accept the privacy policy");

        // Placing the order empties the server's cart and records the total, the default cash
        // payment and the text.
        await("Thank you, your order is placed");
        assertTrue(cart().items.isEmpty());
        // The first order of the "all" history is the one just placed.
        TakeAwayOrder order = TestServer.run(mSpice, new OrderHistoryRequest(mContext, "all")).result.orders.get(0);
        assertEquals(22.1, order.totalPrice, 0.001);
        assertEquals("cash", order.paymentSolution);
        assertEquals("Ring twice", order.text);
    }

    /** On the order screen: pick-up, the obligatory texts and the payment at the given position. */
    private void readyToOrder(int payment) {
        clickId(R.id.btnChooseDeliveryType);
        // Skips the chooser screen by answering its request directly with delivery type 1.
        shadowOf(mShop).receiveResult(shadowOf(mShop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("arg_delivery_type", 1));
        ((MaterialEditText) mShop.findViewById(R.id.edit_text_text_block)).setText("Ring twice");
        field("Floor").setText("3");
        ((Spinner) mShop.findViewById(R.id.take_away_payment_solution)).setSelection(payment);
        clickId(R.id.button_continue);
    }

    private void accept() {
        click(dialog("We keep your order data").getWindow().getDecorView(), "I accept the privacy policy");
    }

    private int availablePoints() {
        TestServer.run(mSpice, new LoginShowProfileRequest(mContext));
        Realm realm = Realm.getDefaultInstance();
        // Reads the shop's points row that the profile request stored, then closes the Realm.
        int available = realm.where(PointDetails.class).equalTo("gadgetId", TAKE_AWAY).findFirst().getAvailable();
        realm.close();
        return available;
    }

    @Test
    public void paysWithPointsOnlyWhenThereAreEnough() {
        open();
        login();
        // Three Funghi cost more points than the user has, so the order is refused and the cart is
        // kept.
        addToCart(1312, 3);
        checkout();
        readyToOrder(POINTS);
        dialog("You do not have enough points");
        assertEquals(3, cart().items.get(0).quantity);

        // Replaces that line with one Lemonade, which the points can cover.
        TestServer.run(mSpice, new TakeAwayRemoveItemFromCartRequest(mContext, TAKE_AWAY, "product", cart().items.get(0).itemId));
        addToCart(1321, 1);
        checkout();
        readyToOrder(POINTS);
        accept();
        await("Thank you, your order is placed");
        // After ordering, the balance is 3 below the starting 25.
        assertEquals(25 - 3, availablePoints());
    }

    @Test
    public void payPalAnswerUnpaidShowsTheCancel() {
        open();
        login();
        addToCart(1321, 1);
        checkout();
        readyToOrder(PAYPAL);
        accept();
        // PayPal opens as a screen started for a result, so the test waits for that request.
        await("PayPal", () -> shadowOf(mShop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payPal = shadowOf(mShop).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payPal.intent.getComponent().getClassName());
        assertTrue(((PayPalPayment) payPal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).isProcessable());
        // A cancel from PayPal leaves the order unpaid and the cart untouched.
        shadowOf(mShop).receiveResult(payPal.intent, Activity.RESULT_CANCELED, null);
        await("The payment was canceled");
        assertEquals(1, cart().items.size());
    }

    @Test
    public void stripeTokenServiceDeclinesUnlessItAnswers() {
        // Loads the app's credentials before the shop opens.
        TestServer.run(mSpice, new AppCredentialsRequest(mContext));
        open();
        login();
        addToCart(1321, 1);
        checkout();
        readyToOrder(STRIPE);
        accept();
        View card = dialog("Pay").getWindow().getDecorView();
        ((TextView) card.findViewById(R.id.etCardNumber)).setText("4242 4242 4242 4242");
        ((TextView) card.findViewById(R.id.etExpMonth)).setText("12");
        ((TextView) card.findViewById(R.id.etExpYear)).setText("2099");
        ((TextView) card.findViewById(R.id.etCvc)).setText("123");
        click(card, "Pay");
        // Without a token answer the card is declined and the dialog stays.
        await(card, "Your card was declined");

        // The token service answers only while this is set; finally clears it for other tests.
        Stripe.setTokenServiceAnswer("tok_visa");
        try {
            click(card, "Pay");
        } finally {
            Stripe.setTokenServiceAnswer(null);
        }
        await("Thank you, your order is placed");
        assertTrue(cart().items.isEmpty());
    }

    @Test
    public void historyShowsOrdersByPeriodAndGadgetWithDetailsAndReorder() {
        open();
        login();
        addToCart(1312, 2);
        // Places and invoices an order through the server, which empties the cart.
        TestServer.run(mSpice, new TakeAwayProcessCartRequest(mContext, TAKE_AWAY, "invoice"));
        TestServer.run(mSpice, new TakeAwayRequestInvoiceRequest(mContext, TAKE_AWAY));
        // Ages the orders so the order is missing from the first page and shows on the second.
        mServer.ageOrders(10);
        clickId(R.id.btnHistory);
        ViewPager pager = (ViewPager) mShop.findViewById(R.id.viewPager);
        // the pages of the week and the month
        await(pager.getChildAt(1), "19.00 EUR");
        assertNull(find(pager.getChildAt(0), "19.00 EUR"));
        assertTrue(find(pager.getChildAt(0), "No data") != null);
        pager.setCurrentItem(2);
        settle();
        // The action bar's custom view is a gadget filter; choosing another entry and going back
        // still shows the order.
        Spinner gadgets = (Spinner) mShop.getSupportActionBar().getCustomView();
        gadgets.setSelection(1);
        await("19.00 EUR");
        gadgets.setSelection(0);
        click("19.00 EUR");

        // The detail screen shows the invoice payment and the line with its quantity and gadget
        // name.
        await("Invoice");
        await("Funghi (2)");
        assertEquals("Take away", ((TextView) row("Funghi (2)", R.id.tvGadgetName).findViewById(R.id.tvGadgetName)).getText().toString());
        // Reorder puts both Funghi back into the cart, which the invoiced order had emptied.
        clickId(R.id.fab);
        click(dialog("Added to cart").getWindow().getDecorView(), "View cart");
        await("Total: 19.00 EUR");
        assertEquals(2, cart().items.get(0).quantity);
    }

    @Test
    public void orderingNeedsALogin() {
        open();
        addToCart(1321, 1);
        checkout();
        // Without a login, checkout asks to log in, and the button starts the user screen for a
        // result.
        click(dialog("Please log in to place your order").getWindow().getDecorView(), "Log in");
        assertEquals(ShowUserActivity.class.getName(), shadowOf(mShop).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
