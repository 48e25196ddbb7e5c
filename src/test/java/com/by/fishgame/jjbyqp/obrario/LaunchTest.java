package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.KWActManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void androidStartsTheApplicationThenTheLauncherWhichSetsTheSdkGoing() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FishGameApplication);
        FishGameActivity game = Robolectric.buildActivity(FishGameActivity.class).setup().get();
        assertSame(game, JNIUtil.getInstance().getGameActivity());
        assertTrue(KWActManage.gameActs.contains(game));
    }
}
