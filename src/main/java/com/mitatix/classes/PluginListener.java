/*
 * Lifecycle events that JNIUtil.addActivityListener implements and registers through
 * PluginWrapper.addListener. onActivityResult returns a boolean to its caller.
 */
package com.mitatix.classes;

import android.content.Context;
import android.content.Intent;

public interface PluginListener {
    public void onStart();
    public void onStop();
    public void onResume();
    public void onRestart();
    public void onPause();
    public void onNewIntent(Context context, Intent intent);
    public void onDestroy();
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
