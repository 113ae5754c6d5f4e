/*
 * Lets the user choose an item count in an edit field, with optional plus and minus buttons, and
 * keeps the shown number within limits. Every change, whether from a button, the caller or typing,
 * goes through setQuantity, which writes the clamped value back into the field. Typed text reaches
 * it through a watcher that posts the check to run after the edit. Limits start off; callers turn
 * them on with setQuantityNotLimited(false) and setMaxQuantity.
 */
package com.lannoren.appmakerstorenative.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.Toaster;

public class QuantityPicker extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_QUANTITY = 1;

    private boolean showButtons;
    private boolean quantityNotLimited;
    private int maxQuantity;

    private EditText etQuantity;
    private Button btnPlus;
    private Button btnMinus;

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which reads showButtons.
        initAttrs(context, attrs);
        initViews(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.QuantityPicker);

        // first attribute of the QuantityPicker styleable
        showButtons = arr.getBoolean(0, true);

        arr.recycle();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.quantity_picker, this);

        etQuantity = (EditText) view.findViewById(R.id.etQuantity);
        btnPlus = (Button) view.findViewById(R.id.btnPlus);
        btnMinus = (Button) view.findViewById(R.id.btnMinus);

        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);

        // Limits are switched off first so the default of 1 passes while maxQuantity is still 0.
        // The watcher is added after this, so the first text is not checked again.
        quantityNotLimited = true;
        setQuantity(DEFAULT_QUANTITY);
        etQuantity.addTextChangedListener(new PostTextWatcher());

        int visibility = showButtons ? View.VISIBLE : View.GONE;
        setButtonsVisibility(visibility);
    }

    private void setButtonsVisibility(int visibility) {
        btnMinus.setVisibility(visibility);
        btnPlus.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMinus:
                // Minus stops at 1, even though setQuantity itself accepts 0.
                if (this.getQuantity() > 1) {
                    this.setQuantity(this.getQuantity() - 1);
                }
                break;
            case R.id.btnPlus:
                this.setQuantity(this.getQuantity() + 1);
                break;
        }
    }

    /**
     * A valid value is written as is, and a value below zero falls back to 1. A value above the
     * limit shows a toast with the maximum and writes the maximum; the cast needs the context to
     * be an Activity. The cursor then moves to the end of the text.
     */
    public void setQuantity(int quantity) {
        if (isQuantityValid(quantity)) {
            etQuantity.setText(String.valueOf(quantity));
        } else if (quantity < 1) {
            etQuantity.setText(String.valueOf(DEFAULT_QUANTITY));
        } else {
            Toaster.showLong((Activity) getContext(), String.format(getContext().getString(R.string.take_away_only_items_available), maxQuantity));
            etQuantity.setText(String.valueOf(maxQuantity));
        }
        etQuantity.setSelection(etQuantity.length());
    }

    /**
     * Text that is not a number, such as an empty field, returns 1 and also resets the field to 1.
     */
    public int getQuantity() {
        String quantity = etQuantity.getText().toString();
        int q = DEFAULT_QUANTITY;
        try {
            q = Integer.parseInt(quantity);
        } catch (NumberFormatException e) {
            setQuantity(DEFAULT_QUANTITY);
        }
        return q;
    }

    /**
     * Zero counts as valid. With limits on and maxQuantity 5, 5 is valid and 6 is not.
     */
    public boolean isQuantityValid(int quantity) {
        return (quantity >= 0) && (quantityNotLimited || (quantity <= maxQuantity));
    }

    public boolean isCurrentQuantityValid() {
        return isQuantityValid(getQuantity());
    }

    public void setQuantityNotLimited(boolean quantityNotLimited) {
        this.quantityNotLimited = quantityNotLimited;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public EditText getEditText() {
        return etQuantity;
    }

    /**
     * Posting run to the field keeps the text from being changed inside the change callback.
     * Example with a maximum of 10: typing 15 posts run, and setQuantity writes 10. That differs
     * from 15, so run is posted again. Writing 10 over 10 then matches the previous text and ends
     * the chain.
     */
    private class PostTextWatcher implements TextWatcher, Runnable {

        private String beforeString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals(beforeString)) {
                etQuantity.post(this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void run() {
            // Text that cannot be parsed, such as an empty field while typing, is left as it is.
            try {
                int number = Integer.valueOf(etQuantity.getText().toString());
                setQuantity(number);
            } catch (NumberFormatException ignored) {
            }
        }
    }

}
