/*
 * Drives the welcome screen, a web page and the notice pop-up through Robolectric activity
 * controllers, and checks where each launch goes and what it shows. Before each test, setUp
 * empties the cached ad address, clears the login-complete flag and removes the user, so a first
 * launch finds no ad cached. Tests that need an ad get one by launching once and waiting for the
 * preferences to hold a non-empty image address, then launching again. Routing is read from the
 * application shadow's next started intent. The notice test also serves an image from a local HTTP
 * server.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.welcome.WelcomeActivity;

/** The start: splash ad and routing, and the server notice pop-up on a return to the foreground. */
public class StartTest extends ScreenTest {
    /**
     * Routing is checked by comparing these strings with the action of the next started activity,
     * not by component class.
     */
    private static final String LOGIN_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    /**
     * Each test runs from the same logged-out, nothing-cached state; an ad cached by an earlier
     * test would otherwise change which path the first launch takes.
     */
    @Before
    public void setUp() {
        AppPreferences.getInstance().setImgUrl("");
        AppPreferences.getInstance().setIsLoginComplete(false);
        UserInfoHelper.setUserInfo(null);
    }

    /**
     * Opens the welcome screen with a main-action intent, as a launcher does, through the base
     * class's start helper.
     */
    private ActivityController<WelcomeActivity> launch() {
        return start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void splashCachesTheAdThenShowsItAndSkipGoesToLogin() throws Exception {
        // First launch: nothing cached, so it goes straight on and caches the server's ad meanwhile.
        ActivityController<WelcomeActivity> first = launch();
        // With nothing cached the splash routes on at once, and with no user it goes to the login
        // action.
        assertEquals(LOGIN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        // The ad address is stored only after routing, so the test polls for it; the next launch
        // depends on it being non-empty.
        assertTrue(Screens.idleUntil(() -> !AppPreferences.getInstance().getImgUrl().isEmpty()));
        assertTrue(first.get().isFinishing());

        // This launch finds the cached ad, so the ad layout is shown instead of routing straight
        // away.
        WelcomeActivity second = launch().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.welcome_ad_layout).getVisibility());
        TextView skip = (TextView) second.findViewById(R.id.welcome_skip);
        // One second of looper time lets the countdown tick. The label must then begin with the
        // skip text while the activity is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(skip.getText().toString().startsWith("跳过"));
        assertFalse(second.isFinishing());
        // Skip routes the same way the end of the countdown does, to login when logged out, and
        // finishes the splash.
        skip.performClick();
        assertEquals(LOGIN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(second.isFinishing());
    }

    /** Logged in, with the server's ad cached by a first launch. */
    private WelcomeActivity launchLoggedInWithAd() throws Exception {
        // Logged in means both a user bean and the login-complete flag; the first launch then
        // routes to the main action.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4}", UserInfoBean.class));
        AppPreferences.getInstance().setIsLoginComplete(true);
        launch();
        assertEquals(MAIN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Screens.idleUntil(() -> !AppPreferences.getInstance().getImgUrl().isEmpty()));
        return launch().get();
    }

    @Test
    public void countdownEndSendsTheMainActionWhenLoggedIn() throws Exception {
        WelcomeActivity activity = launchLoggedInWithAd();
        // Idles exactly the stored number of seconds. The splash must still be open, so the route
        // is only expected after one more second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppPreferences.getInstance().getDuration()));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MAIN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adTapOpensItsPageAndComingBackEndsTheSplash() throws Exception {
        WelcomeActivity activity = launchLoggedInWithAd();
        // Tapping the ad must open the web page activity, with the stored ad URL in its URL extra.
        activity.findViewById(R.id.welcome_ad_image).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppPreferences.getInstance().getAdUrl(), page.getStringExtra(BaseWebViewActivity.URL_TAG));
        // The ad page is made the foreground activity. The splash must not finish while the page
        // is open, even after ten seconds of looper time.
        start(BaseWebViewActivity.class, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(activity.isFinishing());
        // Taken as the second activity started in this test, which is the splash that showed the
        // ad.
        ActivityController<?> welcome = opened.get(1);
        // A full background and foreground cycle, as when the user returns from the ad page. On
        // resume the splash is expected to route to main and finish.
        welcome.pause().stop().restart().start().resume();
        assertEquals(MAIN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverNoticePopsUpOnReturnToForeground() throws Exception {
        // Only a user is set here; the notice check does not set the login-complete flag.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4}", UserInfoBean.class));
        Intent web = new Intent(app, BaseWebViewActivity.class).putExtra(BaseWebViewActivity.URL_TAG, "about:blank");
        ActivityController<BaseWebViewActivity> page = start(BaseWebViewActivity.class, web);
        // The page is stopped and two seconds pass before it is brought back. The return to the
        // foreground is what this test expects to bring the notice.
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.restart().start().resume();
        // A one-element array lets the lambda keep the matching intent. Each poll takes the next
        // started intent, and intents for other screens are dropped.
        Intent[] popup = new Intent[1];
        assertTrue(Screens.idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && PublicNoticePopActivity.class.getName().equals(next.getComponent().getClassName())) {
                popup[0] = next;
            }
            return popup[0] != null;
        }));
        // The notice bean travels in the pop-up's extras under "noticeBean", and its content is
        // the text the pop-up must show.
        NoticeBean notice = (NoticeBean) popup[0].getExtras().get("noticeBean");
        PublicNoticePopActivity activity = start(PublicNoticePopActivity.class, popup[0]).get();
        TextView content = (TextView) activity.findViewById(R.id.txt_content);
        assertTrue(Screens.idleUntil(() -> notice.getContent().equals(content.getText().toString())));

        // the same image sent without a length (chunked) still makes the notice; one that cannot be had closes the pop-up
        byte[] image;
        // Reads the notice's own background image, so the local server can return the same bytes.
        try (InputStream in = new URL(notice.getBgUrl()).openStream()) {
            image = in.readAllBytes();
        }
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/chunked.png", exchange -> {
            // A response length of 0 makes the JDK server send the body chunked, with no
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            PublicNoticePopActivity chunked = start(PublicNoticePopActivity.class, withBackground(popup[0], base + "/chunked.png")).get();
            TextView chunkedContent = (TextView) chunked.findViewById(R.id.txt_content);
            assertTrue(Screens.idleUntil(() -> notice.getContent().equals(chunkedContent.getText().toString())));
            // No context is registered for this path, so the JDK server answers 404, and the
            // pop-up is expected to finish.
            PublicNoticePopActivity missing = start(PublicNoticePopActivity.class, withBackground(popup[0], base + "/missing.png")).get();
            assertTrue(Screens.idleUntil(missing::isFinishing));
        } finally {
            // Runs even when an assertion fails, and a delay of 0 closes the port at once.
            server.stop(0);
        }
    }

    /** The notice pop-up's intent with another background address. */
    private static Intent withBackground(Intent popup, String bgUrl) {
        // Turns the bean into a Gson JSON tree so bgUrl can be changed without a setter. The
        // property name must match the bean's serialized field.
        JsonObject notice = new Gson().toJsonTree(popup.getExtras().get("noticeBean")).getAsJsonObject();
        notice.addProperty("bgUrl", bgUrl);
        // The copy constructor keeps the pop-up's component and other extras; only the noticeBean
        // extra is replaced.
        return new Intent(popup).putExtra("noticeBean", new Gson().fromJson(notice, NoticeBean.class));
    }
}
