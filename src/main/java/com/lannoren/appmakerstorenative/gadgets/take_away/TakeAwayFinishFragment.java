/*
 * Runs the last step of a take-away checkout. It reads the payment method, currency and gadget id
 * from the arguments and prepares the chosen provider in onCreate; once the view exists, it posts
 * the cart to the server. After the server accepts the cart, the flow splits by method: PayPal
 * fetches the cart items and opens the PayPal payment screen, Stripe opens a dialog whose token
 * comes back through onActivityResult, and points or any other method call the server directly.
 * Most outcomes end in setSuccessMessage or setErrorMessage, which stop progress and show the
 * result in one text view.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceHttpsService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayPointsPurchaseRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayProcessCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayProcessPaypalCartRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayRequestInvoiceRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayStripePurchaseRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ShippingAddress;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TakeAwayFinishFragment extends BaseAppFragment {

    /**
     * Values compared against the "payment" argument; any other value, including an unlisted
     * method, takes the invoice-request branch in paymentsRequest.
     */
    public static final String PAYMENT_PAYPAL = "paypal";
    public static final String PAYMENT_STRIPE = "stripe";
    public static final String PAYMENT_POINTS = "points";

    /**
     * Request code for the PayPal screen; onActivityResult treats any request code other than
     * REQUEST_STRIPE as a PayPal result.
     */
    private static final int REQUEST_PAY = 1;
    /**
     * Given to the Stripe dialog as its target request code so onActivityResult can tell that
     * result apart from PayPal's.
     */
    private static final int REQUEST_STRIPE = 784583;
    private static final String CONFIG_ENVIRONMENT = "live";
    /**
     * Log tag for PayPal result messages.
     */
    private static final String PAYMENT = "paymentExample";

    public static TakeAwayFinishFragment newInstance() {
        return new TakeAwayFinishFragment();
    }

    private TextView tvMessage;

    /**
     * Switched on in onCreate and paymentsRequest; a switch on a null String throws
     * NullPointerException, so the "payment" argument must be set.
     */
    private String mPayment;
    private long mGadgetId;
    /**
     * Set in onCreate and read in onViewCreated; when true, a configuration error is shown instead
     * of processing the cart.
     */
    private boolean mNoPaypalConfig;
    private boolean mNoStripeConfig;
    private String mCurrency;

    /**
     * Separate manager bound to the HTTPS service, used for the points and Stripe purchases; the
     * other requests go through the base class's getSpiceManager.
     */
    private AppSpiceManager mAppSpiceHttpsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extractArgs();
        createHttpsManager();
        // extractArgs must run first because this switch reads mPayment, and the provider checks
        // must finish before onViewCreated reads the flags; points and invoice need no setup.
        switch (mPayment) {
            case PAYMENT_PAYPAL:
                startPaypalService();
                break;
            case PAYMENT_STRIPE:
                checkStripe();
                break;
        }
    }

    private void createHttpsManager() {
        mAppSpiceHttpsManager = new AppSpiceManager(ApiSpiceHttpsService.class);
        // Started with the activity here, so onCreate must run while attached; it is stopped again
        // in onDestroy.
        mAppSpiceHttpsManager.start(getActivity());
    }

    private void extractArgs() {
        // The caller must supply arguments before the fragment is created; newInstance sets none.
        Bundle args = getArguments();
        mPayment = args.getString("payment");
        mCurrency = args.getString("currency");
        mGadgetId = args.getLong("gadget_id");
    }

    private void checkStripe() {
        String stripeKey = CredentialsManager.getStripePublicKey(getActivity());
        // A null or empty key counts as missing, and that blocks the whole checkout.
        mNoStripeConfig = TextUtils.isEmpty(stripeKey);
    }

    private void startPaypalService() {
        String clientId = RealmAppStatus.getInstance().getPaypalClientId();
        // The PayPal service starts only with a non-empty client id; otherwise the flag makes
        // onViewCreated show the not-configured message.
        if (!TextUtils.isEmpty(clientId)) {
            PayPalConfiguration payPalConfig = new PayPalConfiguration()
                    .environment(CONFIG_ENVIRONMENT)
                    .clientId(clientId);
            Intent intent = new Intent(getActivity(), PayPalService.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
            getActivity().startService(intent);
        } else {
            mNoPaypalConfig = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_away_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);

        // onCreate sets at most one flag, the one matching mPayment, so only one message can
        // apply.
        if (mNoPaypalConfig) {
            setErrorMessage(R.string.take_away_error_paypal_not_configured);
        } else if (mNoStripeConfig) {
            setErrorMessage(R.string.take_away_error_stripe_not_configured);
        } else {
            processCart();
        }
    }

    private void processCart() {
        // Progress started here stays on through the payment step until setSuccessMessage or
        // setErrorMessage stops it.
        startProgress();
        getSpiceManager().execute(
                new TakeAwayProcessCartRequest(
                        getActivity(),
                        mGadgetId,
                        mPayment
                ),
                new BaseErrorRequestListener<Void>(getActivity()) {
                    @Override
                    public void onRequestSuccess(Void aVoid) {
                        // The payment step begins only after the server has accepted the cart with
                        // the chosen method.
                        paymentsRequest();
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        // The base listener's own failure handling runs first, then the generic
                        // error text is shown.
                        super.onRequestFailure(statusCode, errorResponse);
                        setErrorMessage();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        setErrorMessage();
                    }
                }
        );
    }

    /**
     * Picks the payment step; only PayPal and Stripe need user interaction, the others finish with
     * a single server call.
     */
    private void paymentsRequest() {
        switch (mPayment) {
            case PAYMENT_PAYPAL:
                getCartItems();
                break;
            case PAYMENT_STRIPE:
                showStripeDialog();
                break;
            case PAYMENT_POINTS:
                confirmPointsPayment();
                break;
            default:
                goToRequestInvoice();
        }
    }

    /**
     * Uses a plain ErrorRequestListener, so unlike the other requests no base-class error handling
     * runs; every failure shows the generic message.
     */
    private void confirmPointsPayment() {
        mAppSpiceHttpsManager.execute(
                new TakeAwayPointsPurchaseRequest(
                        getActivity(),
                        mGadgetId),
                new AppSpiceManager.ErrorRequestListener<Void>() {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        setErrorMessage();
                    }

                    @Override
                    public void onRequestSuccess(Void aVoid) {
                        setSuccessMessage();
                    }

                    @Override
                    public void onNoNetwork() {
                        setErrorMessage();
                    }
                }
        );
    }

    private void showStripeDialog() {
        final String stripePublicKey = CredentialsManager.getStripePublicKey(getActivity());
        StripeDialogFragment stripeDialogFragment =
                StripeDialogFragment.newInstance(stripePublicKey);
        // The target request code lets onActivityResult recognise the dialog's result and read the
        // "stripe_token_arg" extra from it.
        stripeDialogFragment.setTargetFragment(this, REQUEST_STRIPE);
        stripeDialogFragment.show(getFragmentManager(), StripeDialogFragment.class.getSimpleName());
    }

    private void getCartItems() {
        startProgress();
        getSpiceManager().execute(
                new TakeAwayShowCartItemsRequest(
                        getActivity(),
                        mGadgetId
                ),
                new BaseErrorRequestListener<TakeAwayOrder>(getActivity()) {
                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        setErrorMessage();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        setErrorMessage();
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayOrder order) {
                        // The order returned by the server, not local cart data, becomes the
                        // PayPal payment.
                        createPaypalRequestAndProcess(order);
                    }
                }
        );
    }

    private void confirmStripePayment(String token) {
        // Sends the Stripe token from the dialog to the server over the HTTPS manager.
        mAppSpiceHttpsManager.execute(
                new TakeAwayStripePurchaseRequest(
                        getActivity(),
                        mGadgetId,
                        token
                ),
                new BaseErrorRequestListener<Void>(getActivity()) {
                    @Override
                    public void onRequestSuccess(Void aVoid) {
                        setSuccessMessage();
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        setErrorMessage();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        setErrorMessage();
                    }
                }
        );
    }

    /**
     * Charges the server's total price rather than the sum of the item prices. Each item and each
     * sub-product becomes a PayPalItem, and a readable description is built alongside. Example:
     * Pizza×2 with Cheese×1 and Olives×1, plus Cola×1, gives "Pizza: 2(Cheese: 1,Olives: 1),Cola:
     * 1".
     */
    private void createPaypalRequestAndProcess(TakeAwayOrder order) {
        BigDecimal price = new BigDecimal(order.totalPrice);
        List<TakeAwayOrder.OrderItem> items = order.items;
        ArrayList<PayPalItem> paypalItems = new ArrayList<PayPalItem>(items.size());
        StringBuilder nameItems = new StringBuilder();
        int currentItem = 0;
        for (TakeAwayOrder.OrderItem orderItem : items) {
            // A chosen size's price replaces the item's base price.
            float itemPrice = orderItem.size != null ? orderItem.size.price : orderItem.price;
            String itemName = orderItem.product.getName();
            paypalItems.add(new PayPalItem(
                    itemName,
                    orderItem.quantity,
                    new BigDecimal(itemPrice),
                    mCurrency,
                    String.valueOf(orderItem.itemId)
            ));
            // A null or empty sub-product list adds no sub-items and no parentheses.
            boolean hasSubproducts = orderItem.subProducts != null && orderItem.subProducts.size() > 0;
            nameItems.append(itemName)
                    .append(": ")
                    .append(orderItem.quantity)
                    .append(hasSubproducts ? "(" : "");
            if (hasSubproducts) {
                for (TakeAwayOrder.OrderItem subProduct : orderItem.subProducts) {
                    // Sub-product names are prefixed with the parent name, for example "Pizza -
                    // Cheese".
                    paypalItems.add(new PayPalItem(
                            itemName + " - " + subProduct.subProduct.name,
                            subProduct.quantity,
                            new BigDecimal(subProduct.price),
                            mCurrency,
                            String.valueOf(subProduct.itemId)
                    ));
                    nameItems.append(subProduct.subProduct.name)
                            .append(": ")
                            .append(subProduct.quantity);
                    // A comma follows every sub-product except one that equals the list's last
                    // element, so the group closes without a trailing comma.
                    if (!orderItem.subProducts.get(orderItem.subProducts.size() - 1).equals(subProduct)) {
                        nameItems.append(",");
                    }
                }
            }
            if(hasSubproducts){
                nameItems.append(")");
            }
            currentItem++;
            // The counter puts commas between top-level items, none after the last.
            if(currentItem != items.size()){
                nameItems.append(",");
            }
        }
        // "..." is appended to the full text, not cut at 30 characters; the 37-character example
        // above becomes "Pizza: 2(Cheese: 1,Olives: 1),Cola: 1...".
        if (nameItems.length() > 30) {
            nameItems.append("...");
        }
        PayPalPayment hoursPayment = new PayPalPayment(price, mCurrency, nameItems.toString(),
                PayPalPayment.PAYMENT_INTENT_SALE);
        // The address argument is optional; without it the payment carries no shipping address.
        String address = getArguments().getString("address", null);
        if (address != null) {
            ShippingAddress shippingAddress =
                    new ShippingAddress().line1(address);
            hoursPayment.providedShippingAddress(shippingAddress);
        }
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, hoursPayment);
        // The result returns with REQUEST_PAY to onActivityResult.
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For Stripe, result codes other than OK or CANCELED leave the screen unchanged and
        // progress running.
        if (requestCode == REQUEST_STRIPE) {
            if (resultCode == Activity.RESULT_OK) {
                String token = intent.getStringExtra("stripe_token_arg");
                confirmStripePayment(token);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setErrorMessage(R.string.take_away_error_payment_canceled);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        intent.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                // A null confirmation shows nothing, so progress keeps running.
                if (confirm != null) {
                    try {
                        // toString(4) can throw JSONException; it runs before the payment id is
                        // read, so if it throws, the payment is never confirmed with the server.
                        Log.i(PAYMENT, confirm.toJSONObject().toString(4));
                        String paymentId = confirm.getProofOfPayment().getPaymentId();
                        // The PayPal payment id goes to the server, which completes the order.
                        confirmPaypalPayment(paymentId);
                    } catch (JSONException e) {
                        Log.e(PAYMENT, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(PAYMENT, "The user canceled.");
                setErrorMessage(R.string.take_away_error_payment_canceled);
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(PAYMENT, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                setErrorMessage();
            } else {
                setErrorMessage();
            }
        }
    }

    private void confirmPaypalPayment(final String paymentId) {
        // Runs on the base spice manager, not the HTTPS one used for Stripe and points.
        getSpiceManager().execute(
                new TakeAwayProcessPaypalCartRequest(
                        getActivity(),
                        mGadgetId,
                        paymentId
                ),
                new BaseErrorRequestListener<Void>(getActivity()) {
                    @Override
                    public void onRequestSuccess(Void aVoid) {
                        setSuccessMessage();
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        setErrorMessage();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        setErrorMessage();
                    }
                }
        );
    }

    private void goToRequestInvoice() {
        // Reads the same "gadget_id" argument already held in mGadgetId.
        long id = getArguments().getLong("gadget_id");
        getSpiceManager().execute(
                new TakeAwayRequestInvoiceRequest(
                        getActivity(),
                        id
                ),
                new BaseErrorRequestListener<Void>(getActivity()) {
                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        setErrorMessage();
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        setErrorMessage();
                    }

                    @Override
                    public void onRequestSuccess(Void aVoid) {
                        setSuccessMessage();
                    }
                }
        );
    }

    /**
     * Shared end point for every successful payment method.
     */
    private void setSuccessMessage() {
        super.stopProgress(false);
        // A completed purchase clears the stored login session token.
        DataStore.LoginUser.clearSessionToken(getActivity());
        tvMessage.setText(R.string.take_away_payed);
        tvMessage.setVisibility(View.VISIBLE);
    }

    private void setErrorMessage() {
        setErrorMessage(R.string.take_away_error_payment_error);
    }

    private void setErrorMessage(int id) {
        // Errors call stopProgress with true, successes with false.
        super.stopProgress(true);
        tvMessage.setText(id);
        tvMessage.setVisibility(View.VISIBLE);
    }

    private void stopPaypalService() {
        // Runs for every payment method, even when the PayPal service was never started.
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPaypalService();
        // The manager is created in onCreate; the check skips stopping when that never happened.
        if (mAppSpiceHttpsManager != null) {
            mAppSpiceHttpsManager.shouldStop();
        }
    }
}
