package cn.teltaren.qfdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.welcome.WelcomeActivity;

/**
 * The start command (see README): runs the launcher under Robolectric against the backend stand-in, follows each screen
 * it opens, prints its texts and saves a screenshot under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screen;
    /** On the last launch the main screen's personal tabs are shown too. */
    private boolean launchesDone;

    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.backend();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first launch caches the ad list and ends at the login screen, where the seed student logs in; the second,
        // logged in, shows the cached ad, counts down and opens the main screen.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch);
            launchesDone = launch == 2;
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
            follow(intent, app);
            Screens.idleUntil(() -> !AppPreferences.getInstance().getImgUrl().isEmpty());
        }
    }

    private void follow(Intent intent, Application app) throws Exception {
        while (intent != null) {
            ActivityController<Activity> controller = start(intent);
            if (controller == null) {
                return;
            }
            Activity activity = controller.get();
            String name = activity.getClass().getSimpleName();
            System.out.println("   " + name + " texts: " + Screens.texts(activity) + "  screenshot: "
                    + Screens.screenshot(activity, "screen-" + (++screen) + "-" + name));
            if (activity instanceof AppLoginMainActivity) {
                System.out.println("   logging in as 13800000001 / abc123");
                ((EditText) activity.findViewById(R.id.login_ed_phone)).setText("13800000001");
                ((EditText) activity.findViewById(R.id.login_ed_passworld)).setText("abc123");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                activity.findViewById(R.id.login_btn_login).performClick();
            }
            if (activity instanceof MainActivity && launchesDone) {
                for (int tab : new int[]{R.id.main_tab_mine, R.id.main_tab_person_center}) {
                    activity.findViewById(tab).performClick();
                    long shown = System.currentTimeMillis() + 1000;
                    Screens.idleUntil(() -> System.currentTimeMillis() > shown);
                    String tabName = ((TextView) activity.findViewById(tab)).getText().toString();
                    System.out.println("   tab " + tabName + " texts: " + Screens.texts(activity) + "  screenshot: "
                            + Screens.screenshot(activity, "screen-" + (++screen) + "-" + name + (tab == R.id.main_tab_mine ? "-mine" : "-person-center")));
                }
            }
            List<String> texts = Screens.texts(activity);
            for (int second = 1; second <= 5 && !activity.isFinishing() && shadowOf(app).peekNextStartedActivity() == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                long tick = System.currentTimeMillis() + 300;
                Screens.idleUntil(() -> System.currentTimeMillis() > tick);
                if (!texts.equals(Screens.texts(activity))) {
                    texts = Screens.texts(activity);
                    System.out.println("   " + name + " after " + second + " s: " + texts);
                }
            }
            // The role switch may open the next screen more than once: follow the last.
            intent = null;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                intent = next;
            }
        }
    }

    private ActivityController<Activity> start(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("-> " + intent.getAction() + " (no screen for this action in the app yet)");
            return null;
        }
        System.out.println("-> " + info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(info.activityInfo.name);
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Images load on their own threads: give them a moment before the screenshot.
        long shown = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > shown);
        return controller;
    }
}
