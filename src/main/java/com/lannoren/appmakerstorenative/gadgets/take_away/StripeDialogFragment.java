/*
 * Collects card fields, checks them with the Stripe card model, and asks Stripe for a token using
 * the public key that newInstance puts in the arguments. The pay button is disabled while a token
 * request runs and is re-enabled, with the error text, if it fails. Results go straight to the
 * target fragment's onActivityResult with its request code; without a target fragment nothing is
 * delivered.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Card entry for a Stripe payment: turns the card into a Stripe token and hands it to the target
 * fragment as "stripe_token_arg" with RESULT_OK; closing the dialog gives RESULT_CANCELED.
 */
public class StripeDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String STRIPE_KEY_ARG = "stripe_key_arg";
    public static final String STRIPE_TOKEN_ARG = "stripe_token_arg";

    private EditText etCardNumber, etExpMonth, etExpYear, etCvc;
    private TextView tvError;
    private View btnPay;

    /**
     * The key is kept in the arguments so it survives the fragment being recreated.
     */
    public static StripeDialogFragment newInstance(String stripePublicKey) {
        StripeDialogFragment fragment = new StripeDialogFragment();
        Bundle args = new Bundle();
        args.putString(STRIPE_KEY_ARG, stripePublicKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_away_stripe_dialog, container, false);
        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        etExpMonth = (EditText) view.findViewById(R.id.etExpMonth);
        etExpYear = (EditText) view.findViewById(R.id.etExpYear);
        etCvc = (EditText) view.findViewById(R.id.etCvc);
        tvError = (TextView) view.findViewById(R.id.tvError);
        // Both buttons share this fragment as their click listener, and onClick tells them apart
        // by id.
        btnPay = view.findViewById(R.id.button_continue);
        btnPay.setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses before reporting; dismiss does not run onCancel, so the target gets
        // RESULT_CANCELED once.
        if (v.getId() == R.id.button_cancel) {
            dismiss();
            deliverResult(Activity.RESULT_CANCELED, null);
            return;
        }
        // A month or year that is empty or not a number becomes null instead of throwing, and the
        // card's own validation then judges it.
        Card card = new Card(etCardNumber.getText().toString(), parseInt(etExpMonth),
                parseInt(etExpYear), etCvc.getText().toString());
        if (!card.validateCard()) {
            tvError.setText(R.string.stripe_card_invalid);
            return;
        }
        // Disabled so a second tap cannot start another token request while this one runs.
        btnPay.setEnabled(false);
        new Stripe(getArguments().getString(STRIPE_KEY_ARG)).createToken(card, new TokenCallback() {
            @Override
            public void onError(Exception error) {
                btnPay.setEnabled(true);
                tvError.setText(error.getLocalizedMessage());
            }

            @Override
            public void onSuccess(Token token) {
                // Only the token id, not the card data, is handed back under STRIPE_TOKEN_ARG.
                dismiss();
                deliverResult(Activity.RESULT_OK, new Intent().putExtra(STRIPE_TOKEN_ARG, token.getId()));
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back press or a touch outside, which close the dialog without any button.
        super.onCancel(dialog);
        deliverResult(Activity.RESULT_CANCELED, null);
    }

    private void deliverResult(int resultCode, Intent data) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    private static Integer parseInt(EditText editText) {
        try {
            // Trims first, so " 7 " parses as 7.
            return Integer.valueOf(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
