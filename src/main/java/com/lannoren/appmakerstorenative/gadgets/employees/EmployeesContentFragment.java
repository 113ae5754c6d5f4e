/*
 * Shows one employee's detail screen in two steps. It first loads the employee row whose _id is
 * the parent id passed in the arguments, and fills the name, photo, position and HTML description.
 * Only then does it start a second loader for the contact rows that share that id as parentId. The
 * first email and phone rows go to the icon buttons, and the remaining rows are listed in the
 * expandable layout. The loader callbacks store name, phone, email, urlImage and qrcode in fields,
 * and the click handlers read those fields later, when the user taps.
 */
package com.lannoren.appmakerstorenative.gadgets.employees;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.glide_transformations.LogoTransformation;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EmployeesContentFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids. The employees loader is started first, and LOADER_CONTACTS is started only from
     * its onLoadFinished, so contact rows are always applied after the employee row has been
     * handled.
     */
    private static final int LOADER_EMPLOYEES_CONTENT = 1;
    private static final int LOADER_CONTACTS = 2;

    /**
     * Employee row id, taken from the parent id argument; both queries bind it, as _id for the
     * employee row and as parentId for contact rows.
     */
    private long id;
    private TextView textViewName;
    private ImageView imageView;
    private TextView textViewEmployeesPosition;
    private ImageButton buttonEmail;
    private ImageButton buttonPhone;
    private ExpandableLayout expandableLayout;
    private Button buttonAddContact;
    private CustomWebView htmlTextViewDescription;
    private Button buttonQrcode;
    /**
     * These values stay null until the loaders deliver. The buttons' click listeners read them
     * when tapped, not when the listeners are attached.
     */
    private String name;
    private String phone;
    private String email;
    private String qrcode;
    private String urlImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_employees_content, container, false);
        Bundle args = getArguments();
        id = GadgetParamBundle.getParentId(args);

        textViewName = (TextView) rootView.findViewById(R.id.textViewNameEmployeesContent);
        imageView = (ImageView) rootView.findViewById(R.id.imageViewEmployeesContent);
        textViewEmployeesPosition = (TextView) rootView.findViewById(R.id.textViewEmployeesPositionEmployeesContent);

        buttonEmail = (ImageButton) rootView.findViewById(R.id.buttonEmailEmployeesContent);
        buttonPhone = (ImageButton) rootView.findViewById(R.id.buttonPhoneEmployeesContent);
        expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.expandableLayout);
        buttonAddContact = (Button) rootView.findViewById(R.id.buttonAddToAddressBookEmployeesContent);
        htmlTextViewDescription = (CustomWebView) rootView.findViewById(R.id.htmlTextViewDescriptionEmployeesContent);
        buttonQrcode = (Button) rootView.findViewById(R.id.buttonQrcodeEmployeesContent);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Started here rather than in onCreateView so that every view field used by onLoadFinished
        // is already bound.
        getLoaderManager().initLoader(LOADER_EMPLOYEES_CONTENT, Bundle.EMPTY, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // An unrecognised loader id falls through the switch and returns null.
        Loader<Cursor> cursorLoader = null;
        switch (id) {
            case LOADER_EMPLOYEES_CONTENT:
                cursorLoader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("employees_item"),
                        null, "_id = ?",
                        new String[]{Long.toString(this.id)}, null);
                break;
            case LOADER_CONTACTS:
                cursorLoader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("contacts_and_socials"),
                        null, "parentId = ?",
                        new String[]{Long.toString(this.id)}, null);
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_EMPLOYEES_CONTENT:
                // Cleared first so that a reload with no matching row leaves no stale photo url
                // for addContact to attach.
                urlImage = null;
                ViewCompat.setBackground(imageView, null);
                // With no row, the views keep their current contents, but the contacts loader
                // below is still started.
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    String employeesPosition = cursor.getString(cursor.getColumnIndex("employee_position"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    qrcode = CursorUtils.getString(cursor, "qr_code_original");

                    ActionBarUtils.setTitle(getActivity(), name);

                    textViewName.setText(name);

                    String type = ImageAndroidSize.getImageAndroidSize(getActivity());
                    // Prefers the size-specific column, "photo1_android_" plus the size string,
                    // and falls back to photo_original when that column is null.
                    urlImage = CursorUtils.getString(cursor, "photo1_android_" + type);
                    if (urlImage == null) {
                        urlImage = CursorUtils.getString(cursor, "photo_original");
                    }
                    Glide.with(getActivity()).load(urlImage).asBitmap().transform(new LogoTransformation(getActivity())).into(imageView);

                    textViewEmployeesPosition.setText(employeesPosition);

                    //Add html description
                    if (TextUtils.isEmpty(description)) {
                        // Null or empty HTML hides the web view instead of loading a blank page.
                        htmlTextViewDescription.setVisibility(View.GONE);
                    } else {
                        htmlTextViewDescription.loadData(description);
                    }

                    // Listeners are attached only when a row exists. addContact reads phone and
                    // email at tap time, so contact values loaded after this point are still
                    // included.
                    buttonAddContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addContact();
                        }
                    });

                    buttonQrcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The QR code value travels as a fragment argument under the same key
                            // as its column. The fragment is added with the tag "qrcode" and no
                            // container view.
                            Bundle args = new Bundle();
                            args.putString("qr_code_original", qrcode);
                            Fragment fragment = Fragment.instantiate(getActivity(), EmployeesQrcode.class.getCanonicalName(), args);
                            getFragmentManager().beginTransaction().add(fragment, "qrcode").commit();
                        }
                    });
                }
                // For the same id, initLoader reuses an existing contacts loader rather than
                // creating a new one when the employee data reloads.
                getLoaderManager().initLoader(LOADER_CONTACTS, Bundle.EMPTY, this);
                break;

            case LOADER_CONTACTS:
                // Resets the previous result so that rows missing from this load leave no old
                // listener, visible phone button or stale value behind.
                email = null;
                phone = null;
                buttonEmail.setOnClickListener(null);
                buttonPhone.setOnClickListener(null);
                buttonPhone.setVisibility(View.GONE);
                // An empty cursor leaves both buttons without listeners and the phone button
                // hidden.
                if (cursor.moveToFirst()) {
                    int capacity = cursor.getCount();
                    ArrayList<DataStore.ContactsAndSocials> arrayList = new ArrayList<>(capacity);
                    int titleIndex = cursor.getColumnIndex("title");
                    int valueIndex = cursor.getColumnIndex("val");
                    int itemTypeIndex = cursor.getColumnIndex("item_type");
                    do {
                        String title = cursor.getString(titleIndex);
                        String value = cursor.getString(valueIndex);
                        String itemType = cursor.getString(itemTypeIndex);
                        arrayList.add(new DataStore.ContactsAndSocials(title, value, itemType));
                    } while (cursor.moveToNext());

                    // The first row is the email only when its item_type is email; i then indexes
                    // the next unread row.
                    int i = 0;

                    //Email setup
                    email = "email".equals(arrayList.get(i).getItemType()) ? arrayList.get(i++).getValue() : null;
                    // The email button only gains a listener here; its visibility is never
                    // changed, so it stays shown even without an email.
                    if (email != null && !TextUtils.isEmpty(email)) {
                        setEmailClick(buttonEmail, email);
                    }

                    //Phone setup
                    if (capacity > i) {
                        // Only the row right after the optional email can fill the phone button; a
                        // phone row in any later position is listed below instead.
                        DataStore.ContactsAndSocials phoneTemp = arrayList.get(i);
                        if ("phone".equals(phoneTemp.getItemType())) {
                            phone = phoneTemp.getValue();
                            if (phone != null && !TextUtils.isEmpty(phone)) {
                                buttonPhone.setVisibility(View.VISIBLE);
                                setPhoneClick(buttonPhone, phone);
                            }
                            ++i;
                        }
                    }

                    //Contact setup
                    if (capacity > i) {
                        // Example: with rows email, phone, link, i becomes 2 and capacity is 3, so
                        // only the link is listed. With a single phone row, i ends at 1 and the
                        // section stays in its current state.
                        LinearLayout linearLayout;

                        expandableLayout.setVisibility(View.VISIBLE);
                        linearLayout = (LinearLayout) expandableLayout.getContentLayout()
                                .findViewById(R.id.content_layout);
                        // Clears the items from a previous load so that a reload does not
                        // duplicate them.
                        linearLayout.removeAllViews();
                        for (; i < capacity; ++i) {
                            DataStore.ContactsAndSocials contactsAndSocials = arrayList.get(i);
                            String value = contactsAndSocials.getValue();
                            TwoLineListItem twoLineListItem = (TwoLineListItem) getActivity().getLayoutInflater()
                                    .inflate(android.R.layout.simple_list_item_2, null);
                            twoLineListItem.getText1().setText(contactsAndSocials.getLabel());
                            twoLineListItem.getText2().setText(value);
                            // Only the types phone, email and link get a click action; rows of any
                            // other type are shown as plain text.
                            switch (contactsAndSocials.getItemType()) {
                                case "phone":
                                    setPhoneClick(twoLineListItem, value);
                                    break;
                                case "email":
                                    setEmailClick(twoLineListItem, value);
                                    break;
                                case "link":
                                    setLinkClick(twoLineListItem, value);
                                    break;
                            }
                            linearLayout.addView(twoLineListItem);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Opens the system insert-contact screen. When a photo url exists, the bitmap is fetched first
     * at its original size, and the screen opens from a Glide callback instead of at once.
     */
    private void addContact() {
        final Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

        if (!TextUtils.isEmpty(urlImage)) {
            Glide.with(this).load(urlImage).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed photo load still opens the insert screen, just without the photo.
                    // Returning false leaves Glide's default failure handling in place.
                    putExtraAndStartActivity(intent);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    // The photo is encoded as lossless PNG bytes and passed as a Photo data row in
                    // the Insert.DATA list.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    ArrayList<ContentValues> data = new ArrayList<>();
                    ContentValues row = new ContentValues();
                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray);
                    data.add(row);
                    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

                    putExtraAndStartActivity(intent);
                    return false;
                }
            }).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            putExtraAndStartActivity(intent);
        }
    }

    private void putExtraAndStartActivity(Intent intent) {
        // The name is always set, even if it is null; phone and email are added only when they are
        // non-empty.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (phone != null && !TextUtils.isEmpty(phone)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }
        if (email != null && !TextUtils.isEmpty(email)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }

        startActivity(intent);
    }

    /**
     * Builds a tel: URI and prefixes "+" when it is missing, so "4951234567" becomes
     * "tel:+4951234567" while "+1555" is kept as "tel:+1555".
     */
    private void setPhoneClick(View view, final String phone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent phoneIntent = new Intent(Intent.ACTION_VIEW);
                if (phone.startsWith("+")) {
                    phoneIntent.setData(Uri.parse("tel:" + phone));
                } else {
                    phoneIntent.setData(Uri.parse("tel:+" + phone));
                }
                startActivity(phoneIntent);
            }
        });
    }

    private void setLinkClick(View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is parsed as given; no scheme is added.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void setEmailClick(View view, final String email) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mailto: URI for the address. When no app can handle it, a short toast is
                // shown instead.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setType("message/rfc822");
                emailIntent.setData(Uri.parse("mailto:" + email));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {
                    Toaster.showShort(getActivity(), getString(R.string.no_installed_email_client));
                }
            }
        });
    }
}
