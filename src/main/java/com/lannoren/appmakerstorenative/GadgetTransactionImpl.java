/*
 * Turns gadget navigation requests from fragments into screen changes for one host activity. A
 * top-level selection builds a parameter bundle and starts a separate activity. The take-away
 * activity is used when the key maps to the take-away main fragment, and the generic gadget
 * activity is used for any other key. A child selection instead swaps two fragments inside the
 * host in one transaction. A Fragment.InstantiationException in either path is shown as an error
 * toast and is not rethrown.
 */
package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.gadgets.GadgetLoader;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.Toaster;

public class GadgetTransactionImpl implements OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener {
    /**
     * Set once by the constructor. Its fragment manager performs every child transaction and it is
     * the context for toasts, so when child selection is used its layout must contain both
     * R.id.container and R.id.subgadgets.
     */
    private AppCompatActivity mActivity;

    public GadgetTransactionImpl(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onNewGadgetSelected(String key, long id) {
        // Top-level selections never set the open-stamp flag.
        openGadget(mActivity, key, id, false);
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver locationSettingsResolver) {

    }

    private static void openGadget(Activity activity, String key, long id, boolean openStamp) {
        try {
            GadgetParamBundle paramBundle = new GadgetParamBundle();
            paramBundle.setGadgetId(id);
            // The parent id is the gadget's own id here, so selecting gadget 42 passes 42 for both
            // values.
            paramBundle.setParentId(id);

            if (openStamp) {
                paramBundle.setOpenStamp();
            }
            // True only when the host is MainActivity; any other host gives false.
            paramBundle.setCallingFromRoot(activity instanceof MainActivity);
            String fragmentName = GadgetLoader.getFragmentNameByKey(key);
            // The loader returns a class name string, so the match is made on the fully qualified
            // name of the take-away main fragment.
            if (TakeAwayMainFragment.class.getName().equals(fragmentName)) {
                TakeAwayActivity.start(activity, false, paramBundle.getBundle());
            } else {
                GadgetActivity.start(activity, fragmentName, paramBundle.getBundle());
            }
        } catch (Fragment.InstantiationException e) {
            Toaster.showError(activity, "This gadget is not implemented yet");
            e.printStackTrace();
        }
    }


    /**
     * Both new fragments receive the same bundle object as arguments. Their replacements share one
     * transaction, so a back press undoes both together when the entry is kept, and the entry is
     * named after the fragment class. An instantiation failure happens before the transaction
     * begins, so the screen stays unchanged.
     */
    public void onGadgetChildSelected(String fragmentName, Bundle bundle, boolean addToBackStack) {
        try {
            Fragment fragment = Fragment.instantiate(mActivity, fragmentName, bundle);


            SubGadgetFragment subGadgetFragment = new SubGadgetFragment();
            subGadgetFragment.setArguments(bundle);


            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.replace(R.id.subgadgets, subGadgetFragment);
            if (addToBackStack) {
                ft.addToBackStack(fragmentName);
            }
            // A plain commit throws IllegalStateException once the host has saved its state; the
            // catch below logs it and the change is dropped.
            ft.commit();
        } catch (Fragment.InstantiationException e) {
            Toaster.showError(mActivity, "This gadget is not implemented yet");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e("GadgetTransactionImpl", "Fragment already lost state");
        }
    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack) {
        // A null class is ignored without any message.
        if (fragmentClass != null) {
            onGadgetChildSelected(fragmentClass.getName(), bundle, addToBackStack);
        }
    }
}
