package com.belrorio.quizvocaboliit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Small shared test helper: starting a screen, pressing Back and finding a view by its text. */
final class TestScreens {

    private TestScreens() {
    }

    /**
     * Starts the activity with the intent (null: a plain launch), running its AsyncTask loading
     * inline and then the work it posts to the main looper.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // AsyncTask work started after this call runs on the calling thread, so loading ends
        // inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Then runs onPostExecute and the other work posted to the main looper before the activity
        // is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses and releases the Back key, then runs what it posts. */
    static void back(Activity activity) {
        // Activity acts on Back at the key-up that follows a tracked key-down, so both events are
        // needed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows exactly this text, or null. */
    static View findByText(View root, String text) {
        // Depth-first in child order. contentEquals compares characters only, so styled text also
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
