package cn.teltaren.qfdapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.utils.BtnClickUtils;

/** What the screen tests share: the backend stand-in, the application, and the screens a test opened. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected Application app;
    protected final List<ActivityController<?>> opened = new ArrayList<>();
    /** The services the app started while it came up (the Application starts some). */
    protected final List<Intent> startedServices = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.backend();
    }

    /** A fresh start: nothing started by earlier tests (the services the app started are kept), and no click the screens' double-click guard remembers. */
    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier tests started
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            startedServices.add(service);
        }
        Field lastClick = BtnClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Sends every opened screen to the background, as leaving the app does. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Opens a screen with the intent the app sends. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks like a finger: only an enabled view, and not twice within the screens' double-click guard. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("enabled: " + view, view.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen started with this action. */
    protected Intent awaitStarted(String action) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue("started " + action, Screens.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The next start of a service of the type, waiting for the calls that lead to it. */
    protected Intent nextStartedService(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue("started " + type.getSimpleName(), Screens.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    protected static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks "get code" and returns the code the stand-in then sent to the phone. */
    protected static String requestCode(View getCode, String phone) throws Exception {
        int mark = Screens.backendOut.length();
        click(getCode);
        Pattern sms = Pattern.compile("\\[backend\\] SMS " + phone + " (\\d{6})");
        String[] code = new String[1];
        assertTrue("SMS to " + phone, Screens.idleUntil(() -> {
            Matcher m = sms.matcher(Screens.backendOut.substring(mark));
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        }));
        return code[0];
    }
}
