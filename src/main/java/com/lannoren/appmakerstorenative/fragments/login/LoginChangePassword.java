/*
 * Dialog with fields for the current password and a new one. Send validates them, disables itself
 * and runs ChangePasswordRequest on the host activity's SpiceManager, and LoginForgotFragment's
 * DialogRequestListener handles the answer.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.request.ChangePasswordRequest;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Changes the logged-in user's password: the current one and a new one of at least 6 characters,
 * the rule sign-up uses.
 */
public class LoginChangePassword extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_change_password, container, false);
        getDialog().setTitle(R.string.change_password_title);
        final MaterialEditText editTextCurrent = (MaterialEditText) rootView.findViewById(R.id.editTextCurrentPassword);
        final MaterialEditText editTextNew = (MaterialEditText) rootView.findViewById(R.id.editTextNewPassword);
        // The checks run on Send: both fields must be non-empty, and the new password must also
        // pass the length rule.
        final MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        validator.add(editTextCurrent, emptyValidator);
        validator.add(editTextNew, emptyValidator);
        // The number 6 goes both into the message and into the limit, so the two must be changed
        // together.
        validator.add(editTextNew, new MaterialEditTextMassValidator.LengthValidator(getString(R.string.formvalidations_length_min, 6), 6));

        rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                if (validator.validate()) {
                    // Disabled before sending so a second tap cannot start another request; the
                    // listener receives this dialog, the button and the success message.
                    button.setEnabled(false);
                    // getActivity is cast to BaseAppActivity, so the dialog can only send when a
                    // BaseAppActivity hosts it.
                    ChangePasswordRequest request = new ChangePasswordRequest(getActivity(),
                            editTextCurrent.getText().toString(), editTextNew.getText().toString());
                    ((BaseAppActivity) getActivity()).getSpiceManager().execute(request,
                            new LoginForgotFragment.DialogRequestListener(LoginChangePassword.this, button, R.string.password_changed));
                }
            }
        });
        return rootView;
    }
}
