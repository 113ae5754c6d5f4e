/*
 * Collects a code typed by the user and sends it, together with the token, session id, gadget id,
 * id and clear flag given at creation, as one RoboSpice request, then reports the outcome by
 * toast. The factory packs those values into the fragment arguments, onCreateView copies them into
 * fields, and the send click reads those fields, so the view must have been created before a click
 * can send. While the request runs, a non-cancelable progress dialog covers the screen. Each
 * request listener callback tears that dialog down before showing its toast.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.request.CreateAndClearStampByTokenRequest;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.StringTokenizer;

public class StampCreateDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ID = "id";
    private static final String TOKEN = "token";
    private static final String SESSION_ID = "sessionId";
    private static final String GADGET_ID = "gadgetId";
    private static final String CLEAR = "clear";
    /**
     * On failure, this is compared with the first whitespace-separated token of the cause's
     * message to choose the "code is not correct" toast over the raw exception message.
     */
    public static final String ERROR_CODE = "422";
    private long id;
    private long gadgetId;
    private String token;
    private String sessionId;

    private EditText editText;
    private boolean clear;
    private ProgressDialog progressDialog;

    /**
     * Values travel in the arguments Bundle rather than as fields, so the framework restores them
     * if it recreates the fragment; the fields stay unset until onCreateView reads them back.
     */
    public static StampCreateDialogFragment newInstance(String token, String sessionId, long gadgetId, long id, boolean clear) {
        StampCreateDialogFragment fragment = new StampCreateDialogFragment();
        Bundle args = new Bundle();
        args.putString(TOKEN, token);
        args.putString(SESSION_ID, sessionId);
        args.putLong(GADGET_ID, gadgetId);
        args.putLong(ID, id);
        args.putBoolean(CLEAR, clear);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_stamp_create_dialog, container, false);

        token = getArguments().getString(TOKEN);
        sessionId = getArguments().getString(SESSION_ID);
        gadgetId = getArguments().getLong(GADGET_ID);
        id = getArguments().getLong(ID);
        clear = getArguments().getBoolean(CLEAR);

        // The title joins two string resources with a space, lowercasing only the second.
        getDialog().setTitle(getString(R.string.send) + " " + getString(R.string.code).toLowerCase());

        editText = (EditText) rootView.findViewById(R.id.editText);
        Button buttonCancel = (Button) rootView.findViewById(R.id.button_cancel);
        Button buttonSend = (Button) rootView.findViewById(R.id.button_send);
        buttonCancel.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                getDialog().dismiss();
                break;

            case R.id.button_send:
                String code = editText.getText().toString();
                // An empty field never starts a request; the else branch shows an error toast and
                // leaves the dialog open.
                if (!TextUtils.isEmpty(code)) {
                    progressBarShow();
                    CreateAndClearStampByTokenRequest createAndClearStampByTokenRequest =
                            new CreateAndClearStampByTokenRequest(getActivity(), token, sessionId, gadgetId, id, code, clear);
                    // A new SpiceManager is created and started for every send, and each listener
                    // callback calls shouldStop on that same instance once the result arrives.
                    final SpiceManager spiceManager = new SpiceManager(ApiSpiceService.class);
                    spiceManager.start(getActivity());
                    spiceManager.execute(createAndClearStampByTokenRequest, new RequestListener<Stamp.StampCreate>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            spiceManager.shouldStop();
                            progressBarDismiss();
                            try {
                                // The first token is whatever precedes the first whitespace, e.g.
                                // a cause message "X more text" gives "X". A null cause or null
                                // message throws NullPointerException, which the catch below
                                // handles.
                                if (ERROR_CODE.equals(new StringTokenizer(spiceException.getCause().getMessage()).nextToken())) {
                                    Toaster.showError(getActivity(), getString(R.string.code_is_not_correct));
                                } else {
                                    Toaster.showError(getActivity(), spiceException.getMessage());
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                // With no cause message to inspect, the raw message is shown only
                                // when the device is online, so offline failures end with no
                                // toast.
                                if (CheckInternetConnection.isConnected(getActivity())) {
                                    Toaster.showError(getActivity(), spiceException.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onRequestSuccess(Stamp.StampCreate createStamp) {
                            spiceManager.shouldStop();
                            progressBarDismiss();
                            // A non-null issuance is read as a stamp being added; a null one as
                            // the stamps being cleared, matching the clear flag passed to the
                            // request.
                            if (createStamp.getIssuance() != null) {
                                Toaster.showShort(getActivity(), getString(R.string.stamp_was_added_successfully));
                            } else {
                                Toaster.showShort(getActivity(), getString(R.string.stamps_were_cleared));
                            }
                            // The dialog closes only on success; after a failure it stays open so
                            // the code can be retried.
                            getDialog().dismiss();
                        }
                    });
                } else {
                    Toaster.showError(getActivity(), getString(R.string.code_or_coordinates_are_not_present));
                }
                break;
        }
    }

    private void progressBarShow() {
        // A new ProgressDialog is built on each call and the field points to the latest one, which
        // progressBarDismiss closes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        // Back presses and outside touches cannot close it, so only progressBarDismiss removes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The custom layout is applied after show(), replacing the dialog's content.
        progressDialog.setContentView(R.layout.progressdialog);
    }

    private void progressBarDismiss() {
        // Skips dismissal when the fragment is no longer attached or no dialog was ever shown.
        if (getActivity() != null && progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
