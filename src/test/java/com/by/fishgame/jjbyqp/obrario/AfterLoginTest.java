/*
 * Checks what a login sets off and how the launcher's lifecycle and the float ball behave
 * afterwards, reading started and stopped services, toasts and windows through Robolectric
 * shadows. Login tests seed the server object, log in, then look for started intents. The
 * float-ball tests create FloatViewService directly and work on the first view it adds to the
 * window manager.
 */
package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.sdk.activity.AfficheActivity;
import com.obrario.sdk.activity.BindActivity;
import com.obrario.sdk.activity.CenterActivity;
import com.obrario.sdk.activity.LoginTwoActivity;
import com.obrario.sdk.activity.TishiBindActivity;
import com.obrario.sdk.service.FloatViewService;
import com.obrario.sdk.util.DensityUtil;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** What follows a login: welcome, float ball, bind reminder, announcement, and the launcher's lifecycle. */
public class AfterLoginTest extends GameTest {

    @Test
    public void aLoginIsFollowedByTheWelcomeTheFloatBallTheBindReminderAndTheAnnouncement() {
        server.setAnnouncement("开服公告", "今晚八点开新服", "");
        server.addAccount("player1", "secret1", "", 0);
        logIn("player1", "secret1");
        // The welcome toast uses a custom view, so its text is read from tv_customText.
        Toast welcome = ShadowToast.getLatestToast();
        assertEquals("欢迎回来，用户player1", ((TextView) welcome.getView()
                .findViewById(ResourceUtil.getResourceId(app, "id", "tv_customText"))).getText().toString());
        // The first service started after login is the float ball.
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(startedIntent(TishiBindActivity.class));
        assertNotNull(startedIntent(AfficheActivity.class));
    }

    @Test
    public void theBindReminderComesOnTheFirstAndSixthLoginOfAnUnboundAccount() {
        server.addAccount("player1", "secret1", "", 0);
        logIn("player1", "secret1");
        assertNotNull(startedIntent(TishiBindActivity.class));
        for (int login = 2; login <= 6; login++) {
            loginBy(askForLogin(LoginTwoActivity.class), "bt_login");
            // Comparing with login == 6 requires the reminder on the sixth login and none on the
            // second to fifth; login 3, for example, expects no TishiBindActivity intent.
            assertEquals(login == 6, startedIntent(TishiBindActivity.class) != null);
        }
    }

    @Test
    public void theBindReminderOffersBindingOrLater() {
        TishiBindActivity reminder = Robolectric.buildActivity(TishiBindActivity.class).setup().get();
        click(reminder, "bt_bind");
        // The bind button passes the title 绑定手机, the same title BindActivity shows in bind mode.
        assertEquals("绑定手机", startedIntent(BindActivity.class).getStringExtra("title"));
        click(reminder, "bt_next");
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void theLaunchersLifecycleShowsTheBallWhileLoggedInAndHidesItOnPause() {
        server.addAccount("player1", "secret1", "13800000000", 0);
        launch();
        gameController.pause().resume();
        // Before any login, pausing and resuming the launcher starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        logIn("player1", "secret1");
        // Empties the started-service queue so the check after resume reads only what resume
        // started.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the login started
        }
        gameController.pause();
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        gameController.resume();
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Toast welcome = ShadowToast.getLatestToast();
        gameController.pause().stop().destroy();
        // Destroying the launcher must cancel the welcome toast taken above.
        assertTrue(shadowOf(welcome).isCancelled());
    }

    private View floatBall() {
        // Creating the service adds the ball's window; the ball is taken from the first view the
        // window manager holds.
        Robolectric.buildService(FloatViewService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(0).findViewById(ResourceUtil.getResourceId(app, "id", "alert_window_imagebtn"));
    }

    private WindowManager.LayoutParams drag(View ball, int toX) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 320, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 320, 0));
        // Runs main-looper work posted within 500 ms so the snap has settled before the position
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The position comes from the layout params of the ball's parent, the view placed in the
        // window.
        return (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
    }

    @Test
    public void aDragSnapsTheFloatBallToTheNearerEdge() {
        View ball = floatBall();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // At width 480 and density 1, 20 dip is 20 px and edge is 220; a drop at 120 snaps to x =
        // -20, and a drop at 360 snaps to 2*220+20 = 460.
        int edge = width / 2 - DensityUtil.dipToPx(app, 20);
        assertEquals(-DensityUtil.dipToPx(app, 20), drag(ball, width / 4).x);
        // A left snap shows ic_float_right and a right snap shows ic_float_left, as asserted here.
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "ic_float_right"),
                shadowOf(ball.getBackground()).getCreatedFromResId());
        assertEquals(2 * edge + DensityUtil.dipToPx(app, 20), drag(ball, width * 3 / 4).x);
        assertEquals(ResourceUtil.getResourceId(app, "drawable", "ic_float_left"),
                shadowOf(ball.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTapOnTheFloatBallOpensTheUserCentre() {
        click(floatBall());
        Intent centre = startedIntent(CenterActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the service behind the ball.
        assertTrue((centre.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
