// Stand-in for Stripe's Android SDK and its token service (billing): cards are declined unless a test sets an answer.
package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Stand-in for the Stripe SDK's token callback (see {@link Stripe}).
 */
public abstract class TokenCallback {
    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
