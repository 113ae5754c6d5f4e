/*
 * Lists the contact and social entries of one gadget, with a share button pinned to the bottom. A
 * menu action writes the entries into the device address book, and tapping an item opens its value
 * with an ACTION_VIEW intent. Loader 0 queries rows whose about_us_item_parent_id equals the
 * gadget id. onLoadFinished stores the value and type column indexes in fields and builds
 * mContacts, the "Type: value" lines the share button sends. Saving builds a batch of provider
 * operations on the UI thread, applies it on a new thread and posts a toast back through
 * runOnUiThread.
 */
package com.lannoren.appmakerstorenative.gadgets.about_us;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;
import com.lannoren.appmakerstorenative.utils.AppThemeUtils;
import com.lannoren.appmakerstorenative.utils.ShareUtils;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.ThemedButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class AboutUsContactsFragment extends BaseGadgetListFragment implements View.OnClickListener{

    /**
     * Column indexes of the value and type columns; set in onLoadFinished and used by saving, item
     * clicks and the share list.
     */
    private int mIndexUri;
    private int mIndexItemType;

    /**
     * Stays null until loader 0 delivers data, which is why onClick checks it before sharing.
     */
    private List<String> mContacts;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the base class's root view to be a FrameLayout; the button added to it
        // with bottom gravity overlays the list rather than sitting beside it.
        FrameLayout root = (FrameLayout) view;

        Button button = new ThemedButton(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(getString(R.string.share));
        button.setAllCaps(true);
        button.setTextColor(AppThemeUtils.getInverseColor());

        // Bottom padding with clipToPadding off lets the last rows scroll up above the overlaid
        // share button while rows still draw beneath it.
        getListView().setClipToPadding(false);
        getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.about_us_bottom_padding));

        root.addView(button);

        button.setOnClickListener(this);
    }

    @Override
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return false;
    }

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        return new AboutUsContactsAdapter(getActivity(), data);
    }

    @Override
    protected String getSearchFilterableColumn() {
        return "contacts_and_socials_title";
    }

    @Override
    protected String getSelectionParentColumn() {
        // Same column this fragment's own loader filters on in onCursorLoaderCreate.
        return "about_us_item_parent_id";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.about_us_contacts_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.about_us_save_to_contacts:
                // The operations are built here on the UI thread because they read the list
                // adapter; only applyBatch runs on the new thread.
                final Activity activity = getActivity();
                final ArrayList<ContentProviderOperation> ops = prepareContactsValues();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Runs the operations in order. If the assert at index 0 finds a
                            // contact already named after the app, the batch fails with
                            // OperationApplicationException. The error toast is then shown instead
                            // of a duplicate contact being created.
                            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A RemoteException ends the thread without any toast.
                            return;
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                            // if exception showing alert
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toaster.showError(activity, activity.getString(R.string.about_us_error_added_contacts));
                                }
                            });
                            return;
                        }

                        // showing alert
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toaster.showShort(activity, activity.getString(R.string.about_us_success_added_contacts));
                            }
                        });
                    }
                }).start();
                // Marks the save item as handled so the base class is consulted only for other
                // menu ids.
                isHandled = true;
                break;
        }

        if (!isHandled) {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Batch preparing of contacts values for inserting to native contacts
     */
    private ArrayList<ContentProviderOperation> prepareContactsValues() {
        CursorAdapter adapter = (CursorAdapter) getListAdapter();
        int count = adapter.getCount();

        String title = getString(R.string.app_name);


        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Index 0 requires zero existing contacts whose display name equals the app name.
        ops.add(ContentProviderOperation.newAssertQuery(ContactsContract.Contacts.CONTENT_URI)
                .withSelection(ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{title})
                .withExpectedCount(0)
                .build());

        // raw contact, then the app name for it
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // Back reference 1 points to the result of operation index 1, the raw contact insert, so
        // its new id fills RAW_CONTACT_ID. Inserting or reordering operations before it would
        // break this reference and the matching one below.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 1)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, title).build());

        for (int i = 0; i < count; i++) {
            // The adapter returns its cursor moved to row i, so reads below come from that row.
            Cursor item = (Cursor) adapter.getItem(i);
            String value = item.getString(mIndexUri);
            String type = item.getString(mIndexItemType);
            ContactsValueNormalizer.Info info = ContactsValueNormalizer.getInfo(type);
            if (info != null) { // null for not supported type
                // Each supported row becomes one Data insert tied to the same raw contact. It
                // stores the value in the info's column and the info's type constant in DATA2.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 1)
                        .withValue(ContactsContract.Data.MIMETYPE, info.MIME_TYPE)
                        .withValue(info.VALUE_COLUMN, value)
                        .withValue(ContactsContract.Data.DATA2, info.TYPE_CONST)
                        .build());
            }
        }

        // With n rows of supported types the batch holds 3 + n operations, such as 5 for two
        // supported rows.
        return ops;
    }



    /*
    Opening in browser maps or other activity, depend on type of item
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor c = (Cursor) l.getItemAtPosition(position);
        // The value is normalized first when its type names a ContactsValueNormalizer constant;
        // otherwise the raw stored value is parsed as the URI.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getNormalizedString(c)));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // Shows an error toast instead of crashing when no installed app can handle the URI.
            Toaster.showError(getActivity(), R.string.error_activity_not_found);
        }
    }

    /*
    Normalized string for using in ACTION_VIEW intent
    */
    private String getNormalizedString(Cursor c) {
        String value = c.getString(mIndexUri);
        String type = c.getString(mIndexItemType);
        try {
            // valueOf matches constant names exactly, case included. An unmatched type throws
            // IllegalArgumentException, so the raw value is returned unchanged.
            ContactsValueNormalizer valueNormalized = ContactsValueNormalizer.valueOf(type);
            value = valueNormalized.normalize(value);
        } catch (IllegalArgumentException e) {
            // not supported item normalize
        }
        return value;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // The indexes are set before the switch, so every load refreshes them;
        // getColumnIndexOrThrow fails fast if either column is absent.
        mIndexUri = data.getColumnIndexOrThrow("contacts_and_socials_val");
        mIndexItemType = data.getColumnIndexOrThrow("contacts_and_socials_item_type");

        switch (loader.getId()) {
            case 0:
                // Rebuilt on each load so a reload replaces the share lines instead of appending
                // to them.
                mContacts = new ArrayList<>();
                if (data.moveToFirst()){
                    do {
                        String type = WordUtils.capitalize(data.getString(mIndexItemType));
                        mContacts.add(type + ": " + data.getString(mIndexUri));
                    } while (data.moveToNext());
                }
                break;
        }
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        CursorLoader loader = null;
        switch (loaderId) {
            // Only loader id 0 is built here; any other id gets null.
            case 0:
                long gadgetId = getGadgetId();
                // A null projection returns all columns, which covers the title, value and type
                // columns the adapter and this fragment read.
                loader = new CursorLoader(getActivity(), getContentUri(), null,
                        "about_us_item_parent_id = ?", new String[]{Long.toString(gadgetId)}, null);
                break;
        }

        return loader;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("about_us_contacts_and_socials_by_gadget_id");
    }

    @Override
    public void onClick(View v) {
        // Nothing is shared before the first load or when the gadget has no entries.
        if (mContacts != null && !mContacts.isEmpty()) {
            // The formatted intro line, filled with the app name, comes first; each contact line
            // follows after its own newline.
            String shareText = getString(R.string.about_us_share_text, getString(R.string.app_name));
            StringBuilder stringBuilder = new StringBuilder(shareText);
            for (String contact : mContacts) {
                stringBuilder.append("\n");
                stringBuilder.append(contact);
            }
            ShareUtils.shareText(getActivity(), stringBuilder.toString());
        }
    }
}
