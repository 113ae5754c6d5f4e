/*
 * Shows the user's profile stored as login_user. A CursorLoader reads that row through
 * AppProvider, and for each key in the app status's obligatory end-user field list the matching
 * layout row is filled and revealed. Custom fields are read straight from the first Realm user
 * instead. The cursor path only ever makes rows visible; rows whose value is null or empty stay as
 * the layout inflated them. One button replaces the container with LoginEditProfile, and the other
 * shows LoginChangePassword as a dialog.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;

import java.util.Date;
import java.util.List;

public class LoginShowProfile extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Used both as the back-stack name for the edit screen and as the tag of the change-password
     * dialog.
     */
    public static final String LOGIN = "login";
    /**
     * Id of the single loader; onCreateLoader and onLoadFinished switch on it.
     */
    public static final int LOADER = 1;
    private LinearLayout linearLayoutFirstName;
    private LinearLayout linearLayoutLastName;
    private LinearLayout linearLayoutLogin;
    private LinearLayout linearLayoutEmail;
    private LinearLayout linearLayoutPhone;
    private LinearLayout linearLayoutCountry;
    private TextView textViewLogin;
    private TextView textViewEmail;
    private TextView textViewFirstName;
    private TextView textViewLastName;
    private TextView textViewPhone;
    private TextView textViewCountry;
    private TextView textViewGender;
    private LinearLayout linearLayoutCustomFields;
    /**
     * Kept so setNotEmptyViewFromCursor can look up rows that have no field of their own: gender,
     * avatar, contact email, birthdate, zip, city and address.
     */
    private View rootView;

    /**
     * The framework recreates fragments through a public no-argument constructor; newInstance just
     * calls it.
     */
    public LoginShowProfile() {
    }

    public static LoginShowProfile newInstance() {
        return new LoginShowProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_show_profile, container, false);
        textViewLogin = (TextView) rootView.findViewById(R.id.text_view_login);
        textViewEmail = (TextView) rootView.findViewById(R.id.text_view_email);
        textViewFirstName = (TextView) rootView.findViewById(R.id.text_view_first_name);
        textViewLastName = (TextView) rootView.findViewById(R.id.text_view_last_name);
        textViewPhone = (TextView) rootView.findViewById(R.id.text_view_phone);
        textViewCountry = (TextView) rootView.findViewById(R.id.text_view_country);
        textViewGender = (TextView) rootView.findViewById(R.id.text_view_gender);
        linearLayoutCountry = (LinearLayout) rootView.findViewById(R.id.linear_layout_country);
        linearLayoutFirstName = (LinearLayout) rootView.findViewById(R.id.linear_layout_first_name);
        linearLayoutLastName = (LinearLayout) rootView.findViewById(R.id.linear_layout_last_name);
        linearLayoutLogin = (LinearLayout) rootView.findViewById(R.id.linear_layout_login);
        linearLayoutPhone = (LinearLayout) rootView.findViewById(R.id.linear_layout_phone);
        linearLayoutEmail = (LinearLayout) rootView.findViewById(R.id.linear_layout_email);
        linearLayoutCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);
        Button buttonEditProfile = (Button) rootView.findViewById(R.id.button_edit);
        Button buttonChangePassword = (Button) rootView.findViewById(R.id.button_change);

        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instantiated by class name; the edit screen goes on the back stack under LOGIN
                // so Back returns here.
                Fragment fragment = Fragment.instantiate(getActivity(),
                        LoginEditProfile.class.getCanonicalName());
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(LOGIN)
                        .commit();
            }
        });
        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = (DialogFragment) DialogFragment.instantiate(getActivity(),
                        LoginChangePassword.class.getCanonicalName());
                // The cast requires LoginChangePassword to be a DialogFragment; it is shown on the
                // same fragment manager under the LOGIN tag.
                fragment.show(getFragmentManager(), LOGIN);
            }
        });

        // All views above are already bound at this point, which onLoadFinished relies on when it
        // fills them.
        getLoaderManager().initLoader(LOADER, Bundle.EMPTY, this);

        // Custom fields come from Realm rather than from the cursor, so they are filled
        // synchronously while the view is created.
        initCustomFields();

        return rootView;
    }

    /**
     * The first RealmUser is the source; with no user or no custom fields the block is hidden.
     * removeAllViews clears earlier rows so a repeated call does not duplicate them. Fields with a
     * null or empty value are inflated but not added. Example: ("Size","M") and ("Note","") give
     * one row showing "Size:" and "M"; if every value is empty the block is visible but holds no
     * rows.
     */
    private void initCustomFields() {

        RealmUser realmUser = getRealm().where(RealmUser.class)
                .findFirst();

        if (realmUser != null && !realmUser.getCustomFields().isEmpty()) {
            linearLayoutCustomFields.setVisibility(View.VISIBLE);
            linearLayoutCustomFields.removeAllViews();

            for (EndUserCustomField customField: realmUser.getCustomFields()) {

                // Inflated without a parent, so the row is attached only by the addView call
                // below.
                LinearLayout linearLayoutField = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_login_show_profile_custom_field, null);

                String title = customField.getTitle();
                if (title != null) {
                    ((TextView) linearLayoutField.findViewById(R.id.text_view_custom_field_title)).setText(title + ":");
                }

                String value = customField.getValue();
                if (value != null) {
                    ((TextView) linearLayoutField.findViewById(R.id.text_view_custom_field)).setText(value);
                }

                if (!TextUtils.isEmpty(value)) {
                    linearLayoutCustomFields.addView(linearLayoutField);
                }
            }
        } else {
            linearLayoutCustomFields.setVisibility(View.GONE);
        }

    }


    /**
     * A null projection reads every column of login_user, and the URI comes from
     * contentUriNoNotify; any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id){
            case LOADER:
                loader = new CursorLoader(
                        getActivity(),
                        AppProvider.contentUriNoNotify("login_user"),
                        null,
                        null,
                        null,
                        null
                );
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()){
            case LOADER:
                // An empty cursor leaves every row as inflated.
                if (data.moveToFirst()) {
                    setViewsFromCursor(data);
                }
                break;
        }
    }

    /**
     * Only keys in RealmAppStatus's obligatory end-user field list are handled, in that list's
     * order; a null list shows nothing, and keys without a case below are ignored.
     */
    private void setViewsFromCursor(Cursor data) {
        RealmAppStatus status = RealmAppStatus.getInstance();
        List<EndUserField> mFields = status.getEndUserObligatoryFields();
        if (mFields != null) {
            for (EndUserField endUserField : mFields) {
                setNotEmptyViewFromCursor(data, endUserField.getKey());
            }
        }
    }

    private void setNotEmptyViewFromCursor(Cursor data, String fieldKey) {
        switch (fieldKey) {
            case "login":
                setNotEmptyText(linearLayoutLogin, textViewLogin, data, "login");
                break;
            case "gender":
                // Gender is read as a string from the "female" column. 0 shows the male label and
                // 1 the female label. Any other number leaves the text unchanged but still reveals
                // the row, and null leaves the row as it is.
                String gender = data.getString(data.getColumnIndex("female"));
                if (gender != null) {
                    switch (Integer.parseInt(gender)) {
                        case 0:
                            textViewGender.setText(getString(R.string.male));
                            break;
                        case 1:
                            textViewGender.setText(getString(R.string.female));
                            break;
                        default:
                            break;
                    }
                    rootView.findViewById(R.id.linear_layout_gender).setVisibility(View.VISIBLE);
                }
                break;
            case "avatar":
                // Read through CursorUtils rather than a raw column index; a null or empty URL
                // leaves the avatar block unchanged, otherwise the block is shown and Glider.show
                // gets the URL and the image view.
                String avatar = CursorUtils.getString(data, "avatar_original");
                LinearLayout linearLayoutAvatarBlock = (LinearLayout) rootView.findViewById(R.id.show_profile_avatar_block);

                if (!TextUtils.isEmpty(avatar)) {
                    linearLayoutAvatarBlock.setVisibility(View.VISIBLE);
                    ImageView imageViewAvatar = (ImageView) rootView.findViewById(R.id.show_profile_avatar_image);
                    Glider.show(getActivity(), avatar, imageViewAvatar);
                }
                break;
            case "phone":
                setNotEmptyText(linearLayoutPhone, textViewPhone, data, "phone");
                break;
            case "email":
                setNotEmptyText(linearLayoutEmail, textViewEmail, data, "email");
                break;
            case "contact_email":
                LinearLayout linearLayoutContactEmail = (LinearLayout) rootView.findViewById(R.id.linear_layout_contact_email);
                TextView textViewContactEmail = (TextView) rootView.findViewById(R.id.text_view_contact_email);
                setNotEmptyText(linearLayoutContactEmail, textViewContactEmail, data, "contact_email");
                break;
            // The single "name" key drives two rows: first name from the "name" column and last
            // name from "last_name".
            case "name":
                setNotEmptyText(linearLayoutFirstName, textViewFirstName, data, "name");
                setNotEmptyText(linearLayoutLastName, textViewLastName, data, "last_name");
                break;
            case "birthdate":
                // The "birth" column holds milliseconds; 0 counts as no birthdate, any other value
                // is shown formatted by DataStore.LoginUser.DATE_FORMAT.
                long birthdate = data.getLong(data.getColumnIndex("birth"));
                LinearLayout linearLayoutBirthdate = (LinearLayout) rootView.findViewById(R.id.linear_layout_birthdate);
                TextView textViewBirthdate = (TextView) rootView.findViewById(R.id.text_view_birthdate);

                if (birthdate != 0) {
                    linearLayoutBirthdate.setVisibility(View.VISIBLE);
                    textViewBirthdate.setText(DataStore.LoginUser.DATE_FORMAT.format(new Date(birthdate)));
                }
                break;
            case "zip":
                LinearLayout linearLayoutZip = (LinearLayout) rootView.findViewById(R.id.linear_layout_zip);
                TextView textViewZip = (TextView) rootView.findViewById(R.id.text_view_zip);
                setNotEmptyText(linearLayoutZip, textViewZip, data, "zip");
                break;
            // The field key is country_id, but the row displays the "country" column.
            case "country_id":
                setNotEmptyText(linearLayoutCountry, textViewCountry, data, "country");
                break;
            case "city":
                LinearLayout linearLayoutCity = (LinearLayout) rootView.findViewById(R.id.linear_layout_city);
                TextView textViewCity = (TextView) rootView.findViewById(R.id.text_view_city);
                setNotEmptyText(linearLayoutCity, textViewCity, data, "city");
                break;
            case "address":
                LinearLayout linearLayoutAddress = (LinearLayout) rootView.findViewById(R.id.linear_layout_address);
                TextView textViewAddress = (TextView) rootView.findViewById(R.id.text_view_address);
                setNotEmptyText(linearLayoutAddress, textViewAddress, data, "address");
                break;
        }
    }

    /**
     * A null or empty string changes nothing, so the row keeps its visibility; otherwise the row
     * is shown and the text set.
     */
    private void setNotEmptyText(View container, TextView textView, Cursor data, String columnName) {
        String s = data.getString(data.getColumnIndex(columnName));
        if (!TextUtils.isEmpty(s)) {
            container.setVisibility(View.VISIBLE);
            textView.setText(s);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
