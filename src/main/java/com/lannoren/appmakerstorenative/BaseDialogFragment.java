package com.lannoren.appmakerstorenative;

import android.support.v4.app.DialogFragment;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

/**
 * A dialog fragment that runs its requests on the host BaseAppActivity's spice manager.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Valid only while attached to a BaseAppActivity: any other host fails the cast, and a
     * detached fragment has a null activity.
     */
    protected AppSpiceManager getSpiceManager() {
        return ((BaseAppActivity) getActivity()).getSpiceManager();
    }
}
