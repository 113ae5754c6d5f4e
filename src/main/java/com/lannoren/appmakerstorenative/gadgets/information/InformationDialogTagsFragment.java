/*
 * Lets the user tick tags in a dialog, choose between OR and AND matching, and hand the result
 * back to the fragment that opened it. newInstance packs the tag SparseArray and the starting
 * condition into arguments, and onCreate reads them back. onCreateView binds the list to an
 * adapter that writes each checkbox change straight into that same SparseArray. When Show is
 * pressed, showResults reads the ticked state from the array, builds a list of tag ids and calls
 * the target fragment's onActivityResult before dismissing, so the caller must set a target
 * fragment for the result to arrive.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment.TagInfoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InformationDialogTagsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Extra keys of the result Intent; SELECTED_OR_CONDITION also names the argument that holds
     * the starting condition.
     */
    public static final String ARRAY_LIST_TAGS = "array_list_tags";
    public static final String SELECTED_OR_CONDITION = "or_and";
    public static final String ALL_LIST_ITEMS_ARE_UNCHECKED = "all_list";

    /**
     * Argument key for the tag SparseArray, used only between newInstance and onCreate.
     */
    private static final String TAGS_LIST = "TAGS_LIST";

    //Tags list
    private SparseArray<TagInfoHolder> mTagsStateList;
    /**
     * Kept so showResults can read which condition button is checked when Show is pressed.
     */
    private RadioGroup radioGroup;
    /**
     * True for OR, false for AND; read only once, to preset the radio buttons.
     */
    private boolean selectedOrCondition;

    public InformationDialogTagsFragment() {
    }

    /**
     * Use this instead of the empty constructor, because onCreate fills the tag list only from
     * these arguments.
     */
    public static InformationDialogTagsFragment newInstance(SparseArray<TagInfoHolder> tags, boolean selectedOrCondition) {
        InformationDialogTagsFragment fragment = new InformationDialogTagsFragment();
        Bundle args = new Bundle(2);
        args.putSparseParcelableArray(TAGS_LIST, tags);
        args.putBoolean(SELECTED_OR_CONDITION, selectedOrCondition);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTagsStateList = getArguments().getSparseParcelableArray(TAGS_LIST);
            // Defaults to OR when the flag is missing.
            selectedOrCondition = getArguments().getBoolean(SELECTED_OR_CONDITION, true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_information_dialog_tags, container, false);
        // The title bar must be dropped before the dialog's content is set, which is why this
        // happens inside onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);

        rootView.findViewById(R.id.button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.button_show).setOnClickListener(this);

        TagsCheckAdapter adapter = new TagsCheckAdapter(getActivity(), mTagsStateList);
        listView.setAdapter(adapter);

        // Only the AND button is set here; for OR the radio group keeps the state the layout
        // inflates with.
        if (!selectedOrCondition) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_and)).setChecked(true);
        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;

            case R.id.button_show:
                showResults();
                break;
        }
    }

    /**
     * Reads the ticked state the adapter wrote into mTagsStateList, builds the tag id list for the
     * chosen condition and delivers it to the target fragment with result code 101.
     */
    private void showResults() {
        // Scans for any ticked tag; finding one is enough to stop.
        boolean allListItemsAreUnchecked = true;
        for (int i = 0; i < mTagsStateList.size(); i++) {
            int key = mTagsStateList.keyAt(i);
            TagInfoHolder tagInfoHolder = mTagsStateList.get(key);
            if (tagInfoHolder.isChecked()) {
                allListItemsAreUnchecked = false;
                break;
            }
        }

        // With nothing ticked, every tag is ticked before filtering, so the search runs as if all
        // tags were chosen, and the flag sent with the result tells the caller this happened.
        // These ticks stay in mTagsStateList.
        if (allListItemsAreUnchecked) {
            for (int i = 0; i < mTagsStateList.size(); i++) {
                int key = mTagsStateList.keyAt(i);
                mTagsStateList.get(key).setChecked(true);
            }
        }

        Intent intent = new Intent();
        intent.putExtra(ALL_LIST_ITEMS_ARE_UNCHECKED, allListItemsAreUnchecked);

        // If no radio button is checked, no case of the switch below matches, so summaryTags stays
        // empty and neither the condition nor the list is put into the Intent.
        ArrayList<Integer> summaryTags = new ArrayList<>();

        // For OR, the tag ids of every ticked tag are sent; for AND, those of the items that carry
        // all ticked tags.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_button_or:
                for (int i = 0; i < mTagsStateList.size(); i++) {
                    TagInfoHolder tagInfoHolder = mTagsStateList.valueAt(i);
                    if (tagInfoHolder.isChecked()) {
                        // getTagId returns a list, so one tag can add several ids, and ids
                        // repeated across tags are kept.
                        summaryTags.addAll(tagInfoHolder.getTagId());
                    }
                }
                intent.putExtra(SELECTED_OR_CONDITION, true);
                intent.putExtra(ARRAY_LIST_TAGS, summaryTags);
                break;

            case R.id.radio_button_and:
                // tags collects the names of the ticked tags; hashMapItems maps each item id to
                // the names and ids of the ticked tags that item carries.
                ArrayList<String> tags = new ArrayList<>();
                HashMap<Integer, TagsAndName> hashMapItems = new HashMap<>();
                for (int i = 0; i < mTagsStateList.size(); i++) {
                    int key = mTagsStateList.keyAt(i);
                    TagInfoHolder tagInfoHolder = mTagsStateList.get(key);
                    if (tagInfoHolder.isChecked()) {
                        String name = tagInfoHolder.getName();
                        tags.add(name);
                        // getItemId and getTagId are read as parallel lists: the j-th item id is
                        // paired with the j-th tag id.
                        ArrayList<Integer> itemId = tagInfoHolder.getItemId();

                        for (int j = 0; j < itemId.size(); j++) {
                            Integer item = itemId.get(j);
                            TagsAndName tagsAndName = hashMapItems.get(item);
                            ArrayList<String> nameList;
                            ArrayList<Integer> tagsList;
                            if (tagsAndName == null) {
                                nameList = new ArrayList<>();
                                tagsList = new ArrayList<>();
                            } else {
                                nameList = tagsAndName.getNameList();
                                tagsList = tagsAndName.getTagsList();
                            }

                            nameList.add(name);
                            tagsList.add(tagInfoHolder.getTagId().get(j));
                            // An item's entry grows by one name and one tag id for each ticked tag
                            // it appears in.
                            hashMapItems.put(item, new TagsAndName(nameList, tagsList));
                        }
                    }
                }

                // An item passes only if every ticked tag name is found in its name list, and then
                // all its tag ids are added. For example, with A ticked on items 1 and 2 and B
                // ticked on item 2, the map holds 1 → [A] and 2 → [A, B], so item 1 fails on B and
                // only item 2's two tag ids are sent.
                for (Map.Entry<Integer, TagsAndName> entry : hashMapItems.entrySet()) {
                    boolean add = true;
                    for (String nameTag : tags) {
                        add = true;
                        for (String nameTagInItem : entry.getValue().getNameList()) {
                            if (nameTag.equals(nameTagInItem)) {
                                add = true;
                                break;
                            } else {
                                add = false;
                            }
                        }
                        // The first missing name ends the check for this item.
                        if (!add) break;
                    }

                    if (add) {
                        summaryTags.addAll(entry.getValue().getTagsList());
                    }
                }

                intent.putExtra(SELECTED_OR_CONDITION, false);
                intent.putExtra(ARRAY_LIST_TAGS, summaryTags);
                break;
        }

        // Calls the target's onActivityResult directly rather than through the activity, passing
        // the request code set with the target and result code 101.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 101, intent);
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Shows one checkbox row per tag and writes each tick straight into the SparseArray it was
     * given, which is the dialog's own list.
     */
    private class TagsCheckAdapter extends BaseAdapter {

        private Context context;
        private SparseArray<TagInfoHolder> mTagsStateList;
        private LayoutInflater layoutInflater;

        private TagsCheckAdapter(Context context, SparseArray<TagInfoHolder> mTagsStateList) {
            this.context = context;
            this.mTagsStateList = mTagsStateList;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mTagsStateList.size();
        }

        @Override
        public Object getItem(int i) {
            return mTagsStateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.fragment_information_dialog_tags_item, viewGroup, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.text_view_title);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The row position is used as the SparseArray key, so row n shows the tag stored under
            // key n.
            final TagInfoHolder info = mTagsStateList.get(position);
            holder.title.setText(info.getName());
            holder.checkBox.setChecked(info.isChecked());

            final ViewHolder holder1 = holder;
            // A new listener is set on every bind because rows are recycled, so it always refers
            // to the tag now shown. Being a click listener, it does not fire for the setChecked
            // call above.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes only when the box differs from the stored state.
                    if (info.isChecked() != holder1.checkBox.isChecked()) {
                        mTagsStateList.get(position).setChecked(holder1.checkBox.isChecked());
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView title;
            CheckBox checkBox;
        }
    }

    /**
     * Pairs an item's ticked tag names with the matching tag ids, kept in the same order.
     */
    private class TagsAndName {
        private ArrayList<String> nameList;
        private ArrayList<Integer> tagsList;

        private TagsAndName(ArrayList<String> nameList, ArrayList<Integer> tagsList) {
            this.nameList = nameList;
            this.tagsList = tagsList;
        }

        public ArrayList<String> getNameList() {
            return nameList;
        }

        public ArrayList<Integer> getTagsList() {
            return tagsList;
        }
    }
}
