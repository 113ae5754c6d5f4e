package com.lannoren.appmakerstorenative.data.network;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;

import java.lang.ref.WeakReference;

/**
 * A request listener that tells the user what went wrong: the server's error message, or that
 * there is no network. The activity is held weakly and may be null (or gone), then nothing is
 * shown.
 */
public abstract class BaseErrorRequestListener<T> extends AppSpiceManager.ErrorRequestListener<T> {

    /**
     * Held weakly, so a pending request does not keep a finished activity in memory.
     */
    private final WeakReference<Activity> mActivity;

    public BaseErrorRequestListener(Context context) {
        // A non-Activity context, such as the application context, is stored as null, so that
        // listener never shows a toast.
        mActivity = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
        Activity activity = getActivity();
        if (activity != null) {
            // Falls back to the generic text when there is no body, no error object or no message.
            String message = errorResponse != null && errorResponse.error != null ? errorResponse.error.message : null;
            Toast.makeText(activity, message != null ? message : activity.getString(R.string.error_request_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNoNetwork() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.error_no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
