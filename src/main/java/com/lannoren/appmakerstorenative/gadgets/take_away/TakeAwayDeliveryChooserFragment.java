/*
 * Lets the user choose pickup or delivery for a take-away order, pick or create a delivery
 * location, and hand the choice back to the hosting activity as a result. A cursor loader keyed by
 * the gadget id supplies settings: the delivery price, the obligatory location fields and the
 * custom location fields. These are stored in fields that are read only when Continue is pressed.
 * Checkbox changes run checkViewsVisibility, which sets the current type and shows or hides the
 * containers. A list click sets the current location and shows its details. Continue checks
 * everything and then sets the result, while the location editor is opened for a result and its
 * return clears the selection.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.DeliveryLocationsAdapter;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.DeliveryLocationsRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.fragments.DeliveryLocationFragment;
import com.lannoren.appmakerstorenative.utils.AppThemeUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the Continue and Create Location buttons and as the callbacks for
 * the settings loader.
 */
public class TakeAwayDeliveryChooserFragment extends BaseAppFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Passed to startActivityForResult when opening the location editor; onActivityResult does not
     * compare against it, so every result reaching this fragment is handled the same way.
     */
    public static final int REQUEST_CODE = 45;
    /**
     * Keys for the extras of the result intent built in sendResultToCallingActivity.
     */
    public static final String ARG_DELIVERY_TYPE = "arg_delivery_type";
    public static final String ARG_DELIVERY_PRICE = "arg_delivery_price";
    public static final String ARG_DELIVERY_LOCATION = "arg_delivery_location";

    /**
     * Values of mCurrentDeliveryType; TYPE_NONE remains until one of the checkboxes is checked.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PICKUP = 1;
    public static final int TYPE_DELIVERY = 2;

    /**
     * The only loader id handled by onCreateLoader and onLoadFinished.
     */
    private static final int LOADER_SETTINGS = 1;

    private CheckBox chbDeliveryType;
    private CheckBox chbPickupType;
    private LinearLayout llDeliveryContainer;
    private RecyclerView rvDeliveryLocations;
    private Button btnContinue;
    private Button btnCreateLocation;
    private RelativeLayout rlDetailsContainer;
    private TextView tvDeliveryDetails;
    private ImageView ivDeliveryCheck;
    private ImageView ivPickupCheck;

    private DeliveryLocationsAdapter mAdapter;

    /**
     * Written only in checkViewsVisibility, so it follows the checkbox state.
     */
    private int mCurrentDeliveryType = TYPE_NONE;
    /**
     * Set by a click on a list item and reset to null on every activity result; it is not cleared
     * when the checkboxes change.
     */
    private DeliveryLocation mCurrentDeliveryLocation;
    /**
     * Stays null until settings load and contain location_obligatories; while null, no obligatory
     * field is checked.
     */
    private List<DataStore.KeyValueSaveable> mObligatoryFields;
    private List<EndUserCustomField> mCustomFields;
    /**
     * Taken from the integer price of the delivery option in settings; stays 0 if there is no such
     * option.
     */
    private float mDeliveryPrice;

    private long mGadgetId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initLoader, because onCreateLoader passes mGadgetId to the settings
        // loader.
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_away_delivery_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chbDeliveryType = (CheckBox) view.findViewById(R.id.chbDeliveryType);
        chbPickupType = (CheckBox) view.findViewById(R.id.chbPickupType);
        btnContinue = (Button) view.findViewById(R.id.btnContinue);
        ivDeliveryCheck = (ImageView) view.findViewById(R.id.ivDeliveryCheck);
        ivPickupCheck = (ImageView) view.findViewById(R.id.ivPickupCheck);
        llDeliveryContainer = (LinearLayout) view.findViewById(R.id.llDeliveryContainer);
        rvDeliveryLocations = (RecyclerView) view.findViewById(R.id.rvDeliveryLocations);
        btnCreateLocation = (Button) view.findViewById(R.id.btnCreateLocation);
        rlDetailsContainer = (RelativeLayout) view.findViewById(R.id.rlDetailsContainer);
        tvDeliveryDetails = (TextView) view.findViewById(R.id.tvDeliveryDetails);
        // Both buttons go to onClick, which tells them apart by view id.
        btnContinue.setOnClickListener(this);
        btnCreateLocation.setOnClickListener(this);

        // Listeners are attached here and adapter creation happens here, before any fetch can call
        // mAdapter.setData.
        setupCheckboxes();
        initRecyclerView();
    }

    private void initAdapter() {
        // The adapter is created once per fragment instance and is reused when the view is
        // recreated, so loaded items outlive the view.
        if (mAdapter == null) {
            mAdapter = new DeliveryLocationsAdapter(getActivity());
            mAdapter.setOnItemClickListener(new DeliveryLocationsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DeliveryLocation location) {
                    // Choosing an item swaps the list container for the details panel; the type
                    // stays TYPE_DELIVERY.
                    mCurrentDeliveryLocation = location;
                    llDeliveryContainer.setVisibility(View.GONE);
                    rlDetailsContainer.setVisibility(View.VISIBLE);
                    setDeliveryDetails(location);
                }
            });
        }
    }

    private void setDeliveryDetails(final DeliveryLocation location) {
        // Tapping the details opens the editor on this location, so it can be changed there.
        tvDeliveryDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeliveryLocationFragment(location);
            }
        });
        DetailsBuilder detailsBuilder = new DetailsBuilder();
        detailsBuilder.add(R.string.delivery_address_title, location.getTitle())
                .add(R.string.delivery_address, location.getAddress())
                .add(R.string.delivery_address_city, location.getCity())
                .add(R.string.delivery_address_region, location.getRegion())
                .add(R.string.delivery_address_country, location.getCountry())
                .add(R.string.delivery_address_zip, location.getZipcode())
                .add(R.string.delivery_address_phone, location.getPhone())
                .add(R.string.delivery_address_company_number, location.getCompanyNumber());
        // Custom fields are appended after the fixed fields, each using its own title as the
        // label.
        if (location.getCustomFields() != null) {
            for (EndUserCustomField customField : location.getCustomFields()) {
                detailsBuilder.add(customField.getTitle(), customField.getValue());
            }
        }
        tvDeliveryDetails.setText(detailsBuilder.getText());
    }

    /**
     * Joins "label: value" lines separated by newlines and leaves out empty values; with title
     * "Home", an empty address and city "Oslo", the text is the title label plus ": Home", a
     * newline, then the city label plus ": Oslo".
     */
    private class DetailsBuilder {

        private StringBuilder sb = new StringBuilder();

        public DetailsBuilder add(int labelResId, String value) {
            return add(getString(labelResId), value);
        }

        public DetailsBuilder add(String label, String value) {
            // A null or empty value adds nothing, and a newline is added only when some text is
            // already there, so no blank line appears at the start.
            if (!TextUtils.isEmpty(value)) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(label).append(": ").append(value);
            }
            return this;
        }

        public String getText() {
            return sb.toString();
        }
    }

    private void initRecyclerView() {
        initAdapter();
        rvDeliveryLocations.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvDeliveryLocations.setItemAnimator(new DefaultItemAnimator());
        rvDeliveryLocations.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDeliveryLocations.setAdapter(mAdapter);
        rvDeliveryLocations.setNestedScrollingEnabled(false);
        // Locations are fetched only when the logged-in user has a non-empty token; otherwise the
        // list stays empty and a location can only be created.
        if(!TextUtils.isEmpty(DataStore.LoginUser.getToken())) {
            fetchDeliveryLocations();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setTitle(getActivity(), getString(R.string.take_away_delivery_type));
    }

    private void fetchDeliveryLocations() {
        // Failure and no-network callbacks do nothing, so the list keeps whatever it held; success
        // replaces the adapter data with the result.
        getSpiceManager().execute(new DeliveryLocationsRequest(getActivity()), new AppSpiceManager.ErrorRequestListener<DeliveryLocation.DeliveryLocationList>() {
            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onRequestSuccess(DeliveryLocation.DeliveryLocationList result) {
                mAdapter.setData(result);
            }
        });
    }

    private void setupCheckboxes() {
        // Both checkboxes share one listener, so any change re-evaluates the whole visible state.
        chbDeliveryType.setOnCheckedChangeListener(mOnCheckedChangeListener);
        chbPickupType.setOnCheckedChangeListener(mOnCheckedChangeListener);
        ViewCompat.setBackground(chbPickupType, AppThemeUtils.getRoundedButtonDrawable(getContext()));
        ViewCompat.setBackground(chbDeliveryType, AppThemeUtils.getRoundedButtonDrawable(getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateLocation:
                startDeliveryLocationFragment(null);
                break;
            case R.id.btnContinue:
                sendResultToCallingActivity();
                break;
        }
    }

    /**
     * Validation runs in a fixed order: a type must be chosen, then a location for delivery, then
     * the obligatory fields. The result is sent only when all three pass. The result carries the
     * type, the location (null for pickup), and a price.
     */
    private void sendResultToCallingActivity() {
        if (mCurrentDeliveryType == TYPE_NONE) {
            Toaster.showError(getActivity(), R.string.delivery_type_is_not_selected);
        } else if (mCurrentDeliveryType == TYPE_DELIVERY && mCurrentDeliveryLocation == null) {
            Toaster.showError(getActivity(), R.string.delivery_location_is_not_selected);
        } else {
            // An empty string means the obligatory checks passed; otherwise it holds one missing
            // label per line, each preceded by a newline.
            String emptyLabels = getEmptyObligatoryFieldLabels();
            if (!emptyLabels.isEmpty()) {
                // Nothing is returned while fields are missing; the dialog lets the user go fix
                // the location.
                showEditLocationDialog(emptyLabels);
            } else {
                Intent returnData = new Intent();
                returnData.putExtra(ARG_DELIVERY_TYPE, mCurrentDeliveryType);
                returnData.putExtra(ARG_DELIVERY_LOCATION, mCurrentDeliveryType == TYPE_DELIVERY ? mCurrentDeliveryLocation : null);
                if (mCurrentDeliveryType == TYPE_PICKUP) {
                    // The literal 0 is an int, so for pickup the price extra is stored as an int,
                    // while delivery stores the float mDeliveryPrice.
                    returnData.putExtra(ARG_DELIVERY_PRICE, 0);
                } else {
                    returnData.putExtra(ARG_DELIVERY_PRICE, mDeliveryPrice);
                }
                // The result is set on the hosting activity before it is finished, so the caller
                // receives RESULT_OK with these extras.
                getActivity().setResult(Activity.RESULT_OK, returnData);
                getActivity().finish();
            }
        }
    }

    /**
     * The message is the error text followed directly by the newline-led labels; OK opens the
     * editor on the current location, and Cancel only closes the dialog.
     */
    private void showEditLocationDialog(String labels) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.error_delivery_fields_cant_be_blank) + labels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeliveryLocationFragment(mCurrentDeliveryLocation);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    private String getEmptyObligatoryFieldLabels() {
        StringBuilder sb = new StringBuilder();
        // Before the settings loader finishes, mObligatoryFields stays null and every check here
        // is skipped. With no location, or for pickup, nothing is checked either. So the result is
        // an empty string and nothing blocks continuing.
        if (mObligatoryFields != null && mCurrentDeliveryLocation != null && mCurrentDeliveryType == TYPE_DELIVERY) {
            // Each obligatory entry is a field key; keys not listed in the switch are ignored.
            // With keys city and phone, city "Oslo" and an empty phone, the result is a newline
            // plus the phone label.
            for (DataStore.KeyValueSaveable mObligatoryField : mObligatoryFields) {
                String field = mObligatoryField.getAsString();
                switch (field) {
                    case "title":
                        appendStringToBuilder(sb, R.string.delivery_address_title, mCurrentDeliveryLocation.getTitle());
                        break;
                    case "address":
                        appendStringToBuilder(sb, R.string.delivery_address, mCurrentDeliveryLocation.getAddress());
                        break;
                    case "zipcode":
                        appendStringToBuilder(sb, R.string.delivery_address_zip, mCurrentDeliveryLocation.getZipcode());
                        break;
                    case "city":
                        appendStringToBuilder(sb, R.string.delivery_address_city, mCurrentDeliveryLocation.getCity());
                        break;
                    case "region":
                        appendStringToBuilder(sb, R.string.delivery_address_region, mCurrentDeliveryLocation.getRegion());
                        break;
                    case "country":
                        appendStringToBuilder(sb, R.string.delivery_address_country, mCurrentDeliveryLocation.getCountry());
                        break;
                    case "phone":
                        appendStringToBuilder(sb, R.string.delivery_address_phone, mCurrentDeliveryLocation.getPhone());
                        break;
                    case "company_number":
                        appendStringToBuilder(sb, R.string.delivery_address_company_number, mCurrentDeliveryLocation.getCompanyNumber());
                        break;
                }
            }
            if (mCustomFields != null) {
                for (EndUserCustomField customField : mCustomFields) {
                    // Custom fields are matched to the location by title, not by id; an obligatory
                    // field counts as missing unless the location has a non-empty value under the
                    // same title.
                    if (customField.isObligatory() && !isDeliveryLocationContainsCustomField(customField.getTitle())) {
                        sb.append("\n").append(customField.getTitle());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Adds the label only when the value is null or empty.
     */
    private void appendStringToBuilder(StringBuilder sb, int stringResId, String checkString) {
        if (TextUtils.isEmpty(checkString))
            sb.append("\n").append(getString(stringResId));
    }

    /**
     * Only called after the caller has checked that mCurrentDeliveryLocation is not null; a
     * location with no custom fields has none of them, so the result is false.
     */
    private boolean isDeliveryLocationContainsCustomField(String customFieldTitle) {
        if (mCurrentDeliveryLocation.getCustomFields() != null) {
            for (EndUserCustomField existingCustomField : mCurrentDeliveryLocation.getCustomFields()) {
                if (customFieldTitle.equals(existingCustomField.getTitle()) && !TextUtils.isEmpty(existingCustomField.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startDeliveryLocationFragment(DeliveryLocation location) {
        // The fragment's own arguments are passed on along with the location, which is null when
        // creating a new one. Starting from the fragment sends the result back to this fragment's
        // onActivityResult.
        Intent startIntent = GadgetActivity.getStartIntent(getActivity(), DeliveryLocationFragment.class.getName(), DeliveryLocationFragment.newInstanceArgs(getArguments(), location, true));
        startActivityForResult(startIntent, REQUEST_CODE, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, cancelled or not, goes to the adapter, and the selection is dropped. The
        // details panel is then hidden, and if delivery is still checked the list shows again for
        // a new choice.
        mAdapter.processActivityResult(resultCode, data);
        mCurrentDeliveryLocation = null;
        checkViewsVisibility();
    }

    /**
     * Any check or uncheck rebuilds the visible state from both checkboxes.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkViewsVisibility();
        }
    };

    private void checkViewsVisibility() {
        // The details panel is hidden on every call, so a type change or a returning editor always
        // leaves no details shown.
        rlDetailsContainer.setVisibility(View.GONE);
        // Pickup is tested first. Checking one type hides the other checkbox, so through the UI
        // only one can be checked at a time; unchecking restores both.
        if (chbPickupType.isChecked()) {
            mCurrentDeliveryType = TYPE_PICKUP;
            chbDeliveryType.setVisibility(View.GONE);
            ivPickupCheck.setVisibility(View.VISIBLE);
            llDeliveryContainer.setVisibility(View.GONE);
        } else if (chbDeliveryType.isChecked()) {
            mCurrentDeliveryType = TYPE_DELIVERY;
            chbPickupType.setVisibility(View.GONE);
            ivDeliveryCheck.setVisibility(View.VISIBLE);
            llDeliveryContainer.setVisibility(View.VISIBLE);
        } else {
            mCurrentDeliveryType = TYPE_NONE;
            chbPickupType.setVisibility(View.VISIBLE);
            chbDeliveryType.setVisibility(View.VISIBLE);
            ivDeliveryCheck.setVisibility(View.GONE);
            ivPickupCheck.setVisibility(View.GONE);
            llDeliveryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Any other id gives a null loader.
        switch (id) {
            case LOADER_SETTINGS:
                loader = new DataStore.KeyValueSaveable.Loader(getActivity(), mGadgetId);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_SETTINGS:
                // Delivery types are read first, then obligatory fields, then custom fields, all
                // from the same settings result.
                DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(cursor);
                initDeliveryTypes(settings);
                initObligatoryFields(settings);
                initCustomFields(settings);
                break;
        }
    }

    private void initObligatoryFields(DataStore.KeyValueSaveable.Result settings) {
        // If the key is missing, the field keeps its previous value, which starts as null.
        DataStore.KeyValueSaveable obligatoryFieldsSaveable = settings.get("location_obligatories");
        if (obligatoryFieldsSaveable != null) {
            mObligatoryFields = obligatoryFieldsSaveable.getAsChildrenArray();
        }
    }

    private void initCustomFields(DataStore.KeyValueSaveable.Result settings) {
        DataStore.KeyValueSaveable customFieldsSaveable = settings.get("custom_location_fields");
        if (customFieldsSaveable != null) {
            // A fresh list replaces any earlier one on each load. Every child must contain id,
            // title and is_obligatory: HashMap.get returns null for a missing key, and the chained
            // call then throws a NullPointerException.
            mCustomFields = new ArrayList<>();
            List<DataStore.KeyValueSaveable> customFieldsArray = customFieldsSaveable.getAsChildrenArray();
            for (DataStore.KeyValueSaveable customFieldSaveable : customFieldsArray) {
                HashMap<String, DataStore.KeyValueSaveable> customFieldObject = customFieldSaveable.getAsChildrenObject();
                // The integer id is widened to long for EndUserCustomField.
                long id = customFieldObject.get("id").getAsInteger();
                String title = customFieldObject.get("title").getAsString();
                boolean isObligatory = customFieldObject.get("is_obligatory").getAsBoolean();
                EndUserCustomField object = new EndUserCustomField(id, title, isObligatory);
                mCustomFields.add(object);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Unlike the other two settings readers, this one does not check for null, so settings must
     * contain delivery_options.
     */
    private void initDeliveryTypes(DataStore.KeyValueSaveable.Result mSettings) {
        DataStore.KeyValueSaveable deliverTypesArray = mSettings.get("delivery_options");
        List<DataStore.KeyValueSaveable> deliveryTypes = deliverTypesArray.getAsChildrenArray();
        for (DataStore.KeyValueSaveable deliveryOption : deliveryTypes) {
            HashMap<String, DataStore.KeyValueSaveable> deliveryOptionObject = deliveryOption.getAsChildrenObject();
            String deliveryType = deliveryOptionObject.get("name").getAsString();
            // Options other than delivery are skipped, and if several are named delivery, the last
            // one's price wins. For pickup and then delivery with price 5, mDeliveryPrice becomes
            // 5.0.
            if ("delivery".equals(deliveryType)) {
                mDeliveryPrice = deliveryOptionObject.get("price").getAsInteger();
            }
        }
    }
}
