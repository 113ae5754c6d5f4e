// Stand-in for Stripe's Android SDK and its token service (billing): cards are declined unless a test sets an answer.
package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's card token (see com.stripe.android.Stripe).
 */
public class Token {
    private final String mId;

    public Token(String id, Card card) {
        // The card is dropped; the SDK's Token keeps it.
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
