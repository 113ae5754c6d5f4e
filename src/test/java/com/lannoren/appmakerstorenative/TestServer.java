package com.lannoren.appmakerstorenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.SpiceRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * For tests: the stand-in server on 127.0.0.1 with every server setting (ams.*) pointing at it, and
 * spice requests run the way the app runs them, through an AppSpiceManager bound to its service.
 * <pre>
 *     AppSpiceManager spice = TestServer.spiceManager();
 *     TestServer.Outcome&lt;AppContent&gt; outcome = TestServer.run(spice, new AppContentRequest(context));
 * </pre>
 */
public final class TestServer {

    /**
     * Shared by every test in the JVM, so a flag one test sets on it stays set until some test
     * resets it.
     */
    private static StandInServer sServer;

    private TestServer() {
    }

    /** Starts the server once; later calls give the same one. */
    public static synchronized StandInServer start() {
        if (sServer == null) {
            try {
                // Port 0 lets the system pick a free port, so the base URL is read only after the
                // server is up.
                sServer = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = sServer.getBaseUrl();
            // The settings are written only on the first start, so later calls never move them to
            // another address.
            for (String setting : new String[]{"ams.server", "ams.rss.proxy", "ams.podcasts.proxy", "ams.push.url", "ams.directions.url"}) {
                System.setProperty(setting, base);
            }
            // Unlike the other settings, this one gets a trailing slash.
            System.setProperty("ams.youtube.url", base + "/");
        }
        return sServer;
    }

    public static AppSpiceManager spiceManager() {
        return spiceManager(ApiSpiceService.class);
    }

    /**
     * A started manager on the given service. Android would create the service when the manager
     * binds to it; here the test creates it and hands its binder to bindService.
     */
    public static AppSpiceManager spiceManager(Class<? extends SpiceService> serviceClass) {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and registered under its component before manager.start, so the
        // manager's bindService finds this binder. Registering it after the start would leave the
        // bind without a binder.
        SpiceService service = Robolectric.setupService(serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                service.onBind(new Intent(app, serviceClass)));
        AppSpiceManager manager = new AppSpiceManager(serviceClass);
        manager.start(app);
        return manager;
    }

    /** Runs the request and waits until its listener has heard the outcome. */
    public static <T> Outcome<T> run(SpiceManager manager, SpiceRequest<T> request) {
        Outcome<T> outcome = new Outcome<>();
        manager.execute(request, outcome);
        waitFor(outcome);
        return outcome;
    }

    /** Runs what the main looper was given until the outcome is known (20 s at most). */
    public static void waitFor(Outcome<?> outcome) {
        // The deadline is wall-clock time. The 10 ms sleep gives the request's worker thread time
        // between idles, and idle runs whatever that worker posted to the main looper, listener
        // callbacks included.
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The loop also ends at the deadline, so done has to be checked once more here.
        if (!outcome.done) {
            throw new AssertionError("No answer to the request in time");
        }
    }

    /** What a request's listener heard: the result, or the failure's status and error, or no network. */
    public static final class Outcome<T> extends AppSpiceManager.ErrorRequestListener<T> {
        public boolean succeeded;
        public T result;
        public int status;
        public ErrorResponse error;
        public boolean noNetwork;
        /**
         * The waiting loop reads this flag, and volatile makes a write from another thread visible
         * to it.
         */
        volatile boolean done;

        @Override
        public void onRequestSuccess(T result) {
            this.result = result;
            // succeeded stays false after a failure or no network, and result then stays null.
            succeeded = true;
            done = true;
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            // status and error are set only on failure. After a success or no network they stay 0
            // and null.
            status = statusCode;
            error = errorResponse;
            done = true;
        }

        @Override
        public void onNoNetwork() {
            noNetwork = true;
            done = true;
        }
    }
}
