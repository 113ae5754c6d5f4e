/*
 * Robolectric tests of the app's start against the local test server: the gadget list, a rotation
 * while loading, the login and lock screens, opening gadgets from the list and from the side menu,
 * and a gadget that opens its only row. Each test launches MainActivity through TestApp and
 * changes a TestServer setting inside try/finally where it needs one. It then polls with waitUntil
 * on shows until the wanted fragment is in its container with a view. tapGadget and
 * swipeFromTheRight drive the screens by touch.
 */
package com.lannoren.appmakerstorenative;

import static com.lannoren.appmakerstorenative.TestApp.launch;
import static com.lannoren.appmakerstorenative.TestApp.next;
import static com.lannoren.appmakerstorenative.TestApp.texts;
import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lannoren.appmakerstorenative.adapters.gadget_list.GadgetListAdapter;
import com.lannoren.appmakerstorenative.fragments.AppLockedFragment;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.gadgets.employees.EmployeesContentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit runs this after every test, failed ones too, so the activities a test launched are
     * destroyed before the next test starts.
     */
    @After
    public void finish() {
        TestApp.finishAll();
    }

    /**
     * True only once the fragment in container id is a cls and has its view; an empty container
     * gives null, which isInstance rejects, so the poll keeps waiting.
     */
    private static Callable<Boolean> shows(final FragmentActivity activity, final int id, final Class<?> cls) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
                return cls.isInstance(fragment) && fragment.getView() != null;
            }
        };
    }

    private static MainActivity launchToList() throws Exception {
        // launch resets the app's static state first, then creates, starts and resumes
        // MainActivity.
        MainActivity main = launch(new Intent()).get();
        waitUntil(shows(main, R.id.container, GadgetListFragment.class));
        return main;
    }

    /** Taps the main screen's row of the gadget with the title. */
    private static void tapGadget(MainActivity main, String title) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvGadgets);
        GadgetListAdapter adapter = (GadgetListAdapter) list.getAdapter();
        // Only positions 1 to count − 2 are checked; with the sample store's 20 items that is 1 to
        // 18.
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            if (adapter.getItem(i).getTitle().equals(title)) {
                // Scrolling and then idling the looper lays the row out;
                // findViewHolderForAdapterPosition gives null for a row that is not laid out.
                list.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // No checked row has that title.
        throw new AssertionError("No gadget " + title);
    }

    @Test
    public void launchShowsTheStoresGadgetList() throws Exception {
        // the status comes after the content, as on a slow first launch: its answer opens the list
        TestServer.start().setStatusDelay(5000);
        MainActivity main;
        try {
            main = launchToList();
        } finally {
            // Resets the delay even when the list never appears.
            TestServer.start().setStatusDelay(0);
        }
        GadgetListAdapter adapter = (GadgetListAdapter) ((RecyclerView) main.findViewById(R.id.rvGadgets)).getAdapter();
        // 20 items: 18 gadgets plus two other rows, matching the 18 entries the side menu lists in
        // a later test.
        assertEquals(18 + 2, adapter.getItemCount());
        assertEquals("Programs", adapter.getItem(17).getTitle());
        // texts collects only visible, non-empty texts, so About us must be on screen and not just
        // in the adapter.
        assertTrue(texts(main.findViewById(R.id.rvGadgets), new ArrayList<String>()).contains("About us"));
    }

    @Test
    public void aRotationBeforeTheFirstContentStillShowsTheList() throws Exception {
        // the device turns while the first content is on its way
        TestServer.start().setContentDelay(1000);
        ActivityController<MainActivity> controller;
        try {
            controller = launch(new Intent());
            // recreate destroys the activity and builds a new one while the content is still
            // delayed; controller.get() then returns the new one, and that is the one the wait
            // checks.
            controller.recreate();
        } finally {
            TestServer.start().setContentDelay(0);
        }
        waitUntil(shows(controller.get(), R.id.container, GadgetListFragment.class));
    }

    @Test
    public void aProtectedAppWithNoLoginShowsTheLoginScreen() throws Exception {
        TestServer.start().setProtection(true);
        try {
            MainActivity main = launch(new Intent()).get();
            // The wait sits inside try, so protection is turned off even when the login screen
            // never shows.
            waitUntil(shows(main, R.id.container, LoginFragment.class));
        } finally {
            TestServer.start().setProtection(false);
        }
    }

    @Test
    public void appBlockedShowsTheLockUntilAGoodAnswer() throws Exception {
        // on a first launch, and later with the content shown
        TestServer.start().setAppBlocked(true);
        ActivityController<MainActivity> controller;
        try {
            controller = launch(new Intent());
            waitUntil(shows(controller.get(), R.id.container, AppLockedFragment.class));
        } finally {
            TestServer.start().setAppBlocked(false);
        }
        // The same activity gets a new intent; with the block off, the lock must give way to the
        // list.
        controller.newIntent(new Intent());
        waitUntil(shows(controller.get(), R.id.container, GadgetListFragment.class));
        // Blocking again with the content already shown: a new intent must bring the lock back
        // over the list.
        TestServer.start().setAppBlocked(true);
        try {
            controller.newIntent(new Intent());
            waitUntil(shows(controller.get(), R.id.container, AppLockedFragment.class));
        } finally {
            TestServer.start().setAppBlocked(false);
        }
        controller.newIntent(new Intent());
        waitUntil(shows(controller.get(), R.id.container, GadgetListFragment.class));
    }

    @Test
    public void aTappedGadgetOpensWithTitleSubGadgetsAndMenuWhichOpensAnother() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        MainActivity main = controller.get();
        waitUntil(shows(main, R.id.container, GadgetListFragment.class));
        tapGadget(main, "About us");
        // next fails unless the last activity main started is a GadgetActivity, and otherwise
        // builds and shows it.
        final GadgetActivity gadget = next(main, GadgetActivity.class);
        // As on a device, main is paused and stopped while the gadget activity covers it.
        controller.pause().stop();
        waitUntil(shows(gadget, R.id.subgadgets, SubGadgetFragment.class));
        // The sub-gadget texts arrive after the fragment shows, so the wait is for exactly two of
        // them.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(gadget.findViewById(R.id.subgadgets), new ArrayList<String>()).size() == 2;
            }
        });
        assertEquals("About us", gadget.getSupportActionBar().getTitle());
        assertEquals("[Our team, Gallery]", texts(gadget.findViewById(R.id.subgadgets), new ArrayList<String>()).toString());

        // a swipe from the right edge, over the description, opens the menu of the app's gadgets; Back closes it first
        swipeFromTheRight(gadget);
        RecyclerView menu = (RecyclerView) gadget.findViewById(R.id.rvMenuItems);
        assertTrue(menu.isShown());
        gadget.onBackPressed();
        // Back with the menu open only closes the menu; the activity keeps running.
        assertFalse(menu.isShown() || gadget.isFinishing());
        // a tap on one opens it from the main screen, once
        swipeFromTheRight(gadget);
        // The menu lists the 18 gadgets, without the main list's two other rows.
        assertEquals(18, menu.getAdapter().getItemCount());
        // Lets the opened menu lay out its rows so that position 5 has a view holder.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The tap made the gadget activity start MainActivity; that intent goes to the existing
        // main, which then restarts and resumes as when brought back.
        controller.newIntent(shadowOf(gadget).getNextStartedActivity()).restart().resume();
        // Main in turn starts the gadget activity for the tapped gadget, here the news gadget with
        // id 6.
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lannoren.appmakerstorenative.gadgets.news.NewsMainFragment", news.getStringExtra(BaseGadgetActivity.FRAGMENT_NAME));
        assertEquals(6, news.getBundleExtra(BaseGadgetActivity.BUNDLE).getLong("gadget_id"));
        // Another pause and resume must not start the gadget again: the menu press is acted on
        // only once.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Down 2 px inside the right edge, then move and up at half the width, all at mid height; for
     * a width of 400 that is down at x 398, with move and up at x 200.
     */
    private static void swipeFromTheRight(GadgetActivity gadget) {
        View root = gadget.findViewById(android.R.id.content);
        int width = root.getWidth();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, width - 2}, {MotionEvent.ACTION_MOVE, width / 2}, {MotionEvent.ACTION_UP, width / 2}}) {
            // Arguments are downTime, eventTime, action, x, y and metaState; all three events
            // share time t and go to the content root.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], root.getHeight() / 2, 0));
        }
    }

    @Test
    public void aGadgetWithNoClassSaysItIsNotImplemented() throws Exception {
        MainActivity main = launchToList();
        tapGadget(main, "Events");
        // The gadget activity is built so it can show the toast; the toast's text is what the test
        // checks.
        next(main, GadgetActivity.class);
        assertEquals("This gadget is not implemented yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListGadgetWithOneRowOpensThatRow() throws Exception {
        // A second StandInServer, separate from TestServer's, whose employees list keeps one item.
        StandInServer oneRow = StandInServer.start(0);
        oneRow.keepItems("employees", 1);
        // Kept so that the finally can point ams.server back at the shared server.
        String server = TestServer.start().getBaseUrl();
        try {
            // ams.server is switched before launchToList, so this launch uses the one-row server.
            System.setProperty("ams.server", oneRow.getBaseUrl());
            MainActivity main = launchToList();
            tapGadget(main, "Our team");
            GadgetActivity gadget = next(main, GadgetActivity.class);
            // With one row, the gadget shows that row's content fragment in its container rather
            // than a list.
            waitUntil(shows(gadget, R.id.container, EmployeesContentFragment.class));
        } finally {
            System.setProperty("ams.server", server);
            oneRow.stop();
        }
    }
}
