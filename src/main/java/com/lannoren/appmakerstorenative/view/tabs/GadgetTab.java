/*
 * Bundles a TabLayout tab with an optional empty detector, a Fragment class and its arguments, and
 * stores itself as the tab's tag.
 */
package com.lannoren.appmakerstorenative.view.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

public class GadgetTab {
    TabLayout.Tab mTab;
    /**
     * When null, addTabsFromList adds the tab without querying.
     */
    TabEmptyDetector mDetector;
    Class<? extends Fragment> fragment;
    Bundle bundle;

    public GadgetTab(TabLayout.Tab tab, TabEmptyDetector detecor, Class<? extends Fragment> cls, Bundle args)
    {
        mTab = tab;
        mDetector = detecor;
        fragment = cls;
        bundle = args;
        // The tab must be non-null; setTag replaces any earlier tag.
        tab.setTag(this);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }
}
