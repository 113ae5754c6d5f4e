/*
 * Builds the access-request dialog, validates its fields and sends a RequestAccessModel carrying
 * the device's generated id through the host activity's spice manager. A captcha is fetched when
 * the view is created and again after every failed send. loadCaptcha clears the typed code and
 * replaces the picture, so the two captcha views are shared between onCreateView and the request
 * callbacks. Success and lost-network handling come from
 * LoginForgotFragment.DialogRequestListener, which is extended here only to reload the captcha on
 * failure.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.Captcha;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.RequestAccessModel;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.CaptchaRequest;
import com.lannoren.appmakerstorenative.data.network.request.RequestAccessToAppRequest;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Asks the owner of a protected app for access: name, e-mail, a message and the code of a captcha
 * the server issues for this device. A refused code loads a new captcha.
 */
public class LoginRequestRegistrationFragment extends DialogFragment {

    /**
     * These are fields rather than locals because loadCaptcha runs from request callbacks long
     * after onCreateView has returned.
     */
    private ImageView mImageViewCaptcha;
    private MaterialEditText mEditTextCaptcha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_request_registration, container, false);
        getDialog().setTitle(R.string.request_registration_title);
        final MaterialEditText editTextName = (MaterialEditText) rootView.findViewById(R.id.editTextName);
        final MaterialEditText editTextEmail = (MaterialEditText) rootView.findViewById(R.id.editTextEmail);
        final MaterialEditText editTextMessage = (MaterialEditText) rootView.findViewById(R.id.editTextMessage);
        mEditTextCaptcha = (MaterialEditText) rootView.findViewById(R.id.editTextCaptcha);
        mImageViewCaptcha = (ImageView) rootView.findViewById(R.id.imageViewCaptcha);
        // The captcha is drawn from a PictureDrawable, and hardware-accelerated canvases do not
        // draw Picture objects on older platform releases, so this view uses a software layer.
        mImageViewCaptcha.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final MaterialEditTextMassValidator validator = new MaterialEditTextMassValidator();
        // One EmptyValidator instance is shared by three fields.
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        validator.add(editTextName, emptyValidator);
        validator.add(editTextEmail, emptyValidator);
        // The e-mail field gets two rules, empty and format. The message field has none, so it may
        // be sent empty.
        validator.add(editTextEmail, new MaterialEditTextMassValidator.EmailValidator(getString(R.string.formvalidations_not_email)));
        validator.add(mEditTextCaptcha, emptyValidator);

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
                    button.setEnabled(false);
                    RequestAccessModel model = new RequestAccessModel(editTextName.getText().toString(),
                            editTextEmail.getText().toString(), editTextMessage.getText().toString(),
                            mEditTextCaptcha.getText().toString(), AndroidIdDeviceParameter.generateAndroidId(getActivity()));
                    // The anonymous subclass keeps the shared success and no-network behaviour and
                    // only adds the captcha reload on failure.
                    getSpiceManager().execute(new RequestAccessToAppRequest(getActivity(), model),
                            new LoginForgotFragment.DialogRequestListener(LoginRequestRegistrationFragment.this, button, R.string.request_registration_sent) {
                                @Override
                                public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                                    super.onRequestFailure(statusCode, errorResponse);
                                    // A refused code cannot be retried, so every failure clears
                                    // the code field and fetches a new picture. The super call has
                                    // already enabled the button. A no-network result keeps the
                                    // current captcha.
                                    loadCaptcha();
                                }
                            });
                }
            }
        });
        // This first load must come after the captcha fields are assigned, because loadCaptcha
        // uses both of them.
        loadCaptcha();
        return rootView;
    }

    /**
     * The host activity must be a BaseAppActivity, or this cast throws.
     */
    private AppSpiceManager getSpiceManager() {
        return ((BaseAppActivity) getActivity()).getSpiceManager();
    }

    private void loadCaptcha() {
        // The old code is cleared at once, before the new picture arrives, so a stale answer is
        // never sent with a new captcha.
        mEditTextCaptcha.setText(null);
        // Only success is overridden; failures go to the base ErrorRequestListener.
        getSpiceManager().execute(new CaptchaRequest(getActivity()), new AppSpiceManager.ErrorRequestListener<Captcha>() {
            @Override
            public void onRequestSuccess(Captcha captcha) {
                // The image is an SVG data url: data:image/svg+xml;base64,...
                String data = captcha.image.substring(captcha.image.indexOf(',') + 1);
                // With no comma in the image, indexOf gives -1, so the substring starts at 0 and
                // the whole string is decoded.
                try {
                    // The base64 part is decoded to bytes, read as UTF-8 text and parsed as SVG,
                    // then recorded into a Picture for the image view.
                    SVG svg = SVG.getFromString(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
                    mImageViewCaptcha.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
                } catch (SVGParseException | java.io.UnsupportedEncodingException e) {
                    // A bad image only logs the stack trace. The previous picture stays on screen
                    // while the code field is already empty.
                    e.printStackTrace();
                }
            }
        });
    }
}
