/*
 * Static helpers for the support action bar and a TabLayout. addTabsFromList adds each GadgetTab,
 * but a tab with a detector is first checked with a content query and is added only if that query
 * shows content. It then selects the first tab and makes the layout visible. The other methods set
 * the bar's title, colour (from AppContentSettings) and visibility.
 */
package com.lannoren.appmakerstorenative.view.tabs;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

import java.util.List;

public class ActionBarUtils {
    public static void resetActionBar(ActionBar actionBar, CharSequence title)
    {
        // A null title falls back to the app_name string resource.
        if(title==null)
            actionBar.setTitle(R.string.app_name);
        else
            actionBar.setTitle(title);
    }
    public static void resetActionBar(ActionBar actionBar)
    {
        resetActionBar(actionBar,null);
    }

    public static void addTabsFromList(Context context,List<GadgetTab> tabList, TabLayout tabLayout){

        if(tabList==null)
            return;

        for(GadgetTab t:tabList)
        {
            //check empty tabs
            if(t.mDetector==null)
            {
                //no need to check colums just add
                tabLayout.addTab(t.mTab,false);
            }
            else
            {
                // count query
                String projection[]={"COUNT(_id)"};
                // A custom projection replaces the count, but column 0 of the first row is still
                // read with getInt as the count.
                if(t.mDetector.mProjection!=null)
                {
                    projection = t.mDetector.mProjection;
                }

                Cursor c = context.getContentResolver().query(
                        t.mDetector.mDetectUri,
                        projection,
                        t.mDetector.mSelection,
                        t.mDetector.mArgs,
                        null);
                // If the query returns no rows, the tab is not added.
                if(c.moveToFirst()){
                    int count = c.getInt(0);
                    // The detector's verdict overrides the count. For example, count 0 with
                    // verdict false still adds the tab, and count 5 with verdict true skips it.
                    Boolean isTabEmpty = t.mDetector.isTabEmpty(c);
                    // without a detector verdict the row count decides
                    if((count>0 && isTabEmpty==null) ||(isTabEmpty!=null && isTabEmpty==false)){
                        // Passing false keeps each tab unselected while adding; one selection is
                        // made after the loop.
                        tabLayout.addTab(t.mTab,false);
                    }
                }
                c.close();

            }

        }
        // When no tab was added, the layout's visibility is left as it was.
        if(tabLayout.getTabCount()>0) {
            TabLayout.Tab mTab = tabLayout.getTabAt(0);
            if (mTab != null)
                mTab.select();
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void setColor(ActionBar mActionBar) {
        if(mActionBar!=null) {
            AppContentSettings setting = AppContentSettings.getInstance();
            int color = 0;


            // Light settings use the secondary background colour; other settings use the main
            // background colour.
            if(setting.isLight())
                color = setting.getSecondaryBackgroundColor();
            else
                color = setting.getBackgroundColor();

            mActionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public static void setTitle(Activity activity, String title) {
        // TextUtils.isEmpty rejects both null and "", so a blank title leaves the bar unchanged.
        if(activity!=null && activity instanceof  AppCompatActivity && !TextUtils.isEmpty(title)) {
            ActionBar bar = ((AppCompatActivity)activity).getSupportActionBar();

            if(bar!=null) {
                bar.setDisplayShowTitleEnabled(true);
                bar.setTitle(title);
                // Clears any earlier subtitle so it does not stay under the new title.
                bar.setSubtitle(null);
            }
        }
    }

    public static void show(Activity activity, boolean isShow) {
        if(activity!=null && activity instanceof  AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity)activity).getSupportActionBar();

            if(bar!=null) {
                if(isShow)
                    bar.show();
                else
                    bar.hide();
            }
        }
    }
}
