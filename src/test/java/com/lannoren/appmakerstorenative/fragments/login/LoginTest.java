/*
 * Robolectric tests that drive the login screens of an app whose status asks the end user to log
 * in first: the login form, sign-up, forgotten password, the access request with its captcha, and
 * Facebook sign-in. Each test begins with protectedApp, which switches protection on, launches
 * MainActivity and waits until LoginFragment fills the container. The test then types, clicks and
 * waits with until, shown and untilToast, which step the main looper until a fragment, view state
 * or toast appears. unprotect runs after every test and puts protection, sign-up and the Facebook
 * token back, so one test's switches do not reach the next.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import static com.lannoren.appmakerstorenative.TestApp.launch;
import static com.lannoren.appmakerstorenative.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The login screen of a protected app, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs after every test, passed or failed. The activities are finished first. Then protection
     * goes off and sign-up goes back on, because every test turns protection on and the
     * access-request test turns sign-up off.
     */
    @After
    public void unprotect() {
        TestApp.finishAll();
        TestServer.start().setProtection(false);
        TestServer.start().setCanRegister(true);
        // The token is cleared only when the Facebook SDK was initialised during the test; the two
        // Facebook tests set one.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** Runs the main looper, delayed posts too, until the condition holds (20 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The 20 s limit is wall-clock time; the looper time that idleFor advances does not count
        // toward it.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a state that already holds returns at
        // once without running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // Thrown as an AssertionError so JUnit reports a failed test rather than an error.
                throw new AssertionError("The screen did not get there in time");
            }
            // Each round sleeps 10 ms of real time, so work on other threads such as network
            // requests can move on. It then runs 50 ms of looper time on the main thread, which
            // also fires delayed posts that have come due.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> cls) throws Exception {
        until(() -> {
            // A fragment that has only been added does not count until onCreateView has given it a
            // view, so callers can use getView() at once.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return cls.isInstance(fragment) && fragment.getView() != null;
        });
        // The fragment is looked up again after the wait and cast to the requested class; the wait
        // above made sure it is one.
        return cls.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    static void untilToast(final String text) throws Exception {
        // Only the newest toast is compared, and the text must match exactly, so the expected text
        // has to be the last toast shown.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The view under the id must be an EditText. setText replaces the whole field, so a second
     * call on the same field overwrites the first value, as the retries in these tests rely on.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String texts(View root) {
        // Collects the texts under root through TestApp.texts and returns the list's toString, in
        // the "[House, 5 Park Lane, ...]" form that ProfileTest compares against.
        return com.lannoren.appmakerstorenative.TestApp.texts(root, new ArrayList<String>()).toString();
    }

    static MainActivity protectedApp() throws Exception {
        // Protection is switched on before the launch, so the first screen the container settles
        // on is LoginFragment. shown waits for it, letting callers read the container's view
        // straight away.
        TestServer.start().setProtection(true);
        MainActivity main = launch(new Intent()).get();
        shown(main, LoginFragment.class);
        return main;
    }

    @Test
    public void loginChecksTheFormThenTheServerThenOpensTheGadgetList() throws Exception {
        MainActivity main = protectedApp();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The first click is made with both fields empty, so the login field gets the required
        // error.
        form.findViewById(R.id.buttonLogin).performClick();
        assertEquals("This field is required", ((EditText) form.findViewById(R.id.editTextLogin)).getError().toString());

        type(form, R.id.editTextLogin, "anna");
        type(form, R.id.editTextPassword, "wrong");
        form.findViewById(R.id.buttonLogin).performClick();
        // A wrong password for an existing login gives the incorrect-credentials toast and leaves
        // DataStore.LoginUser without a token.
        untilToast("Login or password is incorrect");
        assertNull(DataStore.LoginUser.getToken());

        // Only the password changes; the login typed before stays in its field. With the right
        // password, the app moves on to GadgetListFragment and stores a non-empty token.
        type(form, R.id.editTextPassword, "secret1");
        form.findViewById(R.id.buttonLogin).performClick();
        shown(main, GadgetListFragment.class);
        assertTrue(DataStore.LoginUser.getToken().length() > 0);
    }

    @Test
    public void signUpSendsTheFormsFieldsCustomFieldsAndCountryAndLogsIn() throws Exception {
        MainActivity main = protectedApp();
        // The sign-up button on the login form replaces LoginFragment with LoginSignUpFragment in
        // the container.
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.button_signup).performClick();
        View form = shown(main, LoginSignUpFragment.class).getView();
        type(form, R.id.edit_text_login, "carla");
        type(form, R.id.edit_text_password, "secret3");
        type(form, R.id.edit_text_email, "carla@mail.example");
        type(form, R.id.edit_text_first_name, "Carla");
        type(form, R.id.edit_text_last_name, "Neu");
        ((EditText) ((ViewGroup) form.findViewById(R.id.linear_layout_custom_fields)).getChildAt(0)).setText("Pasta");
        final Spinner countries = (Spinner) form.findViewById(R.id.spinner_country);
        // The country spinner fills after a request, so the test waits for its three entries
        // before choosing position 2, the country that the profile later reports as Italy.
        until(() -> countries.getCount() == 3);
        countries.setSelection(2);
        // Every field is set but the privacy policy box is still unticked, so this submit ends in
        // the privacy toast.
        form.findViewById(R.id.button_submit).performClick();
        untilToast("Please accept the privacy policy");

        ((CheckBox) form.findViewById(R.id.text_view_privacy_policy_check_box)).setChecked(true);
        // With the box ticked, the existing login anna is tried first. The refusal is shown as the
        // field name, a colon and the message.
        type(form, R.id.edit_text_login, "anna");
        form.findViewById(R.id.button_submit).performClick();
        untilToast("Login: has already been taken");

        // Going back to the new login carla lets the same form go through, and the app opens
        // GadgetListFragment.
        type(form, R.id.edit_text_login, "carla");
        form.findViewById(R.id.button_submit).performClick();
        shown(main, GadgetListFragment.class);
        // Reads the profile back with a request made outside the screens, to check that the login,
        // the country and the first custom field value reached the stored account.
        DataStore.LoginUser user = TestServer.run(TestServer.spiceManager(), new LoginShowProfileRequest(main)).result;
        assertEquals("carla", user.getLogin());
        assertEquals("Italy", user.getCountry().getName());
        assertEquals("Pasta", user.getCustomFieldsList().get(0).getValue());
    }

    @Test
    public void signUpOutlivesAProxysErrorPageAndATurnOfTheScreen() throws Exception {
        MainActivity main = protectedApp();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.button_signup).performClick();
        View form = signUpForm(main, "dana");
        // While proxyDown is set, the answer is an HTML error page instead of JSON. The app must
        // show its generic toast and enable the submit button again.
        TestServer.start().setProxyDown(true);
        try {
            form.findViewById(R.id.button_submit).performClick();
            untilToast("Please fix the errors and try again");
        } finally {
            // Reset in finally so that a missed toast does not leave every later request failing.
            TestServer.start().setProxyDown(false);
        }
        // The button is enabled again after the failed try, so the end user can submit once more.
        assertTrue(form.findViewById(R.id.button_submit).isEnabled());

        // the screen turns while the sign-up is on its way; a second try, queued behind it, hears
        // that the e-mail is taken
        TestServer.start().setSignUpDelay(1000);
        try {
            form.findViewById(R.id.button_submit).performClick();
            // The first submit is still held by the 1000 ms delay when recreate replaces the
            // activity. recreate().get() hands back the new MainActivity, whose form signUpForm
            // waits for and fills again.
            main = TestApp.launched(main).recreate().get();
            signUpForm(main, "dana").findViewById(R.id.button_submit).performClick();
            untilToast("E-mail: has already been taken");
        } finally {
            // The delay goes back to 0 even if the toast never comes.
            TestServer.start().setSignUpDelay(0);
        }
    }

    /** The shown sign-up form, filled in for the login, with the privacy policy accepted. */
    private static View signUpForm(MainActivity main, String login) throws Exception {
        View form = shown(main, LoginSignUpFragment.class).getView();
        type(form, R.id.edit_text_login, login);
        type(form, R.id.edit_text_password, "secret4");
        type(form, R.id.edit_text_email, login + "@mail.example");
        type(form, R.id.edit_text_first_name, "Dana");
        type(form, R.id.edit_text_last_name, "Neu");
        ((CheckBox) form.findViewById(R.id.text_view_privacy_policy_check_box)).setChecked(true);
        return form;
    }

    @Test
    public void forgotPasswordSendsInstructionsToAKnownLogin() throws Exception {
        MainActivity main = protectedApp();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.buttonForgotPassword).performClick();
        // The forgot-password button opens a dialog fragment. idle runs the pending transaction so
        // that findFragmentByTag finds it under LoginFragment.LOGIN.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = main.getSupportFragmentManager().findFragmentByTag(LoginFragment.LOGIN).getView();
        type(dialog, R.id.editTextLogin, "nobody");
        dialog.findViewById(R.id.button_send).performClick();
        // An unknown login gets the not-found toast, and the same dialog stays open for a second
        // try.
        untilToast("No account has this login or e-mail");

        type(dialog, R.id.editTextLogin, "ben");
        dialog.findViewById(R.id.button_send).performClick();
        untilToast("Instructions to reset your password were sent");
        // The known login ben leads to a reset sent to his account's e-mail, which the server
        // lists in getPasswordResets.
        assertTrue(TestServer.start().getPasswordResets().contains("ben@mail.example"));
    }

    @Test
    public void aClosedProtectedAppTakesAnAccessRequestWithTheCaptchasCode() throws Exception {
        // Sign-up is switched off before protectedApp launches the app. The login screen then
        // hides its sign-up container and offers the registration request instead.
        TestServer.start().setCanRegister(false);
        MainActivity main = protectedApp();
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.GONE, login.findViewById(R.id.llSignUpContainer).getVisibility());
        login.findViewById(R.id.btnRequestRegistration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request dialog is found by its class name used as a tag, after idle ran the
        // transaction that shows it.
        final DialogFragment request = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LoginRequestRegistrationFragment");
        final ImageView captcha = (ImageView) request.getView().findViewById(R.id.imageViewCaptcha);
        // The captcha image arrives after a request. The form is filled only once the ImageView
        // has a drawable, so a code exists for the session.
        until(() -> captcha.getDrawable() != null);
        View form = request.getView();
        type(form, R.id.editTextName, "Dora");
        type(form, R.id.editTextEmail, "dora@mail.example");
        type(form, R.id.editTextCaptcha, "wrong");
        // The test reads the code the server keeps for the session id equal to this device's
        // Android id. first is the code shown before the wrong try.
        final String session = AndroidIdDeviceParameter.generateAndroidId(main);
        final String first = TestServer.start().getCaptchaCode(session);
        form.findViewById(R.id.button_send).performClick();
        untilToast("The code from the image is not correct");
        // After the wrong code, the server holds a new code for the session. The wait makes sure
        // the code typed next is that new one, not first.
        until(() -> !first.equals(TestServer.start().getCaptchaCode(session)));

        type(form, R.id.editTextCaptcha, TestServer.start().getCaptchaCode(session));
        form.findViewById(R.id.button_send).performClick();
        untilToast("Your request was sent");
        // A sent request dismisses the dialog, which leaves the fragment without a Dialog.
        assertNull(request.getDialog());
    }

    @Test
    public void facebookLoginOfANewAccountOpensSignUpWhichLinksIt() throws Exception {
        MainActivity main = protectedApp();
        final View login = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The Facebook button sits in a container that shows later, so the click waits until it is
        // on screen.
        until(() -> login.findViewById(R.id.facebook_container).isShown());
        login.findViewById(R.id.facebook_button).performClick();
        // The sign-in service answers only when a token is set; the user signs in here.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "100000000000001", "fb-emil", null, null, null, null, null));
        // No account is linked to this Facebook uid yet, so instead of logging in the app opens
        // the sign-up form.
        View form = shown(main, LoginSignUpFragment.class).getView();
        type(form, R.id.edit_text_login, "emil");
        type(form, R.id.edit_text_password, "secret5");
        type(form, R.id.edit_text_email, "emil@mail.example");
        type(form, R.id.edit_text_first_name, "Emil");
        type(form, R.id.edit_text_last_name, "Neu");
        ((CheckBox) form.findViewById(R.id.text_view_privacy_policy_check_box)).setChecked(true);
        form.findViewById(R.id.button_submit).performClick();
        shown(main, GadgetListFragment.class);
        // After the sign-up, a login with provider facebook, uid fb-emil and the same token
        // succeeds, which shows that the new account got the Facebook link.
        assertTrue(TestServer.run(TestServer.spiceManager(),
                new EndUserLoginRequest(main, new LoginModel(new SocialModel("facebook", "fb-emil", "fb-token")))).succeeded);
    }
}
