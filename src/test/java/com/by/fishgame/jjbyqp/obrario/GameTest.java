package com.by.fishgame.jjbyqp.obrario;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.classes.AndroidNDKHelper;
import com.mitatix.classes.JNIUtil;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import sdkserver.SdkServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in SDK server, and plays the
 * engine's and the user's parts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Application app;
    protected SdkServer server;
    protected ActivityController<FishGameActivity> gameController;
    protected FishGameActivity game;
    /**
     * Intents taken off Robolectric's queue but not yet matched. They are kept so that a later
     * call looking for another kind can still find them.
     */
    private final List<Intent> started = new ArrayList<Intent>();
    /**
     * The active network saved by goOffline. It is null until goOffline runs, so goOnline on its
     * own leaves no active network.
     */
    private NetworkInfo network;

    @Before
    public void startServerAndResetSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server gets the app key from the manifest's KUWIWAN_APPKEY meta-data, so both sides
        // use the same key.
        server = SdkServer.start(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("KUWIWAN_APPKEY"));
        server.reset();
        // The SDK keeps its state in statics, which outlive one test in this JVM.
        JNIUtil.isHaveInited = false;
        // isCanShowFloatView is private, so it is reset by reflection.
        Field floatShown = JNIUtil.class.getDeclaredField("isCanShowFloatView");
        floatShown.setAccessible(true);
        floatShown.set(null, false);
        KWActManage.acts.clear();
        KWActManage.gameActs.clear();
        // loginByView waits for lastMessage to become loginresult, so a value left over from
        // another test would end that wait at once.
        AndroidNDKHelper.lastMessage = null;
        PayBiz.payActiveFlag = 0;
        PayBiz.memberLevel = 0;
        PayBiz.discountRate = 0;
    }

    /** Android starts the launcher, which sets the SDK going. */
    protected FishGameActivity launch() {
        // setup takes the launcher through create, start, resume and visible, as Android would.
        gameController = Robolectric.buildActivity(FishGameActivity.class).setup();
        game = gameController.get();
        return game;
    }

    /** Takes the network away; goOnline gives it back. */
    /** The engine asks for a login once the launcher is up; the screen it opens. */
    protected <T extends Activity> T askForLogin(Class<T> screen) {
        // Launches only if the test has not already done so. That lets a test set up the network
        // first and then launch itself.
        if (game == null) {
            launch();
        }
        // Which screen opens depends on the saved accounts. The caller names the one it expects,
        // and open waits for it.
        JNIUtil.getInstance().doThirdLogin();
        return open(screen);
    }

    /** Types into LoginActivity and logs in; waits until the engine has the result. */
    protected void logIn(String username, String password) {
        LoginActivity login = askForLogin(LoginActivity.class);
        ((EditText) view(login, "et_username")).setText(username);
        ((EditText) view(login, "et_password")).setText(password);
        // Without this pause, an earlier tap would make ClickThrottle drop the login tap.
        waitOutClickThrottle();
        loginBy(login, "bt_login");
    }

    /** The account player1, with this phone and balance, has logged in through LoginActivity. */
    protected void loggedIn(String mobile, int amount) {
        server.addAccount("player1", "secret1", mobile, amount);
        logIn("player1", "secret1");
    }

    /** Taps the screen's login button; waits until the engine has the result. */
    protected void loginBy(Activity screen, String button) {
        loginByView(view(screen, button));
    }

    protected void loginByView(View button) {
        // Cleared first so that a loginresult from an earlier login cannot satisfy the wait.
        AndroidNDKHelper.lastMessage = null;
        click(button);
        waitUntil(() -> "loginresult".equals(AndroidNDKHelper.lastMessage));
    }

    /** ClickThrottle drops a tap within 500 ms of the last one it let through, in real time. */
    protected void waitOutClickThrottle() {
        try {
            // 510 ms is 10 ms past the throttle's window. The throttle counts real time, so
            // advancing the looper's clock would not open it.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that goOnline can put back the same network.
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected void goOnline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Runs the main looper until done holds, while the requests' threads get their answers. */
    protected void waitUntil(BooleanSupplier done) {
        // Up to 1000 rounds of about 10 ms each, so roughly 10 s of real time before failing.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs whatever the request threads have posted back to the main thread,
            // then the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The first intent the app has asked Android to start that fits, taken; null when there is none yet. */
    protected Intent startedIntent(Predicate<Intent> fits) {
        // getNextStartedActivity removes each intent from the queue, so all of them are moved into
        // started before the search.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        for (Intent intent : started) {
            if (fits.test(intent)) {
                // Removing the match means a second call needs a second start of that kind.
                // Removing inside the for-each works only because the method returns at once.
                started.remove(intent);
                return intent;
            }
        }
        return null;
    }

    protected Intent startedIntent(Class<? extends Activity> type) {
        // Intents with no component, such as ACTION_VIEW, never match a class.
        return startedIntent(intent -> intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()));
    }

    /** Waits until the app starts this activity, then opens it as Android would. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = startedIntent(type)) != null);
        // Built from the app's own intent, so the activity sees the extras it was sent.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    protected <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getResourceId(app, "id", id));
    }

    /** A view of the fragment on this page of the screen's pager_container. */
    protected <T extends View> T pageView(Activity screen, int page, String id) {
        ViewPager pager = view(screen, "pager_container");
        // Relies on getItem returning the fragment the pager is showing. A fragment that has not
        // been shown has no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(ResourceUtil.getResourceId(app, "id", id));
    }

    /** A view of the list's row at this position, as its adapter makes it. */
    protected <T extends View> T rowView(ListView list, int position, String id) {
        // Each call makes a fresh row with nothing to recycle, so the row reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list).findViewById(ResourceUtil.getResourceId(app, "id", id));
    }

    protected String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected void click(Activity activity, String id) {
        click(view(activity, id));
    }

    protected void click(View view) {
        view.performClick();
        // Runs what the click posted to the main thread before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
