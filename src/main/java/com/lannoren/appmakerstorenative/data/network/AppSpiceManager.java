package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.RetrofitError;

/**
 * The app's spice manager. Its ErrorRequestListener turns a failed request into either
 * onNoNetwork() or onRequestFailure(status, error body).
 */
public class AppSpiceManager extends SpiceManager {

    public AppSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
        super(spiceServiceClass);
    }

    public static abstract class ErrorRequestListener<T> implements RequestListener<T> {

        /**
         * No network, or the server could not be reached, goes to onNoNetwork(). Any other
         * failure goes to onRequestFailure with the HTTP status (0 when there was no answer) and
         * the answer's body read as ErrorResponse (null when it is not one).
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Throwable cause = spiceException.getCause();
            // && binds tighter than ||, so the kind check only applies when cause is a
            // RetrofitError. Network failures never reach onRequestFailure.
            if (spiceException instanceof NoNetworkException
                    || cause instanceof RetrofitError && ((RetrofitError) cause).getKind() == RetrofitError.Kind.NETWORK) {
                onNoNetwork();
                return;
            }
            // Stays 0 when the failure has no HTTP answer, for example when the cause is not a
            // RetrofitError.
            int status = 0;
            ErrorResponse errorResponse = null;
            if (cause instanceof RetrofitError && ((RetrofitError) cause).getResponse() != null) {
                RetrofitError error = (RetrofitError) cause;
                status = error.getResponse().getStatus();
                // A body that is not ErrorResponse JSON, such as an HTML page, throws here.
                // errorResponse then stays null, while status keeps the code.
                try {
                    errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                } catch (RuntimeException e) {
                    // not an error body
                }
            }
            onRequestFailure(status, errorResponse);
        }

        /**
         * Empty by default, so subclasses override only the cases they handle.
         */
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
        }

        public void onNoNetwork() {
        }
    }
}
