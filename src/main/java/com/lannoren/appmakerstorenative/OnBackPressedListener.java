package com.lannoren.appmakerstorenative;

/**
 * A fragment that wants the Back key first; BaseGadgetActivity asks the visible ones.
 */
public interface OnBackPressedListener {
    /**
     * @return true if the fragment handled Back
     */
    boolean onBackPressed();
}
