package com.by.fishgame.jjbyqp.obrario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitatix.classes.JNIUtil;

import org.junit.Test;

/**
 * The start command (see README): Android, here Robolectric, starts FishGameApplication and the
 * launcher against the stand-in server; then this plays the engine's part once, asking for a login,
 * and prints which screen opened. Not part of the test run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends GameTest {

    @Test
    public void start() {
        launch();
        // The engine only asks for a login after the SDK has reported that it is ready.
        waitUntil(() -> JNIUtil.isHaveInited);
        System.out.println("Started " + app.getClass().getSimpleName() + " and " + game.getClass().getSimpleName()
                + "; the SDK told the game it is ready");
        JNIUtil.getInstance().doThirdLogin();
        // An array is used because the lambda can only capture effectively final locals.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so this keeps asking until a
        // screen has opened.
        waitUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("The engine asked for a login; screen opened: " + opened[0].getComponent().getClassName());
    }
}
