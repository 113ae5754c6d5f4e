/*
 * Holds one gadget's list-or-grid view mode and stores it in Realm as a ViewModeControllerSettings
 * row keyed by the gadget id. The constructor loads the stored mode, defaulting to list. toggle
 * flips the mode and writes it back, and getIconRes gives the icon for the mode the next toggle
 * switches to. Each read or write opens the default Realm instance and closes it afterwards.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.view.MenuItem;

import com.lannoren.appmakerstorenative.R;

import io.realm.Realm;

public class ViewModeController {

    public static final int VIEW_TYPE_LIST = 1;
    public static final int VIEW_TYPE_GRID = 2;

    private int mCurrentViewMode;
    private long mGadgetId;

    public ViewModeController(long gadgetId) {
        mGadgetId = gadgetId;
        setCurrentViewMode();
    }

    private void setCurrentViewMode() {

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                ViewModeControllerSettings viewModeSettings =
                        realm.where(ViewModeControllerSettings.class)
                                .equalTo(ViewModeControllerSettings.PRIMARY_KEY, mGadgetId)
                                .findFirst();

                // A missing row means list mode.
                if (viewModeSettings != null) {
                    mCurrentViewMode = viewModeSettings.getViewMode();
                } else {
                    mCurrentViewMode = VIEW_TYPE_LIST;
                }
            }
        });

        realm.close();
    }

    public void toggle() {

        // Any value other than list, including an unknown stored one, becomes list.
        if (mCurrentViewMode == VIEW_TYPE_LIST) {
            mCurrentViewMode = VIEW_TYPE_GRID;
        } else {
            mCurrentViewMode = VIEW_TYPE_LIST;
        }

        saveViewMode();
    }

    private void saveViewMode() {

        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                ViewModeControllerSettings viewModeSettings =
                        new ViewModeControllerSettings(mGadgetId, mCurrentViewMode);
                // insertOrUpdate overwrites any row with the same gadget id, keeping one row per
                // gadget.
                realm.insertOrUpdate(viewModeSettings);
            }
        });

        realm.close();
    }

    public int getCurrentMode() {
        return mCurrentViewMode;
    }

    public int getIconRes() {

        int res = 0;

        // The icon shows the target mode: list shows the grid icon and grid shows the list icon.
        // Any other value gives 0.
        switch (mCurrentViewMode) {
            case VIEW_TYPE_LIST:
                res = R.drawable.ic_grid;
                break;
            case VIEW_TYPE_GRID:
                res = R.drawable.ic_list;
                break;
        }

        return res;
    }

    public void setActionBarIcon(MenuItem item) {
        item.setIcon(getIconRes());
    }
}
