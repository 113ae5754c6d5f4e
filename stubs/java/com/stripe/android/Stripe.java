// Stand-in for Stripe's Android SDK and its token service (billing): cards are declined unless a test sets an answer.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Stand-in for Stripe's Android SDK client (com.stripe:stripe-android) and the token service behind
 * it, which can't be reached here. It checks the card as the SDK does, then asks the "service":
 * that declines every card unless a test has set the token it answers with
 * ({@link #setTokenServiceAnswer}). Callbacks run on the main thread, as in the SDK.
 */
public class Stripe {

    private static String sTokenServiceAnswer;

    private final String mPublishableKey;

    public Stripe(String publishableKey) {
        mPublishableKey = publishableKey;
    }

    /** Sets the token id the token service issues for valid cards; null makes it decline. */
    public static void setTokenServiceAnswer(String tokenId) {
        sTokenServiceAnswer = tokenId;
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final String tokenId = sTokenServiceAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPublishableKey == null || mPublishableKey.isEmpty()) {
                    // These are plain Java exceptions; the SDK reports its own StripeException
                    // subclasses, such as CardException.
                    callback.onError(new IllegalArgumentException("Invalid publishable key"));
                } else if (!card.validateCard()) {
                    callback.onError(new IllegalArgumentException("Your card's details are invalid"));
                } else if (tokenId == null) {
                    callback.onError(new IllegalStateException("Your card was declined"));
                } else {
                    callback.onSuccess(new Token(tokenId, card));
                }
            }
        });
    }
}
