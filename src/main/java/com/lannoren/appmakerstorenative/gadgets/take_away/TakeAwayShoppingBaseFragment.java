/*
 * Base for take-away shopping screens that show a category picker in the activity and open child
 * screens for items and categories. onCreate reads the current item from ARG_PRODUCT and decides
 * whether tapping the picker returns to the root level or opens ChooseCategoryActivity.
 * onActivityCreated then binds the picker views and sets their title and subtitle.
 * loadChildFragment passes the same mode flag down to child screens, which read it back in
 * checkCategoryPickerMode. A category picked in the chooser comes back through onActivityResult
 * and goes to the subclass's processCategoryChooserResult.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.fragments.DynamicSubGadgetFragment;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import java.util.List;

public abstract class TakeAwayShoppingBaseFragment extends TakeAwayBaseFragment {

    public static final String ARG_PRODUCT = "arg_product";
    public static final String ARG_CAT_PICKER_RETURN_TO_ROOT = "arg_cat_picker_return_to_root";

    /**
     * Item this screen shows; null means the gadget's root level.
     */
    protected DataStore.TakeAwayGadgetItem mTakeAwayGadgetItem;

    private TextView tvCategoryTitle;
    private TextView tvCategorySubtitle;

    /**
     * When true, tapping the picker goes back to the root instead of opening the chooser.
     */
    private boolean mCategoryPickerModeReturnToRoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because checkCategoryPickerMode branches on mTakeAwayGadgetItem.
        checkArguments();
        checkCategoryPickerMode();
    }

    private void checkArguments() {
        if (getArguments() != null)
            mTakeAwayGadgetItem = getArguments().getParcelable(ARG_PRODUCT);
    }

    private void checkCategoryPickerMode() {
        // At the root, counts the categories whose root and parent are both this gadget; with zero
        // or one there is nothing to choose, so the picker returns to root. Example: 1 category
        // gives true, 3 give false.
        if (mTakeAwayGadgetItem == null) {
            String selection = "root_id=? AND parent_id=? AND type=?";

            String[] selectionArgs = new String[]{
                    String.valueOf(getGadgetId()),
                    String.valueOf(getGadgetId()),
                    "category"
            };

            Cursor cursor = getActivity().getContentResolver()
                    .query(AppProvider.contentUriNoNotify("take_away_item"), null,
                            selection, selectionArgs, null);
            // If no cursor comes back, the flag keeps its default of false.
            if (cursor != null) {
                mCategoryPickerModeReturnToRoot = cursor.getCount() <= 1;
                cursor.close();
            }

        } else {
            // Below the root, the flag is inherited from the screen that opened this one through
            // loadChildFragment's arguments.
            mCategoryPickerModeReturnToRoot = getArguments()
                    .getBoolean(ARG_CAT_PICKER_RETURN_TO_ROOT, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjustCategoryPicker();
    }

    protected void setActionBarTitle() {

        if (isAdded()) {

            AppCompatActivity activity = getSupportActivity();

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // These views exist only after adjustCategoryPicker found the picker in the activity
            // layout; without them only the default title is hidden.
            if (tvCategoryTitle == null || tvCategorySubtitle == null) {
                return;
            }

            if (mTakeAwayGadgetItem != null) {

                String categoryName;
                // The title is the item's root category name, falling back to the gadget name, and
                // the subtitle is the item's own name. Each view is hidden when its text is empty.
                if (mTakeAwayGadgetItem.getRootItem() != null) {
                    categoryName = mTakeAwayGadgetItem.getRootItem().getName();
                } else {
                    categoryName = getGadgetName(activity, getGadgetId());
                }

                String subcategoryName = mTakeAwayGadgetItem.getName();

                if (TextUtils.isEmpty(categoryName)) {
                    tvCategoryTitle.setVisibility(View.GONE);
                } else {
                    tvCategoryTitle.setVisibility(View.VISIBLE);
                    tvCategoryTitle.setText(categoryName);
                }

                if (TextUtils.isEmpty(subcategoryName)) {
                    tvCategorySubtitle.setVisibility(View.GONE);
                } else {
                    tvCategorySubtitle.setVisibility(View.VISIBLE);
                    tvCategorySubtitle.setText(subcategoryName);
                }

            } else {
                // At the root only the gadget name is shown, and the subtitle is hidden.
                String actionBarTitle = getGadgetName(activity, getGadgetId());

                tvCategoryTitle.setText(actionBarTitle);
                tvCategoryTitle.setVisibility(View.VISIBLE);
                tvCategorySubtitle.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener mOnCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In return-to-root mode a tap at the root level does nothing, since the item is null
            // there.
            if (mCategoryPickerModeReturnToRoot) {
                if (mTakeAwayGadgetItem != null) {
                    openRootLevel();
                }
            } else {
                openCategoryChooser(mTakeAwayGadgetItem);
            }
        }
    };

    private void adjustCategoryPicker() {
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);

        // Looked up in the activity's layout rather than this fragment's view; if it is absent,
        // the title views stay null.
        View categoryView = getActivity().findViewById(R.id.llCategoryPicker);
        if (categoryView != null) {
            categoryView.setVisibility(View.VISIBLE);

            tvCategoryTitle = (TextView) categoryView.findViewById(R.id.tvTitle);
            tvCategorySubtitle = (TextView) categoryView.findViewById(R.id.tvSubtitle);

            categoryView.setOnClickListener(mOnCategoryClickListener);
        }

        setActionBarTitle();
    }

    protected Class<? extends Fragment> getChildFragment(DataStore.TakeAwayGadgetItem item) {

        // Only "item" and "category" map to a screen; any other type gives null, which
        // loadChildFragment treats as nothing to open.
        Class fragientClass = null;

        switch (item.getType()) {
            case "item":
                fragientClass = TakeAwayItemFragment.class;
                break;
            case "category":
                fragientClass = TakeAwayMainFragment.class;
                break;
        }

        return fragientClass;
    }

    protected void loadChildFragment(DataStore.TakeAwayGadgetItem item, boolean addToBackStack) {

        Class<? extends Fragment> childFragment = getChildFragment(item);

        if (childFragment != null) {

            GadgetParamBundle bundle = new GadgetParamBundle();

            bundle.setGadgetId(getGadgetId());
            bundle.getBundle().putParcelable(ARG_PRODUCT, item);
            // Passes the mode on so the child keeps the same picker behaviour without counting
            // categories again.
            bundle.getBundle().putBoolean(ARG_CAT_PICKER_RETURN_TO_ROOT,
                    mCategoryPickerModeReturnToRoot);

            // Nothing opens if the hosting activity does not implement the listener.
            if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {

                OnGadgetChildFragmentInteractionListener listener =
                        (OnGadgetChildFragmentInteractionListener) getActivity();

                listener.onGadgetChildSelected(childFragment,
                        bundle.getBundle(),
                        addToBackStack);
            }
        }
    }

    protected void adjustSubgadgetsPanel() {

        if (isAdded()) {

            Fragment fragment;

            // At the root, the subgadget panel is built with the gadget id as both gadget and
            // parent; otherwise it is built from the item's own subgadget list.
            if (mTakeAwayGadgetItem == null) {

                GadgetParamBundle bundle = new GadgetParamBundle();
                bundle.setGadgetId(getGadgetId());
                bundle.setParentId(getGadgetId());

                fragment = new SubGadgetFragment();
                fragment.setArguments(bundle.getBundle());
            } else {
                List<DataStore.SubGadget> subGadgets = mTakeAwayGadgetItem.getSubGadgetIds();
                fragment = DynamicSubGadgetFragment.newInstance(getArguments(), subGadgets);
            }

            // commitAllowingStateLoss lets the replace run even after the activity state was
            // saved; the change can then be lost on restore.
            getFragmentManager().beginTransaction().replace(R.id.subgadgets, fragment)
                    .commitAllowingStateLoss();
        }
    }

    protected void openCategoryChooser(DataStore.TakeAwayGadgetItem item) {
        Intent intent = new Intent(getActivity(), ChooseCategoryActivity.class);

        // Stores the item in this fragment's own arguments bundle, so it stays there afterwards,
        // then copies all arguments into the intent. The request code 22 is matched in
        // onActivityResult.
        getArguments().putParcelable("category_id_arg", item);
        intent.putExtras(getArguments());
        startActivityForResult(intent, 22);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 22
                && resultCode == Activity.RESULT_OK
                && data != null) {

            // The item may be null if the result lacks the extra; subclasses receive it as it is.
            DataStore.TakeAwayGadgetItem item = data.getParcelableExtra("category_arg");
            processCategoryChooserResult(item);
        }
    }

    protected void setTabsVisible(boolean visibile) {
        // Has no effect when the host is not TakeAwayActivity.
        if (getActivity() instanceof TakeAwayActivity) {
            ((TakeAwayActivity) getActivity()).setTabsVisible(visibile);
        }
    }

    /**
     * Called with the category chosen in ChooseCategoryActivity.
     */
    protected abstract void processCategoryChooserResult(DataStore.TakeAwayGadgetItem item);
}
