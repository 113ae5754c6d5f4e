/*
 * Rules are grouped per field in insertion order. validate walks every field, stops at each
 * field's first failing rule and clears the error of each field that passes.
 */
package com.lannoren.appmakerstorenative.utils;

import android.util.Patterns;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks several MaterialEditTexts at once. Each field's rules run in the order they were added;
 * the first failing rule shows its message on the field. validate() checks every field, so all
 * errors show together.
 */
public class MaterialEditTextMassValidator {

    /**
     * LinkedHashMap keeps fields in the order of their first add, which is also the order validate
     * checks them in.
     */
    private Map<MaterialEditText, List<METValidator>> mRules = new LinkedHashMap<>();

    public void add(MaterialEditText editText, METValidator validator) {
        // Adding another rule to the same field appends it to that field's existing list.
        List<METValidator> rules = mRules.get(editText);
        if (rules == null) {
            rules = new ArrayList<>();
            mRules.put(editText, rules);
        }
        rules.add(validator);
    }

    public boolean validate() {
        boolean valid = true;
        for (Map.Entry<MaterialEditText, List<METValidator>> entry : mRules.entrySet()) {
            MaterialEditText editText = entry.getKey();
            boolean fieldValid = true;
            for (METValidator validator : entry.getValue()) {
                if (!editText.validateWith(validator)) {
                    fieldValid = false;
                    break;
                }
            }
            if (fieldValid) {
                // Clears any message that a failing rule left on this field during an earlier run.
                editText.setError(null);
            }
            // The non-short-circuit AND keeps the loop going after a failure, so every field is
            // checked and can show its error.
            valid &= fieldValid;
        }
        return valid;
    }

    public static class EmptyValidator extends METValidator {
        public EmptyValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // Trims the text before counting, so a field holding only spaces fails.
            return !isEmpty && text.toString().trim().length() > 0;
        }
    }

    public static class EmailValidator extends METValidator {
        public EmailValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // An empty field fails as well, because the address pattern cannot match empty text.
            return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }
    }

    public static class LengthValidator extends METValidator {
        private int mMinLength;

        public LengthValidator(String errorMessage, int minLength) {
            super(errorMessage);
            mMinLength = minLength;
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // Counts raw characters, spaces included: with minLength 6, "abc de" passes and
            // "abcde" fails.
            return text.length() >= mMinLength;
        }
    }
}
