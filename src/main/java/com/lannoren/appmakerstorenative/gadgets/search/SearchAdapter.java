/*
 * Feeds an ExpandableListView from a SearchItem.SearchItemsList: each SearchItem is a group titled
 * by its name, and its datas list supplies that group's children. setData swaps the whole list and
 * refreshes the view, and every count, item and id is then read from the current list by position.
 * Group and child rows reuse the platform's one-line layouts through one shared helper.
 */
package com.lannoren.appmakerstorenative.gadgets.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.entity.SearchItem;

/**
 * Search results: one group per gadget, its matching entries as children. Groups are always
 * shown expanded, since the list swallows group clicks.
 */
class SearchAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list, so the view shows nothing before the first setData instead of
     * failing on null.
     */
    private SearchItem.SearchItemsList mData = new SearchItem.SearchItemsList();

    public void setData(SearchItem.SearchItemsList data) {
        mData = data;
        notifyDataSetChanged();
    }

    public SearchItem.SearchItemsList getData() {
        return mData;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).datas.size();
    }

    @Override
    public SearchItem getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public SearchItem.DataItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).datas.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from addWidgetId and child ids from each entry's id; hasStableIds reports
        // false, so the list does not rely on these ids across data changes.
        return getGroup(groupPosition).addWidgetId;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return textView(android.R.layout.simple_expandable_list_item_1, convertView, parent, getGroup(groupPosition).name);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_list_item_1, convertView, parent, getChild(groupPosition, childPosition).name);
    }

    /**
     * Reuses convertView when one is given and inflates only otherwise; both layouts used here
     * carry android.R.id.text1, which is the only view this fills.
     */
    private View textView(int layout, View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's child click listener.
        return true;
    }
}
