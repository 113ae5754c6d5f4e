/*
 * Gadget screen that uses the same layout and setup steps as GadgetActivity. initUI and
 * adjustSlidingMenu recognize this class and skip the toolbar and action bar. It never calls
 * applyTheme, so the light or dark choice is not applied here.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class GadgetActivityNoActionBar extends BaseGadgetActivity {

    public static void start(Context context, String fragmentName, Bundle bundle) {
        Intent intent = getStartIntent(context, fragmentName, bundle);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent getStartIntent(Context context, String fragmentName, Bundle bundle) {
        return getStartIntent(context, fragmentName, bundle, GadgetActivityNoActionBar.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gadget);
        initUI();
        loadGadgets(savedInstanceState);
    }
}
