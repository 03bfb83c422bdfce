/*
 * Drives the app under Robolectric against an HTTP server whose base address comes from the
 * qfd.api.url system property. Each test either logs in through the real login screen or starts
 * the service directly, then triggers a push by posting to push/send. It then polls with
 * Screens.idleUntil until the UI, a notification, a dialog or a local broadcast reacts. Activity
 * controllers, the application and the started services are read from what ScreenTest holds, so
 * the login helper and the background test both edit the shared opened list.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.service.PushMessageHandleService;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.setting.message.ui.SettingStudentMessageDetailActivity;
import cn.teltaren.qfdapp.setting.message.ui.SettingStudentMessageMainActivity;

/** Push (delivery, saving, notification, logout after a login elsewhere), the message centre and the push-stat service. */
public class MessagesTest extends ScreenTest {
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    private static final String LOGIN_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";

    /**
     * Fills in the phone and a fixed password, taps login and waits until the main screen's action
     * has been started. The login controller is then taken out of the shared opened list before it
     * is destroyed here, so that list keeps only screens that are still alive.
     */
    private void logIn(String phone) throws Exception {
        ActivityController<AppLoginMainActivity> login = start(AppLoginMainActivity.class, new Intent(LOGIN_ACTION));
        type(login.get(), R.id.login_ed_phone, phone);
        type(login.get(), R.id.login_ed_passworld, "abc123");
        click(login.get(), R.id.login_btn_login);
        awaitStarted(MAIN_ACTION);
        opened.remove(login);
        login.pause().stop().destroy();
    }

    /** What the app's server does to reach a user: the stand-in keeps the message and pushes it through Getui's cloud. */
    private static void push(String json) throws Exception {
        // The path is appended by plain concatenation, so the property value must end with a
        // slash.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("qfd.api.url") + "push/send").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The given JSON is inserted unescaped as the value of a data field. The tests pass
            // the relaxed form with single quotes and unquoted keys.
            out.write(("{\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8));
        }
        // A status other than 200, or a body without "delivered":true, fails the test; the body
        // becomes the failure message.
        assertEquals(200, post.getResponseCode());
        String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"delivered\":true"));
    }

    @Test
    public void aPushShowsInTheMessageCentreWithItsBadgeAndIsMarkedReadWhenOpened() throws Exception {
        logIn("13800000001");
        // Tab index 2 is the tab that holds the message badge and the rl_phone_msg entry used
        // below.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 2)).get();
        View badge = main.findViewById(R.id.setting_phone_left_msg_tip_icon);
        // Waiting for the user's name to load makes sure the screen has finished its own requests
        // before the push arrives.
        assertTrue(Screens.idleUntil(() -> "李明".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString())));

        push("{uid:'10001',senderName:'教务老师',senderType:2,msgType:1,message:'下周六的课改到晚上八点'}");
        assertTrue(Screens.idleUntil(() -> badge.getVisibility() == View.VISIBLE));

        click(main, R.id.rl_phone_msg);
        // Robolectric records a started activity instead of running it, so the intent is read back
        // and started by hand.
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingStudentMessageMainActivity.class.getName(), centre.getComponent().getClassName());
        Activity messages = start(SettingStudentMessageMainActivity.class, centre).get();
        ListView list = ((PullToRefreshListView)
                messages.findViewById(R.id.message_pulllistview)).getRefreshableView();
        assertTrue(Screens.idleUntil(() -> Screens.texts(messages).contains("下周六的课改到晚上八点")));
        // The loop keeps the last row whose item is a PushMessageBean from the sender; the
        // instanceof check skips rows that hold other objects.
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof PushMessageBean
                    && "教务老师".equals(((PushMessageBean) list.getItemAtPosition(i)).getSenderName())) {
                row = i;
            }
        }
        // The row is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingStudentMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity opened = start(SettingStudentMessageDetailActivity.class, detail).get();
        assertTrue(Screens.idleUntil(() -> Screens.texts(opened).contains("下周六的课改到晚上八点")));
        // The first bean from that sender counts as read once its unread count is 0; the check
        // stays false while no such bean exists.
        assertTrue(Screens.idleUntil(() -> {
            for (PushMessageBean bean : PushMessageManager.getInstance().getPushMsgList2()) {
                if ("教务老师".equals(bean.getSenderName())) {
                    return bean.getUnReadCount() == 0;
                }
            }
            return false;
        }));
    }

    @Test
    public void aPushInTheBackgroundNotifiesAndItsTapOpensTheCourse() throws Exception {
        logIn("13800000001");
        // Pausing and stopping every open screen and then clearing the list leaves no screen
        // resumed, which is what makes the app count as in the background.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop();
        }
        opened.clear();
        // the app counts as in the background a second after its last screen paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        push("{uid:'10001',msgType:2,objId:'s1001',message:'第3课马上开始'}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for the push.
        assertTrue(Screens.idleUntil(() -> shadowOf(notifications).size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The tap intent saved in the notification's PendingIntent must open course detail, with
        // the push's objId passed as sketchId.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity", tap.getAction());
        assertEquals("s1001", tap.getStringExtra("sketchId"));
    }

    @Test
    public void aPushAfterALoginElsewhereLogsTheUserOut() throws Exception {
        logIn("13800000008");
        start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1));
        // The kick flag on a push for this same uid is what should end the session.
        push("{uid:'10008',msgType:1,kick:true,message:'你的账号已在其他设备登录'}");
        // The condition requires the confirm button because another dialog could be the latest one
        // while the logout dialog is not yet up.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation) != null));
        assertEquals("登录已失效，请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation));
        awaitStarted(LOGIN_ACTION);
        // After confirming, the login flag is false and the stored uid is the empty string.
        assertEquals(false, AppPreferences.getInstance().getIsLoginComplete());
        assertEquals("", UserInfoHelper.getUserInfo().getUid());
    }

    @Test
    public void thePushStatServiceBroadcastsTheUnreadCount() throws Exception {
        // The first service the app started must be the push-stat service.
        Intent started = startedServices.get(0);
        assertEquals(PushMessageHandleService.class.getName(), started.getComponent().getClassName());
        // The service is built and run by hand because Robolectric only records startService
        // calls.
        Robolectric.buildService(PushMessageHandleService.class, started).create().startCommand(0, 1);
        // Index 0 keeps the size from a reply whose cmd is 0 or absent, and index 1 keeps any
        // other; -1 means nothing has been received yet.
        int[] sizes = {-1, -1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sizes[intent.getIntExtra("cmd", 0) == 0 ? 0 : 1] = intent.getIntExtra("size", -1);
            }
        }, new IntentFilter("SEND_PUSH_MSG_STAT"));
        // The request is sent with cmd 1, and the test waits for a reply in slot 0, whose size
        // must equal the manager's unread count.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("REC_PUSH_MSG_STAT").putExtra("cmd", 1));
        assertTrue(Screens.idleUntil(() -> sizes[0] >= 0));
        assertEquals(PushMessageManager.getInstance().getUnReadCount(), sizes[0]);
    }
}
