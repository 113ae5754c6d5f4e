package com.lannoren.appmakerstorenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.gcm.GcmIntentService;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.ICertData;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * For tests and the start: the app launched as Android would launch it, against the stand-in
 * server (TestServer). Android would bind the RoboSpice service and ask the user for the app's
 * permissions; here the service is created and handed to bindService, and the permissions are
 * granted. Android's XML parser comes with the host (AndroidSaxParserFactory).
 */
public final class TestApp {

    /**
     * Every controller built here, in launch order. Static across tests, so prepare clears it and
     * finishAll ends the activities.
     */
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    private TestApp() {
    }

    /**
     * A new process: what the app keeps in static fields starts empty again (tests share one class
     * loader), then the service is ready to bind, the permissions are granted and SAX parsers are
     * Android's.
     */
    public static void prepare() throws Exception {
        // Set before any SAX parser factory is made, because SAXParserFactory.newInstance reads
        // this property.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        // activities an earlier test left behind belong to the old process
        sLaunched.clear();
        TestServer.start();
        // Each pair names a class under the app's package and one of its static fields, which is
        // set to null. A static cache added to the app has to be added here too.
        for (String[] field : new String[][]{{"utils.AppContentSettings", "mInstance"},
                {"data.realm.RealmAppStatus", "mAppStatus"}, {"utils.AppLocker", "mIsAppLocked"}}) {
            Field f = Class.forName("com.lannoren.appmakerstorenative." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // No logged-in user carries over from an earlier test.
        DataStore.LoginUser.setToken(null);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind real services. A bindService call for ApiSpiceService gets the
        // binder of a service created here, anew on each prepare.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ApiSpiceService.class),
                Robolectric.setupService(ApiSpiceService.class).onBind(new Intent(app, ApiSpiceService.class)));
        // Grants every permission the manifest requests, so the app never has to ask.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Android's SAX parsers process namespaces unless told not to, the JVM's don't; AndroidSVG needs them. */
    public static class AndroidSaxParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance, not newInstance: newInstance would read the property set in prepare
         * and build this class again, without end.
         */
        private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            mFactory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            // Only features set on this factory reach its parsers; its other settings do not.
            return mFactory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            mFactory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return mFactory.getFeature(name);
        }
    }

    /** Launches MainActivity (the intent may carry the gadgetId/gadgetKey extras of a menu press). */
    public static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        prepare();
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return started(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        sLaunched.add(controller);
        return controller;
    }

    /**
     * Ends the activities launched here, so that no answer reaches them in the next test. Every test
     * class that launches here calls it after each test: the list is static, and an activity of an
     * earlier test belongs to an application that is gone.
     */
    public static void finishAll() {
        // Cleared before any destroy runs, so the list is empty for the next test even if a
        // destroy throws.
        List<ActivityController<?>> launched = new ArrayList<>(sLaunched);
        sLaunched.clear();
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means the activity started nothing.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return cls.cast(start(intent));
    }

    /** Builds and shows the activity the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return started(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    /** The controller of an activity launched here. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launched(T activity) {
        for (ActivityController<?> controller : sLaunched) {
            // Matched by identity, not equals.
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException("Not launched here: " + activity);
    }

    /** Runs the main looper, with the background threads' posts, until the condition holds (20 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 20 s of wall time. idle runs only the work that is due now and does not move the
        // looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The screen did not get there in time");
            }
            // The sleep gives background threads time to post their answers.
            Thread.sleep(20);
        }
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View view, List<String> out) {
        // Only shown, non-empty texts count. Walk order is depth first: a view comes before its
        // children, and children come in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * A device with push has Google Play services and the Play Store: their packages, enabled, up to
     * date and signed with Google's key (the first of the keys the library accepts). Call before
     * launch; the app then registers for push at start.
     */
    public static void installPlayServices() throws Exception {
        // The signature is copied from the library's own list, so it matches what the library
        // checks against.
        Field keys = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        keys.setAccessible(true);
        byte[] key = (byte[]) ObjectWrapper.unwrap(((ICertData) ((Object[]) keys.get(null))[0]).getBytesWrapped());
        for (String name : new String[]{GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtil.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The library's own version code, so the package counts as up to date.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{new Signature(key)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Runs the service of that class the app started last (Android runs started services; Robolectric records them). */
    public static void runStartedService(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Skips started services of other classes until it finds one of this class. Each call
        // consumes what it reads.
        while (!cls.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        // Flags 0, start id 1.
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
    }

    /**
     * The push service hands a message (its data) to the app, as GCM does; returns the notification
     * the app posts for it.
     */
    public static Notification deliverPush(Bundle data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // an earlier message's notification went when it was tapped
        manager.cancel(GcmIntentService.NOTIFICATION_ID);
        // The GCM RECEIVE action, with the app's sender id as "from", as GCM delivers a message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmIntentService.class);
        push.putExtras(data);
        push.putExtra("from", app.getString(R.string.gcm_sender_id));
        // The service is run directly; no broadcast receiver takes part.
        Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
        // The notification may be posted from a background thread, so the test waits for it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID) != null;
            }
        });
        return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }
}
