package com.lannoren.appmakerstorenative.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Implemented by the hosts that open a gadget's child screen in their container.
 */
public interface OnGadgetChildFragmentInteractionListener {
    /**
     * addToBackStack decides whether Back returns to the screen that was shown before.
     */
    void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack);
}
