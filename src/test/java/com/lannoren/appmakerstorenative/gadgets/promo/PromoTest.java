/*
 * Drives the promo gadget screen under Robolectric. Each test starts from the main screen with no
 * session token, opens gadget 9 and waits for its first product before it asserts anything. The
 * helpers read the visible texts, climb from a product's text to its row container, and check that
 * the shop screen was started for gadget 13. The tests cover the tabs, the "More" list, opening a
 * product, cart badges kept by the server, search, and the grid or list choice kept across
 * reopening. mMain stays the same for a test, while reopen replaces mPromo with a new screen.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.click;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.find;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.texts;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.gadgets.GadgetScreen;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The promo gadget (Offers, id 9) opened from the main screen; its products are the sample store's shop (Take away, id 13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4800dp")
public class PromoTest {

    /**
     * The screen must show these names in exactly this order, because products() keeps the
     * screen's order and tests compare it to this array; "Lemonade 2" from the second shop is not
     * listed, so products() leaves it out.
     */
    private static final String[] PRODUCTS = {"Margherita", "Funghi", "Quattro Formaggi", "Lemonade", "Espresso", "Sparkling Water"};

    private MainActivity mMain;
    private GadgetActivity mPromo;

    @Before
    public void openPromo() throws Exception {
        // Drops any stored session so a login made in one test never reaches the next.
        DataStore.LoginUser.clearSessionToken(RuntimeEnvironment.getApplication());
        mMain = GadgetScreen.main();
        reopen();
    }

    @After
    public void finish() {
        // Ends every screen so the next test's main() and open() build fresh ones.
        TestApp.finishAll();
    }

    private void reopen() throws Exception {
        // Builds a new promo screen from the same main screen; the old mPromo is no longer looked
        // at.
        mPromo = GadgetScreen.open(mMain, "promo", 9);
        // Margherita is the first product, so once it shows the product list has arrived from the
        // server.
        waitForText(mPromo, "Margherita");
    }

    /** The products shown, in the order of PRODUCTS. */
    private List<String> products() {
        List<String> shown = texts(mPromo);
        // retainAll keeps the screen's order and drops titles, tabs and prices; a product shown
        // twice stays twice, so an equality check then fails.
        shown.retainAll(Arrays.asList(PRODUCTS));
        return shown;
    }

    private View row(String name) {
        // Precondition: the name is shown inside a view whose ancestor has the id rootContainer,
        // so the climb stops at that product's row.
        View view = find(mPromo.getWindow().getDecorView(), name);
        while (view.getId() != R.id.rootContainer) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Intent assertShopStarted(boolean isItemOrCart) {
        // Takes the next queued start, so a second call checks the start that follows it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TakeAwayActivity.class.getName(), intent.getComponent().getClassName());
        // The bundle must name the shop gadget 13, not the promo gadget 9.
        assertEquals(13, GadgetParamBundle.getGadgetId(intent.getBundleExtra("bundle")));
        return intent;
    }

    @Test
    public void showsTheShopsProductsUnderTheTabsAndTheGadgetsTitle() {
        // The gadget title, the three tabs, the shop's name and its More entry all show together
        // on the first screen.
        assertTrue(texts(mPromo).containsAll(Arrays.asList("Offers", "New", "Sale", "Hot", "Take away", "More")));
        assertEquals(Arrays.asList(PRODUCTS), products());
    }

    @Test
    public void tabsListTheNewSaleAndHotProducts() throws Exception {
        // Each row holds the tab label followed by the products that tab should list, in order;
        // Hot lists a single product.
        String[][] tabs = {{"New", "Margherita", "Lemonade"}, {"Sale", "Funghi", "Espresso"}, {"Hot", "Funghi"}};
        for (String[] tab : tabs) {
            click(mPromo, tab[0]);
            // subList(1, length) drops the label, so for the Sale row the wait is for exactly
            // [Funghi, Espresso].
            waitUntil(() -> products().equals(Arrays.asList(tab).subList(1, tab.length)));
            assertTrue(texts(mPromo).contains(tab[0]));
            mPromo.onBackPressed();
            // Sparkling Water is in no tab, so seeing it shows the full list is back before the
            // next tab is clicked.
            waitForText(mPromo, "Sparkling Water");
        }
    }

    @Test
    public void moreListsOneShopWhoseMenuAndCartButtonOpenTheShop() throws Exception {
        click(mPromo, "More");
        // The More label disappears once its list replaces the first screen, and all six products
        // must be listed there.
        waitUntil(() -> !texts(mPromo).contains("More") && products().size() == PRODUCTS.length);
        shadowOf(mPromo).clickMenuItem(R.id.shop);
        assertShopStarted(false);

        // Back returns to the first screen, where More shows again.
        mPromo.onBackPressed();
        waitForText(mPromo, "More");
        mPromo.findViewById(R.id.btnCart).performClick();
        assertShopStarted(true);
    }

    @Test
    public void aProductOpensInTheShop() {
        click(mPromo, "Funghi");
        Intent intent = assertShopStarted(true);
        // The shop receives the product's id as the parent id of its bundle.
        assertEquals(1312, GadgetParamBundle.getParentId(intent.getBundleExtra("bundle")));
    }

    /** The product's cart badge, empty when hidden. */
    private String badge(String name) {
        TextView badge = (TextView) row(name).findViewById(R.id.tvCountInCart);
        // isShown is false when the badge or any ancestor is hidden, so a hidden badge reads as ""
        // and not as its last text.
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void quickAddAndRemoveCountInTheCartBadge() throws Exception {
        // Parallel to badges: add, add, remove should give 1, 2, 1.
        int[] buttons = {R.id.btnAddToCart, R.id.btnAddToCart, R.id.btnRemoveFromCart};
        String[] badges = {"1", "2", "1"};
        for (int i = 0; i < buttons.length; i++) {
            row("Lemonade").findViewById(buttons[i]).performClick();
            String badge = badges[i];
            // The badge local is a fresh effectively final copy each round, as the lambda
            // requires.
            waitUntil(() -> badge("Lemonade").equals(badge));
        }

        // the server's carts give the badge when the promo opens again
        reopen();
        // After reopening, the count of 1 left by add, add, remove must come back.
        waitUntil(() -> badge("Lemonade").equals("1"));

        row("Sparkling Water").findViewById(R.id.btnAddToCart).performClick();
        // Sparkling Water cannot be added, so the app shows this toast and the badge stays hidden.
        waitUntil(() -> ShadowToast.showedToast("This product is not available"));
        assertEquals("", badge("Sparkling Water"));
    }

    @Test
    public void badgesCountTheCartsOfEveryShop() throws Exception {
        // Turns on a second shop on the shared server for this test only; finally turns it off
        // again, so later tests see one shop.
        TestServer.start().setSecondShop(20, true);
        try {
            // The main screen is rebuilt so its gadget list is loaded again, now with the second
            // shop in it.
            TestApp.finishAll();
            mMain = GadgetScreen.main();
            reopen();
            // One product from each shop, each added once.
            for (String product : new String[]{"Lemonade", "Lemonade 2"}) {
                row(product).findViewById(R.id.btnAddToCart).performClick();
                waitUntil(() -> badge(product).equals("1"));
            }
            reopen();
            // Both badges come back after reopening, so the counts come from the carts of both
            // shops.
            waitUntil(() -> badge("Lemonade").equals("1") && badge("Lemonade 2").equals("1"));
        } finally {
            TestServer.start().setSecondShop(20, false);
        }
    }

    @Test
    public void searchFindsProductsAndAnEmptyQueryBringsBackTheShops() {
        // The SearchView is the action view of the toolbar's search item.
        SearchView search = (SearchView) ((Toolbar) mPromo.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("LEMON", false);
        // Runs the posted filter work before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The upper-case query still finds Lemonade, so matching ignores case.
        assertEquals(Arrays.asList("Lemonade"), products());
        // An empty query brings back all six products in their first order.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PRODUCTS), products());
    }

    @Test
    public void gridOrListIsKeptForTheGadget() throws Exception {
        // The list layout is the first one shown.
        assertFalse(grid());
        shadowOf(mPromo).clickMenuItem(R.id.view_mode);
        assertTrue(grid());

        // The grid choice survives a new promo screen for this gadget; toggling again returns to
        // the list.
        reopen();
        assertTrue(grid());
        shadowOf(mPromo).clickMenuItem(R.id.view_mode);
        assertFalse(grid());
    }

    private boolean grid() {
        // Any layout manager other than GridLayoutManager counts as list mode.
        return ((RecyclerView) mPromo.findViewById(R.id.rvProducts)).getLayoutManager() instanceof GridLayoutManager;
    }
}
