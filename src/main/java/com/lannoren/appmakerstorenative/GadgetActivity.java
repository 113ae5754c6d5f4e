/*
 * Concrete gadget screen with a toolbar. Its static helpers build or fire the launch intent
 * carrying the fragment class name and argument bundle. onCreate runs the base class steps in
 * their required order.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;

public class GadgetActivity extends BaseGadgetActivity
        implements OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener {

    public static void start(Context context, String fragmentName, Bundle bundle) {
        Intent intent = getStartIntent(context, fragmentName, bundle);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent getStartIntent(Context context, String fragmentName, Bundle bundle) {
        return getStartIntent(context, fragmentName, bundle, GadgetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick up the light or dark style.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gadget);
        initUI();
        // Fragments are added only on a fresh start. After recreation the restored ones are kept.
        loadGadgets(savedInstanceState);
    }
}
