/*
 * Keeps process-wide static state: the activity given to init and a list of PluginListener
 * objects. init must come before runOnMainThread or onNewIntent, because both use that activity.
 * Each lifecycle method calls the listeners in the order they were added. Nothing removes a
 * listener, and a listener added twice receives every call twice.
 */
package com.mitatix.classes;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game activity, runs tasks on its UI thread, and hands each lifecycle call of the
 * launcher to every registered PluginListener.
 */
public class PluginWrapper {
    private static Activity sActivity = null;
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Activity.runOnUiThread queues the task on the stored activity's UI thread, or runs it at
        // once when already on that thread.
        sActivity.runOnUiThread(runnable);
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onStart() {
        for (PluginListener listener : sListeners) {
            listener.onStart();
        }
    }

    public static void onStop() {
        for (PluginListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onRestart() {
        for (PluginListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener listener : sListeners) {
            listener.onNewIntent(sActivity, intent);
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    /**
     * Returns whether any listener handled the result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener listener : sListeners) {
            // Uses |= rather than || so every listener still gets the call after one has returned
            // true; for example, returns of false, true, false give true, with all three listeners
            // called.
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }
}
