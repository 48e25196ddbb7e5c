/*
 * Hands the Application to a third-party SDK's initializer as soon as the process creates it.
 */
package com.by.fishgame.jjbyqp.obrario;

import android.app.Application;

import com.mitatix.classes.ThirdSdkApplication;

public class FishGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThirdSdkApplication.getInstance().doInit(this);
    }
}
