/*
 * Robolectric tests for the about us, employees, information and links gadgets. Each test goes
 * through open, which waits for the main screen's gadget list, selects a gadget by key and id, and
 * takes the GadgetActivity that selection starts. The test then waits, through waitUntil and the
 * shown or rows conditions, for the fragment in R.id.container to be ready. From there it acts on
 * views and shadows and checks the started intents, toasts, web view loads and map children. Map
 * checks count the map fragment's child views by the class of their tag, Marker or Polyline,
 * through mapChildren and waitForChildren.
 */
package com.lannoren.appmakerstorenative.gadgets;

import static com.lannoren.appmakerstorenative.TestApp.next;
import static com.lannoren.appmakerstorenative.TestApp.texts;
import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lannoren.appmakerstorenative.BaseGadgetActivity;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.gadgets.about_us.AboutUsContactsFragment;
import com.lannoren.appmakerstorenative.gadgets.about_us.AboutUsMapFragment;
import com.lannoren.appmakerstorenative.gadgets.employees.EmployeesContentFragment;
import com.lannoren.appmakerstorenative.gadgets.information.InformationDialogTagsFragment;
import com.lannoren.appmakerstorenative.gadgets.information.InformationMainFragment;
import com.lannoren.appmakerstorenative.gadgets.information.RouteActivity;
import com.lannoren.appmakerstorenative.gadgets.links.LinksContentFragment;
import com.lannoren.appmakerstorenative.view.CustomWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The about us, employees, information and links gadgets, opened by key from the main screen with
 * the sample store's content.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoGadgetsTest {

    /**
     * JUnit runs this after every test, including one that failed, so activities launched by one
     * test are finished before the next test launches its own.
     */
    @After
    public void finish() {
        TestApp.finishAll();
    }

    /**
     * The main screen is launched with an empty intent, and the gadget is selected only once the
     * gadget list fragment has its view. next then returns the GadgetActivity that the selection
     * starts.
     */
    private static GadgetActivity open(String key, long id) throws Exception {
        MainActivity main = TestApp.launch(new Intent()).get();
        waitUntil(shown(main, GadgetListFragment.class));
        main.onNewGadgetSelected(key, id);
        return next(main, GadgetActivity.class);
    }

    /**
     * A condition for waitUntil that is true only when the container holds a fragment of class cls
     * whose view has been created. While the container is empty, isInstance(null) is false, so the
     * condition stays false until the fragment arrives.
     */
    private static Callable<Boolean> shown(final AppCompatActivity activity, final Class<?> cls) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = content(activity);
                return cls.isInstance(fragment) && fragment.getView() != null;
            }
        };
    }

    /** The list of the given screen once it shows the count of rows (headers included). */
    private static ListView rows(final AppCompatActivity activity, final Class<?> cls, final int count) throws Exception {
        // The loop waits for three things: the right fragment class, a list adapter, and the
        // expected count. ListView.getCount includes header rows, so count must include them too;
        // for example, a category with one header and two items is waited for as 3.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return shown(activity, cls).call() && ((ListFragment) content(activity)).getListAdapter() != null
                        && list(activity).getCount() == count;
            }
        });
        ListView list = list(activity);
        // Robolectric does not lay views out on its own, so the list is measured and laid out in a
        // tall area to give it child row views. The shadow's item lookups and clicks then have
        // rows to work on.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Returns null while no fragment has been added to R.id.container yet.
     */
    private static Fragment content(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * This cast fails unless the container holds a ListFragment, so callers wait for the
     * fragment's class first.
     */
    private static ListView list(AppCompatActivity activity) {
        return ((ListFragment) content(activity)).getListView();
    }

    /**
     * The collected texts in List.toString form, such as "[a, b]", which lets a whole screen's
     * text be compared as one string.
     */
    private static String shownTexts(View view) {
        return texts(view, new ArrayList<String>()).toString();
    }

    /**
     * Takes one of the intents the application recorded as started. Each call removes the intent
     * it returns, so every click is checked right after it.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Child views are kept in child order, and only those whose tag is an instance of the given
     * class. In this way markers and route lines are told apart on the map view.
     */
    private static List<View> mapChildren(ViewGroup map, Class<?> tag) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (tag.isInstance(map.getChildAt(i).getTag())) {
                out.add(map.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Waits for exactly count matching children, not at least count.
     */
    private static void waitForChildren(final ViewGroup map, final Class<?> tag, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mapChildren(map, tag).size() == count;
            }
        });
    }

    @Test
    public void aboutUsShowsTheDescriptionAndTheLocationsOnTheMapTab() throws Exception {
        // The description is loaded asynchronously, so the test waits until some HTML has been
        // given to the web view before reading it.
        final GadgetActivity gadget = open("about_us", 1);
        final CustomWebView description = (CustomWebView) gadget.findViewById(R.id.text);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(description).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("<p>A family store since 1990.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        TabLayout tabs = (TabLayout) gadget.findViewById(R.id.tabLayout);
        // There are three tabs, and the second one, index 1, is the map.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Map", tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();
        waitUntil(shown(gadget, AboutUsMapFragment.class));
        ViewGroup map = (ViewGroup) content(gadget).getView();
        // Both locations must have a marker before the first child's content description is read.
        waitForChildren(map, Marker.class, 2);
        assertEquals("Main shop\n1 Market Square, Sampletown", map.getChildAt(0).getContentDescription());
    }

    @Test
    public void aboutUsContactsOpenShareAndSaveAsOneDeviceContact() throws Exception {
        GadgetActivity gadget = open("about_us", 1);
        ((TabLayout) gadget.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Four contact rows; each click below picks the row by its text and checks the data URI of
        // the intent it started.
        ListView list = rows(gadget, AboutUsContactsFragment.class, 4);

        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("+49301234567"));
        assertEquals("tel:+49301234567", started().getDataString());
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("hello@shop.example"));
        assertEquals("mailto:hello@shop.example", started().getDataString());
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("Facebook"));
        assertEquals("https://facebook.example/samplestore", started().getDataString());

        // The share button is the last child of the contacts fragment's root view.
        ViewGroup root = (ViewGroup) content(gadget).getView();
        ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent carrying the text.
        String shared = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Contacts of App Maker Store:\n"));
        assertTrue(shared, shared.contains("\nPhone: +49301234567") && shared.contains("\nEmail: hello@shop.example"));

        shadowOf(gadget).clickMenuItem(R.id.about_us_save_to_contacts);
        // Saving runs asynchronously; the toast is the sign that it has finished.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Saved to your contacts".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the duplicate check, the contact, its name, then phone and e-mail (social links are not saved)
        List<?> ops = shadowOf(gadget.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(5, ops.size());
        String saved = ops.toString();
        // The operations are searched as one string, so the check does not depend on their order
        // or type.
        assertTrue(saved, saved.contains("+49301234567") && saved.contains("hello@shop.example") && !saved.contains("facebook"));
    }

    @Test
    public void employeesSearchAndAnEmployeesContactsAddressBookAndQrCode() throws Exception {
        final GadgetActivity gadget = open("employees", 3);
        // Two employee rows, each showing a name and a position.
        ListView list = rows(gadget, GadgetFragment.class, 2);
        assertEquals("[Clara Chef, Chef, Dan Driver, Driver]", shownTexts(list));
        GadgetFragment employees = (GadgetFragment) content(gadget);
        // A query that matches nobody empties the list. A lowercase part of a position still finds
        // its row, and an empty query brings both rows back.
        employees.onSearchStart("nobody");
        rows(gadget, GadgetFragment.class, 0);
        employees.onSearchStart("driv");
        list = rows(gadget, GadgetFragment.class, 1);
        assertEquals("[Dan Driver, Driver]", shownTexts(list));
        employees.onSearchStart("");
        list = rows(gadget, GadgetFragment.class, 2);

        shadowOf(list).performItemClick(0);
        waitUntil(shown(gadget, EmployeesContentFragment.class));
        final View detail = content(gadget).getView();
        // The detail fills in after the fragment appears; the phone button being shown marks that
        // point.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.buttonPhoneEmployeesContent).isShown();
            }
        });
        // The opened employee's name becomes the action bar title.
        assertEquals("Clara Chef", gadget.getSupportActionBar().getTitle());
        detail.findViewById(R.id.buttonEmailEmployeesContent).performClick();
        assertEquals("mailto:clara@shop.example", started().getDataString());
        detail.findViewById(R.id.buttonPhoneEmployeesContent).performClick();
        assertEquals("tel:+4930111", started().getDataString());
        View more = detail.findViewById(R.id.expandableLayout);
        ((ViewGroup) more).getChildAt(0).performClick();
        ViewGroup contacts = (ViewGroup) more.findViewById(R.id.content_layout);
        assertTrue(contacts.isShown());
        assertEquals("[Recipes, https://recipes.example/clara]", shownTexts(contacts));
        contacts.getChildAt(0).performClick();
        assertEquals("https://recipes.example/clara", started().getDataString());

        detail.findViewById(R.id.buttonAddToAddressBookEmployeesContent).performClick();
        final Intent[] insert = new Intent[1];
        // The insert intent is started asynchronously, so the test keeps taking started intents
        // until one arrives and keeps it in the one-element array, which the inner class can write
        // to.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                insert[0] = started();
                return insert[0] != null;
            }
        });
        assertEquals(Intent.ACTION_INSERT, insert[0].getAction());
        assertEquals("Clara Chef", insert[0].getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+4930111", insert[0].getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("clara@shop.example", insert[0].getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        detail.findViewById(R.id.buttonQrcodeEmployeesContent).performClick();
        // The main looper is idled so the fragment transaction that adds the QR code dialog,
        // tagged "qrcode", runs before the dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) gadget.getSupportFragmentManager().findFragmentByTag("qrcode")).getDialog().isShowing());

        // Back after the search shows the list again; Dan's contacts list his phone first
        gadget.onBackPressed();
        // Position 1 is the second employee.
        shadowOf(rows(gadget, GadgetFragment.class, 2)).performItemClick(1);
        waitUntil(shown(gadget, EmployeesContentFragment.class));
        final View dan = content(gadget).getView();
        // The same wait as for the first employee: the detail is ready once its phone button is
        // shown.
        waitUntil(() -> dan.findViewById(R.id.buttonPhoneEmployeesContent).isShown());
        dan.findViewById(R.id.buttonEmailEmployeesContent).performClick();
        dan.findViewById(R.id.buttonPhoneEmployeesContent).performClick();
        assertEquals("tel:+4940111222", started().getDataString());
    }

    @Test
    public void informationOpensCategoriesIntoTheirItemsAndItemsIntoTheirDetail() throws Exception {
        GadgetActivity gadget = open("information", 4);
        // Two categories; each row shows the title, its tags and a third text.
        ListView list = rows(gadget, InformationMainFragment.class, 2);
        assertEquals("[Opening hours, hours, shop, Services, services, 2]", shownTexts(list));

        // Position 1 is the second category. Its screen has one header, showing the category and
        // its address, plus two items, so 3 rows in all.
        shadowOf(list).performItemClick(1);
        list = rows(gadget, InformationMainFragment.class, 3);
        assertEquals(1, shadowOf(list).getHeaderViews().size());
        assertTrue(shownTexts(list).startsWith("[Services, 9 Harbour Road, Route, Catering, services, Gift cards, gifts"));
        // the category's address: a route to it from the first location fix
        shadowOf(list).getHeaderViews().get(0).findViewById(R.id.btnRoute).performClick();
        RouteActivity route = next(gadget, RouteActivity.class);
        // The route's last point must be the category's address.
        assertRouteEndsAt(route, 52.5, 13.45);

        // With the header at position 0, position 1 is the first item. Its screen holds only a
        // header, the item's title and HTML text, so its count is 1.
        shadowOf(list).performItemClick(1);
        list = rows(gadget, InformationMainFragment.class, 1);
        View header = shadowOf(list).getHeaderViews().get(0);
        assertEquals("[Catering]", shownTexts(header));
        assertEquals("<p>For parties.</p>", shadowOf((WebView) header.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void informationTagFilterNarrowsTheList() throws Exception {
        GadgetActivity gadget = open("information", 4);
        rows(gadget, InformationMainFragment.class, 2);
        // "hours" alone: only the item carrying it
        assertEquals(1, filter(gadget, true, "hours").getCount());
        assertEquals("[Opening hours, hours, shop]", shownTexts(list(gadget)));
        // all of "shop" and "services": no item carries both
        assertEquals(0, filter(gadget, false, "shop", "services").getCount());
        // any of them: both; none ticked: the whole list
        assertEquals(2, filter(gadget, true, "shop", "services").getCount());
        assertEquals(2, filter(gadget, false).getCount());
        // the screen turns while the dialog is open: the tags ticked then still filter
        shadowOf(gadget).clickMenuItem(R.id.information_tags);
        // The dialog is opened, and then the activity is recreated as on a configuration change.
        // The recreated screen must still apply the tags ticked before.
        gadget = TestApp.launched(gadget).recreate().get();
        rows(gadget, InformationMainFragment.class, 2);
        assertEquals(1, filter(gadget, true, "hours").getCount());
    }

    /** Ticks the tags (and only them) in the tags dialog (opened unless it is), picks any/all and shows the result. */
    private static ListView filter(GadgetActivity gadget, boolean any, String... tags) throws Exception {
        // The dialog is opened only if no fragment tagged "tags" exists, so repeated calls reuse
        // the open dialog and its ticks.
        if (gadget.getSupportFragmentManager().findFragmentByTag("tags") == null) {
            shadowOf(gadget).clickMenuItem(R.id.information_tags);
        }
        // Idling runs the pending transaction, so the dialog's view exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) gadget.getSupportFragmentManager().findFragmentByTag("tags")).getView();
        ListView tagList = (ListView) dialog.findViewById(R.id.listView);
        // Lays out the tag list so its rows exist as child views and can be read and ticked.
        tagList.measure(0, 0);
        tagList.layout(0, 0, 1080, 2000);
        for (int i = 0; i < tagList.getChildCount(); i++) {
            View row = tagList.getChildAt(i);
            CheckBox box = (CheckBox) row.findViewById(R.id.check_box);
            // A row's first text is its tag. A box is clicked only when its state differs from
            // what is wanted, so boxes ticked earlier but not asked for now are unticked. For
            // example, the tags "shop" and "services" after "hours" untick "hours".
            boolean tick = java.util.Arrays.asList(tags).contains(texts(row, new ArrayList<String>()).get(0));
            if (box.isChecked() != tick) {
                box.performClick();
            }
        }
        ((RadioButton) dialog.findViewById(any ? R.id.radio_button_or : R.id.radio_button_and)).setChecked(true);
        final ListFragment information = (ListFragment) content(gadget);
        // Showing the result replaces the list adapter, so a different adapter object is the sign
        // that the filter has been applied.
        final Object before = information.getListAdapter();
        dialog.findViewById(R.id.button_show).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return information.getListAdapter() != before;
            }
        });
        return information.getListView();
    }

    @Test
    public void informationMapShowsItemsWhoseMarkerOpensThePopupAndRoutes() throws Exception {
        GadgetActivity gadget = open("information", 4);
        rows(gadget, InformationMainFragment.class, 2);
        // The map menu item starts a RouteActivity that shows the items on a map.
        shadowOf(gadget).clickMenuItem(R.id.information_map);
        final RouteActivity route = next(gadget, RouteActivity.class);
        final ViewGroup map = (ViewGroup) route.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Two item markers appear before any location fix.
        waitForChildren(map, Marker.class, 2);

        // A location fix adds a third marker, making 3.
        locate(route, 52.51, 13.41);
        waitForChildren(map, Marker.class, 3);
        // Tapping the first marker shows the details popup for that item.
        mapChildren(map, Marker.class).get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View popup = route.findViewById(R.id.rlDetailsContainer);
        assertEquals("Opening hours", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        popup.findViewById(R.id.btnPhone).performClick();
        assertEquals("tel:+4930222", started().getDataString());
        // Tapping the popup itself opens the item's detail. It asks for InformationMainFragment,
        // with the item's id passed as param_id in the bundle.
        popup.performClick();
        Intent details = started();
        assertEquals(InformationMainFragment.class.getName(), details.getStringExtra(BaseGadgetActivity.FRAGMENT_NAME));
        assertEquals(401, details.getBundleExtra(BaseGadgetActivity.BUNDLE).getLong("param_id"));
        // The popup's route button draws the route to the item and removes the popup from the
        // layout.
        popup.findViewById(R.id.btnRoute).performClick();
        assertRouteEndsAt(route, 52.52, 13.4);
        assertEquals(null, route.findViewById(R.id.rlDetailsContainer));
    }

    /** Waits for the route line (once a location fix came) and checks where it ends. */
    private static void assertRouteEndsAt(RouteActivity route, double latitude, double longitude) throws Exception {
        // When the map has fewer than two markers, a route line needs a location fix. The code
        // waits for the one destination marker, then simulates a fix. Otherwise it assumes a fix
        // has already come.
        ViewGroup map = (ViewGroup) route.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        if (mapChildren(map, Marker.class).size() < 2) {
            waitForChildren(map, Marker.class, 1);
            locate(route, 52.51, 13.41);
        }
        waitForChildren(map, Polyline.class, 1);
        List<LatLng> path = ((Polyline) mapChildren(map, Polyline.class).get(0).getTag()).getPoints();
        // The route line has three points, and the last one is the destination, checked to within
        // 1e-5 degrees.
        assertEquals(3, path.size());
        assertEquals(latitude, path.get(2).latitude, 1e-5);
        assertEquals(longitude, path.get(2).longitude, 1e-5);
    }

    private static void locate(RouteActivity route, double latitude, double longitude) {
        // Builds a GPS fix and hands it to the shadow LocationManager, which passes it on to the
        // route screen's location listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) route.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void linksOpenTheirPageWhereBackGoesBackInItsHistory() throws Exception {
        GadgetActivity gadget = open("links", 5);
        // Two link rows, each showing a title; position 1 is the second.
        ListView list = rows(gadget, GadgetFragment.class, 2);
        assertEquals("[Our website, Recipes]", shownTexts(list));
        shadowOf(list).performItemClick(1);
        waitUntil(shown(gadget, LinksContentFragment.class));
        final WebView web = (WebView) content(gadget).getView().findViewById(R.id.webView);
        // the link's row comes from a loader, on a background thread
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://recipes.example", shadowOf(web).getLastLoadedUrl());
        // the page's mailto: and tel: links go to the apps for them, or say that none is there
        WebViewClient client = shadowOf(web).getWebViewClient();
        // shouldOverrideUrlLoading returns true because the page's mailto: link is handled by
        // starting an intent rather than loading it in the web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:recipes@shop.example"));
        assertEquals("mailto:recipes@shop.example", started().getDataString());
        // After this call, startActivity fails when no activity can handle the intent, so the tel:
        // link shows the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+4930333"));
        assertEquals("No app can open this", ShadowToast.getTextOfLatestToast());

        // While the web view reports it can go back, Back calls goBack once. After that is
        // switched off, Back leaves the page and the links list shows again.
        shadowOf(web).setCanGoBack(true);
        gadget.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        gadget.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[Our website, Recipes]", shownTexts(rows(gadget, GadgetFragment.class, 2)));
    }
}
