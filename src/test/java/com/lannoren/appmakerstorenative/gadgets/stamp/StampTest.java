/*
 * Tests the two stamp-card gadgets under Robolectric, with location, geofencing and settings calls
 * answered by PlayServicesLocation shadows. Before each test the device is placed far from the
 * card's places and the main screen is opened; open then starts one card and waits for its title.
 * sendCode drives the code dialog and waits for the reply toast, and waitForStamps polls the
 * progress bar. Services the app starts are only queued by Robolectric, so runStartedServices runs
 * them by hand, keeping one instance of each started service. System properties are saved before
 * the class runs and restored after it.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.click;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.texts;
import static com.lannoren.appmakerstorenative.gadgets.GadgetScreen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.PlayServicesLocation;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.GadgetScreen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** The sample store's stamp cards: Loyalty card (id 19: Cake card, 2 stamps, code 4321) and Stamp card (id 12: Coffee card, 3 stamps, at two places). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp", shadows = {PlayServicesLocation.Builder.class, PlayServicesLocation.Fused.class,
        PlayServicesLocation.Geofencing.class, PlayServicesLocation.Settings.class})
public class StampTest {

    // A copy of all system properties taken before any test of this class runs.
    private static Properties sSettings;
    private MainActivity mMain;
    private GadgetActivity mCard;

    /** With its own shadows this class has its own class loader and server; the others' settings come back after it. */
    @BeforeClass
    public static void keepSettings() {
        // Cloned so that later changes to the live properties do not reach the copy.
        sSettings = (Properties) System.getProperties().clone();
    }

    @AfterClass
    public static void restoreSettings() {
        // Puts back the whole set, undoing any property this class's setup changed.
        System.setProperties(sSettings);
    }

    /** The main screen, which registers the places' geofences, with the device far from them. */
    @Before
    public void start() throws Exception {
        PlayServicesLocation.moveTo(48.85, 2.35);
        mMain = GadgetScreen.main();
    }

    private void open(long gadgetId, String title) throws Exception {
        // Each call replaces mCard; the main screen stays the same.
        mCard = GadgetScreen.open(mMain, "stamp", gadgetId);
        waitForText(mCard, title);
    }

    @After
    public void finish() {
        TestApp.finishAll();
    }

    private NumberProgressBar stamps() {
        // The bar's max is the card's number of stamps and its progress is the number collected.
        return (NumberProgressBar) mCard.findViewById(R.id.progressBar);
    }

    private void waitForStamps(int collected) throws Exception {
        // Polls until the collected count shown equals the expected one.
        waitUntil(() -> stamps().getProgress() == collected);
    }

    /** Types the code into the dialog this button opens and sends it; waits for the answer's toast. */
    private void sendCode(String button, String code, String toast) throws Exception {
        click(mCard, button);
        // The dialog is found by the tag "stamp" under which the screen shows it.
        StampCreateDialogFragment dialog = (StampCreateDialogFragment) mCard.getSupportFragmentManager().findFragmentByTag("stamp");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(code);
        // Clears earlier toasts so that one left by the same code, for example in a loop, cannot
        // end the wait early.
        ShadowToast.reset();
        dialog.getDialog().findViewById(R.id.button_send).performClick();
        waitUntil(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void aCardShowsItsStampsAndAPlaceCardTheNearestPlaceInsteadOfACodeButton() throws Exception {
        open(19, "Cake card");
        // The Cake card shows one stamp slot for each of its 2 stamps.
        assertEquals(2, ((RecyclerView) mCard.findViewById(R.id.rvStamps)).getAdapter().getItemCount());
        assertEquals(2, stamps().getMax());
        // A card with a code shows the Add stamp button.
        assertTrue(texts(mCard).contains("Add stamp"));

        open(12, "Coffee card");
        assertEquals(3, ((RecyclerView) mCard.findViewById(R.id.rvStamps)).getAdapter().getItemCount());
        // The Coffee card collects by place, so it has no code button and tells the way to its
        // nearest place instead.
        assertFalse(texts(mCard).contains("Add stamp"));
        waitForText(mCard, "You are not near enough to collect a stamp. Go to 1 Market Square");
    }

    @Test
    public void aRightCodeAddsAStampAndAWrongOneIsRefused() throws Exception {
        open(19, "Cake card");
        // A wrong code is refused and no stamp is added.
        sendCode("Add stamp", "0000", "The code is not correct");
        assertEquals(0, stamps().getProgress());
        sendCode("Add stamp", "4321", "The stamp was added");
        waitForStamps(1);
    }

    @Test
    public void aFullCardIsRedeemedAndTheHistoryKeepsItsRound() throws Exception {
        open(19, "Cake card");
        // Two right codes fill the 2-stamp card, after which the add button is hidden.
        for (int i = 1; i <= 2; i++) {
            sendCode("Add stamp", "4321", "The stamp was added");
            waitForStamps(i);
        }
        assertFalse(texts(mCard).contains("Add stamp"));

        // Redeeming needs the code as well; a wrong one is refused first.
        sendCode("Redeem card", "0000", "The code is not correct");
        sendCode("Redeem card", "4321", "The stamps were cleared");
        waitForStamps(0);
        assertTrue(texts(mCard).contains("Add stamp"));
        // After redeeming, the card is empty again and shows Add stamp but not Redeem card.
        assertFalse(texts(mCard).contains("Redeem card"));

        shadowOf(mCard).clickMenuItem(R.id.stamp_history);
        waitForText(mCard, "Redeemed");
        assertTrue(texts(mCard).containsAll(Arrays.asList("2/2", "2/1")));
        // The history list holds two rows after this round.
        assertEquals(2, ((ListView) mCard.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void stampsKeptByTheServerShowWhenTheCardOpens() throws Exception {
        open(19, "Cake card");
        sendCode("Add stamp", "4321", "The stamp was added");
        // as after a reinstall: the server has the stamp, the device has none
        RuntimeEnvironment.getApplication().getContentResolver().delete(AppProvider.contentUriNoNotify("stamp_history_items"), null, null);

        // The new screen has no local stamps and must show the one held by the server.
        open(19, "Cake card");
        waitForStamps(1);
    }

    @Test
    public void enteringAPlaceIssuesAStampWhoseNotificationOpensTheCard() throws Exception {
        // Waits until the main screen has registered all three geofences.
        waitUntil(() -> PlayServicesLocation.getGeofences().size() == 3);
        // Runs and clears the services already queued, so the run after the move handles only what
        // the move starts.
        runStartedServices();

        // Moves the device to a point inside one of the geofences.
        PlayServicesLocation.moveTo(52.5201, 13.4001);
        runStartedServices();
        NotificationManager notifications = (NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE);
        // Entering the place gives exactly one notification.
        waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("The stamp was added", shadowOf(notification).getContentText());

        // Opens the screen the notification's pending intent would start.
        mCard = (GadgetActivity) TestApp.start(shadowOf(notification.contentIntent).getSavedIntent());
        waitUntil(() -> ShadowToast.showedToast("Added stamp"));
        waitForText(mCard, "Coffee card");
        waitForStamps(1);
    }

    // The live controller for each service class, so later commands reach the same instance, as on
    // a device.
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<>();

    /** Runs the services the app started, as Android would: one instance of each while it runs. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        // Empties the queue, including any service started by one that is run here.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                // An IntentService is built afresh for each intent and runs its work at once
                // through handleIntent, so it is not kept.
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
                continue;
            }
            ServiceController<? extends Service> controller = mServices.get(cls);
            // A new instance is built when none exists yet or when the last one stopped itself.
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                controller = Robolectric.buildService(cls, intent).create();
                mServices.put(cls, controller);
            }
            // Passes flags 0 and start id 1 with the intent to onStartCommand.
            controller.withIntent(intent).startCommand(0, 1);
            // The condition already holds, so this only lets one pass of waitUntil run before the
            // stopped check.
            waitUntil(() -> true);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                // A service that stopped itself is destroyed, so the next intent for it builds a
                // new one.
                controller.destroy();
            }
        }
    }
}
