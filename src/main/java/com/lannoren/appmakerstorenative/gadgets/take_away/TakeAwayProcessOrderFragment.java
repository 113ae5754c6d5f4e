/*
 * Shows the checkout step of a take-away order. A cursor loader reads the gadget's settings, and
 * from them the fragment builds the optional text block, the delivery chooser, the extra-discount
 * spinner, the custom order fields and the payment spinner; it then shows totals computed from the
 * order passed in the arguments. calcAndSetTotal recomputes the figures whenever the discount
 * choice or the delivery changes, and the mTotalPay it stores is also what the points check in
 * processOrder uses. Continue runs processOrder, which checks points, delivery, mandatory fields
 * and an optional privacy dialog, then sends the cart built by getCartEntity. After a successful
 * send, checkFieldsAndOpenFinishFragment checks the user's profile and opens the finish fragment;
 * the arguments bundle it shares collects currency, payment and address along the way.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.adapters.DiscountSpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.Discount;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.CreateDeliveryLocationRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayUpdateCartItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.fragments.login.LoginUpdateUserInfo;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class TakeAwayProcessOrderFragment extends TakeAwayBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    /**
     * Request code for the delivery chooser; onActivityResult matches it to route the returned
     * data into updateDelivery.
     */
    public static final int DELIVERY_CHOOSER_REQUEST_CODE = 38;
    /**
     * Settings key for the boolean flag that makes processOrder show a privacy dialog before
     * sending; the text under PRIVACY_POLICY_TEXT is read only when this flag is true.
     */
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String PRIVACY_POLICY_TEXT = "privacy_policy_text";
    public static final String TAG = "TakeAwayCartFragment";
    private MaterialEditText etBlockText;
    private Spinner spinnerPaymentSolution, spinnerAdditionalDiscount;
    private TextView tvPaymentSolutionForOneItem, tvDiscountLabel, tvDiscount,
            tvTaxLabel, tvTax, tvOrderTotal, tvTotalPay,
            tvAdditionalDiscount, tvAdditionalDiscountLabel;
    /**
     * Amount to pay after item discounts, the extra discount, delivery and any tax added on top;
     * written by calcAndSetTotal and compared with available points in processOrder.
     */
    private float mTotalPay;
    /**
     * Order read from the arguments in onCreate; its items and tax settings feed both the totals
     * and the cart sent to the server.
     */
    private TakeAwayOrder mTakeAwayOrder;

    static final String GADGET_ID = "gadget_id";
    private static final int LOADER_SETTINGS = 1;
    /**
     * Key under which newInstance stores the order parcelable and onCreate reads it back.
     */
    static final String TAKE_AWAY_CART_ITEMS_RESPONSE = "take_away_cart_items_response";
    /**
     * Key for the currency code that onLoadFinished writes into the arguments, so screens opened
     * with the same bundle can read it.
     */
    static final String ARG_CURRENCY = "currency";
    /**
     * Key for the chosen payment alias, written into the arguments by processOrder before the
     * order is sent.
     */
    static final String ARG_PAYMENT = "payment";
    private String mCurrency;
    private boolean mHasPrivacyPolicy;
    private String mPrivacyPolicyText;
    private ViewGroup vgButtonBar;
    private TextView tvDeliveryTypeTitle, tvDeliveryPrice, tvDeliveryPriceLabel;
    private Button btnChooseDeliveryType;

    private LinearLayout llCustomFields;
    /**
     * Edit texts made for the custom order fields, each tagged with its Integer field id;
     * getCartEntity and the validator both read that tag back.
     */
    private ArrayList<MaterialEditText> mCustomFieldsEdits;

    /**
     * Ids of custom fields marked obligatory; it is created together with mCustomFieldsEdits, so
     * both are null when the settings list no custom fields.
     */
    private ArrayList<Integer> mObligatoryOrderCustomFieldIds;

    /**
     * True only after the profile check has sent the user off to log in or complete data; a
     * RESULT_OK for request code 10 reruns the check only while this is set, and
     * checkIfUserLoggedIn resets it.
     */
    private boolean mAutoCompleteProcessing;
    /**
     * Location returned by the chooser; an id of 0 means it is not yet stored on the server, so
     * createLocationAndFinish posts it before the finish screen opens.
     */
    private DeliveryLocation mCurrentDeliveryLocation;
    /**
     * Either "pick_up" or "delivery" once the chooser has returned, null before; processOrder
     * refuses to continue while delivery is shown and this is still null.
     */
    private String mCurrentDeliveryType;
    private static final String ARG_DELIVERY_LOCATION = "arg_delivery_location";
    /**
     * Set in onLoadFinished when the obligatory_fields order list contains "delivery_type"; it
     * controls the chooser's visibility, the delivery check and the delivery part of the cart.
     */
    private boolean mShowDelivery;
    /**
     * Delivery fee added to the total; 0 for pick-up and before any choice is made.
     */
    private float mCurrentDeliveryPrice;
    /**
     * Non-null only when the gadget has at least one discount; calcAndSetTotal and getCartEntity
     * read the selected entry through it.
     */
    private DiscountSpinnerAdapter mDiscountAdapter;


    /**
     * Builds the arguments in a new Bundle copied from args, so keys that this fragment later puts
     * into its arguments are not written into the caller's bundle, and adds the order under
     * TAKE_AWAY_CART_ITEMS_RESPONSE.
     */
    public static TakeAwayProcessOrderFragment newInstance(Bundle args,
                                                           TakeAwayOrder takeAwayOrder) {
        Bundle startBundle = new Bundle(args);
        startBundle.putParcelable(TAKE_AWAY_CART_ITEMS_RESPONSE, takeAwayOrder);

        TakeAwayProcessOrderFragment fragment = new TakeAwayProcessOrderFragment();
        fragment.setArguments(startBundle);
        return fragment;
    }

    /**
     * Refreshes the user from the server when a login token exists, then reads the order;
     * mTakeAwayOrder must be set here, before onLoadFinished calls initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if(!TextUtils.isEmpty(DataStore.LoginUser.getToken())) {
            new LoginUpdateUserInfo(getActivity(), getSpiceManager()).updateUserFromServer();
        }

        mTakeAwayOrder = getArguments().getParcelable(TAKE_AWAY_CART_ITEMS_RESPONSE);
    }

    /**
     * Only looks up views and wires the click listeners; the content is filled in later, once the
     * settings loader returns, and the button bar takes the app's background colour.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_gadget_take_away_cart_process_order, container, false);

        tvTotalPay = (TextView) rootView.findViewById(R.id.tvTotalPay);
        tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
        tvDiscountLabel = (TextView) rootView.findViewById(R.id.tvDiscountLabel);

        tvTax = (TextView) rootView.findViewById(R.id.take_away_tax);
        tvTaxLabel = (TextView) rootView.findViewById(R.id.take_away_tax_label);
        tvOrderTotal = (TextView) rootView.findViewById(R.id.take_away_total);

        vgButtonBar = (ViewGroup) rootView.findViewById(R.id.llBottomContainer);

        tvDeliveryTypeTitle = (TextView) rootView.findViewById(R.id.take_away_delivery_type_title);
        spinnerPaymentSolution = (Spinner) rootView.findViewById(R.id.take_away_payment_solution);
        spinnerAdditionalDiscount = (Spinner) rootView.findViewById(R.id.take_away_additional_discount);
        tvPaymentSolutionForOneItem = (TextView) rootView.findViewById(R.id.tvPaymentSolutionForOneItem);
        tvDeliveryPrice = (TextView) rootView.findViewById(R.id.take_away_delivery_price);
        tvDeliveryPriceLabel = (TextView) rootView.findViewById(R.id.take_away_delivery_price_label);
        etBlockText = (MaterialEditText) rootView.findViewById(R.id.edit_text_text_block);

        llCustomFields = (LinearLayout) rootView.findViewById(R.id.linear_layout_custom_fields);

        btnChooseDeliveryType = (Button) rootView.findViewById(R.id.btnChooseDeliveryType);

        tvAdditionalDiscountLabel = (TextView) rootView.findViewById(R.id.tvAdditionalDiscountLabel);
        tvAdditionalDiscount = (TextView) rootView.findViewById(R.id.tvAdditionalDiscount);

        View buttonCancel = rootView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(this);
        View buttonContinue = rootView.findViewById(R.id.button_continue);
        buttonContinue.setOnClickListener(this);

        vgButtonBar.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());
        btnChooseDeliveryType.setOnClickListener(this);

        return rootView;
    }

    /**
     * The settings loader starts here, after the views exist, because onLoadFinished writes
     * straight into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBarUtils.setTitle(getActivity(), getString(R.string.process_order));
        checkIfUserLoggedIn();
    }

    /**
     * Clears mAutoCompleteProcessing so that a later result does not rerun the profile check
     * unless checkFieldsAndOpenFinishFragment sets it again; with no token the login variant of
     * the dialog is offered at once.
     */
    private void checkIfUserLoggedIn() {
        String token = DataStore.LoginUser.getToken();

        mAutoCompleteProcessing = false;

        if (TextUtils.isEmpty(token)) {
            showLoginDialog(true);
        }
    }

    /**
     * Only LOADER_SETTINGS is handled; any other id yields a null loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_SETTINGS:
                cursorLoader = new DataStore.KeyValueSaveable.Loader(getActivity(), getGadgetId());
                break;
        }
        return cursorLoader;
    }

    /**
     * The order of the init calls matters: the loop must set mShowDelivery before
     * initDeliveryTypes decides whether to hide the chooser, and initAdditionalDiscounts must
     * create mDiscountAdapter before initViews runs calcAndSetTotal, so that the selected discount
     * is part of the first totals.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        switch (cursorLoader.getId()) {
            case LOADER_SETTINGS: {
                DataStore.KeyValueSaveable.Result settings = new DataStore.KeyValueSaveable.Result(data);

                mHasPrivacyPolicy = settings.get(PRIVACY_POLICY).getAsBoolean();

                if (mHasPrivacyPolicy) {
                    mPrivacyPolicyText = settings.get(PRIVACY_POLICY_TEXT).getAsString();
                }

                // The currency code is the "code" child of the currency object; it is stored in
                // the arguments so the chooser and finish screens receive it too.
                mCurrency = settings.get(ARG_CURRENCY).getAsChildrenObject().get("code").getAsString();
                getArguments().putString(ARG_CURRENCY, mCurrency);

                // Entries of the "order" list switch features on: "text" shows the free-text
                // block, which the validator then makes mandatory, and "delivery_type" enables the
                // delivery choice; other entries are ignored.
                HashMap<String, DataStore.KeyValueSaveable> obligatoryFieldsObject = settings.get("obligatory_fields").getAsChildrenObject();
                List<DataStore.KeyValueSaveable> fieldsOrder = obligatoryFieldsObject.get("order").getAsChildrenArray();
                for (DataStore.KeyValueSaveable field : fieldsOrder) {
                    if("text".equals(field.getAsString()))
                        etBlockText.setVisibility(View.VISIBLE);
                    else if("delivery_type".equals(field.getAsString()))
                        mShowDelivery = true;
                }

                initDeliveryTypes();
                initAdditionalDiscounts();
                initAndShowCustomFields(settings);
                initPaymentSolutions(settings);

                initViews();
            }
            break;
        }
    }

    /**
     * Reads the gadget row's discounts column as a JSON list of Discount straight from the
     * provider. When the list is not empty, spinner position 0 holds a synthetic entry with id 0
     * and 0 percent, so the default choice applies no discount; for example, two server discounts
     * give three spinner entries.
     */
    private void initAdditionalDiscounts() {
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"),
                new String[]{"discounts"},
                "_id=?",
                new String[]{String.valueOf(getGadgetId())},
                null);
        // When no row is found or the list is empty, mDiscountAdapter stays null, and totals and
        // cart then leave the extra discount out.
        if (cursor != null && cursor.moveToFirst()) {
            Type listType = new TypeToken<List<Discount>>() {
            }.getType();
            List<Discount> discounts = new Gson().fromJson(CursorUtils.getString(cursor, "discounts"),
                                                                                 listType);
            if(discounts != null && !discounts.isEmpty()) {
                spinnerAdditionalDiscount.setVisibility(View.VISIBLE);
                tvAdditionalDiscountLabel.setText(getString(R.string.additional_discount) + ":");

                List<Discount> discountItems = new ArrayList<Discount>(discounts.size());
                Discount zeroDiscountItem = new Discount(0L, getString(R.string.additional_discount), 0.0F);
                discountItems.add(zeroDiscountItem);
                discountItems.addAll(discounts);

                mDiscountAdapter =
                        new DiscountSpinnerAdapter(getActivity());
                mDiscountAdapter.setData(discountItems);
                spinnerAdditionalDiscount.setAdapter(mDiscountAdapter);
                // Every selection change recomputes the totals, so the discount line and the
                // amount to pay follow the spinner.
                spinnerAdditionalDiscount.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                calcAndSetTotal();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
            }
        }
    }

    /**
     * Hides the chooser title and button when delivery is not in the obligatory list; the delivery
     * price views become visible only in updateDelivery.
     */
    private void initDeliveryTypes() {
        if(!mShowDelivery) {
            tvDeliveryTypeTitle.setVisibility(View.GONE);
            btnChooseDeliveryType.setVisibility(View.GONE);
        }
    }

    /**
     * Totals are computed only for a non-empty item list; otherwise stopProgress(true) keeps the
     * button bar hidden, so continue cannot be pressed on an empty order.
     */
    public void initViews() {
        startProgress();
        if(mTakeAwayOrder != null && mTakeAwayOrder.items != null && mTakeAwayOrder.items.size() > 0) {
            calcAndSetTotal();
            stopProgress(false);
        }
        else stopProgress(true);
    }

    /**
     * Example with one item, price 8, initialPrice 10, quantity 2, no pack, no sub-products, a 10%
     * extra discount, delivery 5 and 20% tax not included: sum 16, item discount 4, order total
     * 20, extra discount 1.6, base 16 − 1.6 + 5 = 19.4, tax 3.88, pay 23.28.
     */
    private void calcAndSetTotal() {
        List<TakeAwayOrder.OrderItem> items = mTakeAwayOrder.items;
        final float tax = mTakeAwayOrder.taxPercent;
        final boolean taxIsIncluded = mTakeAwayOrder.taxIsIncluded;
        mTotalPay = 0;
        float discountsSum = 0;
        float additionalDiscount = 0;
        float additionalDiscountsSum = 0;

        // Reads the percent of the selected spinner entry; the zero entry at position 0 hides the
        // extra-discount views.
        if(mDiscountAdapter != null) {
            additionalDiscount = mDiscountAdapter.getItem(spinnerAdditionalDiscount.getSelectedItemPosition()).getPercent();
            if(additionalDiscount > 0) {
                tvAdditionalDiscount.setVisibility(View.VISIBLE);
                tvAdditionalDiscountLabel.setVisibility(View.VISIBLE);
            } else {
                tvAdditionalDiscount.setVisibility(View.GONE);
                tvAdditionalDiscountLabel.setVisibility(View.GONE);
            }
        }

        for (TakeAwayOrder.OrderItem item : items) {

            // Pack quantity only counts when it is greater than one
            int quantityInPack = 1;
            if(item.product != null && item.product.getQuantityInPack() > 1) {
                quantityInPack = item.product.getQuantityInPack();
            }
            float sum = item.price*item.quantity*quantityInPack;
            // The item discount is the gap between initial and current price, scaled by the same
            // quantity and pack factor as the sum.
            float discount = (item.initialPrice - item.price)*item.quantity*quantityInPack;
            discountsSum += discount;
            if (item.subProducts != null) {
                for (TakeAwayOrder.OrderItem subItem : item.subProducts) {
                    // Sub-products add price times their own quantity only, with no pack factor
                    // and no share in discountsSum.
                    sum += subItem.price*subItem.quantity;
                }
            }

            // Items without a product never receive the extra discount, and neither do products
            // that disable invoice discounts; the percent applies to the full sum, sub-products
            // included.
            if (item.product != null) {
                if (!item.product.isDisabledInvoiceDiscount()) {
                    float additionalDiscItemSum = additionalDiscount*sum/100;
                    additionalDiscountsSum += additionalDiscItemSum;
                }
            }
            mTotalPay += sum;
        }

        // Adding discountsSum back gives the value of the items before their price reductions,
        // shown as the order total.
        String totalOrderWithCurrency = getFormattedPrice(mTotalPay + discountsSum);
        tvOrderTotal.setText(totalOrderWithCurrency);

        // Discount views are shown only when item prices were actually reduced.
        if (discountsSum > 0) {
            String totalDiscountWithCurrency = getFormattedPrice(discountsSum);
            tvDiscount.setText(totalDiscountWithCurrency);
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscountLabel.setVisibility(View.VISIBLE);
        }

        // The extra discount comes off before delivery is added, so the delivery fee is not
        // discounted, but tax is still computed on it.
        mTotalPay -= additionalDiscountsSum;
        tvAdditionalDiscount.setText(getFormattedPrice(additionalDiscountsSum));

        mTotalPay += mCurrentDeliveryPrice;
        tvDeliveryPrice.setText(getFormattedPrice(mCurrentDeliveryPrice));

        // The label is the order's tax title, or a default string when it is empty, followed by
        // the percent as a float, e.g. 20 gives " 20.0%:".
        if (tax > 0) {
            tvTax.setVisibility(View.VISIBLE);
            tvTaxLabel.setVisibility(View.VISIBLE);

            String taxTitle = mTakeAwayOrder.taxTitle;
            if (TextUtils.isEmpty(taxTitle)) {
                taxTitle = getString(R.string.take_away_including_tax_label);
            }

            float taxPercent = mTakeAwayOrder.taxPercent;
            taxTitle = taxTitle + " " + taxPercent + "%:";
            tvTaxLabel.setText(taxTitle);

            // For included tax the share is taken out of the gross amount, e.g. 120 at 20% gives
            // 120×20/120 = 20; otherwise it is added on top, e.g. 100 at 20% gives 20.
            float taxAmount;
            if(!taxIsIncluded)
                taxAmount = mTotalPay*(taxPercent/100);
            else {
                // TaxAmount = (TicketPrice * Tax) / (100 + Tax)
                taxAmount = (mTotalPay*taxPercent)/(100+taxPercent);
            }
            String taxString = getFormattedPrice(taxAmount);
            tvTax.setText(taxString);
        }

        // Only tax that is not included raises the total; included tax is already part of the
        // prices.
        if(!taxIsIncluded) {
            mTotalPay += mTotalPay*(tax/100);
        }

        String totalPriceWithText = getFormattedPrice(mTotalPay);
        tvTotalPay.setText(totalPriceWithText);
    }

    /**
     * Two decimals in the default locale followed by the currency code, e.g. 23.28 becomes "23.28
     * " plus the code, with a comma separator in locales that use one.
     */
    private String getFormattedPrice(float price) {
        return String.format(Locale.getDefault(), "%.2f", price) + " " + mCurrency;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.button_continue:
                processOrder();
                break;
            case R.id.btnChooseDeliveryType:
                startDeliveryChooserFragment();
                break;
        }
    }

    /**
     * Passes this fragment's arguments, currency included, to the chooser; its result returns
     * through onActivityResult under DELIVERY_CHOOSER_REQUEST_CODE.
     */
    private void startDeliveryChooserFragment() {
        Intent intent = GadgetActivity.getStartIntent(getActivity(), TakeAwayDeliveryChooserFragment.class.getName(), getArguments());
        startActivityForResult(intent, DELIVERY_CHOOSER_REQUEST_CODE);
    }

    /**
     * Runs after the cart has been sent, or again when a result returns. With a token, each
     * end-user field from RealmAppStatus is looked up as a column in the login_user row: avatar
     * and gender are skipped and birthdate maps to column birth. Any obligatory empty value, a
     * missing cursor or field list, or a missing token means the profile must be completed.
     */
    private void checkFieldsAndOpenFinishFragment() {
        // Returns when detached, because this runs from network and activity callbacks that can
        // arrive after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }

        // Check if user has completed all necessary fields
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("login_user"),
                null,
                null,
                null,
                null);

        String token = DataStore.LoginUser.getToken();
        boolean goToLogin = true;
        boolean shouldComplete = false;

        if (!TextUtils.isEmpty(token)) {
            goToLogin = false;
        }

        List<EndUserField> mObligatoryFields = RealmAppStatus
                .getInstance()
                .getEndUserObligatoryFields();
        if (cursor != null && mObligatoryFields != null && !goToLogin) {

            try {
                cursor.moveToFirst();

                for (EndUserField field : mObligatoryFields) {
                    String fieldName = field.getKey();

                    switch (fieldName) {
                        case "avatar":
                        case "gender":
                            fieldName = null;
                            break;
                        case "birthdate":
                            fieldName = "birth";
                            break;
                    }

                    if (fieldName != null) {

                        String fieldValue = CursorUtils.getString(cursor, fieldName);
                        if (field.isObligatory() && TextUtils.isEmpty(fieldValue)) {
                            shouldComplete = true;
                            break;
                        }
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                TagLog.e(this, "No obligatory_fields from gadget");
                shouldComplete = true;
            }
        } else {
            shouldComplete = true;
        }

        if(cursor != null)
            cursor.close();

        // Setting mAutoCompleteProcessing makes a successful return from the login or profile
        // screen rerun this check; goToLogin chooses between login and profile editing.
        if (shouldComplete) {
            mAutoCompleteProcessing = true;
            showLoginDialog(goToLogin);
        } else {
            // A location with id 0 was entered in the chooser but not saved yet, so it must be
            // created on the server first.
            if(mCurrentDeliveryLocation != null && mCurrentDeliveryLocation.getId() == 0) {
                createLocationAndFinish();
            } else {
                openFinishFragment();
            }
        }
    }

    /**
     * Posts the new location and, on success, replaces mCurrentDeliveryLocation with the server's
     * copy before opening the finish screen. A failure shows the server's message when one is
     * present, and no network only stops the loading state.
     */
    private void createLocationAndFinish() {
        getSpiceManager().execute(new CreateDeliveryLocationRequest(getActivity(), mCurrentDeliveryLocation),
                new AppSpiceManager.ErrorRequestListener<DeliveryLocation>() {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse error) {
                        setLoadingEnabled(false);
                        if(error != null && error.error != null) {
                            Toaster.showError(getActivity(), error.error.message);
                        }
                    }

                    @Override
                    public void onRequestSuccess(DeliveryLocation deliveryLocation) {
                        setLoadingEnabled(false);
                        mCurrentDeliveryLocation = deliveryLocation;
                        openFinishFragment();
                    }

                    @Override
                    public void onNoNetwork() {
                        setLoadingEnabled(false);
                    }
                });

    }

    /**
     * The finish fragment gets the same Bundle object, so the currency, payment and address put
     * into it earlier reach it; without addToBackStack, back does not return to this screen.
     */
    private void openFinishFragment() {
        Fragment fragment = TakeAwayFinishFragment.newInstance();
        fragment.setArguments(getArguments());

        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * goToLogin true picks the login strings and the login screen; false picks the fill-additional
     * strings and profile editing. The negative button only closes the dialog.
     */
    private void showLoginDialog(boolean goToLogin) {
        int titleResId = goToLogin ? R.string.take_away_login_title : R.string.take_away_fill_additional_title;
        int messageResId = goToLogin ? R.string.take_away_login_message : R.string.take_away_fill_additional_message;
        int btnPositiveTextResId = goToLogin ? R.string.take_away_login_button : R.string.take_away_fill_additional_button;

        new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(btnPositiveTextResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (goToLogin) {
                            ShowUserActivity.startWithLogin(TakeAwayProcessOrderFragment.this);
                        } else {
                            ShowUserActivity.startWithEditProfile(TakeAwayProcessOrderFragment.this);
                        }
                    }
                })
                .show();
    }

    /**
     * Builds the request body: the delivery type and, for "delivery", the location; the selected
     * discount id, which is 0 for the placeholder entry; the free text when given; quantities
     * keyed by item id string; and custom field values by id. Each quantity map is created on
     * first use, so groups with no entries stay null.
     */
    private TakeAwayUpdateCartEntity getCartEntity() {
        TakeAwayUpdateCartEntity entity = new TakeAwayUpdateCartEntity();
        TakeAwayUpdateCartEntity.Cart cart = entity.cart;

        if(mShowDelivery) {
            cart.deliveryType = mCurrentDeliveryType;

            if ("delivery".equals(mCurrentDeliveryType)) {
                cart.deliveryLocation = mCurrentDeliveryLocation;
                if(mCurrentDeliveryLocation != null) {
                    // The address is saved into the arguments so the finish screen can show it.
                    getArguments().putString("address", mCurrentDeliveryLocation.getAddress());
                }
            }
        }

        if(mDiscountAdapter != null) {
            cart.discountId = mDiscountAdapter.getItem(spinnerAdditionalDiscount.getSelectedItemPosition()).getId();
        }

        String text = etBlockText.getText().toString();
        if(!TextUtils.isEmpty(text))
            cart.fromUser = text;

        List<TakeAwayOrder.OrderItem> items = mTakeAwayOrder.items;

        // Items with a size go into the sizes map, all others into products; LinkedHashMap keeps
        // the item order, and a repeated id overwrites the earlier quantity.
        for (TakeAwayOrder.OrderItem item : items) {
            if(item.size != null) {
                if(cart.quantities.sizes == null) {
                    cart.quantities.sizes = new LinkedHashMap<>(items.size());
                }
                cart.quantities.sizes.put(Long.toString(item.itemId), item.quantity);
            } else {
                if(cart.quantities.products == null) {
                    cart.quantities.products = new LinkedHashMap<>(items.size());
                }
                cart.quantities.products.put(Long.toString(item.itemId), item.quantity);
            }

            if(item.subProducts != null) {
                for (TakeAwayOrder.OrderItem subItem : item.subProducts) {
                    if(cart.quantities.subProducts == null) {
                        cart.quantities.subProducts =  new LinkedHashMap<>();
                    }
                    cart.quantities.subProducts.put(Long.toString(subItem.itemId), subItem.quantity);
                }
            }
        }

        // Every custom field is sent, empty ones included, as its text value.
        if(mCustomFieldsEdits != null) {
            for (MaterialEditText textView : mCustomFieldsEdits) {
                Integer id = (Integer) textView.getTag();
                String value = textView.getText().toString();
                cart.customFields.put(id, value);
            }
        }

        return entity;
    }

    private void showDeliveryTypeErrorDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.please_choose_delivery_type)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Only RESULT_OK is handled. Request code 10 reruns the profile check only while
     * mAutoCompleteProcessing is set; a chooser result updates the delivery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if(mAutoCompleteProcessing) {
                        checkFieldsAndOpenFinishFragment();
                    }
                break;

                case DELIVERY_CHOOSER_REQUEST_CODE:
                    updateDelivery(data);
                break;
            }
        }
    }

    /**
     * A type of 1, which is also the default when the extra is missing, means pick-up at no cost;
     * any other value means delivery with the price from "arg_delivery_price", default 0. The
     * location is stored for both, and the totals are recomputed.
     */
    private void updateDelivery(Intent data) {
        tvDeliveryPrice.setVisibility(View.VISIBLE);
        tvDeliveryPriceLabel.setVisibility(View.VISIBLE);

        int deliveryType = data.getIntExtra("arg_delivery_type", 1);
        DeliveryLocation deliveryLocation =
                data.getParcelableExtra(ARG_DELIVERY_LOCATION);
        mCurrentDeliveryLocation = deliveryLocation;
        if(deliveryType == 1) {
            mCurrentDeliveryType = "pick_up";
            btnChooseDeliveryType.setText(R.string.take_away_delivery_name_pickup);
            mCurrentDeliveryPrice = 0;
        } else {
            mCurrentDeliveryType = "delivery";
            btnChooseDeliveryType.setText(R.string.take_away_delivery_name_delivery);
            mCurrentDeliveryPrice = data.getFloatExtra("arg_delivery_price", 0);
        }

        calcAndSetTotal();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Each entry is an object with id, title and is_obligatory; obligatory titles get a "*" and
     * their ids are kept for validation. removeAllViews first keeps a reload from doubling the
     * fields. A missing key ends in the caught NullPointerException, and fields added before it
     * remain.
     */
    private void initAndShowCustomFields(DataStore.KeyValueSaveable.Result mSettings) {
        LinearLayout linearLayout = llCustomFields;
        linearLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            List<DataStore.KeyValueSaveable> customFields = mSettings.get("custom_order_fields").getAsChildrenArray();

            if(customFields != null && customFields.size() > 0){
                mCustomFieldsEdits = new ArrayList<>(customFields.size());
                mObligatoryOrderCustomFieldIds = new ArrayList<>();

                for (DataStore.KeyValueSaveable field : customFields) {
                    HashMap<String, DataStore.KeyValueSaveable>
                            object = field.getAsChildrenObject();
                    Integer id = object.get("id").getAsInteger();
                    String title = object.get("title").getAsString();
                    boolean isObligatory = object.get("is_obligatory").getAsBoolean();

                    MaterialEditText editText = (MaterialEditText) inflater.inflate(R.layout.fragment_gadget_take_away_cart_custom_field, linearLayout, false);
                    if(isObligatory) {
                        title += "*";
                    }
                    editText.setHint(title);
                    editText.setTag(id);
                    linearLayout.addView(editText);
                    mCustomFieldsEdits.add(editText);

                    if(isObligatory) {
                        mObligatoryOrderCustomFieldIds.add(id);
                    }
                }
            }
        } catch (NullPointerException npe) {
            TagLog.e(this, "No custom_order_fields from gadget");
        }
    }

    /**
     * Maps each payment value to the display name at the same index, so the names array must be at
     * least as long as the values array. The spinner shows names through PaymentSolution.toString,
     * and an alias missing from the resources gets a null name.
     */
    private void initPaymentSolutions(DataStore.KeyValueSaveable.Result mSettings) {
        String[] paymentValues = getResources().getStringArray(R.array.take_away_payment_values);
        String[] paymentNames = getResources().getStringArray(R.array.take_away_payment_names);
        HashMap<String, String> mPaymentSolutionNameToValue = new HashMap<>(paymentValues.length);
        for (int i = 0; i < paymentValues.length; i++) {
            mPaymentSolutionNameToValue.put(paymentValues[i], paymentNames[i]);
        }

        List<DataStore.KeyValueSaveable> paymentArray = mSettings.get("payment_solutions").getAsChildrenArray();
        PaymentSolution[] paymentSolutions = new PaymentSolution[paymentArray.size()];

        for (int i = 0; i < paymentArray.size(); i++) {
            DataStore.KeyValueSaveable valueSaveable = paymentArray.get(i);
            PaymentSolution paymentSolution = new PaymentSolution();
            paymentSolution.alias = valueSaveable.getAsString();
            paymentSolution.name = mPaymentSolutionNameToValue.get(paymentSolution.alias);
            paymentSolutions[i] = paymentSolution;
        }

        ArrayAdapter<PaymentSolution> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, paymentSolutions);
        spinnerPaymentSolution.setAdapter(adapter);

        // If there is the only one payment, show it in the label
        if (paymentSolutions.length == 1) {
            spinnerPaymentSolution.setVisibility(View.GONE);
            tvPaymentSolutionForOneItem.setText(paymentSolutions[0].name);
            tvPaymentSolutionForOneItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the available points of the matching PointDetails record, or 0 when there is none.
     */
    private int getAvailablePointsCount() {
        boolean isSharedTAPoints = AppContentSettings.getInstance().isSharedTAPoints();
        // Shared points are stored under gadget id 0
        long gadgetId = isSharedTAPoints ? 0L : getGadgetId();

        PointDetails pointDetails = getRealm().where(PointDetails.class).equalTo("gadgetId", gadgetId).findFirst();

        return pointDetails != null ? pointDetails.getAvailable() : 0;
    }

    /**
     * Checks run in order: enough points for a "points" payment, the payment stored in the
     * arguments, a delivery choice when required, the mandatory fields, then the privacy dialog.
     * Points are compared with the float total, so 23 points against 23.28 blocks the order.
     */
    private void processOrder() {
        String paymentSolution = ((TakeAwayProcessOrderFragment.PaymentSolution)spinnerPaymentSolution.getSelectedItem()).alias;
        if ("points".equals(paymentSolution)) {
            int availablePoints = getAvailablePointsCount();

            if (availablePoints < mTotalPay) {
                showLackOfPointsDialog(availablePoints);
                return;
            }
        }

        getArguments().putString(ARG_PAYMENT, paymentSolution);
        if (mShowDelivery && mCurrentDeliveryType == null) {
            showDeliveryTypeErrorDialog();
        } else {

            MaterialEditTextMassValidator validator = initValidatorWithSelectedOptions();
            if(validator.validate()) {
                // The privacy dialog cannot be cancelled by touching outside it; only the accept
                // button goes on to send the order.
                if (mHasPrivacyPolicy) {
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(mPrivacyPolicyText)
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.take_away_accept_privacy_police), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    placeOrder();
                                }
                            })
                            .show();
                } else {
                    placeOrder();
                }
            }
        }
    }

    /**
     * Shows the not-enough-points message followed by the available count, e.g. ": 23" on its own
     * line.
     */
    private void showLackOfPointsDialog(int availablePoints) {
        String message = getString(R.string.error_not_enough_points) + "\n" +
                getString(R.string.available_points_item_description) + ": " + availablePoints;
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * The text block is mandatory only while it is visible, i.e. when "text" is in the obligatory
     * order list; custom fields are checked only when their id is in
     * mObligatoryOrderCustomFieldIds.
     */
    private MaterialEditTextMassValidator initValidatorWithSelectedOptions() {
        MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();

        if(etBlockText.getVisibility() == View.VISIBLE) {
            validator.add(
                    etBlockText,
                    new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.take_away_error_text_block_is_mandatory))
            );
        }

        if(mCustomFieldsEdits != null) {
            for (MaterialEditText textView : mCustomFieldsEdits) {
                Integer id = (Integer) textView.getTag();

                if(mObligatoryOrderCustomFieldIds.contains(id)) {
                    validator.add(
                            textView,
                            new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty))
                    );
                }
            }
        }

        return validator;
    }

    /**
     * Sends the cart built from the current screen state; on success the profile check and finish
     * flow run.
     */
    private void placeOrder() {
        getSpiceManager().execute(new TakeAwayUpdateCartItemsRequest(getActivity(),
                        getGadgetId(), getCartEntity()),
                new BaseErrorRequestListener<TakeAwayOrder>(getActivity()) {
                    @Override
                    public void onRequestSuccess(TakeAwayOrder takeAwayOrder) {
                        checkFieldsAndOpenFinishFragment();
                    }
                });
    }

    /**
     * Hides the button bar while loading, so cancel and continue cannot be pressed mid-load.
     */
    @Override
    public void startProgress() {
        super.startProgress();
        vgButtonBar.setVisibility(View.GONE);
    }

    /**
     * The button bar comes back only when there is content; an empty order keeps it hidden.
     */
    @Override
    public void stopProgress(boolean isEmpty) {
        super.stopProgress(isEmpty);
        vgButtonBar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The home button behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                res = true;
            break;
            default:
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    /**
     * Spinner entry whose alias is what gets stored and compared, e.g. "points", while name is
     * what the spinner displays through toString.
     */
    private static class PaymentSolution {
        String alias;
        String name;

        @Override
        public String toString() {
            return name;
        }
    }
}
