/*
 * Holds a lazily created shared instance whose doInit is called by ThirdSdkApplication.doInit with
 * the Application object.
 */
package com.mitatix.classes;

import android.app.Application;

public class JBYApplication {

    /**
     * 使用类的单例模式
     */
    private static JBYApplication mInstance = null;
    public static JBYApplication getInstance() {
        if (mInstance == null) {
            mInstance = new JBYApplication();
        }
        return mInstance;
    }

    public void doInit(Application applicationContext) {
    }
}
