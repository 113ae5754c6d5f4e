/*
 * Robolectric tests of the end user's profile area, reached through the main screen's profile menu
 * item. They cover login on ShowUserActivity, showing and editing the profile, changing the
 * password, the points list, delivery addresses, linking Facebook, and the edit mode that
 * completes a profile. profileOf is the common entry: it logs in through the menu, checks that the
 * login screen finished with RESULT_OK, then opens the menu item again and returns the activity
 * that shows LoginProfileMenuFragment. The waiting and typing helpers come from LoginTest, and
 * most tests read the server's stored data with a direct request after the screens report success.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import static com.lannoren.appmakerstorenative.TestApp.launch;
import static com.lannoren.appmakerstorenative.TestApp.next;
import static com.lannoren.appmakerstorenative.fragments.login.LoginTest.shown;
import static com.lannoren.appmakerstorenative.fragments.login.LoginTest.texts;
import static com.lannoren.appmakerstorenative.fragments.login.LoginTest.type;
import static com.lannoren.appmakerstorenative.fragments.login.LoginTest.until;
import static com.lannoren.appmakerstorenative.fragments.login.LoginTest.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.request.DeliveryLocationsRequest;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.fragments.DeliveryLocationFragment;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.MyDeliveryLocationsFragment;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The profile, from the main screen's profile entry, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Only the activities are finished here. A test that changes a server switch, such as shared
     * points, puts it back in its own finally.
     */
    @After
    public void finish() {
        TestApp.finishAll();
    }

    /** Logs in through the main screen's profile entry, then opens the profile from there. */
    private static ShowUserActivity profileOf(String login, String password) throws Exception {
        MainActivity main = launch(new Intent()).get();
        // shown waits until GadgetListFragment fills the container before the profile menu item is
        // clicked.
        shown(main, GadgetListFragment.class);
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        // the screen turns while the login form shows
        final ShowUserActivity loginScreen = TestApp.launched(next(main, ShowUserActivity.class)).recreate().get();
        View form = shown(loginScreen, LoginFragment.class).getView();
        type(form, R.id.editTextLogin, login);
        type(form, R.id.editTextPassword, password);
        form.findViewById(R.id.buttonLogin).performClick();
        // A successful login finishes the login screen, and its result code is read from that
        // activity's shadow.
        until(loginScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        // The second click on the same item, now with a logged-in end user, starts a
        // ShowUserActivity that shows the profile menu.
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        ShowUserActivity profile = next(main, ShowUserActivity.class);
        shown(profile, LoginProfileMenuFragment.class);
        return profile;
    }

    /** Taps the row whose first text starts with the title. */
    private static void tap(final ShowUserActivity activity, final int listId, final String title) throws Exception {
        // A one-element array carries the found row out of the lambda, which can only capture
        // effectively final locals. The click is made after the wait, on the row that was found.
        final View[] row = new View[1];
        until(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(listId);
            // The list is null until its fragment's view is in the activity, and its children are
            // only the rows laid out so far. The search repeats until the row is both created and
            // titled.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Matching is by prefix of tvTitle, so "My points (25)" also waits for the points
                // count, and "Office" finds the delivery row titled Office. Every row must have a
                // tvTitle TextView.
                if (((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().startsWith(title)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
    }

    private static int menuList(ShowUserActivity profile) {
        // The profile menu fragment's root view is taken as the RecyclerView that tap searches,
        // and tap finds it by id through the activity.
        View list = profile.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // A root view without an id gets a generated one so that activity.findViewById can reach
        // it; a view that already has an id keeps it.
        if (list.getId() == View.NO_ID) {
            list.setId(View.generateViewId());
        }
        return list.getId();
    }

    @Test
    public void theProfileShowsTheUserAndSavesAnEdit() throws Exception {
        ShowUserActivity profile = profileOf("anna", "secret1");
        // tap waits until the Edit profile row exists in the menu list.
        tap(profile, menuList(profile), "Edit profile");
        final LoginShowProfile show = shown(profile, LoginShowProfile.class);
        // The profile fills in after the screen opens. The wait lasts until every listed text
        // shows, including the custom field's label and value.
        until(() -> TestApp.texts(show.getView(), new ArrayList<String>())
                .containsAll(Arrays.asList("anna", "anna@mail.example", "Anna", "Muster", "+4930555", "Germany", "Favourite dish:", "Pizza")));

        show.getView().findViewById(R.id.button_edit).performClick();
        final View form = shown(profile, LoginEditProfile.class).getView();
        // Waits for the country spinner's three entries before the phone is changed and the form
        // submitted.
        until(() -> ((Spinner) form.findViewById(R.id.spinner_country)).getCount() == 3);
        type(form, R.id.edit_text_phone, "+4930999");
        form.findViewById(R.id.button_submit).performClick();
        untilToast("Profile updated");
        // the profile screen loads the saved row again
        final View shownAgain = shown(profile, LoginShowProfile.class).getView();
        until(() -> TestApp.texts(shownAgain, new ArrayList<String>()).contains("+4930999"));
        // The phone is also read back from the server, so the check does not rest on the screen
        // alone.
        assertEquals("+4930999", TestServer.run(TestServer.spiceManager(), new LoginShowProfileRequest(profile)).result.getPhone());
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        ShowUserActivity profile = profileOf("ben", "secret2");
        tap(profile, menuList(profile), "Edit profile");
        shown(profile, LoginShowProfile.class).getView().findViewById(R.id.button_change).performClick();
        // idle runs the transaction that shows the change-password dialog, which is found under
        // LoginShowProfile.LOGIN.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = profile.getSupportFragmentManager().findFragmentByTag(LoginShowProfile.LOGIN).getView();
        // A wrong current password is refused even though the new one is long enough.
        type(dialog, R.id.editTextCurrentPassword, "nope");
        type(dialog, R.id.editTextNewPassword, "secret22");
        dialog.findViewById(R.id.button_send).performClick();
        untilToast("The current password is not correct");

        type(dialog, R.id.editTextCurrentPassword, "secret2");
        dialog.findViewById(R.id.button_send).performClick();
        untilToast("Password changed");
        // The new password secret22 now logs ben in through a direct request.
        assertTrue(TestServer.run(TestServer.spiceManager(), new EndUserLoginRequest(profile, new LoginModel("ben", "secret22"))).succeeded);
    }

    @Test
    public void pointsListShowsEachTakeAwayGadgetsPoints() throws Exception {
        ShowUserActivity profile = profileOf("anna", "secret1");
        // The menu row's title carries the points, 25 for anna here, so tap also waits until the
        // points have loaded.
        tap(profile, menuList(profile), "My points (25)");
        String points = texts(shown(profile, LoginPointsListFragment.class).getView());
        assertTrue(points, points.contains("Take away, 1 points for every 10€"));
        // Earned, spent and available points are lines of a single text, joined by newlines in
        // that order.
        assertTrue(points, points.contains("Earned points: 25\nSpent points: 0\nAvailable points: 25"));
    }

    @Test
    public void sharedPointsShowTheTotalsAboveEachGadgetsEarnedPoints() throws Exception {
        // Set before profileOf, so the very first profile request already sees shared points.
        TestServer.start().setSharedPoints(true);
        try {
            ShowUserActivity profile = profileOf("anna", "secret1");
            tap(profile, menuList(profile), "My points (25)");
            String points = texts(shown(profile, LoginPointsListFragment.class).getView());
            // With shared points, the totals come first, then the gadget's title and rule. The
            // gadget's own part ends with its earned points, as the list's closing bracket right
            // after them shows.
            assertTrue(points, points.contains("Total earned points: 25\nTotal spent points: 0\nTotal available points: 25, Take away, 1 points for every 10€\nEarned points: 25]"));
        } finally {
            // Reset in finally, since the After method leaves this switch alone.
            TestServer.start().setSharedPoints(false);
        }
    }

    /**
     * Opens the address editor the list started (the shop's form, with its two custom fields), types
     * title, address and city, saves or removes there, and hands the result back.
     */
    private static void edit(ShowUserActivity profile, int button, String... titleAddressCity) throws Exception {
        // Robolectric records an activity started for result without launching it. The test
        // therefore starts the editor from the recorded intent and later hands its result back
        // itself.
        Intent editor = shadowOf(profile).getNextStartedActivityForResult().intent;
        final GadgetActivity gadget = (GadgetActivity) TestApp.start(editor);
        final View form = shown(gadget, DeliveryLocationFragment.class).getView();
        // The shop's form shows its two custom fields only after they load; typing starts once
        // both are there.
        until(() -> ((ViewGroup) form.findViewById(R.id.linear_layout_custom_fields)).getChildCount() == 2);
        for (int i = 0; i < titleAddressCity.length; i++) {
            // The ids are picked by position: a first value goes to the title, a second to the
            // address and a third to the city. So edit(profile, btnSave, "Work") only renames, and
            // edit(profile, btnRemove) types nothing.
            type(form, new int[]{R.id.editTextTitle, R.id.editTextAddress, R.id.editTextCity}[i], titleAddressCity[i]);
        }
        form.findViewById(button).performClick();
        until(gadget::isFinishing);
        // The editor's result code and intent go to the profile activity as the answer to the same
        // intent that started it.
        shadowOf(profile).receiveResult(editor, shadowOf(gadget).getResultCode(), shadowOf(gadget).getResultIntent());
    }

    @Test
    public void deliveryAddressesAreListedAddedEditedAndRemoved() throws Exception {
        ShowUserActivity profile = profileOf("anna", "secret1");
        tap(profile, menuList(profile), "My delivery addresses");
        View list = shown(profile, MyDeliveryLocationsFragment.class).getView();
        // Tapping a row starts the editor for that address, and edit then completes it.
        tap(profile, R.id.rvDeliveryLocations, "Office");
        edit(profile, R.id.btnSave, "Work");
        list.findViewById(R.id.btnCreateLocation).performClick();
        edit(profile, R.id.btnSave, "Shop", "1 Market Street", "Sampletown");
        tap(profile, R.id.rvDeliveryLocations, "Home");
        edit(profile, R.id.btnSave, "House");
        tap(profile, R.id.rvDeliveryLocations, "Work");
        // The list starts with Office and Home: Office becomes Work, Shop is added, Home becomes
        // House, and then Work is removed, leaving House and Shop.
        edit(profile, R.id.btnRemove);
        // idle lets the list redraw after the last result before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[House, 5 Park Lane, Shop, 1 Market Street]", texts(list.findViewById(R.id.rvDeliveryLocations)));
        DeliveryLocation.DeliveryLocationList saved = TestServer.run(TestServer.spiceManager(), new DeliveryLocationsRequest(profile)).result;
        assertEquals(2, saved.size());
        assertEquals("Shop", saved.get(1).getTitle());
        // The first saved address, House, still holds Back door as its first custom field value,
        // although the renaming typed no custom field.
        assertEquals("Back door", saved.get(0).getCustomFields().get(0).getValue());
    }

    @Test
    public void facebookIsLinkedAndUnlinkedFromTheProfileEditor() throws Exception {
        ShowUserActivity profile = profileOf("anna", "secret1");
        tap(profile, menuList(profile), "Edit profile");
        shown(profile, LoginShowProfile.class).getView().findViewById(R.id.button_edit).performClick();
        final Button facebook = (Button) shown(profile, LoginEditProfile.class).getView().findViewById(R.id.btnFacebook);
        // The Facebook button on the edit form appears only after the form loads.
        until(facebook::isShown);
        facebook.performClick();
        // The sign-in service answers only when a token is set; the user signs in here.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "100000000000001", "fb-anna", null, null, null, null, null));
        // The button shows the disconnect text once the link is saved; the direct login below
        // checks that the server has the link.
        untilText(facebook, "Disconnect Facebook account");
        LoginUserTokenResponse viaFacebook = TestServer.run(TestServer.spiceManager(),
                new EndUserLoginRequest(profile, new LoginModel(new SocialModel("facebook", "fb-anna", "fb-token")))).result;
        assertTrue(viaFacebook.getToken().length() > 0);

        facebook.performClick();
        // A second click unlinks, and the current Facebook token is cleared with it.
        untilText(facebook, "Connect Facebook account");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private static void untilText(final TextView view, final String text) throws Exception {
        // Waits for the text and for the button to be enabled, so the next click is not made while
        // the button is still disabled.
        until(() -> text.equals(view.getText().toString()) && view.isEnabled());
    }

    @Test
    public void aProfileCompletedForCheckoutLetsTheOrderGoOn() throws Exception {
        // The app is launched but not used; the token is then put into DataStore.LoginUser
        // directly, skipping the login screens.
        launch(new Intent());
        DataStore.LoginUser.setToken(TestServer.run(TestServer.spiceManager(),
                new EndUserLoginRequest(RuntimeEnvironment.getApplication(), new LoginModel("anna", "secret1"))).result.getToken());
        // ShowUserActivity is started with ARG_MODE 3, which here opens LoginEditProfile straight
        // away, as the shown call below asserts.
        final ShowUserActivity edit = (ShowUserActivity) TestApp.start(new Intent(RuntimeEnvironment.getApplication(), ShowUserActivity.class).putExtra(ShowUserActivity.ARG_MODE, 3));
        final View form = shown(edit, LoginEditProfile.class).getView();
        // Both the countries and the loaded e-mail must be present, so the submit carries the
        // profile as loaded rather than an empty form.
        until(() -> ((Spinner) form.findViewById(R.id.spinner_country)).getCount() == 3
                && ((TextView) form.findViewById(R.id.edit_text_email)).length() > 0);
        form.findViewById(R.id.button_submit).performClick();
        until(edit::isFinishing);
        // Submitting the loaded profile unchanged is enough for the screen to finish with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }
}
