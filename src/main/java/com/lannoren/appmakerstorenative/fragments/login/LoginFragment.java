/*
 * Shows a login screen that signs the end user in either by name and password or by a Facebook
 * access token, and sends both through one login request run by the spice manager. The fragment's
 * arguments carry a target fragment class name and that fragment's bundle. On success, the token
 * is stored, user info is refreshed, and the target fragment replaces this one. mSocialModel is
 * shared state: it is null for password logins and set for Facebook logins, and it decides whether
 * a 400 reply shows an error or opens sign-up. startProgress disables the login buttons while a
 * request runs, and stopProgress enables them again.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.EndUserLoginRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.managers.FacebookManager;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginFragment extends BaseAppFragment implements View.OnClickListener {

    /**
     * Argument key for the class name of the fragment to show after a successful login;
     * openSignUpFragment passes it on unchanged.
     */
    public static final String FRAGMENT = "fragment";
    public static final String BUNDLE = "bundle";
    /**
     * Used as the state handed to the host activity, as the back-stack name and as the
     * forgot-password dialog tag.
     */
    public static final String LOGIN = "login";

    /**
     * A 400 reply means a wrong password for a name login, or leads to sign-up for a Facebook
     * login; see LoginUserRequestListener.onRequestFailure.
     */
    public static final int CODE_RESPONSE_BAD_REQUEST = 400;

    private Button mButtonLogin;
    private Button mFBLoginButton;
    private CheckBox checkBox;

    /**
     * Either value may be null; a null fragment name means a successful login replaces nothing in
     * the container.
     */
    public static LoginFragment newInstance(String fragment, Bundle bundle) {
        Bundle args = new Bundle();
        args.putBundle(BUNDLE, bundle);
        args.putString(FRAGMENT, fragment);
        LoginFragment fragmentLogin = new LoginFragment();
        fragmentLogin.setArguments(args);
        return fragmentLogin;
    }

    private FacebookManager mFacebookManager;
    private SocialModel mSocialModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view so that onClick and onActivityResult can use it;
        // checkFBContainerVisibility may later replace it with a fresh instance.
        mFacebookManager = new FacebookManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Compares the exact class, so a subclass of MainActivity does not reach the cast; the
        // cast expects MainActivity to implement LoginSignUpFragment.StateFragment.
        boolean thisIsMainActivity = getActivity().getClass() == MainActivity.class;
        if (thisIsMainActivity) {
            ((LoginSignUpFragment.StateFragment) getActivity()).setFragment(LOGIN);
        }

        final MaterialEditText editTextLogin = (MaterialEditText) rootView.findViewById(R.id.editTextLogin);
        final MaterialEditText editTextPassword = (MaterialEditText) rootView.findViewById(R.id.editTextPassword);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);

        Button buttonForgotPassword = (Button) rootView.findViewById(R.id.buttonForgotPassword);
        mButtonLogin = (Button) rootView.findViewById(R.id.buttonLogin);
        mFBLoginButton = (Button) rootView.findViewById(R.id.facebook_button);
        mFBLoginButton.setOnClickListener(this);

        boolean canRegister = RealmAppStatus.getInstance().getCanRegister();
        boolean isProtected = RealmAppStatus.getInstance().isProtection();

        // When registration is closed and the app is protected, only the request-access button is
        // offered, and the sign-up and Facebook containers stay hidden.
        if (!canRegister && isProtected) {
            final Button requestRegistration = (Button) rootView.findViewById(R.id.btnRequestRegistration);
            requestRegistration.setVisibility(View.VISIBLE);
            requestRegistration.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.llSignUpContainer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.button_signup).setOnClickListener(this);

            final View fbContainer = rootView.findViewById(R.id.facebook_container);
            checkFBContainerVisibility(fbContainer);
        }

        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment forgotFragment = (DialogFragment) DialogFragment.instantiate(getActivity(), LoginForgotFragment.class.getCanonicalName());
                forgotFragment.show(getFragmentManager(), LOGIN);

            }
        });

        // Both fields share one empty-field validator; a login click does nothing until validate
        // passes for both.
        final MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        validator.add(editTextLogin, emptyValidator);
        validator.add(editTextPassword, emptyValidator);

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validator.validate()) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    final String name = editTextLogin.getText().toString();
                    final String password = editTextPassword.getText().toString();
                    loginStart(name, password);
                }
            }
        });


        return rootView;
    }

    /**
     * Shows the Facebook container at once if an app id is already active. Otherwise it fetches
     * app credentials, rebuilds the FacebookManager and shows the container only if the new
     * manager has an active app id. A failed fetch leaves the container hidden, and the isAdded
     * check keeps getActivity from being used after detachment.
     */
    private void checkFBContainerVisibility(final View fbContainer) {
        if (mFacebookManager.hasActiveAppId()) {
            fbContainer.setVisibility(View.VISIBLE);
        } else {
            getSpiceManager().execute(new AppCredentialsRequest(getActivity()), new RequestListener<AppCredentials>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                }

                @Override
                public void onRequestSuccess(AppCredentials appCredentials) {
                    if (fbContainer != null && isAdded()) {
                        mFacebookManager = new FacebookManager(getActivity());
                        if (mFacebookManager.hasActiveAppId()) {
                            fbContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the FacebookManager after the base class has seen it.
        mFacebookManager.deliverActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes this fragment's target name and bundle plus mSocialModel, which is null after a
     * password login; the back-stack entry lets back return to this screen.
     */
    private void openSignUpFragment() {
        getFragmentManager().beginTransaction().replace(
                R.id.container, LoginSignUpFragment.newInstance(getArguments().getString(FRAGMENT), getArguments().getBundle(BUNDLE), mSocialModel)
        ).addToBackStack(LOGIN).commit();
    }

    /**
     * Clears any earlier social login so that a 400 reply to this request shows a wrong-password
     * message instead of opening sign-up.
     */
    private void loginStart(String name, String pass) {
        mSocialModel = null;
        LoginModel loginModel = new LoginModel(name, pass);
        loginStart(loginModel);
    }

    private void loginStart(LoginModel loginModel) {
        // When detached, no request starts and progress is never started, so no matching
        // stopProgress is owed.
        if (getActivity() != null) {
            startProgress();
            EndUserLoginRequest endUserProfileRequest = new EndUserLoginRequest(getActivity(), loginModel);
            getSpiceManager().execute(endUserProfileRequest, new LoginUserRequestListener(getActivity()));
        }
    }

    @Override
    public void stopProgress(boolean hideButton) {
        super.stopProgress(hideButton);
        // The null checks cover calls made before onCreateView has assigned the buttons.
        if (mButtonLogin != null) mButtonLogin.setEnabled(true);
        if (mFBLoginButton != null) mFBLoginButton.setEnabled(true);
    }

    @Override
    public void startProgress() {
        super.startProgress();
        // Disabling both buttons keeps a second login from starting while a request is pending.
        if (mButtonLogin != null) mButtonLogin.setEnabled(false);
        if (mFBLoginButton != null) mFBLoginButton.setEnabled(false);
    }

    private class LoginUserRequestListener extends BaseErrorRequestListener<LoginUserTokenResponse> {

        public LoginUserRequestListener(Activity context) {
            super(context);
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();

            stopProgress(false);
        }

        @Override
        public void onRequestFailure(int code, ErrorResponse errorResponse) {
            // Messages are shown only while the view exists, but progress is stopped in every
            // case.
            View v = getView();

            if (v != null) {
                if (CODE_RESPONSE_BAD_REQUEST == code) {
                    // A 400 reply after a Facebook login opens sign-up with the social details
                    // already filled into mSocialModel.
                    if (mSocialModel != null) {
                        openSignUpFragment();
                    } else {
                        Toaster.showShort(getActivity(), R.string.login_password_is_incorrect);
                    }
                } else {
                    // Any code other than 400 shows the server's own message taken from
                    // errorResponse.error.
                    Toaster.showShort(getActivity(), errorResponse.error.message);
                }
            }

            stopProgress(false);
        }

        @Override
        public void onRequestSuccess(LoginUserTokenResponse loginUser) {
            String token = loginUser.getToken();

            stopProgress(false);
            // The token always goes into DataStore, but it is written to the login_user table only
            // when the checkbox is checked.
            DataStore.LoginUser.setToken(token);

            Activity activity = getActivity();

            if (checkBox.isChecked()) {
                saveUserToken(activity, token);
            }

            LoginUpdateUserInfo loginUpdateUserInfo = new LoginUpdateUserInfo(getActivity(), getSpiceManager());
            loginUpdateUserInfo.updateUserFromServer();

            Bundle bundle = getArguments().getBundle(BUNDLE);
            String fragment = getArguments().getString(FRAGMENT);

            // With no target fragment name nothing is replaced here, and only the host's
            // LoginListener, if it has one, reacts.
            if (fragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, Fragment.instantiate(activity, fragment, bundle))
                        .commit();
            }

            if (activity instanceof LoginListener) {
                LoginListener loginListener = (LoginListener) activity;
                loginListener.onLoginSuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_button:
                // An existing token logs in at once. Otherwise a tracker waits for the next
                // non-null token, logs in with it and then stops tracking, so it fires only once.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    loginWithFacebook(accessToken);
                } else {
                    mFacebookManager.startTracking(this, new AccessTokenTracker() {
                        @Override
                        protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken,
                                                                   final AccessToken currentAccessToken) {
                            if (currentAccessToken != null) {
                                loginWithFacebook(currentAccessToken);
                                stopTracking();
                            }
                        }
                    });
                }
                break;
            case R.id.button_signup:
                openSignUpFragment();
                break;
            case R.id.btnRequestRegistration:
                requestAccessToApp();
                break;
        }
    }

    private void requestAccessToApp() {

        new LoginRequestRegistrationFragment().show(getFragmentManager(), LoginRequestRegistrationFragment.class.getSimpleName());

    }

    private void loginWithFacebook(AccessToken accessToken) {
        Log.d("FacebookManager", "onCurrentAccessTokenChanged");
        // The network name, Facebook user id and token form the social login; keeping them in
        // mSocialModel lets a 400 reply hand them to sign-up.
        mSocialModel = new SocialModel("facebook", accessToken.getUserId(), accessToken.getToken());
        LoginModel loginModel = new LoginModel(mSocialModel);
        loginStart(loginModel);
    }

    public interface LoginListener {
        void onLoginSuccess();
    }


    /**
     * Keeps one row in login_user: if the table has a row, the first one gets its token updated by
     * _id; if it is empty, a new row is inserted. All three calls use no-notify URIs.
     */
    public static void saveUserToken(Activity activity, String token) {
        ContentValues cv = new ContentValues();
        cv.put("token", token);

        Cursor currentLoginUser = activity.getContentResolver().query(AppProvider.contentUriNoNotify("login_user"), null, null, null, null);

        if (currentLoginUser.moveToFirst()) {
            String userRawId = currentLoginUser.getString(currentLoginUser.getColumnIndex("_id"));
            activity.getContentResolver().update(AppProvider.contentUriNoNotify("login_user"), cv, "_id = ?", new String[]{userRawId});
        } else {
            activity.getContentResolver().insert(AppProvider.contentUriNoNotify("login_user"), cv);
        }
        currentLoginUser.close();
    }

}
