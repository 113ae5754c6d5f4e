package com.lannoren.appmakerstorenative.gadgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** For tests: a gadget opened from the main screen (TestApp), and what a screen shows. */
public final class GadgetScreen {

    /**
     * Only static helpers; never instantiated.
     */
    private GadgetScreen() {
    }

    /** The main screen once it shows the store's gadgets. */
    public static MainActivity main() throws Exception {
        MainActivity main = TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // This gadget title shows once the gadget list has loaded.
        waitForText(main, "About us");
        return main;
    }

    /** The gadget's screen, opened as a tap on the main screen's gadget with this key and id opens it. */
    public static GadgetActivity open(MainActivity main, String key, long id) throws Exception {
        // Calls what a tap on the list calls, skipping the list itself, so the gadget need not be
        // scrolled into view.
        main.onNewGadgetSelected(key, id);
        return TestApp.next(main, GadgetActivity.class);
    }

    public static void waitForText(Activity activity, String text) throws Exception {
        TestApp.waitUntil(() -> texts(activity).contains(text));
    }

    public static List<String> texts(Activity activity) {
        // Covers only the activity's own window; dialogs, in their own windows, are not included.
        return TestApp.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The shown view with this text. */
    public static View find(View view, String text) {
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

    /** Taps the shown text, or the nearest tappable view around it. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The text must be shown, and it or an ancestor must be clickable. Otherwise find gives
        // null or the climb runs past the root.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
