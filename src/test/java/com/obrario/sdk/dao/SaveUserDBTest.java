/*
 * Saves three logins for two names through SaveUserDB and reads them back. A repeated name keeps
 * its place in the list and takes the new password, so the list holds two entries, and the two
 * current-user readers are checked afterwards.
 */
package com.obrario.sdk.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveUserDBTest {

    @Test
    public void aNewNameIsAddedAndASavedNameHasItsPasswordUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        SaveUserDB db = new SaveUserDB();
        db.addUserSave(context, "player1", "secret1");
        db.addUserSave(context, "player2", "secret2");
        db.addUserSave(context, "player1", "secret3");
        List<HashMap<String, String>> users = db.getUserList(context);
        assertEquals(2, users.size());
        assertEquals("player1", users.get(0).get("username"));
        assertEquals("secret3", users.get(0).get("password"));
        assertEquals("secret2", users.get(1).get("password"));
        assertEquals("secret3", db.getCurrInfo(context).getPassword());
        // getCurrInfo reports the last password saved, secret3, while getCurrDB reports player2 as
        // the current name.
        assertEquals("player2", db.getCurrDB(context).getUsername());
    }
}
