/*
 * Form screen for one delivery address: eight fixed text fields, plus custom fields defined in the
 * shop gadget's key-value settings, which a loader reads and which also mark fields obligatory.
 * onCreateView binds the fields and fills them from the address in the arguments. onLoadFinished
 * then builds the validator and the custom field views. onClick validates the form, builds a new
 * DeliveryLocation, and either returns it at once or sends a create, update or remove request
 * whose listener returns the result. An id of 0 marks an address that is not yet on the server.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.CreateDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.network.request.RemoveDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.network.request.UpdateDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates, edits or removes one delivery address. The shop gadget's settings (gadget id from the
 * arguments) name the obligatory fields and add custom fields. The result goes back to the caller
 * with the location: RESULT_UPDATED, RESULT_ADDED or RESULT_REMOVED. Opened from checkout, a new
 * address stays local (id 0) and is created on the server when the order is placed.
 */
public class DeliveryLocationFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Result codes set on the host activity, with the address in the result intent, so the caller
     * can tell an added, updated or removed address apart.
     */
    public static final int RESULT_UPDATED = 3;
    public static final int RESULT_ADDED = 4;
    public static final int RESULT_REMOVED = 5;
    public static final String DELIVERY_LOCATION_ARG = "delivery_location_arg";
    private static final String FROM_TAKE_AWAY_ARG = "from_take_away_arg";
    private static final int LOADER_SETTINGS = 1;
    /**
     * FIELDS and FIELD_IDS are parallel by index: FIELDS[i] is the settings name matched against
     * location_obligatories, and FIELD_IDS[i] is its edit text. The same order fills the edit
     * texts and builds the DeliveryLocation in onClick.
     */
    private static final String[] FIELDS = {"title", "address", "zipcode", "city", "region", "country", "phone", "company_number"};
    private static final int[] FIELD_IDS = {R.id.editTextTitle, R.id.editTextAddress, R.id.editTextZipcode, R.id.editTextCity,
            R.id.editTextRegion, R.id.editTextCountry, R.id.editTextPhone, R.id.editTextCompanyNumber};

    private DeliveryLocation mLocation;
    private boolean mFromTakeAway;
    private MaterialEditText[] mEditTexts = new MaterialEditText[FIELDS.length];
    private LinearLayout mCustomFieldsLayout;
    /**
     * mCustomFields and mCustomFieldEditTexts are parallel: index i of each belongs to the same
     * custom field, and onClick relies on this to pair each definition with its typed value.
     */
    private List<EndUserCustomField> mCustomFields = new ArrayList<>();
    private List<MaterialEditText> mCustomFieldEditTexts = new ArrayList<>();
    /**
     * Replaced by a new validator each time the settings load, so rules from an earlier load are
     * not kept.
     */
    private MaterialEditTextMassValidator mValidator = new MaterialEditTextMassValidator();
    private View mButtonSave;

    /**
     * Copies baseArgs, which carry the gadget parameters the settings loader takes its gadget id
     * from. It then adds the address to edit (null for a new one) and whether checkout opened the
     * screen.
     */
    public static Bundle newInstanceArgs(Bundle baseArgs, DeliveryLocation location, boolean fromTakeAway) {
        Bundle args = new Bundle(baseArgs);
        args.putParcelable(DELIVERY_LOCATION_ARG, location);
        args.putBoolean(FROM_TAKE_AWAY_ARG, fromTakeAway);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delivery_location, container, false);
        mLocation = getArguments().getParcelable(DELIVERY_LOCATION_ARG);
        mFromTakeAway = getArguments().getBoolean(FROM_TAKE_AWAY_ARG);
        mCustomFieldsLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);
        for (int i = 0; i < FIELDS.length; i++) {
            mEditTexts[i] = (MaterialEditText) rootView.findViewById(FIELD_IDS[i]);
        }
        // For an existing address, its eight values are copied in FIELDS order; a new address has
        // nothing to remove, so the remove button is hidden.
        if (mLocation != null) {
            String[] values = {mLocation.getTitle(), mLocation.getAddress(), mLocation.getZipcode(), mLocation.getCity(),
                    mLocation.getRegion(), mLocation.getCountry(), mLocation.getPhone(), mLocation.getCompanyNumber()};
            for (int i = 0; i < FIELDS.length; i++) {
                mEditTexts[i].setText(values[i]);
            }
        } else {
            rootView.findViewById(R.id.btnRemove).setVisibility(View.GONE);
        }
        mButtonSave = rootView.findViewById(R.id.btnSave);
        mButtonSave.setOnClickListener(this);
        rootView.findViewById(R.id.btnRemove).setOnClickListener(this);
        // The settings arrive later in onLoadFinished; until then the validator has no rules and
        // no custom field is shown.
        getLoaderManager().initLoader(LOADER_SETTINGS, null, this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setTitle(getActivity(), getString(R.string.delivery_address));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new DataStore.KeyValueSaveable.Loader(getActivity(), GadgetParamBundle.getGadgetId(getArguments()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(cursor);
        mValidator = new MaterialEditTextMassValidator();
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        // Each entry of location_obligatories is a field name. For example "phone" matches
        // FIELDS[6], so editTextPhone gets the empty check and an obligatory hint; names not in
        // FIELDS are ignored.
        DataStore.KeyValueSaveable obligatories = settings.get("location_obligatories");
        if (obligatories != null) {
            for (DataStore.KeyValueSaveable obligatory : obligatories.getAsChildrenArray()) {
                for (int i = 0; i < FIELDS.length; i++) {
                    if (FIELDS[i].equals(obligatory.getAsString())) {
                        mValidator.add(mEditTexts[i], emptyValidator);
                        setObligatoryHint(mEditTexts[i]);
                    }
                }
            }
        }
        // Clearing first means a repeated load replaces the custom fields instead of adding them a
        // second time.
        mCustomFields.clear();
        mCustomFieldEditTexts.clear();
        mCustomFieldsLayout.removeAllViews();
        DataStore.KeyValueSaveable customFields = settings.get("custom_location_fields");
        if (customFields != null) {
            for (DataStore.KeyValueSaveable customFieldSaveable : customFields.getAsChildrenArray()) {
                HashMap<String, DataStore.KeyValueSaveable> object = customFieldSaveable.getAsChildrenObject();
                // Each custom field setting is an object with id, title and is_obligatory.
                EndUserCustomField field = new EndUserCustomField(object.get("id").getAsInteger(),
                        object.get("title").getAsString(), object.get("is_obligatory").getAsBoolean());
                MaterialEditText editText = (MaterialEditText) getActivity().getLayoutInflater()
                        .inflate(R.layout.fragment_login_sign_up_edit_custom_field, mCustomFieldsLayout, false);
                editText.setHint(field.getTitle());
                editText.setFloatingLabelText(field.getTitle());
                // Prefilled with the value the edited address stores for this field id, or null
                // when the address is new or has no field with that id.
                editText.setText(getCustomFieldValue(field.getId()));
                if (field.isObligatory()) {
                    mValidator.add(editText, emptyValidator);
                    setObligatoryHint(editText);
                }
                mCustomFields.add(field);
                mCustomFieldEditTexts.add(editText);
                mCustomFieldsLayout.addView(editText);
            }
        }
    }

    /**
     * Returns the value of the first custom field of the edited address with this id, or null when
     * there is no address, no custom field list or no match.
     */
    private String getCustomFieldValue(long id) {
        if (mLocation != null && mLocation.getCustomFields() != null) {
            for (EndUserCustomField field : mLocation.getCustomFields()) {
                if (field.getId() == id) {
                    return field.getValue();
                }
            }
        }
        return null;
    }

    private void setObligatoryHint(MaterialEditText editText) {
        // Appends the localized obligatory word in parentheses to the current hint, so "City"
        // becomes "City (" + that word + ")", and uses the same text for the floating label.
        String hint = editText.getHint() + " (" + getString(R.string.obligatory) + ")";
        editText.setHint(hint);
        editText.setFloatingLabelText(hint);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        // 0 stands for either no address or one that exists only locally; any other id belongs to
        // the server.
        long id = mLocation == null ? 0 : mLocation.getId();
        if (v.getId() == R.id.btnRemove) {
            // A local address has nothing to delete on the server, so it is returned as removed at
            // once.
            if (id == 0) {
                finishWith(RESULT_REMOVED, mLocation);
            } else {
                getSpiceManager().execute(new RemoveDeliveryLocationRequest(getActivity(), id), new ResultListener(getActivity(), RESULT_REMOVED));
            }
        } else if (mValidator.validate()) {
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                values[i] = mEditTexts[i].getText().toString();
            }
            // The values go to the constructor by position in FIELDS order; the new object keeps
            // the old id, so an update targets the same server record.
            DeliveryLocation location = new DeliveryLocation(id, values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
            List<EndUserCustomField> customFields = new ArrayList<>();
            for (int i = 0; i < mCustomFields.size(); i++) {
                EndUserCustomField field = mCustomFields.get(i);
                // Each definition is copied and the copy gets the typed text, which leaves
                // mCustomFields unchanged for the next save.
                EndUserCustomField value = new EndUserCustomField(field.getId(), field.getTitle(), field.isObligatory());
                value.setValue(mCustomFieldEditTexts.get(i).getText().toString());
                customFields.add(value);
            }
            location.setCustomFields(customFields);
            // The code is ADDED only when the screen started without an address; editing a local
            // (id 0) address from checkout still counts as UPDATED.
            int resultCode = mLocation == null ? RESULT_ADDED : RESULT_UPDATED;
            // From checkout, a new address stays local and is returned directly. Otherwise id 0
            // means create on the server and any other id means update; Save is disabled while the
            // request runs and the listener enables it again on failure.
            if (mFromTakeAway && id == 0) {
                finishWith(resultCode, location);
            } else if (id == 0) {
                mButtonSave.setEnabled(false);
                getSpiceManager().execute(new CreateDeliveryLocationRequest(getActivity(), location), new ResultListener(getActivity(), resultCode));
            } else {
                mButtonSave.setEnabled(false);
                getSpiceManager().execute(new UpdateDeliveryLocationRequest(getActivity(), location, id), new ResultListener(getActivity(), resultCode));
            }
        }
    }

    /**
     * Sets the result code and the address under DELIVERY_LOCATION_ARG on the host activity, then
     * closes it.
     */
    private void finishWith(int resultCode, DeliveryLocation location) {
        Activity activity = getActivity();
        activity.setResult(resultCode, new Intent().putExtra(DELIVERY_LOCATION_ARG, location));
        activity.finish();
    }

    /**
     * Listener for the create, update and remove requests; it carries the result code to finish
     * with on success.
     */
    private class ResultListener extends BaseErrorRequestListener<DeliveryLocation> {
        private final int mResultCode;

        ResultListener(Activity activity, int resultCode) {
            super(activity);
            mResultCode = resultCode;
        }

        @Override
        public void onRequestSuccess(DeliveryLocation location) {
            // The answer can arrive after the fragment has left its activity; finishWith needs
            // getActivity, so it is skipped in that case.
            if (isAdded()) {
                // Removal answers with the removed address; the list drops it by id.
                finishWith(mResultCode, mResultCode == RESULT_REMOVED ? mLocation : location);
            }
        }

        @Override
        public void onRequestFailure(int statusCode, com.lannoren.appmakerstorenative.data.entity.ErrorResponse errorResponse) {
            super.onRequestFailure(statusCode, errorResponse);
            // Lets the user try saving again after a failed request or a missing connection.
            mButtonSave.setEnabled(true);
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            mButtonSave.setEnabled(true);
        }
    }
}
