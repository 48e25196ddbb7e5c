/*
 * Hosts the native game and forwards its lifecycle. onCreate sets up JNIUtil with this activity
 * and then starts the SDK through JBYProtocol. Every later callback first lets Activity do its own
 * handling through super, then passes the same event to PluginWrapper, which fans it out to its
 * listeners.
 */
package com.by.fishgame.jjbyqp.obrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitatix.classes.JBYProtocol;
import com.mitatix.classes.JNIUtil;
import com.mitatix.classes.PluginWrapper;

/**
 * The launcher: the screen the native game engine lives in. It sets the SDK going and hands its
 * lifecycle to PluginWrapper.
 */
public class FishGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JNIUtil.getInstance().DoInit(this);
        JBYProtocol.sdkInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Listeners receive the activity given to PluginWrapper.init along with the intent, which
        // need not be this instance.
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The boolean PluginWrapper returns, telling whether any listener handled the result, goes
        // unused here; super has already run either way.
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
