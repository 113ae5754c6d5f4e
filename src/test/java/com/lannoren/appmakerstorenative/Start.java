package com.lannoren.appmakerstorenative;

import static com.lannoren.appmakerstorenative.TestApp.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.realm.Realm;

/**
 * The start: `mvn -B -q test -Dtest=Start [-Dgadget=KEY]`. Runs the app under Robolectric against the
 * stand-in server with the sample store, as Android would: MainActivity launched (the manifest's
 * AMSApplication first), the RoboSpice service bound, the permissions granted. With a gadget key,
 * the gadget is opened the way the app's sliding menu does. Prints the texts the screen shows and
 * saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    @Test
    public void start() throws Exception {
        final MainActivity main = TestApp.launch(new Intent()).get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentById(R.id.container) != null;
            }
        });
        Activity shown = main;
        String key = System.getProperty("gadget");
        if (key != null && !key.isEmpty()) {
            Realm realm = Realm.getDefaultInstance();
            RealmGadget gadget = realm.where(RealmGadget.class).equalTo("key", key).findFirst();
            if (gadget == null) {
                throw new IllegalArgumentException("The sample store has no gadget " + key);
            }
            Intent menuPress = new Intent(main, MainActivity.class).putExtra("gadgetId", gadget.getId()).putExtra("gadgetKey", key);
            realm.close();
            TestApp.launched(main).pause().stop();
            TestApp.launched(main).newIntent(menuPress).restart().resume();
            Intent opened = shadowOf(main).getNextStartedActivity();
            shown = TestApp.start(opened);
        }
        // the screen settles: images arrive, delayed posts and animations run
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View screen = shown.getWindow().getDecorView();
        System.out.println(shown.getClass().getSimpleName() + " shows: " + TestApp.texts(screen, new ArrayList<String>()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
        TestApp.finishAll();
    }
}
