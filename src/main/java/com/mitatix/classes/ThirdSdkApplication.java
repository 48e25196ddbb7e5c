/*
 * Holds a lazily created shared instance whose doInit passes the Application object on to
 * JBYApplication.doInit, giving application-level setup a single entry point.
 */
package com.mitatix.classes;

import android.app.Application;

public class ThirdSdkApplication {
	
	/** 使用类的单例模式 */
	private static ThirdSdkApplication mInstance = null;
    public static ThirdSdkApplication getInstance() {
        if (mInstance == null) {
        	mInstance = new ThirdSdkApplication();
        }
        return mInstance;
    }
    
    public void doInit(Application applicationContext)
    {
    	JBYApplication.getInstance().doInit(applicationContext);//渠道初始化
    }
}
