/*
 * Lets the user pick a take-away category from two lists: tapping a top-level category loads its
 * subcategories into the second list, and tapping a subcategory returns it to the caller. Both
 * lists are CategoryListFragment instances declared in the layout, and the gadget id plus an
 * optional preselected item come from the launching intent's extras.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

public class ChooseCategoryActivity extends BaseAppActivity{
    /**
     * Result extra holding the chosen subcategory item.
     */
    public static final String CATEGORY_ARG = "category_arg";
    /**
     * Extra holding a parcelable item whose root item and parent id preload the subcategory list.
     */
    public static final String SUBCATEGORY_ITEM_ARG = "category_id_arg";
    public static final int CATEGORY_CHOOSER_REQUEST_CODE = 22;

    private CategoryListFragment categoryFragment;
    private CategoryListFragment subcategoryFragment;
    private long mGadgetId;
    private DataStore.TakeAwayGadgetItem mSubcategoryTakeAwayGadgetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);

        adjustActionBar();

        // Looked up only after setContentView, which creates both fragments from the layout.
        categoryFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.categoryFragment);
        subcategoryFragment = (CategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.subcategoryFragment);

        adjustFragments();
    }

    private void adjustFragments() {
        Bundle bundle = getIntent().getExtras();
        mGadgetId = new GadgetParamBundle(bundle).getGadgetId();
        mSubcategoryTakeAwayGadgetItem = bundle.getParcelable(SUBCATEGORY_ITEM_ARG);

        // Row layouts are set before any fetch so each adapter can inflate rows as soon as data
        // arrives.
        categoryFragment.setItemLayout(R.layout.fragment_take_away_category_item);
        subcategoryFragment.setItemLayout(R.layout.fragment_take_away_subcategory_item);

        categoryFragment.fetchCategories(mGadgetId);

        // Without a preselected item the subcategory list shows a prompt and waits for a category
        // tap.
        if (mSubcategoryTakeAwayGadgetItem == null){
            subcategoryFragment.setMessage(R.string.choose_category);
        }else{
            subcategoryFragment.fetchSubcategories(mSubcategoryTakeAwayGadgetItem.getRootItem(), mSubcategoryTakeAwayGadgetItem.getParentId(), mGadgetId);
        }

        categoryFragment.setOnItemClickListener(mOnCategoryClick);
        subcategoryFragment.setOnItemClickListener(mOnSubcategoryClick);
    }

    private void adjustActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarUtils.setColor(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.choose_category);
        }
    }

    /**
     * Hands up navigation to back handling; no result is set on this path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    private CategoryListFragment.OnItemClickListener mOnCategoryClick = new CategoryListFragment.OnItemClickListener() {
        @Override
        public void onItemClick(DataStore.TakeAwayGadgetItem category) {
            // Each tap resets the subcategory list and reloads it for the tapped category, listing
            // the category itself first when it has products.
            subcategoryFragment.fetchSubcategories(category, category.getId(), mGadgetId);
        }
    };

    private CategoryListFragment.OnItemClickListener mOnSubcategoryClick = new CategoryListFragment.OnItemClickListener() {
        @Override
        public void onItemClick(DataStore.TakeAwayGadgetItem category) {
            // Returns the tapped item under CATEGORY_ARG with RESULT_OK and closes the chooser.
            Intent intent = new Intent();
            intent.putExtra(CATEGORY_ARG, category);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
