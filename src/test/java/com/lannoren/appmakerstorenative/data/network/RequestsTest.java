/*
 * Runs the app's network requests through an AppSpiceManager bound to ApiSpiceService, set up by
 * TestServer, and checks where the results land: rows in AppProvider tables and objects in the
 * default Realm. Each test starts logged out, and the manager is stopped after it. The expected
 * counts and values are those of the sample store content that the test server returns.
 */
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
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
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

    /**
     * Gadget id whose PointDetails row the profile test reads; the other row it reads is gadget id
     * 0.
     */
    private static final long TAKE_AWAY = 13;

    private Context mContext;
    private AppSpiceManager mSpice;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Starts the test server if it is not running and binds a new manager to ApiSpiceService
        // for this test.
        mSpice = TestServer.spiceManager();
        // Clearing both the in-memory token and the saved session token makes each test begin
        // logged out, so a login from an earlier test does not carry over.
        DataStore.LoginUser.setToken(null);
        DataStore.LoginUser.clearSessionToken(mContext);
    }

    @After
    public void tearDown() {
        // Stops the manager that setUp started.
        mSpice.shouldStop();
    }

    private int count(String table, String selection, String... args) {
        // The selection and its arguments go straight to the provider; a null selection counts the
        // whole table.
        Cursor cursor = mContext.getContentResolver().query(AppProvider.contentUri(table), null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void appContentIsSavedToTheProviderAndRealm() {
        // run returns only after the listener has heard the outcome, so the checks below read what
        // the request has already stored.
        assertNotNull(TestServer.run(mSpice, new AppContentRequest(mContext)).result);

        assertEquals(19, count("gadget", null));
        // Categories and items share the take_away_item table and are told apart by type.
        assertEquals(2, count("take_away_item", "type=?", "category"));
        assertEquals(6, count("take_away_item", "type=?", "item"));
        assertEquals(2, count("about_us_locations", null));
        assertEquals(2, count("sub_gadget", null));
        assertTrue(count("key_value_saveable", "key=?", "payment_solutions") > 0);
        // Each Realm instance taken in a test is closed at its end.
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
    public void aLoggedInUsersProfileIsSaved() {
        Outcome<LoginUserTokenResponse> right = TestServer.run(mSpice, new EndUserLoginRequest(mContext, new LoginModel("anna", "secret1")));
        // Stores the token the login returned before the profile request runs.
        DataStore.LoginUser.setToken(right.result.getToken());
        DataStore.LoginUser user = TestServer.run(mSpice, new LoginShowProfileRequest(mContext)).result;

        assertEquals("anna@mail.example", user.getEmail());
        // The profile is also written to the login_user table, as one row for this email.
        assertEquals(1, count("login_user", "email=?", "anna@mail.example"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(25, realm.where(RealmUser.class).findFirst().getTotalPoints());
        // Points are kept per gadget: the available points for gadget TAKE_AWAY and the total
        // under gadget id 0 both equal the user's 25.
        assertEquals(25, realm.where(PointDetails.class).equalTo("gadgetId", TAKE_AWAY).findFirst().getAvailable());
        assertEquals(25, realm.where(PointDetails.class).equalTo("gadgetId", 0L).findFirst().getTotal());
        realm.close();
    }

    @Test
    public void noNetworkReachesOnNoNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the listener's onNoNetwork is called, which sets noNetwork and
        // ends the wait in TestServer.run.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertTrue(TestServer.run(mSpice, new AppStatusRequest(mContext)).noNetwork);
    }
}
