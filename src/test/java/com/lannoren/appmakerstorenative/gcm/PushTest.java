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

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.ICertData;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.TestServer;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The activity's container shows the fragment, with the text if one is given. */
    private static Callable<Boolean> shows(final FragmentActivity activity, final Class<?> cls, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                return cls.isInstance(fragment) && fragment.getView() != null
                        && (text == null || texts(fragment.getView(), new ArrayList<String>()).contains(text));
            }
        };
    }

    /** The push service hands a message to the app, then the user taps its notification. */
    private static Intent deliverAndTap(Bundle data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmIntentService.class);
        push.putExtras(data);
        push.putExtra("from", "000000000000");
        Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID) != null;
            }
        });
        Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("App Maker Store", shadowOf(notification).getContentTitle());
        assertEquals(data.getString("message"), shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * A device with push has Google Play services and the Play Store: their packages, enabled, up to
     * date and signed with Google's key (the first of the keys the library accepts).
     */
    private static void installPlayServices() throws Exception {
        Field keys = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        keys.setAccessible(true);
        byte[] key = (byte[]) ObjectWrapper.unwrap(((ICertData) ((Object[]) keys.get(null))[0]).getBytesWrapped());
        for (String name : new String[]{GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtil.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{new Signature(key)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void atStartTheDeviceRegistersForPushAndTheServerRecordsIt() throws Exception {
        installPlayServices();
        final MainActivity main = launch(new Intent()).get();
        // Android runs the service the app started
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName()
                .equals(RegistrationIntentService.class.getName())) {
        }
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DeviceRegister.getRegistrationId(main).isEmpty();
            }
        });
        List<JsonObject> registrations = TestServer.start().getRegistrations();
        JsonObject registration = registrations.get(registrations.size() - 1);
        assertEquals(DeviceRegister.getRegistrationId(main), registration.get("registration_id").getAsString());
        assertEquals(main.getString(R.string.api_key), registration.get("viewuid").getAsString());
    }

    @Test
    public void aTappedEventPushOpensTheEventsDetail() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        MainActivity main = controller.get();
        waitUntil(shows(main, GadgetListFragment.class, null));
        Bundle data = new Bundle();
        data.putString("message", "Pizza course tomorrow");
        data.putString("data", "{\"added_widget_id\":16,\"event_id\":1602}");
        controller.newIntent(deliverAndTap(data));
        GadgetActivity gadget = next(main, GadgetActivity.class);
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
        // the tap starts a new process, which creates the application before the activity
        TestApp.prepare();
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = (MainActivity) TestApp.start(tap);
        GadgetActivity gadget = next(main, GadgetActivity.class);
        waitUntil(shows(gadget, ProgramStepFragment.class, "Training reminder"));
        List<String> texts = texts(gadget.findViewById(R.id.container), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("First training") && texts.contains("Time to train"));
    }

    @Test
    public void aPushWithANonNumericIdOpensNothing() throws Exception {
        Bundle data = new Bundle();
        data.putString("message", "Time to train");
        data.putString("added_widget_id", "17");
        data.putString("calendar_data_id", "tomorrow");
        MainActivity main = launch(deliverAndTap(data)).get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.getIntent().hasExtra(GcmIntentService.BUNDLE_KEY));
        waitUntil(shows(main, GadgetListFragment.class, null));
    }
}
