/*
 * Shows a one-field dialog that asks the server for a password reset. Send checks that the field
 * is not empty, disables itself and runs a ForgotPasswordRequest through the host activity's spice
 * manager. The nested DialogRequestListener receives the outcome. On success it toasts and closes
 * the dialog; on failure or lost network it enables the button again, so a second send is only
 * possible once the first request has ended. The host activity must be a BaseAppActivity for the
 * cast at send time.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ForgotPasswordRequest;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Asks for the login or e-mail and has the server send password reset instructions.
 */
public class LoginForgotFragment extends DialogFragment {

    /**
     * The field and the validator are final locals captured by the Send listener, so each click
     * validates and sends the text as it is at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_forgot, container, false);
        // The fragment must be shown as a dialog with show(), because getDialog() returns null
        // when it is embedded as a plain fragment.
        getDialog().setTitle(R.string.forgot_password_title);
        final MaterialEditText editTextLogin = (MaterialEditText) rootView.findViewById(R.id.editTextLogin);
        final MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        // Only the empty rule is registered, so any typed text is sent and the server alone
        // decides whether it names an account.
        validator.add(editTextLogin, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty)));

        rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                if (validator.validate()) {
                    // The button is disabled before the request starts, so repeated taps cannot
                    // send duplicate requests.
                    button.setEnabled(false);
                    ForgotPasswordRequest request = new ForgotPasswordRequest(getActivity(), editTextLogin.getText().toString());
                    ((BaseAppActivity) getActivity()).getSpiceManager().execute(request, new DialogRequestListener(LoginForgotFragment.this, button, R.string.forgot_password_sent));
                }
            }
        });
        return rootView;
    }

    /**
     * Shared by the login dialogs: success shows the given text and closes the dialog; a failure
     * shows the server's message and enables the button again.
     */
    static class DialogRequestListener extends BaseErrorRequestListener<ErrorResponse> {
        private final DialogFragment mDialog;
        private final View mButton;
        private final int mSuccessText;

        DialogRequestListener(DialogFragment dialog, View button, int successText) {
            // The base listener takes the dialog's activity at construction, so the dialog must
            // still be attached when the listener is built.
            super(dialog.getActivity());
            mDialog = dialog;
            mButton = button;
            mSuccessText = successText;
        }

        @Override
        public void onRequestSuccess(ErrorResponse response) {
            // A reply can arrive after the dialog was closed or its activity recreated. isAdded()
            // keeps getActivity() and dismiss() from running on a detached fragment.
            if (mDialog.isAdded()) {
                Toaster.showShort(mDialog.getActivity(), mSuccessText);
                mDialog.dismiss();
            }
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            // The base handling runs first, and then the button is enabled for a retry.
            super.onRequestFailure(statusCode, errorResponse);
            mButton.setEnabled(true);
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            mButton.setEnabled(true);
        }
    }
}
