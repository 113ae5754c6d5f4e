/*
 * Lets a signed-in end user edit their profile, link or unlink a Facebook account, and send the
 * changes to the server. On view creation it starts a profile request and the user-row loader.
 * When that row arrives, it fills the form, starts the countries loader, builds the validators,
 * makes visible the fields the app status lists, and adds one text box per custom field.
 * Submitting validates, builds a multipart form from the listed fields and the custom fields, and
 * sends it as a PUT in a background task. On a 200 response the same values go into the local
 * login_user row and the screen closes; the fragment's fields carry the state between these steps.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.LoginCountriesSpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.network.request.CountriesListRequest;
import com.lannoren.appmakerstorenative.data.network.request.EndUserAuthLinkRequest;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.managers.FacebookManager;
import com.lannoren.appmakerstorenative.utils.BitmapUtils;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.ChooseImageHelper;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.CustomDatePicker;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves as the callback for both cursor loaders and as the click listener for the four buttons
 * wired in onCreateView.
 */
public class LoginEditProfile extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on. LOADER_COUNTRIES is only
     * started after LOADER has delivered, so the user's country name is already known when the
     * country list is matched.
     */
    public static final int LOADER = 1;
    public static final int LOADER_COUNTRIES = 2;
    private MaterialEditText editTextLogin,
            editTextEmail,
            editTextFirstName,
            editTextLastName,
            editTextPhone,
            editTextCity,
            editTextZip,
            editTextAddress,
            editTextContactEmail;
    private Button buttonAvatar;
    private Spinner spinnerCountry;
    private LinearLayout linearLayoutCountry,
            linearLayoutPhoto,
            linearLayoutBirth,
            linearLayoutGender,
            linearLayoutCustomFields;
    private ImageView mImageViewAvatar;
    private RadioGroup radioGroupGender;

    /**
     * Country entries in cursor order. A spinner position indexes straight into this list, so the
     * two must stay in step. It stays null until a countries cursor with at least one row arrives.
     */
    private ArrayList<DataStore.CountryResponse> countriesList;

    /**
     * Rebuilt on every delivery of the user row and holds the checks for the standard fields.
     * customFieldsValidator exists only once at least one custom field has been built.
     */
    private MaterialEditTextMassValidator validator;
    private MaterialEditTextMassValidator customFieldsValidator;

    private CustomDatePicker datePickerBirthdate;
    private ChooseImageHelper chooseImageHelper;
    /**
     * Path returned by the image chooser. It is only sent as the avatar when the app status lists
     * "avatar".
     */
    private String imageUri;

    private ProgressDialog progressDialog;

    /**
     * Country name read from the user row. The countries branch uses it to preselect the spinner
     * entry with the same name.
     */
    private String country;

    /**
     * Snapshot of the submitted form. It is written into the local login_user row only after a 200
     * response.
     */
    private ContentValues mUpdatedUserValues;

    /**
     * Maps each custom field id to its text box. A TreeMap is used so custom fields are sent in
     * ascending id order.
     */
    private TreeMap<Long, EditText> sortedMapCustomFields;
    private Button btnFacebook;
    private FacebookManager mFacebookManager;
    private List<SocialModel> socialModelList;
    /**
     * True when the profile has a social model whose provider is "facebook". It decides whether
     * the button links or unlinks.
     */
    private boolean isFacebookLinked = false;

    public static LoginEditProfile newInstance() {
        return new LoginEditProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, since onActivityResult forwards every result to it
        // and the link flow tracks tokens through it.
        mFacebookManager = new FacebookManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_edit_profile, container, false);
        editTextLogin = (MaterialEditText) v.findViewById(R.id.edit_text_login);
        editTextEmail = (MaterialEditText) v.findViewById(R.id.edit_text_email);
        editTextFirstName = (MaterialEditText) v.findViewById(R.id.edit_text_first_name);
        editTextLastName = (MaterialEditText) v.findViewById(R.id.edit_text_last_name);
        buttonAvatar = (Button) v.findViewById(R.id.button_edit_text_add_avatar);
        mImageViewAvatar = (ImageView) v.findViewById(R.id.edit_profile_avatar_image);
        editTextPhone = (MaterialEditText) v.findViewById(R.id.edit_text_phone);
        spinnerCountry = (Spinner) v.findViewById(R.id.spinner_country);
        editTextCity = (MaterialEditText) v.findViewById(R.id.edit_text_city);
        editTextZip = (MaterialEditText) v.findViewById(R.id.edit_text_zip_code);
        editTextAddress = (MaterialEditText) v.findViewById(R.id.edit_text_address);
        radioGroupGender = (RadioGroup) v.findViewById(R.id.radio_group_gender);
        editTextContactEmail = (MaterialEditText) v.findViewById(R.id.edit_text_contact_email);
        linearLayoutCustomFields = (LinearLayout) v.findViewById(R.id.linear_layout_custom_fields);
        datePickerBirthdate = (CustomDatePicker) v.findViewById(R.id.date_picker_birthdate);

        linearLayoutCountry = (LinearLayout) v.findViewById(R.id.linear_layout_country);
        linearLayoutPhoto = (LinearLayout) v.findViewById(R.id.linear_layout_photo);
        linearLayoutBirth = (LinearLayout) v.findViewById(R.id.linear_layout_birthdate);
        linearLayoutGender = (LinearLayout) v.findViewById(R.id.linear_layout_gender);
        btnFacebook = (Button) v.findViewById(R.id.btnFacebook);

        Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
        Button buttonSubmit = (Button) v.findViewById(R.id.button_submit);

        // The listener for the countries request does nothing with the result; the spinner is
        // filled from the countries_list loader instead. The profile request sets up the Facebook
        // button.
        CountriesListRequest countriesListRequest = new CountriesListRequest(getActivity());
        getSpiceManager().execute(countriesListRequest, mCountriesRequestListener);
        getSpiceManager().execute(new LoginShowProfileRequest(getActivity()), loginUserRequestListener);

        buttonCancel.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);
        buttonAvatar.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        // Starting the user loader here drives the rest of the form setup, which happens in
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER, Bundle.EMPTY, this);
        // Birthdates later than the moment the view is created cannot be picked.
        datePickerBirthdate.setMaxDate(new Date().getTime());
        // onClick and onActivityResult both check this helper for null before using it.
        chooseImageHelper = new ChooseImageHelper(this);
        return v;
    }

    /**
     * Appends the obligatory marker once to both the hint and the floating label. The contains
     * check stops repeated calls from stacking the marker; these happen on each new delivery of
     * the user row. For example, a hint of City becomes City followed by the obligatory text in
     * parentheses, and a second call leaves it unchanged. A null hint changes nothing.
     */
    private void setObligatoryHint(MaterialEditText view) {
        String obligatory = " (" + getString(R.string.obligatory) + ")";
        CharSequence hint = view.getHint();
        if (hint != null && !hint.toString().contains(obligatory)) {
            view.setHint(hint + obligatory);
            view.setFloatingLabelText(hint + obligatory);
        }
    }

    /**
     * Starts a fresh validator each time, so checks from an earlier delivery are dropped rather
     * than added twice. It walks the app status field list: each listed field is made visible, and
     * when flagged obligatory it usually gets the marker and an empty check. Keys that match no
     * case are ignored. A null list leaves the validator empty and the visibility as the layout
     * defines it.
     */
    private void prepareValidationFormAndValidate() {
        //Validation
        validator = new MaterialEditTextMassValidator();
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        MaterialEditTextMassValidator.EmailValidator emailValidator = new MaterialEditTextMassValidator.EmailValidator(getString(R.string.formvalidations_not_email));
        //Hide and show fields
        RealmAppStatus status = RealmAppStatus.getInstance();
        List<EndUserField> mFields = status.getEndUserObligatoryFields();
        if (mFields != null) {
            for (EndUserField endUserField : mFields) {
                String field = endUserField.getKey();
                boolean isObligatory = endUserField.isObligatory();
                switch (field) {
                    // Email gets the empty check, the format check and the marker as soon as it is
                    // listed, whatever its obligatory flag says.
                    case "email":
                        validator.add(editTextEmail, emptyValidator);
                        validator.add(editTextEmail, emailValidator);
                        editTextEmail.setVisibility(View.VISIBLE);
                        setObligatoryHint(editTextEmail);
                        break;
                    // Gender, birthdate and avatar are only made visible; no check is added for
                    // them.
                    case "gender":
                        linearLayoutGender.setVisibility(View.VISIBLE);
                        break;
                    case "address":
                        editTextAddress.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextAddress);
                            validator.add(editTextAddress, emptyValidator);
                        }
                        break;
                    case "city":
                        editTextCity.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextCity);
                            validator.add(editTextCity, emptyValidator);
                        }
                        break;
                    case "zip":
                        editTextZip.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextZip);
                            validator.add(editTextZip, emptyValidator);
                        }
                        break;
                    case "country_id":
                        linearLayoutCountry.setVisibility(View.VISIBLE);
                        // For an obligatory country, this only puts an error text on the spinner's
                        // current view when nothing is selected. Nothing is added to the validator
                        // for it.
                        if (isObligatory) {
                            if (spinnerCountry.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                                TextView selectedItem = (TextView) spinnerCountry.getSelectedView();
                                if (selectedItem != null) {
                                    selectedItem.setError("Nothing selected");
                                }
                            }
                        }
                        break;
                    case "birthdate":
                        linearLayoutBirth.setVisibility(View.VISIBLE);
                        break;
                    case "avatar":
                        linearLayoutPhoto.setVisibility(View.VISIBLE);
                        break;
                    case "phone":
                        editTextPhone.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextPhone);
                            validator.add(editTextPhone, emptyValidator);
                        }
                        break;
                    // A single "name" key covers both the first and last name boxes.
                    case "name":
                        editTextFirstName.setVisibility(View.VISIBLE);
                        editTextLastName.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextFirstName);
                            setObligatoryHint(editTextLastName);
                            validator.add(editTextFirstName, emptyValidator);
                            validator.add(editTextLastName, emptyValidator);
                        }
                        break;
                    case "login":
                        editTextLogin.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextLogin);
                            validator.add(editTextLogin, emptyValidator);
                        }
                        break;
                    // An obligatory contact email gets only the email validator and no empty
                    // check.
                    case "contact_email":
                        editTextContactEmail.setVisibility(View.VISIBLE);
                        if (isObligatory) {
                            setObligatoryHint(editTextContactEmail);
                            validator.add(editTextContactEmail, emailValidator);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Any id other than the two constants returns a null loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER:
                cursorLoader = new CursorLoader(
                        getActivity(),
                        AppProvider.contentUriNoNotify("login_user"),
                        null,
                        null,
                        null,
                        null);
                break;
            case LOADER_COUNTRIES:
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
        switch (cursorLoader.getId()) {
            // Only the first row is read. An empty cursor skips the filling but still runs the
            // three steps after the if.
            case LOADER:
                if (cursor.moveToFirst()) {
                    String login = cursor.getString(cursor.getColumnIndex("login"));
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String firstName = cursor.getString(cursor.getColumnIndex("name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    String avatar_original = CursorUtils.getString(cursor, "avatar_original");
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    // Kept in a field rather than a local so the countries branch can match it
                    // later.
                    country = cursor.getString(cursor.getColumnIndex("country"));
                    String city = cursor.getString(cursor.getColumnIndex("city"));
                    String zipCode = cursor.getString(cursor.getColumnIndex("zip"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    // The "female" column holds gender as text that is parsed as an integer below.
                    String gender = cursor.getString(cursor.getColumnIndex("female"));
                    String contactEmail = cursor.getString(cursor.getColumnIndex("contact_email"));
                    String birthdate = cursor.getString(cursor.getColumnIndex("birth"));

                    // A null column leaves the box's existing text in place.
                    if (login != null)
                        editTextLogin.setText(login);
                    if (email != null)
                        editTextEmail.setText(email);
                    if (firstName != null)
                        editTextFirstName.setText(firstName);
                    if (lastName != null)
                        editTextLastName.setText(lastName);
                    // An avatar switches the button to the change wording and loads the image into
                    // the preview.
                    if (avatar_original != null) {
                        setButtonAvatarName(false);
                        Glider.show(getActivity(), avatar_original, mImageViewAvatar);
                    }
                    if (phone != null)
                        editTextPhone.setText(phone);
                    if (city != null)
                        editTextCity.setText(city);
                    if (zipCode != null)
                        editTextZip.setText(zipCode);
                    if (address != null)
                        editTextAddress.setText(address);
                    if (contactEmail != null)
                        editTextContactEmail.setText(contactEmail);
                    if (gender != null) {
                        // 0 checks male and 1 checks female; any other number leaves the group as
                        // it was.
                        switch (Integer.parseInt(gender)) {
                            case 0:
                                radioGroupGender.check(R.id.radio_button_male);
                                break;
                            case 1:
                                radioGroupGender.check(R.id.radio_button_female);
                                break;
                        }
                    }
                    // The birth column holds epoch milliseconds as text and is split into local
                    // year, month and day. For example, "0" gives 1 January 1970 in time zones at
                    // or east of UTC, and 31 December 1969 west of it. Text that is not a long
                    // leaves the picker unchanged.
                    if (birthdate != null) {
                        try {
                            long ms = Long.parseLong(birthdate);
                            Calendar cal = Calendar.getInstance(Locale.getDefault());
                            cal.setTimeInMillis(ms);
                            datePickerBirthdate.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        } catch (NumberFormatException e) {
                            //Not a long number
                        }
                    }
                }
                // country is assigned above before this loader starts, so the match in the
                // countries branch sees it. On later deliveries, initLoader with the same id
                // reuses the existing loader instead of creating another.
                getLoaderManager().initLoader(LOADER_COUNTRIES, Bundle.EMPTY, this);
                prepareValidationFormAndValidate();
                initCustomFields();
                break;
            case LOADER_COUNTRIES:


                // An empty countries cursor leaves the spinner without an adapter and
                // countriesList unset.
                if (cursor.moveToFirst()) {
                    countriesList = new ArrayList<>();
                    // countryId stays 0 when no name matches, so the first country is selected. If
                    // names repeat, the last match wins. For example, with names A, B and C and a
                    // country of "B", position 1 is selected.
                    int pos = 0;
                    int countryId = 0;
                    final int COL_ID = cursor.getColumnIndex("_id");
                    final int COL_COUNTRY_NAME = cursor.getColumnIndex("name");
                    final int COL_COUNTRY_PHONE_CODE = cursor.getColumnIndex("phone_code");
                    do {
                        String countryName = cursor.getString(COL_COUNTRY_NAME);
                        countriesList.add(new DataStore.CountryResponse(
                                cursor.getInt(COL_ID),
                                countryName,
                                cursor.getString(COL_COUNTRY_PHONE_CODE)));
                        // A null country matches no entry.
                        if (countryName.equals(country)) {
                            countryId = pos;
                        }
                        pos++;
                    } while (cursor.moveToNext());
                    spinnerCountry.setAdapter(
                            new LoginCountriesSpinnerAdapter(getActivity(), countriesList)
                    );
                    spinnerCountry.setSelection(countryId);
                }
                break;
        }
    }

    /**
     * Rebuilds the custom-field boxes from the app status each time it runs. removeAllViews, the
     * new map and the new validator drop boxes from an earlier run. Each box is prefilled with the
     * stored value of the RealmUser custom field that has the same id. When the status has no
     * custom fields, the container is hidden.
     */
    private void initCustomFields() {
        getRealm().beginTransaction();
        RealmUser realmUser = getRealm().where(RealmUser.class).findFirst();
        RealmAppStatus status = RealmAppStatus.getInstance();
        getRealm().commitTransaction();
        if (status != null && status.getCustomFields() != null && !status.getCustomFields().isEmpty()) {
            linearLayoutCustomFields.setVisibility(View.VISIBLE);
            linearLayoutCustomFields.removeAllViews();
            sortedMapCustomFields = new TreeMap<>();
            customFieldsValidator = new MaterialEditTextMassValidator();
            MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
            List<EndUserCustomField> customFields = status.getCustomFields();
            for (EndUserCustomField customField : customFields) {
                MaterialEditText editText = (MaterialEditText) getActivity().getLayoutInflater().inflate(R.layout.fragment_login_sign_up_edit_custom_field, linearLayoutCustomFields, false);
                String hint = customField.getTitle();
                long id = customField.getId();
                boolean isObligatory = customField.isObligatory();
                // Obligatory custom fields get the marker added directly here, and the empty check
                // further down.
                if (isObligatory) {
                    hint += " (" + getString(R.string.obligatory) + ")";
                }
                editText.setHint(hint);
                editText.setFloatingLabelText(hint);
                editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                String value = null;
                // With no stored user or no matching id, value stays null and setText leaves the
                // box empty.
                if (realmUser != null) {
                    for (EndUserCustomField customFieldValue : realmUser.getCustomFields()) {
                        if (customFieldValue.getId() == id) {
                            value = customFieldValue.getValue();
                            break;
                        }
                    }
                }
                editText.setText(value);
                sortedMapCustomFields.put(id, editText);
                if (isObligatory) {
                    customFieldsValidator.add(editText, emptyValidator);
                }
                linearLayoutCustomFields.addView(editText);
            }
        } else {
            linearLayoutCustomFields.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the add wording; false shows the change wording used once an image exists.
     */
    private void setButtonAvatarName(boolean isAdd) {
        buttonAvatar.setText(isAdd ? getString(R.string.button_edit_text_add_avatar_title) : getString(R.string.button_edit_text_change_avatar_title));
    }

    /**
     * No cursor is kept in a field, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                // Cancel leaves through the back action without sending anything.
                getActivity().onBackPressed();
                break;
            case R.id.button_edit_text_add_avatar:
                if (chooseImageHelper != null)
                    chooseImageHelper.selectImage();
                break;
            case R.id.button_submit:
                validateAndPost();
                break;
            case R.id.btnFacebook:
                connectFacebook();
                break;
        }
    }

    /**
     * Disables the button until setFacebookBtnText or a failure listener enables it again. When
     * already linked, it sends an unlink request that carries only the provider name, with the
     * flag false. Otherwise it waits for a new Facebook access token. The first non-null token is
     * sent with its user id and the flag true, and tracking then stops, so later token changes
     * send nothing.
     */
    private void connectFacebook() {
        btnFacebook.setEnabled(false);
        if (isFacebookLinked) {
            SocialModel socialModel = new SocialModel("facebook", null, null);
            getSpiceManager().execute(new EndUserAuthLinkRequest(getActivity(), socialModel, false), unlinkFacebookRequestListener);
        } else {
            mFacebookManager.startTracking(this, new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                    if (newAccessToken != null) {
                        SocialModel socialModel = new SocialModel("facebook", newAccessToken.getUserId(), newAccessToken.getToken());
                        getSpiceManager().execute(new EndUserAuthLinkRequest(getActivity(), socialModel, true), linkFacebookRequestListener);
                        stopTracking();
                    }
                }
            });
        }
    }

    /**
     * Provider names are compared exactly. A null list counts as not linked.
     */
    private boolean isSocialModelLinked(String name) {
        if (socialModelList != null) {
            for (SocialModel socialModel : socialModelList) {
                if (socialModel.provider.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also enables the button again after connectFacebook disabled it.
     */
    private void setFacebookBtnText() {
        String text = isFacebookLinked ? getString(R.string.facebook_disconnect_account) : getString(R.string.facebook_connect_account);
        btnFacebook.setEnabled(true);
        btnFacebook.setText(text);
    }

    /**
     * The custom-field validator runs first, in its own statement. This way its errors are shown
     * even when the standard fields fail; inside the && after validator.validate() it would be
     * skipped.
     */
    private void validateAndPost() {
        boolean customFieldsAreValid = true;
        if (customFieldsValidator != null) {
            customFieldsAreValid = customFieldsValidator.validate();
        }
        if (validator.validate() && customFieldsAreValid) {
            // Indexes by the spinner position. Before the countries loader has filled the list, or
            // with no selection, no country is picked and countryResponse stays null.
            DataStore.CountryResponse countryResponse = null;
            int countryPosition = spinnerCountry.getSelectedItemPosition();
            if (countriesList != null && countryPosition >= 0 && countryPosition < countriesList.size()) {
                countryResponse = countriesList.get(countryPosition);
            }
            // Browser-compatible multipart mode, with every text part sent as UTF-8 plain text.
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            ContentType contentType = ContentType.create("text/plain", Charset.forName("UTF-8"));
            // Any state other than female checked, including nothing checked, is sent as false.
            boolean isFemale;
            if (radioGroupGender.getCheckedRadioButtonId() == R.id.radio_button_female) {
                isFemale = true;
            } else {
                isFemale = false;
            }
            //Values stored in the content provider once the update succeeds
            mUpdatedUserValues = new ContentValues();
            // These values cover every standard field whether or not it is listed, while the
            // multipart form below carries only the listed ones.
            mUpdatedUserValues.put("login", editTextLogin.getText().toString());
            mUpdatedUserValues.put("email", editTextEmail.getText().toString());
            mUpdatedUserValues.put("name", editTextFirstName.getText().toString());
            mUpdatedUserValues.put("last_name", editTextLastName.getText().toString());
            mUpdatedUserValues.put("address", editTextAddress.getText().toString());
            mUpdatedUserValues.put("zip", editTextZip.getText().toString());
            mUpdatedUserValues.put("city", editTextCity.getText().toString());
            mUpdatedUserValues.put("phone", editTextPhone.getText().toString());
            mUpdatedUserValues.put("female", isFemale);
            mUpdatedUserValues.put("contact_email", editTextContactEmail.getText().toString());
            if (countryResponse != null) {
                mUpdatedUserValues.put("country", countryResponse.getName());
                mUpdatedUserValues.put("country_id", Long.valueOf(countryResponse.getId()));
            }
            RealmAppStatus status = RealmAppStatus.getInstance();
            // This is the same obligatory field list that set visibility and validators; the
            // custom fields are added from sortedMapCustomFields further down.
            List<EndUserField> customFields = status.getEndUserObligatoryFields();
            if (customFields != null) {
                for (EndUserField endUserField : customFields) {
                    String key = endUserField.getKey();
                    // Each part name is end_user followed by a bracketed key, for example
                    // end_user[email].
                    String json = "end_user";
                    switch (key) {
                        case "email":
                            multipartEntityBuilder.addTextBody(json + "[email]", editTextEmail.getText().toString(), contentType);
                            break;
                        case "gender":
                            multipartEntityBuilder.addTextBody(json + "[female]", String.valueOf(isFemale), contentType);
                            break;
                        case "address":
                            multipartEntityBuilder.addTextBody(json + "[address]", editTextAddress.getText().toString(), contentType);
                            break;
                        case "city":
                            multipartEntityBuilder.addTextBody(json + "[city]", editTextCity.getText().toString(), contentType);
                            break;
                        case "zip":
                            multipartEntityBuilder.addTextBody(json + "[zip]", editTextZip.getText().toString(), contentType);
                            break;
                        case "country_id":
                            // Left out when no country is picked.
                            if (countryResponse != null) {
                                multipartEntityBuilder.addTextBody(json + "[country_id]", String.valueOf(countryResponse.getId()), contentType);
                            }
                            break;
                        case "birthdate":
                            // For example, a picked date of 7 March 1990 is sent as 1990-03-07.
                            // Locale.US keeps ASCII digits whatever the device locale is.
                            long time = LoginSignUpFragment.datePickerToDate(datePickerBirthdate);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String birthdateFormatted = format.format(new Date(time));
                            multipartEntityBuilder.addTextBody(json + "[birthdate]", birthdateFormatted, contentType);
                            break;
                        case "avatar":
                            // The avatar is sent only when an image was chosen and decodes to a
                            // bitmap. It is resized and cropped to 512 by 512, compressed as JPEG
                            // at quality 90, and sent with the path as its file name.
                            if (imageUri != null) {
                                Bitmap bitmap = BitmapUtils.resizeAndCrop(imageUri, 512, 512);
                                if (bitmap != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                                    multipartEntityBuilder.addBinaryBody(json + "[avatar]", bos.toByteArray(), ContentType.create("image/jpeg"), imageUri);
                                }
                            }
                            break;
                        case "phone":
                            multipartEntityBuilder.addTextBody(json + "[phone]", editTextPhone.getText().toString(), contentType);
                            break;
                        case "name":
                            multipartEntityBuilder.addTextBody(json + "[first_name]", editTextFirstName.getText().toString(), contentType);
                            multipartEntityBuilder.addTextBody(json + "[last_name]", editTextLastName.getText().toString(), contentType);
                            break;
                        case "login":
                            multipartEntityBuilder.addTextBody(json + "[login]", editTextLogin.getText().toString(), contentType);
                            break;
                        case "contact_email":
                            String contact = editTextContactEmail.getText().toString();
                            // An empty contact email is left out of the form rather than sent
                            // blank.
                            if (!TextUtils.isEmpty(contact)) {
                                multipartEntityBuilder.addTextBody(json + "[contact_email]", contact, contentType);
                            }
                            break;
                    }
                }
            }
            // Every custom box is sent, empty ones as empty strings, under a name like
            // end_user[custom_fields][12].
            if (sortedMapCustomFields != null) {
                for (Map.Entry<Long, EditText> entry : sortedMapCustomFields.entrySet()) {
                    String value = entry.getValue().getText().toString();
                    Long id = entry.getKey();
                    multipartEntityBuilder.addTextBody("end_user[custom_fields][" + id + "]", value, contentType);
                }
            }
            // Without a connection, nothing is sent and no message is shown here.
            if (CheckInternetConnection.isConnected(getActivity())) {
                // execute is called on the main thread and onPostExecute is posted back to it. The
                // dialog therefore exists before any result can try to dismiss it.
                LoginUpdateAsyncTask loginUpdateAsyncTask = new LoginUpdateAsyncTask(getActivity(), DataStore.LoginUser.getToken());
                loginUpdateAsyncTask.execute(multipartEntityBuilder);
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Called after show, so the custom layout replaces the default progress view that
                // is built when the dialog is first shown.
                progressDialog.setContentView(R.layout.progressdialog);
            }
        } else {
            // Field-level errors come from the validators; this only adds the shared please-fix
            // message.
            LoginSignUpFragment.pleaseFixErrors(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to FacebookManager first so its login flow can finish, then to the
        // image helper. imageUri takes whatever the helper returns, including null, and only a
        // non-null path updates the preview and the button wording.
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookManager.deliverActivityResult(requestCode, resultCode, data);
        if (chooseImageHelper != null && getActivity() != null) {
            imageUri = chooseImageHelper.onActivityResult(requestCode, data);
            TagLog.d(this, "Chosen image url " + imageUri);
            if (imageUri != null) {
                Glider.show(getActivity(), new File(imageUri), mImageViewAvatar);
                setButtonAvatarName(false);
            }
        }
    }

    /**
     * Sends the built multipart form as a PUT and turns the HTTP status into a UI outcome. It
     * keeps the activity context from creation so the local row can still be updated after the
     * fragment detaches.
     */
    private class LoginUpdateAsyncTask extends AsyncTask<MultipartEntityBuilder, Void, Integer> {

        /**
         * -1 marks a request that produced no status because of an I/O failure.
         */
        private static final int STATUS_CODE_RESPONSE_ERROR = -1;
        private static final int STATUS_CODE_RESPONSE_SUCCESS = 200;
        private static final int STATUS_CODE_RESPONSE_UNPROCESSABLE_ENTITY = 422;
        private Context context;
        private String token;
        private String json;
        private String locale;

        public LoginUpdateAsyncTask(Context context, String token) {
            this.context = context;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, so the language code is read while the
            // fragment is still attached.
            locale = getActivity().getResources().getConfiguration().locale.getLanguage();
        }

        @Override
        protected Integer doInBackground(MultipartEntityBuilder... params) {
            int statusCode = STATUS_CODE_RESPONSE_ERROR;
            // The base comes from the ams.server system property, or the fixed default when that
            // property is unset. For example, api_version 1 and locale en give a URL ending in
            // /native/api/v1/apps/ plus the api key plus
            // /end_users/me/update.json?force_locale=en.
            String url = System.getProperty("ams.server", "https://backend.example") + "/native/api/v" + context.getString(R.string.api_version)
                    + "/apps/" + context.getString(R.string.api_key) + "/end_users/me/update.json";
            if (!TextUtils.isEmpty(locale)) {
                url += "?force_locale=" + locale;
            }
            HttpPut request = new HttpPut(url);
            // Without a token, the request goes out with no Authorization header.
            if (token != null) {
                request.setHeader("Authorization", "Token token=" + token);
            }
            HttpEntity entity = params[0].build();
            request.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(request);

                statusCode = response.getStatusLine().getStatusCode();
                // The body is kept for showError on a 422 response. On an IOException, statusCode
                // stays -1 and json stays null.
                json = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return statusCode;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            switch (status) {
                // The provider update happens before the isAdded check, so the local row is saved
                // even when the fragment is already gone.
                case STATUS_CODE_RESPONSE_SUCCESS:
                    if (context != null) {
                        if (mUpdatedUserValues != null) {
                            context.getContentResolver().update(AppProvider.contentUriNoNotify("login_user"), mUpdatedUserValues, null, null);
                        }
                        if (!isAdded()) {
                            break;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // context is the activity passed in at creation, which makes the cast
                        // hold.
                        Toaster.showShort((Activity) context, getString(R.string.profile_updated));
                        // Leaves the screen only after the local row has been updated. Opened from
                        // checkout, the saved profile lets the order go on.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    }
                    break;
                // A 422 response dismisses the dialog and then shows the server's own message.
                case STATUS_CODE_RESPONSE_UNPROCESSABLE_ENTITY:
                    if (!isAdded()) {
                        break;
                    }
                    error();
                    showError();
                    break;
                // Any other status, including -1, dismisses the dialog and shows a generic
                // message.
                default:
                    if (!isAdded()) {
                        break;
                    }
                    error();
                    Toaster.showError(getActivity(), getString(R.string.please_fix_errors_and_try_again));
                    break;
            }
        }

        /**
         * Chooses the message in this order: the first email detail, else the first login detail,
         * else the server message, else the fill-all-fields text. For example, email details of
         * ["is taken"] show the email error text followed by " is taken". A body without error
         * details shows nothing.
         */
        private void showError() {
            ErrorResponse errorResponse = new Gson().fromJson(json, ErrorResponse.class);
            if (errorResponse != null && errorResponse.error != null && errorResponse.error.details != null) {
                ErrorResponse.Details details = errorResponse.error.details;
                String error = errorResponse.error.message;
                Resources res = getActivity().getResources();
                if (details.email != null && details.email.size() > 0) {
                    error = res.getString(R.string.error_email_type) + " " + details.email.get(0);
                } else if (details.login != null && details.login.size() > 0) {
                    error = res.getString(R.string.error_login_type) + " " + details.login.get(0);
                }
                if (TextUtils.isEmpty(error)) {
                    error = res.getString(R.string.error_fill_all_fields);
                }
                Toaster.showError(getActivity(), error);
            }
        }

        /**
         * Dismisses the progress dialog if one was created.
         */
        private void error() {
            if (context != null && progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    //Callbacks
    private RequestListener<DataStore.LoginUser> loginUserRequestListener = new RequestListener<DataStore.LoginUser>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

        @Override
        public void onRequestSuccess(DataStore.LoginUser loginUser) {
            // Skipped once the fragment is detached. The button is shown only when FacebookManager
            // reports an active app id. The link state and the button wording come from the
            // profile's social models.
            if (isAdded()) {
                if (mFacebookManager.hasActiveAppId()) {
                    btnFacebook.setVisibility(View.VISIBLE);
                }
                socialModelList = loginUser.getSocialModelsList();
                isFacebookLinked = isSocialModelLinked("facebook");
                setFacebookBtnText();
            }
        }
    };

    /**
     * Does nothing on success or failure; the spinner data comes from the countries_list loader.
     */
    private RequestListener<DataStore.CountryResponse.CountryResponseList> mCountriesRequestListener = new RequestListener<DataStore.CountryResponse.CountryResponseList>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(DataStore.CountryResponse.CountryResponseList countriesList) {
        }
    };

    private RequestListener<SocialModel> linkFacebookRequestListener = new RequestListener<SocialModel>() {
        // A failure only enables the button again; a success marks the account linked and switches
        // the wording.
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            btnFacebook.setEnabled(true);
        }

        @Override
        public void onRequestSuccess(SocialModel socialModel) {
            isFacebookLinked = true;
            setFacebookBtnText();
        }
    };
    private RequestListener<SocialModel> unlinkFacebookRequestListener = new RequestListener<SocialModel>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            btnFacebook.setEnabled(true);
        }

        // On success, the local Facebook session is logged out before the state is marked unlinked
        // and the wording switches.
        @Override
        public void onRequestSuccess(SocialModel socialModel) {
            FacebookManager.logout(getActivity());
            isFacebookLinked = false;
            setFacebookBtnText();
        }
    };
}
