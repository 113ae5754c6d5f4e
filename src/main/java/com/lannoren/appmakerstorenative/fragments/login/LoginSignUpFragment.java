/*
 * Builds and runs an end-user sign-up form. Its visible fields, hints and validators come from the
 * app status record, and custom fields are added to it at runtime. onCreateView binds the views,
 * starts the countries cursor loader and a countries network request, and may prefill the form
 * from the Facebook profile. onViewCreated then sets up the privacy policy block, the validators
 * for obligatory fields and the custom fields. On submit, validateAndSend runs both validators,
 * builds a multipart body from the configured field keys and hands it to an AsyncTask that posts
 * it. On a 200 token response the task saves the token and navigates to the fragment named in the
 * arguments.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.LoginCountriesSpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.fb.FacebookUser;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.request.CountriesListRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.managers.FacebookManager;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.BitmapUtils;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.ChooseImageHelper;
import com.lannoren.appmakerstorenative.utils.CustomDatePicker;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.KeyboardUtil;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Serves both as the loader callback for the countries cursor and as the single click listener for
 * the cancel, submit and add-avatar buttons, which onClick tells apart by view id.
 */
public class LoginSignUpFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Argument key for the optional SocialModel parcelable. loadFBUser reads it to decide on a
     * Facebook prefill, and validateAndSend reads it to add authentication attributes to the
     * request.
     */
    public static final String SOCIAL_MODEL_KEY = "social_model_key";
    /**
     * Loader id; onCreateLoader and onLoadFinished both switch on it, so any other id gets a null
     * loader and no adapter.
     */
    public static final int LOADER_COUNTRY = 1;
    /**
     * Tag handed to the hosting MainActivity through StateFragment.setFragment when the view is
     * created.
     */
    public static final String REGISTRATION = "registration";

    /**
     * These keys are compared with EndUserField keys from the app status, both in
     * prepareValidationFormAndValidate and in validateAndSend. A configured key that matches none
     * of them is skipped in both places.
     */
    public static final String REG_OBLIGATORY_FIELD_EMAIL = "email";
    public static final String REG_OBLIGATORY_FIELD_NAME = "name";
    public static final String REG_OBLIGATORY_FIELD_AVATAR = "avatar";
    public static final String REG_OBLIGATORY_FIELD_GENDER = "gender";
    public static final String REG_OBLIGATORY_FIELD_PHONE = "phone";
    public static final String REG_OBLIGATORY_FIELD_CONTACT_EMAIL = "contact_email";
    public static final String REG_OBLIGATORY_FIELD_LOGIN = "login";
    public static final String REG_OBLIGATORY_FIELD_BIRTHDATE = "birthdate";
    public static final String REG_OBLIGATORY_FIELD_ZIP = "zip";
    /**
     * For this key the request carries the numeric id of the chosen country row, not its displayed
     * name.
     */
    public static final String REG_OBLIGATORY_FIELD_COUNTRY = "country_id";
    public static final String REG_OBLIGATORY_FIELD_CITY = "city";
    public static final String REG_OBLIGATORY_FIELD_ADDRESS = "address";

    /**
     * Set in initCustomFields to the first RealmUser found inside a Realm transaction; null when
     * no such record exists.
     */
    private RealmUser mRealmUser;
    /**
     * True when the app status has non-empty privacy policy text. It then requires the policy
     * checkbox on submit and adds the acceptance part to the request.
     */
    private boolean privacy;
    private ImageView mImageViewAvatar;
    private Button mButtonAvatar;
    private ProgressBar progressBar;
    private Button buttonSubmit;
    /**
     * Filled by onLoadFinished in cursor order, so an index here matches the spinner position of
     * the same country. It is null until the first load finishes.
     */
    private ArrayList<DataStore.CountryResponse> countriesList = null;
    private TextView textViewPolicy;
    private CheckBox checkBoxPolicy;
    private MaterialEditText editTextLogin;
    private MaterialEditText editTextPassword;
    private MaterialEditText editTextEmail;
    private MaterialEditText editTextFirstName;
    private MaterialEditText editTextLastName;
    private MaterialEditText editTextPhone;
    private MaterialEditText editTextContactEmail;
    private CustomDatePicker datePickerBirthdate;
    private MaterialEditText editTextCity;
    private MaterialEditText editTextZipCode;
    private MaterialEditText editTextAddress;
    private Spinner spinnerCountry;
    /**
     * Path of the chosen or downloaded avatar file; null means no avatar. It decides the avatar
     * button title and whether an avatar part is sent.
     */
    private String imageAvatarPath;
    private RadioGroup radioGroupGender;
    /**
     * Rebuilt on each prepareValidationFormAndValidate call for the built-in fields.
     * customFieldsValidator is only created when the app status has custom fields.
     */
    private MaterialEditTextMassValidator validator;
    private MaterialEditTextMassValidator customFieldsValidator;
    private LinearLayout linearLayoutPolicy, linearLayoutCustomFields, linearLayoutPhoto, linearLayoutBirth, linearLayoutGender, linearLayoutCountry;
    /**
     * Maps custom field API id to its EditText. A TreeMap keeps the ids ascending, so the parts
     * are sent in id order. It is null when there are no custom fields, and a duplicate id keeps
     * only the last EditText.
     */
    private TreeMap<Long, EditText> sortedMapCustomFields;
    private ChooseImageHelper chooseImageHelper;
    /**
     * Holds the fragment's own arguments, the outer bundle from newInstance, not the nested one
     * stored under "bundle".
     */
    private Bundle bundle;
    /**
     * Set before the Graph request starts and never cleared here. If onCreateView runs again on
     * the same instance, no second Facebook request is made.
     */
    private boolean isFBAlreadyLoading = false;

    /**
     * Callback the hosting activity is cast to, so it can record which screen is showing.
     */
    public interface StateFragment {

        void setFragment(String tag);

    }

    /**
     * Public no-argument constructor the framework uses when it recreates the fragment; arguments
     * reach it only through setArguments in newInstance.
     */
    public LoginSignUpFragment() {
    }

    /**
     * Listener for CountriesListRequest. Both callbacks do nothing, so the spinner's data comes
     * only through the countries loader in onLoadFinished.
     */
    private RequestListener<DataStore.CountryResponse.CountryResponseList> countriesListRequestRequestListener = new RequestListener<DataStore.CountryResponse.CountryResponseList>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(DataStore.CountryResponse.CountryResponseList result) {
        }
    };

    /**
     * Passes a null social model, so this form gets no Facebook prefill and sends no
     * authentication attributes.
     */
    public static LoginSignUpFragment newInstance(String fragment, Bundle bundle) {
        return LoginSignUpFragment.newInstance(fragment, bundle, null);
    }

    /**
     * The nested bundle and fragment class name are what onPostExecute reads back to open the next
     * screen after a successful sign-up. The social model may be null.
     */
    public static LoginSignUpFragment newInstance(String fragment, Bundle bundle, SocialModel socialModel) {
        Bundle args = new Bundle();
        args.putBundle("bundle", bundle);
        args.putString("fragment", fragment);
        args.putParcelable(SOCIAL_MODEL_KEY, socialModel);

        LoginSignUpFragment fragmentSlide = new LoginSignUpFragment();
        fragmentSlide.setArguments(args);
        return fragmentSlide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds every view, starts loading countries, wires the listeners and may start the
        // Facebook prefill. Which fields are shown is decided later in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_login_sign_up, container, false);

        // An exact class comparison, so a subclass of MainActivity gets no setFragment call. The
        // cast assumes MainActivity implements StateFragment.
        if (getActivity().getClass() == MainActivity.class)
            ((StateFragment) this.getActivity()).setFragment(REGISTRATION);

        bundle = getArguments();

        linearLayoutPolicy = (LinearLayout) rootView.findViewById(R.id.text_view_privacy_policy_layout);
        textViewPolicy = (TextView) rootView.findViewById(R.id.text_view_privacy_policy_text);
        checkBoxPolicy = (CheckBox) rootView.findViewById(R.id.text_view_privacy_policy_check_box);
        editTextLogin = (MaterialEditText) rootView.findViewById(R.id.edit_text_login);
        editTextPassword = (MaterialEditText) rootView.findViewById(R.id.edit_text_password);
        editTextEmail = (MaterialEditText) rootView.findViewById(R.id.edit_text_email);
        editTextFirstName = (MaterialEditText) rootView.findViewById(R.id.edit_text_first_name);
        editTextLastName = (MaterialEditText) rootView.findViewById(R.id.edit_text_last_name);
        mButtonAvatar = (Button) rootView.findViewById(R.id.button_edit_text_add_avatar);
        mImageViewAvatar = (ImageView) rootView.findViewById(R.id.image_view_avatar_edit_text);
        editTextPhone = (MaterialEditText) rootView.findViewById(R.id.edit_text_phone);
        spinnerCountry = (Spinner) rootView.findViewById(R.id.spinner_country);
        editTextCity = (MaterialEditText) rootView.findViewById(R.id.edit_text_city);
        editTextZipCode = (MaterialEditText) rootView.findViewById(R.id.edit_text_zip_code);
        editTextAddress = (MaterialEditText) rootView.findViewById(R.id.edit_text_address);
        datePickerBirthdate = (CustomDatePicker) rootView.findViewById(R.id.date_picker_birthdate);
        radioGroupGender = (RadioGroup) rootView.findViewById(R.id.radio_group_gender);
        editTextContactEmail = (MaterialEditText) rootView.findViewById(R.id.edit_text_contact_email);
        Button buttonCancel = (Button) rootView.findViewById(R.id.button_cancel);
        buttonSubmit = (Button) rootView.findViewById(R.id.button_submit);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Hidden until validateAndSend starts a request; error() and the success path hide it
        // again.
        progressBar.setVisibility(View.INVISIBLE);

        linearLayoutCountry = (LinearLayout) rootView.findViewById(R.id.linear_layout_country);
        linearLayoutPhoto = (LinearLayout) rootView.findViewById(R.id.linear_layout_photo);
        linearLayoutBirth = (LinearLayout) rootView.findViewById(R.id.linear_layout_birthdate);
        linearLayoutGender = (LinearLayout) rootView.findViewById(R.id.linear_layout_gender);
        linearLayoutCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);

        // Queries the countries content URI; the cursor arrives in onLoadFinished, which builds
        // countriesList and the spinner adapter.
        getLoaderManager().initLoader(LOADER_COUNTRY, Bundle.EMPTY, this);

        final CountriesListRequest countriesListRequest = new CountriesListRequest(getActivity());
        // Runs through the base fragment's spice manager; its listener leaves the result unused
        // here.
        getSpiceManager().execute(countriesListRequest, countriesListRequestRequestListener);

        // Caps the picker at the current time, so a future birthdate can't be chosen.
        datePickerBirthdate.setMaxDate(new Date().getTime());

        buttonCancel.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);
        mButtonAvatar.setOnClickListener(this);

        // Long-pressing the avatar asks for confirmation. OK clears the path and image and resets
        // the button title, so no avatar part is sent afterwards.
        mImageViewAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.remove_avatar))
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        imageAvatarPath = null;
                                        mImageViewAvatar.setImageDrawable(null);
                                        changeButtonAvatarTitle();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                builder.show();

                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });

        // Created with this fragment, so the image picker's result comes back through
        // onActivityResult.
        chooseImageHelper = new ChooseImageHelper(this);

        // Started only after all views are bound, since fillFields writes into them when the Graph
        // response arrives.
        loadFBUser();

        return rootView;
    }

    /**
     * Requests the Facebook profile only once per instance, and only when a social model is
     * present with provider exactly "facebook".
     */
    private void loadFBUser() {
        final SocialModel socialModel = bundle.getParcelable(SOCIAL_MODEL_KEY);

        if (!isFBAlreadyLoading && socialModel != null &&
                socialModel.provider.equals("facebook")) {
            isFBAlreadyLoading = true;

            FacebookManager.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // Fields are filled only for an error-free response with a non-null JSON
                    // object; anything else leaves the form untouched.
                    if (response.getError() == null) {
                        if (object != null) {
                            fillFields(object);
                        }
                    }
                }
            });
        }
    }

    /**
     * Parses the Graph JSON into FacebookUser with Gson and copies the names and email into the
     * form. Any gender other than "male" checks the female button.
     */
    private void fillFields(JSONObject object) {
        Gson gson = new Gson();
        FacebookUser facebookUser = gson.fromJson(object.toString(), FacebookUser.class);

        editTextFirstName.setText(facebookUser.getFirstName());
        editTextLastName.setText(facebookUser.getLastName());
        editTextEmail.setText(facebookUser.getEmail());

        if (facebookUser.getGender().equals("male")) {
            radioGroupGender.check(R.id.radio_button_male);
        } else {
            radioGroupGender.check(R.id.radio_button_female);
        }

        // Visibility is checked when the Graph response arrives. The profile picture is fetched
        // only if the avatar key has shown the photo section by then.
        if (linearLayoutPhoto.getVisibility() == View.VISIBLE) {
            Glide.with(this)
                    .load(FacebookManager.getUserPictureURL())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                            // Applies the picture only when no avatar has been picked meanwhile,
                            // so a user's own choice is never replaced by the profile picture.
                            if (TextUtils.isEmpty(imageAvatarPath) && mImageViewAvatar != null) {
                                mImageViewAvatar.setImageBitmap(resource);

                                // Writes the bitmap as a JPEG at quality 100 to a fixed file in
                                // the app's files directory. The path is recorded only after the
                                // write, so a failure leaves imageAvatarPath unset even though the
                                // image is shown.
                                String filePath = getActivity().getFilesDir() + "/avatar_fb.jpg";
                                File file = new File(filePath);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file);
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    imageAvatarPath = file.getCanonicalPath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The stream is closed in finally whether or not the write
                                    // succeeded; a close failure is only printed.
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The policy block and the validators for obligatory fields are set up before the custom
        // fields.
        super.onViewCreated(view, savedInstanceState);

        checkAppStatus();
        initCustomFields();
    }

    /**
     * Shows the policy text and checkbox only when the app status has policy text. It ends by
     * building the validators, so every view creation runs through both steps.
     */
    private void checkAppStatus() {
        final RealmAppStatus appStatus = RealmAppStatus.getInstance();
        String privacy_policy_text = appStatus.getPrivacyPolicyText();

        if (!TextUtils.isEmpty(privacy_policy_text)) {
            privacy = true;

            linearLayoutPolicy.setVisibility(View.VISIBLE);
            textViewPolicy.setText(privacy_policy_text);
        } else {
            privacy = false;

            linearLayoutPolicy.setVisibility(View.GONE);
        }

        prepareValidationFormAndValidate();
    }

    /**
     * Each call removes earlier custom views and builds a new map and validator, so recreating the
     * view does not duplicate fields.
     */
    private void initCustomFields() {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Runs inside a Realm transaction; mRealmUser may be null.
                mRealmUser = realm.where(RealmUser.class).findFirst();
            }
        });

        final RealmAppStatus appStatus = RealmAppStatus.getInstance();
        List<EndUserCustomField> mCustomFields = appStatus.getCustomFields();
        if (mCustomFields != null && !mCustomFields.isEmpty()) {
            linearLayoutCustomFields.setVisibility(View.VISIBLE);
            linearLayoutCustomFields.removeAllViews();

            // creating TreeMap of custom fields with key API id and value EditText
            sortedMapCustomFields = new TreeMap<>();

            final String obligatoryString = getString(R.string.obligatory);
            // validator which checks obligatory custom fields for emptiness
            final MaterialEditTextMassValidator.EmptyValidator regularExpressionValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));

            customFieldsValidator = new MaterialEditTextMassValidator();

            for (EndUserCustomField endUserCustomField : mCustomFields) {
                boolean isObligatory = endUserCustomField.isObligatory();
                // Inflated without a parent, so addView below gives it the default layout params
                // of the LinearLayout.
                MaterialEditText editText = (MaterialEditText) View.inflate(getActivity(), R.layout.fragment_login_sign_up_edit_custom_field, null);
                String hint = endUserCustomField.getTitle();
                if (isObligatory) {
                    // For example, an obligatory field titled "Company" gets the hint "Company ("
                    // plus the obligatory string plus ")", used for both the hint and the floating
                    // label.
                    hint += " (" + obligatoryString + ")";
                }
                editText.setHint(hint);
                editText.setFloatingLabelText(hint);
                editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);

                sortedMapCustomFields.put(endUserCustomField.getId(), editText);

                if (isObligatory) {
                    // Only obligatory custom fields are checked for emptiness; optional ones are
                    // sent as typed, even when empty.
                    customFieldsValidator.add(editText, regularExpressionValidator);
                }

                linearLayoutCustomFields.addView(editText);
            }
        } else {
            // A null map means validateAndSend sends no custom-field parts.
            sortedMapCustomFields = null;

            linearLayoutCustomFields.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to its resource and reads that dimension in
     * pixels, or -1 if it is not found. It sets this as the minimum height of the header view
     * inside the given view.
     */
    private void setTopPadding(View view) {
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

        int[] abSzAttr = new int[]{android.R.attr.actionBarSize};
        TypedArray a = getActivity().obtainStyledAttributes(tv.resourceId, abSzAttr);

        final int topPx = a.getDimensionPixelSize(0, -1);

        final View view2 = view.findViewById(R.id.header);
        view2.setMinimumHeight(topPx);

        // The TypedArray is recycled only after the dimension is read from it.
        a.recycle();
    }

    /**
     * Builds the validator and shows the configured fields; validation itself runs later in
     * validateAndSend. The password always gets an emptiness check and a minimum length of 6.
     * Other fields get validators only through their configured keys.
     */
    private void prepareValidationFormAndValidate() {
        //======== validate obligatory fields ==========
        validator = new MaterialEditTextMassValidator();
        // initialize validator, which will check field for emptiness
        final MaterialEditTextMassValidator.EmptyValidator notEmptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        // initialize validator, which will check valid email adress
        final MaterialEditTextMassValidator.EmailValidator emailValidator = new MaterialEditTextMassValidator.EmailValidator(getString(R.string.formvalidations_not_email));

        // by default password field is always obligatory
        final int charactersMinCount = 6;
        // For example, a 5-character password fails this check, with the message formatted using
        // 6.
        final MaterialEditTextMassValidator.LengthValidator passwordLength = new MaterialEditTextMassValidator.LengthValidator(getString(R.string.formvalidations_length_min, charactersMinCount), charactersMinCount);

        validator.add(editTextPassword, notEmptyValidator);
        validator.add(editTextPassword, passwordLength);

        // setObligatoryHint skips a hint that already has the suffix, so repeated setup never
        // appends it twice.
        setObligatoryHint(editTextPassword);

        final RealmAppStatus appStatus = RealmAppStatus.getInstance();
        // With a null list only the password is validated, and sections that start hidden in the
        // layout stay hidden.
        List<EndUserField> mFields = appStatus.getEndUserObligatoryFields();
        if (mFields != null) {
            for (EndUserField obligatoryField : mFields) {
                final boolean isObligatory = obligatoryField.isObligatory();
                final String obligatoryFieldKey = obligatoryField.getKey();

                switch (obligatoryFieldKey) {
                    // Email is always shown, marked obligatory and checked for both emptiness and
                    // format when its key is present, whatever isObligatory says.
                    case REG_OBLIGATORY_FIELD_EMAIL:
                        setObligatoryHint(editTextEmail);

                        editTextEmail.setVisibility(View.VISIBLE);
                        validator.add(editTextEmail, notEmptyValidator);
                        validator.add(editTextEmail, emailValidator);
                        break;

                    // Gender, avatar and birthdate are only made visible; none of them gets a
                    // validator.
                    case REG_OBLIGATORY_FIELD_GENDER:
                        linearLayoutGender.setVisibility(View.VISIBLE);
                        break;

                    case REG_OBLIGATORY_FIELD_AVATAR:
                        linearLayoutPhoto.setVisibility(View.VISIBLE);
                        break;

                    // Both name fields are shown together; when obligatory, each must be
                    // non-empty.
                    case REG_OBLIGATORY_FIELD_NAME:
                        editTextFirstName.setVisibility(View.VISIBLE);
                        editTextLastName.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextFirstName);
                            setObligatoryHint(editTextLastName);

                            validator.add(editTextFirstName, notEmptyValidator);
                            validator.add(editTextLastName, notEmptyValidator);
                        }
                        break;

                    case REG_OBLIGATORY_FIELD_PHONE:
                        editTextPhone.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextPhone);

                            validator.add(editTextPhone, notEmptyValidator);
                        }
                        break;

                    // When obligatory, only the email format validator is added here, not the
                    // emptiness validator.
                    case REG_OBLIGATORY_FIELD_CONTACT_EMAIL:
                        editTextContactEmail.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextContactEmail);

                            validator.add(editTextContactEmail, emailValidator);
                        }
                        break;

                    case REG_OBLIGATORY_FIELD_LOGIN:
                        editTextLogin.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextLogin);

                            validator.add(editTextLogin, notEmptyValidator);
                        }
                        break;

                    case REG_OBLIGATORY_FIELD_BIRTHDATE:
                        linearLayoutBirth.setVisibility(View.VISIBLE);
                        break;

                    case REG_OBLIGATORY_FIELD_ZIP:
                        editTextZipCode.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextZipCode);

                            validator.add(editTextZipCode, notEmptyValidator);
                        }
                        break;

                    // No validator is added for the country. At setup time an empty selection only
                    // gets an error mark if the spinner has a selected view to mark.
                    case REG_OBLIGATORY_FIELD_COUNTRY:
                        linearLayoutCountry.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            if (spinnerCountry.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                                TextView errorText = (TextView) spinnerCountry.getSelectedView();
                                if (errorText != null) {
                                    errorText.setError("Nothing selected");
                                }
                            }
                        }
                        break;

                    case REG_OBLIGATORY_FIELD_CITY:
                        editTextCity.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextCity);

                            validator.add(editTextCity, notEmptyValidator);
                        }
                        break;

                    case REG_OBLIGATORY_FIELD_ADDRESS:
                        editTextAddress.setVisibility(View.VISIBLE);

                        if (isObligatory) {
                            setObligatoryHint(editTextAddress);

                            validator.add(editTextAddress, notEmptyValidator);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Static so other code can show the same generic error toast; used after failed validation and
     * after unexpected response codes.
     */
    public static void pleaseFixErrors(Activity activity) {
        Toaster.showError(activity, R.string.please_fix_errors_and_try_again);
    }

    /**
     * Copies year, month and day into a calendar that holds the current time, so the hour and
     * minutes are the current ones. For example, picker 1990, month index 4, day 12 becomes 12 May
     * 1990, which validateAndSend formats as 1990-05-12.
     */
    public static long datePickerToDate(final DatePicker datePicker) {
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        final long result = calendar.getTimeInMillis();
        return result;
    }

    /**
     * Queries the whole countries table with no projection, selection or sort, so row order is
     * whatever the provider returns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;

        switch (id) {
            case LOADER_COUNTRY:
                cursorLoader = new CursorLoader(
                        getActivity(),
                        AppProvider.contentUriNoNotify("countries_list"),
                        null,
                        null,
                        null,
                        null);
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A new list on every load, matched to a new spinner adapter, so positions and indexes
        // stay aligned.
        countriesList = new ArrayList<>();

        switch (cursorLoader.getId()) {
            case LOADER_COUNTRY:
                // An empty cursor gives an empty list and an adapter with no items.
                if (cursor.moveToFirst()) {
                    final int columnIdId = cursor.getColumnIndex("_id");
                    final int columnIndexName = cursor.getColumnIndex("name");
                    final int columnIndexPhoneCode = cursor.getColumnIndex("phone_code");

                    // Each row becomes a CountryResponse of its _id, name and phone_code columns,
                    // in cursor order.
                    do countriesList.add(new DataStore.CountryResponse(
                            cursor.getInt(columnIdId),
                            cursor.getString(columnIndexName),
                            cursor.getString(columnIndexPhoneCode)
                    ));
                    while (cursor.moveToNext());
                }

                final LoginCountriesSpinnerAdapter loginCountriesSpinnerAdapter = new LoginCountriesSpinnerAdapter(getActivity(), countriesList);
                spinnerCountry.setAdapter(loginCountriesSpinnerAdapter);
                break;
        }
    }

    /**
     * Appends " (obligatory)" to the hint and floating label once. For example, "Phone" becomes
     * "Phone (obligatory)", and a second call finds the suffix and changes nothing. A null hint is
     * left as is.
     */
    private void setObligatoryHint(final MaterialEditText editText) {
        final String obligatory = " (" + getString(R.string.obligatory) + ")";
        final CharSequence hintText = editText.getHint();
        if (hintText != null && !hintText.toString().contains(obligatory)) {
            editText.setHint(hintText + obligatory);
            editText.setFloatingLabelText(hintText + obligatory);
        }
    }

    /**
     * Nothing is released; the spinner keeps its adapter built from countriesList.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /**
     * Cancel goes back through the activity, the avatar button opens the image picker, and submit
     * validates and sends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                getActivity().onBackPressed();
                break;

            case R.id.button_edit_text_add_avatar:
                if (chooseImageHelper != null)
                    chooseImageHelper.selectImage();
                break;

            // When the policy is shown, its checkbox must be ticked before any validation runs;
            // otherwise only an error toast appears.
            case R.id.button_submit:
                // check all fields
                if (privacy) {
                    if (checkBoxPolicy.isChecked()) {
                        validateAndSend();
                    } else {
                        Toaster.showError(getActivity(), R.string.privacy_policy_is_not_accepted);
                    }
                } else {
                    validateAndSend();
                }
                break;
        }
    }

    /**
     * Skips null or empty values, so such fields are left out of the request rather than sent
     * empty. Several cases below call the builder directly and so do send empty strings.
     */
    private void addTextBody(final MultipartEntityBuilder multipartEntityBuilder, final String key, final String value, final ContentType contentType) {
        if (!TextUtils.isEmpty(value)) {
            multipartEntityBuilder.addTextBody(key, value, contentType);
        }
    }

    /**
     * Runs both validators, then builds the multipart body field by field from the app status
     * keys. It adds custom fields, policy acceptance, the social login and device ids, and starts
     * the upload when online.
     */
    private void validateAndSend() {
        // 1. validate form
        // if there are errors, show error message and do nothing
        boolean customFieldsAreValid = true;
        if (customFieldsValidator != null) {
            // Custom fields are validated first, and validator.validate still runs after that, so
            // both sets of fields get their error marks in one pass.
            customFieldsAreValid = customFieldsValidator.validate();
        }

        if (validator.validate() && customFieldsAreValid) {

            // 2. prepare data and send signup post request

            final MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            // Browser-compatible mode is chosen for the multipart encoding the builder produces.
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            // Every text part is sent as plain text in UTF-8, so non-ASCII input keeps its
            // characters.
            final ContentType contentType = ContentType.create("text/plain", Charset.forName("UTF-8"));
            addTextBody(multipartEntityBuilder, "end_user[password]", editTextPassword.getText().toString(), contentType);

            final RealmAppStatus appStatus = RealmAppStatus.getInstance();
            // Parts are added in the configured order of the fields; a key listed twice would add
            // its parts twice.
            final List<EndUserField> mFields = appStatus.getEndUserObligatoryFields();
            if (mFields != null) {
                for (final EndUserField endUserField : mFields) {
                    final String key = endUserField.getKey();
                    switch (key) {
                        case REG_OBLIGATORY_FIELD_EMAIL:
                            addTextBody(multipartEntityBuilder, "end_user[email]", editTextEmail.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_GENDER:
                            // Gender is sent as end_user[female] true or false. Nothing is sent
                            // when no radio button is checked.
                            switch (radioGroupGender.getCheckedRadioButtonId()) {
                                case R.id.radio_button_male:
                                    multipartEntityBuilder.addTextBody("end_user[female]", String.valueOf(false), contentType);
                                    break;

                                case R.id.radio_button_female:
                                    multipartEntityBuilder.addTextBody("end_user[female]", String.valueOf(true), contentType);
                                    break;
                            }
                            break;

                        case REG_OBLIGATORY_FIELD_AVATAR:
                            // The avatar is resized and cropped to 512 by 512, compressed as JPEG
                            // at quality 90 and sent with its path as the file name. A null bitmap
                            // sends no part.
                            if (imageAvatarPath != null) {
                                final Bitmap bitmap = BitmapUtils.resizeAndCrop(imageAvatarPath, 512, 512);
                                if (bitmap != null) {
                                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                                    multipartEntityBuilder.addBinaryBody("end_user[avatar]", bos.toByteArray(), ContentType.create("image/jpeg"), imageAvatarPath);
                                }
                            }
                            break;

                        case REG_OBLIGATORY_FIELD_NAME:
                            addTextBody(multipartEntityBuilder, "end_user[first_name]", editTextFirstName.getText().toString(), contentType);
                            addTextBody(multipartEntityBuilder, "end_user[last_name]", editTextLastName.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_PHONE:
                            addTextBody(multipartEntityBuilder, "end_user[phone]", editTextPhone.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_CONTACT_EMAIL:
                            addTextBody(multipartEntityBuilder, "end_user[contact_email]", editTextContactEmail.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_LOGIN:
                            addTextBody(multipartEntityBuilder, "end_user[login]", editTextLogin.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_BIRTHDATE:
                            // Locale.US keeps the digits and separators of the yyyy-MM-dd string
                            // in ASCII, whatever the device locale.
                            final long dateMs = datePickerToDate(datePickerBirthdate);
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            final String dateString = sdf.format(new Date(dateMs));
                            multipartEntityBuilder.addTextBody("end_user[birthdate]", dateString, contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_ZIP:
                            multipartEntityBuilder.addTextBody("end_user[zip]", editTextZipCode.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_COUNTRY:
                            // The country id is sent only for a valid spinner position that also
                            // lies inside countriesList.
                            if (spinnerCountry.getSelectedItemPosition() != Spinner.INVALID_POSITION
                                    && spinnerCountry.getSelectedItemPosition() < countriesList.size()) {
                                addTextBody(multipartEntityBuilder, "end_user[country_id]", String.valueOf(countriesList.get(spinnerCountry
                                        .getSelectedItemPosition()).getId()), contentType);
                            }
                            break;

                        case REG_OBLIGATORY_FIELD_CITY:
                            multipartEntityBuilder.addTextBody("end_user[city]", editTextCity.getText().toString(), contentType);
                            break;

                        case REG_OBLIGATORY_FIELD_ADDRESS:
                            multipartEntityBuilder.addTextBody("end_user[address]", editTextAddress.getText().toString(), contentType);
                            break;

                        default:
                            break;
                    }
                }
            }

            // Custom fields go out in ascending id order as end_user[custom_fields][id], empty
            // values included.
            if (sortedMapCustomFields != null) {
                for (Map.Entry<Long, EditText> pair : sortedMapCustomFields.entrySet()) {
                    String value = pair.getValue().getText().toString();

                    final Long fieldId = pair.getKey();
                    multipartEntityBuilder.addTextBody("end_user[custom_fields][" + fieldId + "]", value, contentType);
                }
            }

            // Sent only when the policy block was shown, which onClick already required to be
            // accepted.
            if (privacy) {
                multipartEntityBuilder.addTextBody("end_user[privacy_policy_accepted]", "yes", contentType);
            }

            // The social login is sent as the first authentication attribute, with its provider,
            // uid and token.
            final SocialModel socialModel = bundle.getParcelable(SOCIAL_MODEL_KEY);
            if (socialModel != null) {
                multipartEntityBuilder.addTextBody("end_user[authentications_attributes][0][provider]", socialModel.provider, contentType);
                multipartEntityBuilder.addTextBody("end_user[authentications_attributes][0][uid]", socialModel.uid, contentType);
                multipartEntityBuilder.addTextBody("end_user[authentications_attributes][0][token]", socialModel.token, contentType);
            }

            final String regKey = DeviceRegister.getRegistrationId(getActivity());
            final String deviceId = AndroidIdDeviceParameter.generateAndroidId(getActivity());
            // Device parts are added only when both the registration id and the device id are
            // non-empty.
            if (!TextUtils.isEmpty(regKey) && !TextUtils.isEmpty(deviceId)) {

                multipartEntityBuilder.addTextBody("android_device[reg_identifier]", regKey, contentType);
                multipartEntityBuilder.addTextBody("android_device[udid]", deviceId, contentType);

            }
            // multipart data send with httppost if there are internet connection
            if (CheckInternetConnection.isConnected(getActivity())) {
                // When offline nothing is sent and no message is shown. When a request starts, the
                // submit button stays disabled until error() or the success path runs.
                final LoginSignUpAsyncTask loginSignUpAsyncTask = new LoginSignUpAsyncTask(getActivity());
                loginSignUpAsyncTask.execute(multipartEntityBuilder);

                progressBar.setVisibility(View.VISIBLE);
                buttonSubmit.setEnabled(false);
            }

        } else {
            // Reached when any built-in or custom field fails; the validators have already marked
            // the bad fields.
            pleaseFixErrors(getActivity());
        }
    }

    /**
     * Inner class, so it reaches the fragment's views, arguments and state from its callbacks. It
     * returns the HTTP status code, or -1 when no response came back.
     */
    private class LoginSignUpAsyncTask extends AsyncTask<MultipartEntityBuilder, Void, Integer> {
        /**
         * 200 is treated as success and 422 as a server validation error whose body is shown; -1
         * and every other code get the generic error.
         */
        private static final int STATUS_CODE_RESPONSE_SUCCESS = 200;
        private static final int STATUS_CODE_RESPONSE_ERROR = -1;
        private static final int STATUS_CODE_RESPONSE_UNPROCESSABLE_ENTITY = 422;

        /**
         * json keeps the raw body for showError; loginUserTokenResponse is parsed from the same
         * body in the background.
         */
        private String json;
        private LoginUserTokenResponse loginUserTokenResponse;
        private String locale;
        private Context context;

        public LoginSignUpAsyncTask(Context context) {
            this.context = context;
        }

        /**
         * The language code is read on the UI thread before doInBackground builds the URL from it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // locale code (en, ru, fr, de)
            locale = getActivity().getResources().getConfiguration().locale.getLanguage();
        }

        @Override
        protected Integer doInBackground(MultipartEntityBuilder... multipartEntityBuilder) {
            int mStatusCode = STATUS_CODE_RESPONSE_ERROR;

            // The server base comes from the ams.server system property, with a built-in default.
            // The API version and key come from string resources. With language "de" the URL ends
            // in signup.json?force_locale=de.
            String url = System.getProperty("ams.server", "https://appbuilder.example") + "/native/api/v" + context.getString(R.string.api_version) + "/apps/" + context.getString(R.string.api_key) + "/end_users/signup.json";

            if (!TextUtils.isEmpty(locale)) {
                url = url + "?force_locale=" + locale;
            }

            final HttpPost httppost = new HttpPost(url);
            // Only the first builder passed to execute is used.
            final HttpEntity ent = multipartEntityBuilder[0].build();
            httppost.setEntity(ent);
            final HttpClient httpclient = new DefaultHttpClient();

            try {
                final HttpResponse httpResponse = httpclient.execute(httppost);
                // The status is stored before the body is read, so if reading or parsing throws,
                // the real status code is still returned.
                mStatusCode = httpResponse.getStatusLine().getStatusCode();
                json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                // A body that is not a token response can make this null or throw a Gson
                // exception, which is caught as a failed request.
                loginUserTokenResponse = new Gson().fromJson(json, LoginUserTokenResponse.class);
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }

            return mStatusCode;
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            super.onPostExecute(statusCode);
            // The form was left or the screen turned while the request ran.
            if (!isAdded()) {
                return;
            }

            switch (statusCode) {
                case STATUS_CODE_RESPONSE_SUCCESS:
                    // Hides the keyboard before the delayed navigation begins.
                    KeyboardUtil.hide(getView());

                    // Runs after 200 ms and checks isAdded again, because the fragment may be
                    // removed during the delay. Without a parsed token response nothing in the
                    // block runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loginUserTokenResponse != null && isAdded()) {
                                FragmentActivity activity = getActivity();
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                                progressBar.setVisibility(View.INVISIBLE);

                                String successMessage = getString(R.string.registration_is_successful);
                                Toaster.showShort(activity, successMessage);

                                // save token
                                LoginFragment.saveUserToken(activity, loginUserTokenResponse.getToken());
                                // The token is stored both persistently through LoginFragment and
                                // in the in-memory DataStore.
                                DataStore.LoginUser.setToken(loginUserTokenResponse.getToken());

                                // remove fragment with sign up form and back to fragment with login form
                                fragmentManager.popBackStackImmediate();

                                // With arguments present, the fragment named under "fragment"
                                // opens with the nested bundle, or nothing opens if that name is
                                // null. GadgetListFragment opens only when there are no arguments
                                // at all.
                                if (bundle != null) {
                                    final Bundle bundleToFragment = bundle.getBundle("bundle");
                                    // open default fragment, which is specified for coming to this fragment
                                    final String fragmentName = bundle.getString("fragment");
                                    if (fragmentName != null) {
                                        fragmentManager.beginTransaction().replace(R.id.container, Fragment.instantiate(activity, fragmentName, bundleToFragment)).commit();
                                    }
                                } else {
                                    fragmentManager.beginTransaction().replace(R.id.container, GadgetListFragment.newInstance()).commit();
                                }

                                // The activity is told of the login only after the replacement
                                // transaction has been committed.
                                if (activity instanceof LoginFragment.LoginListener) {
                                    LoginFragment.LoginListener loginListener = (LoginFragment.LoginListener) activity;

                                    loginListener.onLoginSuccess();
                                }
                            }
                        }
                    }, 200);
                    break;

                // For 422, the server's error is shown and the form is unlocked. Every other
                // non-200 status unlocks the form and shows the generic toast.
                case STATUS_CODE_RESPONSE_UNPROCESSABLE_ENTITY:
                    showError();
                    error();
                    break;
                default:
                    error();
                    pleaseFixErrors(getActivity());
                    break;
            }
        }

        /**
         * Parses the stored body as ErrorResponse. An email detail wins over a login detail, and
         * only the first message of each list is used. For example, email ["is taken"] gives the
         * email label, a space and "is taken". Without details no toast is shown.
         */
        private void showError() {
            ErrorResponse errorResponse = new Gson().fromJson(json, ErrorResponse.class);

            if (errorResponse != null && errorResponse.error != null && errorResponse.error.details != null) {
                final ErrorResponse.Details details = errorResponse.error.details;
                String errorMessage = errorResponse.error.message;

                Resources res = getActivity().getResources();
                if (details.email != null && details.email.size() > 0) {
                    errorMessage = res.getString(R.string.error_email_type) + " " + details.email.get(0);
                } else if (details.login != null && details.login.size() > 0) {
                    errorMessage = res.getString(R.string.error_login_type) + " " + details.login.get(0);
                }

                // Falls back to a fill-all-fields message when neither the server message nor a
                // detail gave any text.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = res.getString(R.string.error_fill_all_fields);
                }

                Toaster.showError(getActivity(), errorMessage);
            }
        }

        /**
         * Hides the progress bar and re-enables submit so the user can correct the form and retry.
         */
        private void error() {
            progressBar.setVisibility(View.INVISIBLE);
            buttonSubmit.setEnabled(true);
        }
    }

    /**
     * Receives the image picker result started by chooseImageHelper.selectImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-short-circuit & evaluates all three conditions, but the result is the same; a result
        // is handled only on RESULT_OK with both the helper and the activity present.
        final boolean hasResult
                = resultCode == Activity.RESULT_OK
                & chooseImageHelper != null
                & getActivity() != null;

        if (hasResult) {
            // The returned path replaces the stored one. The view and button title are updated
            // only for a non-null path.
            imageAvatarPath = chooseImageHelper.onActivityResult(requestCode, data);

            if (imageAvatarPath != null) {
                Glider.show(getActivity(), new File(imageAvatarPath), mImageViewAvatar);
                mImageViewAvatar.setVisibility(View.VISIBLE);
                changeButtonAvatarTitle();
            }
        }
    }

    /**
     * The button says add when there is no avatar path and change when there is one; called after
     * picking an image and after removing one.
     */
    private void changeButtonAvatarTitle() {
        mButtonAvatar.setText(imageAvatarPath == null ? getString(R.string.button_edit_text_add_avatar_title)
                : getString(R.string.button_edit_text_change_avatar_title));
    }
}
