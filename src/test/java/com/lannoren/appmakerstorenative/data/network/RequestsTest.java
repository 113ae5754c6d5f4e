package com.lannoren.appmakerstorenative.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.TestServer.Outcome;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddToCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayProcessCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRemoveItemFromCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRequestInvoiceRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

/**
 * The requests run through AppSpiceManager against the stand-in server, and their results land
 * where the app keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private static final long TAKE_AWAY = 13;

    private Context mContext;
    private AppSpiceManager mSpice;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mSpice = TestServer.spiceManager();
        DataStore.LoginUser.setToken(null);
        DataStore.LoginUser.clearSessionToken(mContext);
    }

    @After
    public void tearDown() {
        mSpice.shouldStop();
    }

    private int count(String table, String selection, String... args) {
        Cursor cursor = mContext.getContentResolver().query(AppProvider.contentUri(table), null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void appContentIsSavedToTheProviderAndRealm() {
        assertNotNull(TestServer.run(mSpice, new AppContentRequest(mContext)).result);

        assertEquals(19, count("gadget", null));
        assertEquals(2, count("take_away_item", "type=?", "category"));
        assertEquals(6, count("take_away_item", "type=?", "item"));
        assertEquals(2, count("about_us_locations", null));
        assertEquals(2, count("sub_gadget", null));
        assertTrue(count("key_value_saveable", "key=?", "payment_solutions") > 0);
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Sample Store", realm.where(RealmAppContent.class).findFirst().getName());
        assertEquals(19, realm.where(RealmAppContent.class).findFirst().getGadgets().size());
        assertEquals(2, realm.where(RealmPromoItem.class).findAll().size());
        realm.close();
    }

    @Test
    public void appStatusIsSavedToRealmWithItsPublishData() {
        TestServer.run(mSpice, new AppStatusRequest(mContext));

        Realm realm = Realm.getDefaultInstance();
        RealmAppStatus status = realm.where(RealmAppStatus.class).findFirst();
        assertEquals("stand-in-paypal-client", status.getPaypalClientId());
        assertEquals("Get the Sample Store app!", status.getSharingText());
        realm.close();
    }

    @Test
    public void loginChecksThePasswordAndTheProfileIsSaved() {
        Outcome<LoginUserTokenResponse> wrong = TestServer.run(mSpice, new EndUserLoginRequest(mContext, new LoginModel("anna", "wrong")));
        assertEquals(400, wrong.status);
        assertEquals("invalid_credentials", wrong.error.error.code);

        Outcome<LoginUserTokenResponse> right = TestServer.run(mSpice, new EndUserLoginRequest(mContext, new LoginModel("anna", "secret1")));
        DataStore.LoginUser.setToken(right.result.getToken());
        DataStore.LoginUser user = TestServer.run(mSpice, new LoginShowProfileRequest(mContext)).result;

        assertEquals("anna@mail.example", user.getEmail());
        assertEquals(1, count("login_user", "email=?", "anna@mail.example"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(25, realm.where(RealmUser.class).findFirst().getTotalPoints());
        assertEquals(25, realm.where(PointDetails.class).equalTo("gadgetId", TAKE_AWAY).findFirst().getAvailable());
        assertEquals(25, realm.where(PointDetails.class).equalTo("gadgetId", 0L).findFirst().getTotal());
        realm.close();
    }

    private TakeAwayOrder cart() {
        return TestServer.run(mSpice, new TakeAwayShowCartItemsRequest(mContext, TAKE_AWAY)).result;
    }

    @Test
    public void cartAddsUpdatesAndRemovesLines() {
        TakeAwayAddToCartEntity add = new TakeAwayAddToCartEntity();
        add.item.productId = 1311;
        add.item.pricedSizeId = 13112L;
        add.item.subProductIds.add(13113);
        add.item.quantity = 2;
        assertEquals(2, TestServer.run(mSpice, new TakeAwayAddToCartRequest(mContext, TAKE_AWAY, add)).result.itemsAdded);
        TakeAwayOrder.OrderItem line = cart().items.get(0);
        assertEquals(2 * 11.0 + 2 * 1.0, cart().totalPrice, 0.001);

        TakeAwayUpdateCartEntity update = new TakeAwayUpdateCartEntity();
        update.cart.quantities.sizes = new java.util.HashMap<>();
        update.cart.quantities.sizes.put(String.valueOf(line.itemId), 3);
        update.cart.deliveryType = TakeAwayOrder.DELIVERY_TYPE_DELIVERY;
        TakeAwayOrder updated = TestServer.run(mSpice, new TakeAwayUpdateCartItemsRequest(mContext, TAKE_AWAY, update)).result;
        assertEquals(3, updated.items.get(0).quantity);
        assertEquals(3 * 11.0 + 2 * 1.0 + 5, updated.totalPrice, 0.001);

        TestServer.run(mSpice, new TakeAwayRemoveItemFromCartRequest(mContext, TAKE_AWAY, "size", line.itemId));
        assertTrue(cart().items.isEmpty());
    }

    @Test
    public void anOrderEmptiesTheCartAndAnEmptyCartIsRefused() {
        TakeAwayAddToCartEntity add = new TakeAwayAddToCartEntity();
        add.item.productId = 1321;
        TestServer.run(mSpice, new TakeAwayAddToCartRequest(mContext, TAKE_AWAY, add));
        assertTrue(TestServer.run(mSpice, new TakeAwayProcessCartRequest(mContext, TAKE_AWAY, "cash")).succeeded);
        assertTrue(TestServer.run(mSpice, new TakeAwayRequestInvoiceRequest(mContext, TAKE_AWAY)).succeeded);
        assertTrue(cart().items.isEmpty());

        Outcome<Void> refused = TestServer.run(mSpice, new TakeAwayRequestInvoiceRequest(mContext, TAKE_AWAY));
        assertEquals(422, refused.status);
        assertEquals("cart_empty", refused.error.error.code);
    }

    @Test
    public void noNetworkReachesOnNoNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertTrue(TestServer.run(mSpice, new AppStatusRequest(mContext)).noNetwork);
    }
}
