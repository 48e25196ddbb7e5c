/*
 * Keeps process-wide static lists of activities so the SDK can close them in bulk. SDK screens and
 * game screens are registered in separate lists. finishSdkAll and finishGame each close one list.
 * exit also closes the game list and then clears the stored current user. Activities are only ever
 * added, so the lists still hold references to activities that have already been finished.
 */
package com.obrario.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.service.FloatViewService;

import java.util.ArrayList;
import java.util.List;

public class KWActManage {
    /**
     * SDK-owned screens, closed by finishSdkAll.
     */
    public static List<Activity> acts = new ArrayList<Activity>();
    /**
     * Game screens registered through addGameActivity, for example by KWSdk.kwPdUpgrade.
     * finishGame and exit close them.
     */
    public static List<Activity> gameActs = new ArrayList<Activity>();
    public static Service service=null;
    
    public static void addActivity(Activity a) {
        acts.add(a);
    }
    public static void addGameActivity(Activity a) {
        gameActs.add(a);
    }
    public static void finishSdkAll() {
    	for (Activity a : acts) {
			// Activities already finishing are skipped so finish() is not requested twice.
			if(!a.isFinishing())
				a.finish();
		}
    }
    
    public static void finishGame() {
    	for (Activity a : gameActs) {
			if(!a.isFinishing())
				a.finish();
		}
        
    }
    
    public static void stopFloat(Activity ac){
    	// Does nothing while the static service field is still null. The intent uses the given
    	// activity only to name FloatViewService.
    	if(service!=null)
    		service.stopService(new Intent(ac, FloatViewService.class));
    }
    
    public static void exit(Activity activity) {
        for (Activity a : gameActs) {
            if(!a.isFinishing())
                a.finish();
        }
        // Runs after the game activities are told to finish, so the next login starts without a
        // stored current user.
        new StorageSP().clearCurrentUserInfo(activity);
    }
    
}
