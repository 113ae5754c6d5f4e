// Stand-in for Stripe's Android SDK and its token service (billing): cards are declined unless a test sets an answer.
package com.stripe.android.model;

import java.util.Calendar;

/**
 * Stand-in for the Stripe SDK's card (see com.stripe.android.Stripe): the number passes the Luhn
 * check, the expiry is not past and the CVC has 3 or 4 digits.
 */
public class Card {
    private final String mNumber;
    private final Integer mExpMonth;
    private final Integer mExpYear;
    private final String mCvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number == null ? "" : number.replaceAll("[\\s-]", "");
        mExpMonth = expMonth;
        mExpYear = expYear;
        mCvc = cvc;
    }

    private boolean validateNumber() {
        if (!mNumber.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < mNumber.length(); i++) {
            int digit = mNumber.charAt(mNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private boolean validateExpiryDate() {
        if (mExpMonth == null || mExpYear == null || mExpMonth < 1 || mExpMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return mExpYear > year || (mExpYear == year && mExpMonth >= now.get(Calendar.MONTH) + 1);
    }

    private boolean validateCVC() {
        // Any card takes 3 or 4 digits here; the SDK wants 4 only for American Express, else 3.
        return mCvc != null && mCvc.matches("\\d{3,4}");
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }
}
