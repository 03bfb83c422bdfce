/*
 * Robolectric tests that drive the app's screens against the local backend from Screens to check
 * the video player, downloading a course video through DownloadService, the offline downloads
 * list, and RetrofitDownloadService. setUp logs a student in on a connected mobile network and
 * binds a DownloadService it creates, so the app's binds reach that instance. The player is
 * reached by draining started activities in startedPlayer until a PlayerActivity intent appears,
 * then starting it with play. Download tests send the recorded start intents to the service by
 * hand and poll the download database row through record and recordIs. Log checks read
 * Screens.backendOut only from a length mark taken beforehand.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.DownloadService;
import cn.teltaren.android.qtapplib.blockdownload.task.TaskManager;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.player.PlayerActivity;
import cn.teltaren.android.qtapplib.player.QfdMediaController;
import cn.teltaren.android.qtapplib.service.RetrofitDownloadService;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.offlinedownload.adapter.DownloadAdapter;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;

/** The video player (home-feed replays, a lesson's replay), downloading a course video, and the offline downloads. */
public class VideoTest extends ScreenTest {
    /**
     * Action of the intent that opens MainActivity in the home-feed test.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    /**
     * Created in setUp and registered as the binder for DownloadService; Robolectric only records
     * startService calls, so tests pass start, stop and resume intents to this instance's
     * onStartCommand themselves.
     */
    private DownloadService service;

    /** The student, logged in, 高一 chosen on the home page; on mobile data; storage readable; the download service bindable. */
    @Before
    public void setUp() {
        // Gson here accepts the unquoted keys and single-quoted values of this JSON.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,access_token:'tk-10001'}", UserInfoBean.class));
        AppPreferences.getInstance().setIsLoginComplete(true);
        AccountPreferences.getInstance().setSlectSectionId(3);
        AccountPreferences.getInstance().setSlectGradeId(10);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network: the player's traffic warning and the download
        // confirmation both depend on it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Every bindService to DownloadService from now on gets this binder, so the app and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
    }

    private static String base() throws Exception {
        // The backend listens on loopback; each URL the tests build or compare starts with this.
        return "http://127.0.0.1:" + Screens.backend().getPort();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // not in the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Positions to within the clock's steps while the screens idle. */
    private static void assertNear(int expected, int actual) {
        // The tolerance is 500 ms either side: an expected 10000 accepts 9501 to 10499.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 500);
    }

    private static QfdMediaController controller(PlayerActivity player) {
        return (QfdMediaController) player.findViewById(R.id.qfd_media_controller);
    }

    private static void idleFor(int seconds) {
        // Moves the paused main looper's clock forward and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the player with the intent the app sent, and starts playing past the first-time guide. */
    private PlayerActivity play(Intent intent) throws Exception {
        // The guide only shows the first time; clicking it dismisses it so playback can go on.
        PlayerActivity player = start(PlayerActivity.class, intent).get();
        View guide = player.findViewById(R.id.guide_root);
        if (guide.getVisibility() == View.VISIBLE) {
            guide.performClick();
        }
        // A positive duration shows the video has been prepared; later position checks depend on
        // it.
        assertTrue(Screens.idleUntil(() -> controller(player).getControlDuration() > 0));
        return player;
    }

    /** The player the app started (the lesson steps look for a download first), past the server's notice over them. */
    private Intent startedPlayer() throws Exception {
        // A one-element array so the lambda can hand the intent out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so activities started before the
        // player are discarded here, not left to later checks.
        assertTrue(Screens.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && PlayerActivity.class.getName().equals(next[0].getComponent().getClassName())));
        return next[0];
    }

    /** One move of a finger: the player steps once per move. */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time; the move comes 50 ms after the down and the up 200
        // ms after it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs whatever the touch handling posted, so the seek or tip can be checked straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen of the app to start the player from. */
    private android.app.Activity host() {
        // setup runs create, start and resume, giving IntentUtil a live activity to start the
        // player from.
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /** Waits while the download runs: the download queue checks its tasks once a second. */
    private static boolean runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return Screens.runUntil(condition, Duration.ofMillis(100), 50, 300);
    }

    private static DownloadFileInfoBean record(String courseId) {
        // Matches rows whose file_id equals the course id; a null or empty result gives null,
        // otherwise the first row.
        List<DownloadFileInfoBean> rows = new BundleDbHelper().queryDataNoRole(DownloadFileInfoBean.class, "file_id", courseId);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Whether the course's record, read once, is there and matches: the download may replace the row meanwhile. */
    private static boolean recordIs(String courseId, Predicate<DownloadFileInfoBean> test) {
        DownloadFileInfoBean record = record(courseId);
        return record != null && test.test(record);
    }

    private static byte[] served(String path) throws Exception {
        // The backend's own bytes for the path serve as the expected content of downloaded files;
        // the stream is closed by try-with-resources.
        try (InputStream in = new URL(base() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The held lesson k3042's replay (type 2) opened by its student 陈晨 from the lesson steps' 观看回放, its download confirmed
     * on mobile data, and the service started with it.
     */
    private Intent downloadFromPlayer() throws Exception {
        // Switches to user 10041 for the lesson flow; later calls run as this user.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10041',role:4,access_token:'tk-10041'}", UserInfoBean.class));
        ListView steps = (ListView) start(CourseStatusActivity.class, new Intent(app, CourseStatusActivity.class)
                .putExtra("sketchId", "k3042")).get().findViewById(R.id.course_status_list);
        // The list fills from the backend; four rows show it has loaded.
        assertTrue(Screens.idleUntil(() -> steps.getChildCount() == 4));
        // Index 2 is the step whose click opens the replay.
        click(steps.getChildAt(2));
        PlayerActivity player = play(startedPlayer());
        // On mobile data the download asks first; the label is checked before its positive button
        // is clicked.
        click(player, R.id.download);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是", text(confirm.getWindow().getDecorView(), R.id.tvPositive));
        confirm.getWindow().findViewById(R.id.tvPositive).performClick();
        Intent[] started = new Intent[1];
        assertTrue(Screens.idleUntil(() -> {
            // Drains every started service each poll, ignores other components and ACTION_CONNECT,
            // and keeps the last matching intent.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(DownloadService.class.getName()) && next.getAction() != null
                        && !next.getAction().equals("ACTION_CONNECT")) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }));
        assertEquals("ACTION_START", started[0].getAction());
        // Start id 1; the stop and resume in aStoppedDownloadResumesToTheWholeFile use 2 and 3.
        service.onStartCommand(started[0], 0, 1);
        return started[0];
    }

    @Test
    public void aReplayFromTheHomeFeedPlaysSeeksResumesAndIsCounted() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(MAIN_ACTION)).get();
        // The layout may not exist until the page loads, so it is checked for null before its
        // children are counted.
        assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.subject_replay_layout) != null
                && ((ViewGroup) main.findViewById(R.id.subject_replay_layout)).getChildCount() > 0));
        ViewGroup replays = (ViewGroup) main.findViewById(R.id.subject_replay_layout);
        for (int i = 0; i < replays.getChildCount(); i++) {
            // Casts each child to TextView and clicks every child with that title.
            if (((TextView) replays.getChildAt(i)).getText().toString().equals("高考数学压轴题精讲")) {
                replays.getChildAt(i).performClick();
            }
        }
        Intent intent = startedPlayer();
        assertEquals(base() + "/video/v01.mp4", intent.getData().toString());
        // The default 0 sets a missing extra apart from the home feed's type 1.
        assertEquals(1, intent.getIntExtra("type", 0));

        PlayerActivity player = play(intent);
        QfdMediaController controller = controller(player);
        assertEquals("高考数学压轴题精讲", text(player, R.id.title));
        assertEquals(View.GONE, player.findViewById(R.id.download).getVisibility());
        // Advances one second before the total length, 25:20, is read.
        idleFor(1);
        assertEquals("25:20", text(player, R.id.time));

        // One second plus nine gives about 10 s played, hence 10000.
        idleFor(9);
        assertNear(10000, controller.getControlCurrentPos());
        click(player, R.id.pause);
        idleFor(3);
        // Expected 11000 after the pause and three more seconds.
        assertNear(11000, controller.getControlCurrentPos());
        click(player, R.id.ffwd);
        // Fast-forward adds 15 s: 11000 + 15000 = 26000; rewind then takes 5 s off, giving 21000,
        // which shows as 00:21.
        assertNear(26000, controller.getControlCurrentPos());
        click(player, R.id.rew);
        assertNear(21000, controller.getControlCurrentPos());
        assertTrue(text(player, R.id.time_current).startsWith("00:2"));

        SeekBar bar = (SeekBar) player.findViewById(R.id.media_controller_progress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // The seek lands at the bar's midpoint: 25:20 is 1,520,000 ms, half of it 760,000 ms,
        // shown as 12:40.
        bar.setProgress(500);
        // Only on stop-tracking is the new position applied, so start and stop bracket the change.
        seek.onStopTrackingTouch(bar);
        assertNear(760000, controller.getControlCurrentPos());
        assertTrue(text(player, R.id.time_current).startsWith("12:"));

        // A finger moving left seeks back 5 s and shows where; one moving up turns the volume up.
        View root = player.findViewById(R.id.root);
        // 100 px left with only 5 px of vertical drift reads as a horizontal move: 760000 − 5000 =
        // 755000, which is the 12:35 in the tip.
        drag(root, 400, 200, 300, 205);
        assertNear(755000, controller.getControlCurrentPos());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tips).getVisibility());
        assertEquals("12:35/25:20", text(player, R.id.tips));
        // The move is almost all vertical, 300 px up, with 2 px of drift.
        drag(root, 100, 400, 102, 100);
        assertTrue(text(player, R.id.tips).endsWith("%"));

        // The controls and the title hide a while after the last touch.
        idleFor(6);
        assertFalse(controller.isShowing());
        assertEquals(View.GONE, player.findViewById(R.id.title_root).getVisibility());

        // On mobile data a network change warns of the traffic.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast; the mobile network set in setUp is what makes the warning
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasted("当前正在使用移动网络播放，请注意流量"));

        // Only log output written after this point counts, so earlier REPLAY lines cannot satisfy
        // the check.
        int mark = Screens.backendOut.length();
        player.onBackPressed();
        // Leaving the player reports the replay to the backend, which logs this line.
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.substring(mark).contains("[backend] REPLAY v01 ")));
        // Closes the controller play registered last and drops it from opened, so the next play
        // builds a fresh activity.
        opened.get(opened.size() - 1).pause().stop().destroy();
        opened.remove(opened.size() - 1);

        // Opened again, it goes on where it was left.
        PlayerActivity again = play(intent);
        // The stored position, 755000 ms, is shown as 12:35 and playback resumes there.
        assertTrue(Screens.idleUntil(() -> toasted("已为您跳转到上次观看位置 12:35")));
        assertNear(755000, controller(again).getControlCurrentPos());
    }

    @Test
    public void aMissingVideoIsRefused() throws Exception {
        // Arguments are the URL, title, id and type; the path points at a video the backend does
        // not have.
        IntentUtil.startVideoPlayer(host(), base() + "/video/none.mp4", "无", "none", 1);
        PlayerActivity player = start(PlayerActivity.class, startedPlayer()).get();
        // Clicks the guide directly: play would wait for a duration this video never gets.
        player.findViewById(R.id.guide_root).performClick();
        // Both the toast and the activity finishing must hold in the same poll.
        assertTrue(Screens.idleUntil(() -> toasted("视频地址无效，无法播放") && player.isFinishing()));
    }

    @Test
    public void aVideoOnTheDeviceAsksForStorageOnceAndNotAgainAfterTheUserSaysNo() throws Exception {
        // the first-time guide is behind the user: they watched a replay online before
        IntentUtil.startVideoPlayer(host(), base() + "/video/v01.mp4", "数学", "v01", 1);
        play(startedPlayer());
        // Denied only after the online replay has played, so that playback did not depend on the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "saved.mp4");
        // The local file holds the backend's v02 bytes.
        Files.write(file.toPath(), served("/video/v02.mp4"));
        IntentUtil.startVideoPlayer(host(), Uri.fromFile(file).toString(), "数学", "k3042", 1);
        ActivityController<PlayerActivity> controller = start(PlayerActivity.class, startedPlayer());
        // Non-null shows the player asked for the permission on opening the file.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // the answer closes the system's prompt: the player comes back without asking again
        controller.pause().resume();
        // The same request object after pause and resume shows no second request was made.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void aDownloadedCourseVideoPlaysFromOfflineDownloadsAndIsDeletedThere() throws Exception {
        downloadFromPlayer();
        // Polls the course's row until its status becomes 6.
        assertTrue(runUntil(() -> recordIs("k3042", r -> r.getFile_status() == 6)));
        DownloadFileInfoBean done = record("k3042");
        // The whole file on disk must equal what the backend serves.
        assertArrayEquals(served("/video/v02.mp4"), Files.readAllBytes(new File(done.getLocal_url()).toPath()));
        assertEquals("数学", done.getSubject_name());

        SettingStudentOfflineDownloadActivity offline = start(SettingStudentOfflineDownloadActivity.class,
                new Intent(app, SettingStudentOfflineDownloadActivity.class)).get();
        assertTrue(Screens.idleUntil(() -> Screens.texts(offline).contains("三年级数学：长方形和正方形")));
        assertTrue(Screens.texts(offline).contains("数学"));
        ListView list = (ListView) offline.findViewById(R.id.lv_download_file);
        // Stays −1 if no row has the course id, and then the click below cannot open the player.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("k3042".equals(((DownloadFileInfoBean) list.getAdapter().getItem(i)).getFile_id())) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        Intent watch = startedPlayer();
        // The offline list plays from the saved file, not the network.
        assertEquals("file", watch.getData().getScheme());
        PlayerActivity player = play(watch);
        idleFor(1);
        assertEquals("21:50", text(player, R.id.time));
        // For a local file the player's download button is disabled.
        assertFalse(player.findViewById(R.id.download).isEnabled());

        // Edit mode: delete with nothing selected keeps the file; with it selected, file and record go.
        click(offline, R.id.tv_edit);
        // With nothing selected the delete button starts disabled.
        assertFalse(offline.findViewById(R.id.btn_delete).isEnabled());
        // the reload that follows a delete marks every file row unchecked again: wait for it before checking one
        HashMap<Integer, Boolean> checked = adapter(list).getCheckedStates();
        int fileRow = row;
        // Removing the row's entry lets the wait below see the reload put it back.
        checked.remove(fileRow);
        offline.findViewById(R.id.btn_delete).performClick();
        assertTrue(runUntil(() -> checked.get(fileRow) != null));
        // The delete with nothing selected left the record in place.
        assertNotNull(record("k3042"));
        View item = list.getAdapter().getView(row, null, list);
        ((CheckBox) item.findViewById(R.id.cb_select)).setChecked(true);
        click(offline, R.id.btn_delete);
        // the list reloads half a second after the delete was posted: let the delete land first
        assertTrue(Screens.idleUntil(() -> record("k3042") == null));
        idleFor(1);
        assertTrue(runUntil(() -> !Screens.texts(offline).contains("三年级数学：长方形和正方形")));
        // The delete removes the file on disk as well as its record.
        assertFalse(new File(done.getLocal_url()).exists());
    }

    @Test
    public void aStoppedDownloadResumesToTheWholeFile() throws Exception {
        Intent startIntent = downloadFromPlayer();
        // Waits for some bytes to arrive so the stop lands partway through.
        assertTrue(runUntil(() -> recordIs("k3042", r -> r.getFinished_size() > 0)));
        Intent stop = new Intent(app, DownloadService.class).setAction("ACTION_STOP")
                .putExtra("download_fileInfo", record("k3042"));
        service.onStartCommand(stop, 0, 2);
        // Status 3 is what the stopped row is polled for; the size check below shows the file is
        // incomplete.
        assertTrue(runUntil(() -> recordIs("k3042", r -> r.getFile_status() == 3)));
        DownloadFileInfoBean stopped = record("k3042");
        assertTrue(stopped.getFinished_size() < stopped.getFile_length());

        Intent resume = new Intent(app, DownloadService.class).setAction("ACTION_RESUME")
                .putExtra("download_fileInfo", stopped);
        // The resume is given the stopped row, with start id 3.
        service.onStartCommand(resume, 0, 3);
        assertTrue(runUntil(() -> recordIs("k3042", r -> r.getFile_status() == 6)));
        assertArrayEquals(served("/video/v02.mp4"), Files.readAllBytes(new File(stopped.getLocal_url()).toPath()));
        assertEquals(startIntent.getAction(), "ACTION_START");

        // the file gone (the steps then open the replay online), it is downloaded again: the record ends finished, whole
        File file = new File(stopped.getLocal_url());
        // The file is deleted only once TaskManager holds no task for the course; && skips the
        // delete if that wait fails.
        assertTrue(runUntil(() -> !TaskManager.getInstance().hasTask("k3042")) && file.delete());
        downloadFromPlayer();
        // Each poll reads the row and the file afresh, so the check passes only when both are
        // complete.
        assertTrue(runUntil(() -> recordIs("k3042", r -> r.getFile_status() == 6)
                && Arrays.equals(served("/video/v02.mp4"), Files.readAllBytes(file.toPath()))));
        // The finished size must end at 800000 after the second download.
        assertEquals(800000, record("k3042").getFinished_size());
    }

    /** What a network that breaks does: the next transfer of the video stops part way. This test's own call. */
    private static void networkDrops(String video, long after) throws Exception {
        // Asks the backend's test endpoint to cut the next transfer of the named video at the
        // given after value.
        HttpURLConnection post = (HttpURLConnection) new URL(base() + "/test/videos/drop").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is JSON of the form {"data":{"name":…,"after":…}}, sent as UTF-8.
            out.write(("{\"data\":{\"name\":\"" + video + "\",\"after\":" + after + "}}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; anything but 200 fails the test.
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    private Notification downloadNotification() {
        // Returns the first notification whose text starts with "Download", which covers the
        // Downloading, Failed and Complete texts, or null if none.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : all) {
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null
                    && n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Download")) {
                return n;
            }
        }
        return null;
    }

    private boolean notified(String text) {
        Notification n = downloadNotification();
        // String.valueOf turns a missing text into "null", so a missing text matches no expected
        // text.
        return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void theFileDownloadServiceSavesEachFileWithProgressAndRetriesAFailedFetch() throws Exception {
        // Armed before the service starts, so the first fetch of v03 breaks after 300000.
        networkDrops("v03", 300000);
        int mark = Screens.backendOut.length();
        // Both files are saved under this directory, each named after the last segment of its URL.
        File dir = new File(app.getFilesDir(), "files");
        Intent intent = new Intent(app, RetrofitDownloadService.class)
                .putStringArrayListExtra("downloadUrls", new ArrayList<>(Arrays.asList(
                        base() + "/video/v03.mp4", base() + "/img/banner_math.png")))
                .putExtra("fileDir", dir.getPath());
        // Robolectric creates the service with the intent and delivers it with flags 0 and start
        // id 1.
        ServiceController<RetrofitDownloadService> download = Robolectric.buildService(RetrofitDownloadService.class, intent)
                .create().startCommand(0, 1);

        // progress in steps of ten percent while the first file comes in
        assertTrue(Screens.idleUntil(() -> {
            Notification n = downloadNotification();
            int progress = n == null ? 0 : n.extras.getInt(Notification.EXTRA_PROGRESS);
            // Progress between 1 and 49 while the first of two files loads shows it is reported
            // partway.
            return notified("Downloading 1 of 2") && progress > 0 && progress < 50;
        }));
        // Steps of ten: any progress seen is a multiple of 10.
        assertEquals(0, downloadNotification().extras.getInt(Notification.EXTRA_PROGRESS) % 10);
        assertEquals("v03.mp4", downloadNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the connection breaks: the notification says so and offers a retry, and the fetch starts again at once
        assertTrue(Screens.idleUntil(() -> notified("Download Failed")));
        Notification failed = downloadNotification();
        assertEquals("Retry", failed.actions[0].title.toString());
        // The backend logged the drop it was armed with.
        assertTrue(Screens.backendOut.substring(mark).contains("[backend] DROP v03"));
        assertTrue(runUntil(() -> notified("Download Complete")));
        // Split with −1 keeps trailing empty parts, so parts minus one counts the fetches: a log
        // with the path twice splits into three, proving one automatic retry.
        assertEquals(2, Screens.backendOut.substring(mark).split("\\[backend\\] /video/v03.mp4", -1).length - 1);
        assertArrayEquals(served("/video/v03.mp4"), Files.readAllBytes(new File(dir, "v03.mp4").toPath()));
        assertArrayEquals(served("/img/banner_math.png"), Files.readAllBytes(new File(dir, "banner_math.png").toPath()));

        // the retry action gives that one file to the service again
        new File(dir, "v03.mp4").delete();
        // Sending the Retry intent starts the service; Robolectric records it for the next line to
        // read.
        failed.actions[0].actionIntent.send();
        Intent retry = shadowOf(app).getNextStartedService();
        // The retry carries only the failed URL.
        assertEquals(Arrays.asList(base() + "/video/v03.mp4"), retry.getStringArrayListExtra("downloadUrls"));
        // Replaces the controller's intent and delivers it with start id 2.
        download.withIntent(retry).startCommand(0, 2);
        assertTrue(Screens.idleUntil(() -> notified("Downloading 1 of 1")));
        // The new copy must reach 700000 bytes before its content is compared.
        assertTrue(runUntil(() -> notified("Download Complete") && new File(dir, "v03.mp4").length() == 700000));
        assertArrayEquals(served("/video/v03.mp4"), Files.readAllBytes(new File(dir, "v03.mp4").toPath()));
    }

    private static DownloadAdapter adapter(ListView list) {
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter, so the
        // DownloadAdapter is unwrapped from it.
        return (DownloadAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }
}
