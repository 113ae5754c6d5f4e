/*
 * Robolectric tests of the push flow, from registration to a tapped notification. One test checks
 * that the device's push token and the app's API key reach the test server after the registration
 * service runs. The other tests go through deliverAndTap, which delivers a push, checks its
 * notification and returns the intent a tap would fire. That intent is then given to MainActivity
 * either as a new intent or as the launch intent. The shows condition is polled through waitUntil
 * until GadgetActivity shows the expected fragment, or until the main list shows when the ids are
 * not numeric.
 */
package com.lannoren.appmakerstorenative.gcm;

import static com.lannoren.appmakerstorenative.TestApp.launch;
import static com.lannoren.appmakerstorenative.TestApp.next;
import static com.lannoren.appmakerstorenative.TestApp.texts;
import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Runs after every test, so activities from one test are finished before the next test starts.
     */
    @After
    public void finish() {
        TestApp.finishAll();
    }

    /** The activity's container shows the fragment, with the text if one is given. */
    private static Callable<Boolean> shows(final FragmentActivity activity, final Class<?> cls, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                // The fragment must have a view before texts can collect its strings; a fragment
                // can be in the container without one.
                return cls.isInstance(fragment) && fragment.getView() != null
                        && (text == null || texts(fragment.getView(), new ArrayList<String>()).contains(text));
            }
        };
    }

    /** The push service hands a message to the app, then the user taps its notification. */
    private static Intent deliverAndTap(Bundle data) throws Exception {
        // The title is fixed, and the content text must equal the push's "message" extra.
        Notification notification = TestApp.deliverPush(data);
        assertEquals("App Maker Store", shadowOf(notification).getContentTitle());
        assertEquals(data.getString("message"), shadowOf(notification).getContentText());
        // The PendingIntent's saved intent stands for the tap; the tests deliver it themselves
        // instead of clicking.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void atStartTheDeviceRegistersForPushAndTheServerRecordsIt() throws Exception {
        // Set up before launch, so the app starts with Play Services present.
        TestApp.installPlayServices();
        final MainActivity main = launch(new Intent()).get();
        // The registration service is run explicitly, then the stored registration id is polled
        // until it is non-empty.
        TestApp.runStartedService(RegistrationIntentService.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DeviceRegister.getRegistrationId(main).isEmpty();
            }
        });
        List<JsonObject> registrations = TestServer.start().getRegistrations();
        // Takes the newest registration the server recorded.
        JsonObject registration = registrations.get(registrations.size() - 1);
        assertEquals(DeviceRegister.getRegistrationId(main), registration.get("registration_id").getAsString());
        assertEquals(main.getString(R.string.api_key), registration.get("viewuid").getAsString());
    }

    @Test
    public void aTappedEventPushOpensTheEventsDetail() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        MainActivity main = controller.get();
        waitUntil(shows(main, GadgetListFragment.class, null));
        // the event has no photo
        Bundle data = new Bundle();
        data.putString("message", "Pizza course tomorrow");
        // An event push carries its ids inside a JSON "data" string, while the calendar push below
        // sends them as separate string extras.
        data.putString("data", "{\"added_widget_id\":16,\"event_id\":1602}");
        // The tap reaches the already running MainActivity as a new intent.
        controller.newIntent(deliverAndTap(data));
        GadgetActivity gadget = next(main, GadgetActivity.class);
        // "Pizza course" and "9 Harbour Road" are the event's own content, not the push message
        // "Pizza course tomorrow".
        waitUntil(shows(gadget, EventsDetailFragment.class, "Pizza course"));
        assertTrue(texts(gadget.findViewById(R.id.container), new ArrayList<String>()).contains("9 Harbour Road"));
    }

    @Test
    public void aTappedCalendarPushStartsTheAppOnTheProgramStep() throws Exception {
        // the app ran before (its content is kept), then it was closed
        waitUntil(shows(launch(new Intent()).get(), GadgetListFragment.class, null));
        Bundle data = new Bundle();
        data.putString("message", "Time to train");
        data.putString("added_widget_id", "17");
        data.putString("calendar_data_id", "1");
        Intent tap = deliverAndTap(data);
        // Finishing every activity and rebuilding the application stands for a cold start from the
        // notification.
        TestApp.finishAll();
        // the tap starts a new process, which creates the application before the activity
        TestApp.prepare();
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = (MainActivity) TestApp.start(tap);
        GadgetActivity gadget = next(main, GadgetActivity.class);
        waitUntil(shows(gadget, ProgramStepFragment.class, "Training reminder"));
        List<String> texts = texts(gadget.findViewById(R.id.container), new ArrayList<String>());
        // "Time to train" is the push message, so the program step shows it alongside its own
        // content.
        assertTrue(texts.toString(), texts.contains("First training") && texts.contains("Time to train"));
    }

    @Test
    public void aPushWithANonNumericIdOpensNothing() throws Exception {
        Bundle data = new Bundle();
        data.putString("message", "Time to train");
        data.putString("added_widget_id", "17");
        // The calendar id "tomorrow" is not a number, so nothing may open.
        data.putString("calendar_data_id", "tomorrow");
        ActivityController<MainActivity> controller = launch(deliverAndTap(data));
        MainActivity main = controller.get();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The push extra must not be left on MainActivity's intent, and the gadget list still
        // appears.
        assertFalse(main.getIntent().hasExtra(GcmIntentService.BUNDLE_KEY));
        waitUntil(shows(main, GadgetListFragment.class, null));

        data = new Bundle();
        data.putString("message", "Pizza course soon");
        // Here the event id inside the JSON is a non-numeric string.
        data.putString("data", "{\"added_widget_id\":16,\"event_id\":\"soon\"}");
        controller.newIntent(deliverAndTap(data));
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil(shows(main, GadgetListFragment.class, null));
    }
}
