/*
 * Exercises four gadgets end to end under Robolectric. Each test launches MainActivity, taps the
 * gadget's row in the gadget list, and waits until the GadgetActivity's container holds the
 * gadget's fragment with a created view. The screens fill in later, so the helpers poll with
 * TestApp.waitUntil and idle the main looper instead of asserting right away. Rows are found by
 * their visible text, then the helpers climb from that TextView to the list that owns it, so a tap
 * goes through the list's own item-click path. Every activity is finished after each test.
 */
package com.lannoren.appmakerstorenative.gadgets;

import static com.lannoren.appmakerstorenative.TestApp.next;
import static com.lannoren.appmakerstorenative.TestApp.texts;
import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.GadgetActivityNoActionBar;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.adapters.gadget_list.GadgetListAdapter;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingMainFragment;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingTimeListFragment;
import com.lannoren.appmakerstorenative.gadgets.poi.PoiDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.search.SearchMainFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.gadgets.twitter.TwitterContentFragment;
import com.lannoren.appmakerstorenative.gadgets.twitter.TwitterMainFragment;
import com.lannoren.appmakerstorenative.gadgets.you_tube.YouTubeMainFragment;
import com.solvanor.robotocalendar.RobotoCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Booking, search, twitter and YouTube, each opened from the main screen with the sample store. */
@RunWith(RobolectricTestRunner.class)
public class BookGadgetsTest {

    @After
    public void finish() {
        TestApp.finishAll();
    }

    /** Taps the gadget's row on the main screen and gives its GadgetActivity once the gadget's screen shows. */
    private static GadgetActivity open(String title, Class<? extends Fragment> screen) throws Exception {
        // The gadget list may not exist or be filled yet, so the next line waits until it holds
        // more than two rows.
        MainActivity main = TestApp.launch(new Intent()).get();
        waitUntil(() -> main.findViewById(R.id.rvGadgets) != null
                && ((RecyclerView) main.findViewById(R.id.rvGadgets)).getAdapter().getItemCount() > 2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvGadgets);
        GadgetListAdapter adapter = (GadgetListAdapter) list.getAdapter();
        // The search starts at position 1, so the row at position 0 is never compared with the
        // title.
        int i = 1;
        while (!adapter.getItem(i).getTitle().equals(title)) {
            i++;
        }
        // Scrolling and then idling the main looper lays the row out, so that
        // findViewHolderForAdapterPosition finds a holder for it.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The tap starts a GadgetActivity, and shows returns it once its container holds the
        // requested fragment.
        return shows(next(main, GadgetActivity.class), screen);
    }

    private static <T extends FragmentActivity> T shows(T activity, Class<? extends Fragment> screen) throws Exception {
        // Both checks are needed: a fragment can be attached before its view exists, and callers
        // look up views inside it straight away.
        waitUntil(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container))
                && activity.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        return activity;
    }

    private static List<String> shown(View view) {
        // Gathers every text under the view into a new list; callers test it with contains.
        return texts(view, new ArrayList<String>());
    }

    /** Waits for the row with the text and taps it. */
    private static void tapRow(View root, String text) throws Exception {
        waitUntil(() -> find(root, text) != null);
        View row = find(root, text);
        // Climbs from the matching TextView to the direct child of an AbsListView, because item
        // clicks are keyed by that child's position.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item-click listener as a tap would; idling then runs
        // what that listener posted to the main looper.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only shown TextViews with exactly this text match, and the first match in depth-first
        // child order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String day(int daysAhead) {
        // Day of the month as the calendar labels its cells; for example, on the 30th of a 31-day
        // month, day(2) gives "1".
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysAhead);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void bookingShowsTheBannerAndOpensADayInsideTheWindowOnly() throws Exception {
        GadgetActivity activity = open("Table booking", BookingMainFragment.class);
        View calendar = activity.findViewById(R.id.calendar);
        // the banner calls the store
        waitUntil(() -> find(activity.findViewById(R.id.bookingPopup), "Phone 49301234567") != null);
        find(activity.findViewById(R.id.bookingPopup), "Phone 49301234567").performClick();
        assertEquals("tel:+49301234567", shadowOf(activity).getNextStartedActivity().getDataString());
        // 60 days ahead at most: three months on, the last day is outside the window
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(2).performClick();
        }
        // Every month has a 28th, so this cell exists three months on; after the tap,
        // BookingMainFragment is still in the container, so no slot list opened.
        find(calendar, "28").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookingMainFragment);
        // Three taps on the header's first child, against three on its third child above, bring
        // the calendar back to the month that holds today.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(0).performClick();
        }
        // today is inside (no days unavailable): its slots from 9 to 17 every hour
        find(calendar, day(0)).performClick();
        shows(activity, BookingTimeListFragment.class);
        // The slots arrive after the fragment shows, so the list is polled until 9:00 appears.
        waitUntil(() -> shown(activity.findViewById(android.R.id.list)).contains("9:00"));
        assertTrue(shown(activity.findViewById(android.R.id.list)).contains("10:00"));
    }

    @Test
    public void bookingFormRefusesAnEmptyNameAndBooksASlotThatThenAwaitsApproval() throws Exception {
        GadgetActivity activity = open("Table booking", BookingMainFragment.class);
        find(activity.findViewById(R.id.calendar), day(0)).performClick();
        shows(activity, BookingTimeListFragment.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // the header is no slot
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // No fragment tagged booking was added, so tapping position 0 opened no form.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("booking"));
        tapRow(list, "11:00");
        // The booking form is a DialogFragment tagged booking, so its fields are looked up in the
        // dialog window's decor view, not in the activity.
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("booking")).getDialog().getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.edit_text_email)).setText("tess@mail.example");
        ((TextView) form.findViewById(R.id.edit_text_phone)).setText("+491234");
        ((TextView) form.findViewById(R.id.edit_text_text)).setText("Window seat");
        form.findViewById(R.id.button_send).performClick();
        // Every field but the name is filled, so sending shows the fix-errors alert.
        assertEquals(activity.getString(R.string.please_fix_errors_and_try_again), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((TextView) form.findViewById(R.id.edit_text_name)).setText("Tess Tester");
        form.findViewById(R.id.button_send).performClick();
        // With the name set, the send goes through; once the confirmation alert appears, its
        // positive button closes it.
        waitUntil(() -> "Your request has been sent.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(list).contains("Your request is awaiting approval."));
        // The approval note sits in the same row as 11:00, the parent of that slot's text.
        assertTrue(shown((View) find(list, "11:00").getParent()).contains("Your request is awaiting approval."));
        // the app's next start syncs the content: the calendar marks the booked day
        TestApp.finishAll();
        GadgetActivity again = open("Table booking", BookingMainFragment.class);
        // The background of today's cell is polled until its color equals
        // RobotoCalendarView.GREEN_CIRCLE.
        waitUntil(() -> ((ColorDrawable) find(again.findViewById(R.id.calendar), day(0)).getBackground()).getColor() == RobotoCalendarView.GREEN_CIRCLE);
    }

    @Test
    public void searchGroupsResultsByGadgetAndOpensThem() throws Exception {
        GadgetActivity activity = open("Search", SearchMainFragment.class);
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        // With submit set to true, setQuery runs the search at once; a query with no matches shows
        // the no-results text.
        search.setQuery("zzz", true);
        waitUntil(() -> activity.findViewById(R.id.text_view_no_results).isShown());
        // a place opens its details
        search.setQuery("harbour", true);
        // The results list is looked up once and reused for the later query.
        View results = activity.findViewById(R.id.list_view_search_results);
        // Results come under gadget headings, here Places, and the test waits for the heading
        // before it taps a row.
        waitUntil(() -> shown(results).contains("Places"));
        tapRow(results, "Old Harbour Bakery");
        // A place opens in a separate GadgetActivityNoActionBar holding PoiDetailFragment, which
        // shows the place's address.
        GadgetActivityNoActionBar place = shows(next(activity, GadgetActivityNoActionBar.class), PoiDetailFragment.class);
        assertTrue(shown(place.findViewById(R.id.container)).contains("Harbour Street 1, Sampletown"));
        // a product opens the take-away shop
        search.setQuery("funghi", true);
        waitUntil(() -> shown(results).contains("Take away"));
        tapRow(results, "Funghi");
        // The product tap is checked only through the started intent: its component must be
        // TakeAwayActivity.
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakeAwayActivity.class.getName(), product.getComponent().getClassName());
    }

    @Test
    public void twitterListsTheAccountsAndOpensATimeline() throws Exception {
        GadgetActivity activity = open("Twitter", TwitterMainFragment.class);
        View list = activity.findViewById(android.R.id.list);
        // Both account names must be shown before the tap, since the list fills in after the
        // screen appears.
        waitUntil(() -> shown(list).contains("Clara Chef") && shown(list).contains("Sample Store"));
        tapRow(list, "Clara Chef");
        // The timeline opens in another GadgetActivity with TwitterContentFragment, and its tweets
        // are polled for.
        GadgetActivity timeline = shows(next(activity, GadgetActivity.class), TwitterContentFragment.class);
        waitUntil(() -> shown(timeline.findViewById(android.R.id.list)).contains("Try the new Funghi."));
    }

    @Test
    public void youTubeShowsVideosAndChannelsAndPagesAChannelsUploads() throws Exception {
        GadgetActivity activity = open("Videos", YouTubeMainFragment.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        // Tapping a video on the first tab starts an intent carrying its watch URL.
        tapRow(activity.findViewById(R.id.flContainer), "How we bake");
        assertEquals("https://www.youtube.com/watch?v=vid00000001", shadowOf(activity).getNextStartedActivity().getDataString());
        // Tab 1 lists channels; the YouTube fragment is kept so its child back stack can be popped
        // after each channel visit.
        tabs.getTabAt(1).select();
        Fragment youTube = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // a second visit fetches the first page again, which replaces its videos
        for (int visit = 0; visit < 2; visit++) {
            tapRow(activity.findViewById(R.id.flContainer), "Our channel");
            GridView grid = (GridView) activity.findViewById(R.id.grid);
            // Waits for the first page: at least 50 videos, positions 0 to 49.
            waitUntil(() -> grid.getCount() >= 50);
            // the end of the first page asks for the next one, once the first page has come
            waitUntil(() -> {
                grid.setSelection(49);
                // 53 means three more videos came after the first 50.
                return grid.getCount() == 53;
            });
            // The pause and idle give any further page request time to arrive; the count must
            // still be 53, so no extra page was added.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(53, grid.getCount());
            // Pops the channel's grid off the YouTube fragment's child back stack, returning to
            // the channel list for the next visit.
            youTube.getChildFragmentManager().popBackStackImmediate();
        }
        tapRow(activity.findViewById(R.id.flContainer), "Chef's channel");
        tapRow(activity.findViewById(R.id.grid), "Tomato sauce");
        // A video in a channel's grid opens its watch URL the same way.
        assertEquals("https://www.youtube.com/watch?v=chf0000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
