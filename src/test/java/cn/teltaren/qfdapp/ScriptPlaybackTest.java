package cn.teltaren.qfdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.player.QfdMediaController;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.teaching.activity.ScriptPlayerActivity;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;

/** A recorded one-to-one lesson: its script files downloaded for offline play, and played back from offline downloads. */
public class ScriptPlaybackTest extends ScreenTest {
    /**
     * The action of the player intent; awaitStarted matches on it.
     */
    private static final String ACTION = "cn.teltaren.qfd.teaching.activity.ScriptPlayerActivity";
    /**
     * The lesson id: the course id in the intent, the file_id of the download record, the
     * directory under rick, and the path segment in the backend's SCRIPT lines.
     */
    private static final String LESSON = "r100711";
    private static final String TITLE = "第3课 一次函数的图像";

    /** The student 何静, logged in, online; storage readable; the device plays a voice file for the length its MP4 header gives. */
    @Before
    public void setUp() {
        // The uid must be 10071 to be let in; the last test swaps in 10001 and is refused.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10071',role:4,access_token:'tk-10071'}", UserInfoBean.class));
        AppPreferences.getInstance().setIsLoginComplete(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network, so the player's network check passes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the downloaded voice file gets media info, and only once it exists under its final
        // name; any other source, including the .temp part, gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File voice = lessonFile("voice.mp4");
            return voice.exists() && source.equals(DataSource.toDataSource(voice.toString()))
                    ? new ShadowMediaPlayer.MediaInfo(mp4Duration(voice), 0) : null;
        });
    }

    /**
     * With an empty name the path ends in a slash, which File drops, so lessonFile("") is the
     * lesson's directory.
     */
    private static File lessonFile(String name) {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/rick/" + LESSON + "/" + name);
    }

    /** The duration (ms) in the file's movie header. */
    private static int mp4Duration(File file) {
        // Any read or parse failure, including a zero timescale in the division below, becomes an
        // IllegalStateException and fails the test.
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // The bound keeps the 4 tag bytes plus the 20 bytes read below inside the array.
            for (int i = 0; i + 24 < bytes.length; i++) {
                if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd') {
                    // The buffer starts right after the tag: version and flags, creation time,
                    // modification time (three ints skipped), then timescale and duration.
                    ByteBuffer b = ByteBuffer.wrap(bytes, i + 4, 20);
                    b.getInt();
                    b.getInt();
                    b.getInt();
                    int scale = b.getInt();
                    // Duration ticks over ticks per second, in ms: with timescale 600 and duration
                    // 4800, 4800 * 1000 / 600 = 8000. The long multiply keeps large tick counts
                    // from overflowing int.
                    return (int) (b.getInt() * 1000L / scale);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // No mvhd tag found.
        return 0;
    }

    /**
     * These are the bytes the backend serves for the path, to compare with the downloaded copy.
     * The fetch prints a line of its own, which voiceRequests counts.
     */
    private static byte[] served(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Screens.backend().getPort() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static DownloadFileInfoBean record() {
        // The lesson's download row, looked up by file_id without a role filter; null while there
        // is none.
        List<DownloadFileInfoBean> rows = new BundleDbHelper().queryDataNoRole(DownloadFileInfoBean.class, "file_id", LESSON);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the screens while the clock and the player's own threads go on together. */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        // Each of the 400 rounds advances the looper clock 50 ms and then sleeps 50 ms of real
        // time, so it gives up after about 20 s of each.
        return Screens.runUntil(condition, Duration.ofMillis(50), 50, 400);
    }

    private static void runFor(long millis) throws Exception {
        // The deadline is on the real clock, so the app's threads get the full time while the
        // looper clock moves alongside.
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The intent the app sends for the lesson (the offline downloads send the same). */
    private Intent playerIntent() {
        // The throwaway host only gives QFDIntentUtil a context. It is not put in opened.
        ActivityController<android.app.Activity> host = Robolectric.buildActivity(android.app.Activity.class).setup();
        QFDIntentUtil.startScriptPlayerActivity(host.get(), LESSON, TITLE);
        // setUpApp drained earlier starts, so the next started activity is the one just sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION, intent.getAction());
        return intent;
    }

    private static QfdMediaController controller(ScriptPlayerActivity player) {
        // The player's control bar, which reports the duration and current position the tests
        // check.
        return (QfdMediaController) player.findViewById(R.id.qfd_media_controller);
    }

    private static List<String> chat(ScriptPlayerActivity player) {
        ListAdapter adapter = ((ListView) player.findViewById(R.id.chat_list)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's string form, which the assertions search for the chat lines.
            lines.add(String.valueOf(adapter.getItem(i)));
        }
        return lines;
    }

    /** The voice requests the backend served since mark, as their first byte. */
    private static List<Integer> voiceRequests(int mark) {
        List<Integer> from = new ArrayList<>();
        // Each backend line for a voice fetch names its first byte before the dash. A fetch from 0
        // is a fresh start, and a larger number is a resumed one.
        Matcher m = Pattern.compile("\\[backend\\] SCRIPT " + LESSON + "/voice.mp4 (\\d+)-").matcher(Screens.backendOut.substring(mark));
        while (m.find()) {
            from.add(Integer.parseInt(m.group(1)));
        }
        return from;
    }

    /** Opens the player for the lesson and lets it fetch every file; it plays once all are there. */
    private ScriptPlayerActivity openAndDownload() throws Exception {
        ScriptPlayerActivity player = start(ScriptPlayerActivity.class, playerIntent()).get();
        // Status 6 is also what row() requires of the downloaded row, and the player only plays
        // after it.
        assertTrue(runUntil(() -> record() != null && record().getFile_status() == 6));
        assertTrue(runUntil(() -> controller(player).getControlDuration() == 8000));
        return player;
    }

    @Test
    public void aRecordedLessonIsDownloadedWithPauseAndResumeShowsInOfflineDownloadsAndIsDeletedThere() throws Exception {
        // Later log checks read only what the backend printed after this point.
        int mark = Screens.backendOut.length();
        ActivityController<ScriptPlayerActivity> first = start(ScriptPlayerActivity.class, playerIntent());
        // the pages, board and chat files come first, the voice last
        assertTrue(runUntil(() -> lessonFile("voice.mp4.temp").length() > 0));
        for (String name : new String[]{"courseware/0.jpg", "courseware/1.jpg", "doodle_body_0", "doodle_body_1", "doodle_body_2", "doodle_index",
                "im_body", "im_index"}) {
            assertTrue(name, lessonFile(name).exists());
        }
        // The downloaded index matches the served one byte for byte.
        assertArrayEquals(served("/script/" + LESSON + "/doodle_index"), Files.readAllBytes(lessonFile("doodle_index").toPath()));
        DownloadFileInfoBean downloading = record();
        assertNotNull(downloading);
        // While the voice is still coming, the record has status 1.
        assertEquals(1, downloading.getFile_status());
        assertEquals("数学", downloading.getSubject_name());

        // leaving the player pauses the download: the part stays, the unfinished record goes
        first.pause().stop().destroy();
        // Removed by hand so tearDown does not destroy it a second time.
        opened.remove(first);
        assertTrue(runUntil(() -> record() == null));
        long part = lessonFile("voice.mp4.temp").length();
        // A partial voice is left on disk. 300000 is taken as an upper bound on a part, below the
        // full file.
        assertTrue(part > 0 && part < 300000);
        assertFalse(lessonFile("voice.mp4").exists());

        // opened again, it fetches only the rest of the voice, then plays
        ScriptPlayerActivity player = start(ScriptPlayerActivity.class, playerIntent()).get();
        assertTrue(runUntil(() -> record() != null && record().getFile_status() == 6));
        assertArrayEquals(served("/script/" + LESSON + "/voice.mp4"), Files.readAllBytes(lessonFile("voice.mp4").toPath()));
        List<Integer> voice = voiceRequests(mark);
        // The voice was fetched from 0 by the first player and resumed from the part's length by
        // the second. served() above added the third.
        assertEquals(3, voice.size()); // the first fetch, the resumed one, and this test's own
        assertEquals(0, (int) voice.get(0));
        assertTrue(voice.get(1) > 0);
        assertTrue(runUntil(() -> controller(player).getControlDuration() == 8000));
        // Splitting on the line head with limit -1 gives one more piece than there are matches, so
        // im_body was fetched exactly once across both openings.
        assertEquals(1, Screens.backendOut.substring(mark).split("\\[backend\\] SCRIPT " + LESSON + "/im_body ", -1).length - 1);

        // the lesson is in the offline downloads, under its subject, and opens the script player
        SettingStudentOfflineDownloadActivity offline = start(SettingStudentOfflineDownloadActivity.class,
                new Intent(app, SettingStudentOfflineDownloadActivity.class)).get();
        assertTrue(Screens.idleUntil(() -> Screens.texts(offline).contains("数学")));
        ListView list = (ListView) offline.findViewById(R.id.lv_download_file);
        assertTrue(Screens.idleUntil(() -> row(list) >= 0));
        // A tap on the lesson's downloaded row. The start is only recorded, so it is read back
        // with awaitStarted.
        shadowOf(list).performItemClick(row(list));
        Intent open = awaitStarted(ACTION);
        assertEquals(LESSON, open.getStringExtra(QFDIntentUtil.PARA_COURSE_ID));

        // deleted there: the record and what the lesson downloaded go
        click(offline, R.id.tv_edit);
        ((CheckBox) list.getAdapter().getView(row(list), null, list).findViewById(R.id.cb_select)).setChecked(true);
        click(offline, R.id.btn_delete);
        assertTrue(runUntil(() -> record() == null));
        // The whole lesson directory is removed with the record.
        assertFalse(lessonFile("").exists());
    }

    /**
     * The list position of the lesson's row with status 6, or -1 while it is not listed yet or not
     * fully downloaded.
     */
    private static int row(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DownloadFileInfoBean && LESSON.equals(((DownloadFileInfoBean) item).getFile_id())
                    && ((DownloadFileInfoBean) item).getFile_status() == 6) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDownloadedLessonPlaysBackItsBoardChatAndVoiceWithPauseSeekAndEnd() throws Exception {
        // Built and added to opened before setup, then downloaded in full and closed, so the rest
        // of the test plays only from disk.
        ActivityController<ScriptPlayerActivity> download = Robolectric.buildActivity(ScriptPlayerActivity.class, playerIntent());
        opened.add(download);
        download.setup();
        assertTrue(runUntil(() -> record() != null && record().getFile_status() == 6));
        // The size is kept, to check that playing and leaving do not change the record.
        long size = record().getFile_length();
        download.pause().stop().destroy();
        opened.remove(download);

        // from the offline downloads: the lesson's tap
        int mark = Screens.backendOut.length();
        // This returns the player started from the offline row.
        ActivityController<ScriptPlayerActivity> played = fromOfflineRow();
        ScriptPlayerActivity player = played.get();
        QfdMediaController controller = controller(player);
        DoodleView board = (DoodleView) player.findViewById(R.id.doodle_view);
        // every file is on the device: nothing is fetched again
        assertTrue(runUntil(() -> controller.getControlDuration() == 8000));
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] SCRIPT "));
        // The courseware image shows from the start.
        assertEquals(View.VISIBLE, player.findViewById(R.id.course_image).getVisibility());

        // the first page's strokes and the first chat message come in time with the voice
        assertTrue(runUntil(() -> controller.getControlCurrentPos() >= 1800));
        // By 1.8 s into the voice, page 0 has its two strokes and the teacher's first line is in
        // the chat.
        assertTrue(runUntil(() -> board.getStrokeCount(0) == 2 && chat(player).contains("我们先看一次函数的图像")));
        assertEquals(0, board.getCurrentPage());
        assertFalse(chat(player).contains("老师，斜率是负的时候呢？"));

        // paused, nothing moves on
        ImageButton playPause = (ImageButton) player.findViewById(R.id.pause);
        // The controls are shown before the play/pause button is clicked.
        controller.show();
        playPause.performClick();
        int pausedAt = controller.getControlCurrentPos();
        // About 1.5 s of real and looper time pass while paused.
        runFor(1500);
        assertEquals(pausedAt, controller.getControlCurrentPos());
        // The button now offers play.
        assertEquals(R.drawable.player_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertFalse(chat(player).contains("老师，斜率是负的时候呢？"));

        // played on: the student's question, then the second page and its stroke
        playPause.performClick();
        assertTrue(runUntil(() -> chat(player).contains("老师，斜率是负的时候呢？")));
        assertTrue(runUntil(() -> board.getStrokeCount(1) == 1));
        assertEquals(1, board.getCurrentPage());
        // Page 1 is shown, so page 0's strokes are gone.
        assertEquals(0, board.getStrokeCount(0));
        assertTrue(controller.getControlCurrentPos() >= 3500);
        ImageView page = (ImageView) player.findViewById(R.id.course_image);
        assertNotNull(page.getDrawable());
        // then a draft page: the board on a blank sheet
        assertTrue(runUntil(() -> board.getStrokeCount(2) == 1));
        // Page 2 is a draft page: the draft label shows and the courseware image is hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.draft_text).getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        // seeking back to the first page draws its strokes again (a page's strokes go when another page is shown)
        SeekBar bar = (SeekBar) player.findViewById(R.id.media_controller_progress);
        // The seek is driven through the bar's own listener, wrapped in start and stop of a drag
        // as a finger would do it.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(100);
        seek.onStopTrackingTouch(bar);
        // Progress 100 is expected to land at about a tenth of the 8000 ms voice, 800 ms give or
        // take 300.
        assertTrue(Math.abs(controller.getControlCurrentPos() - 800) < 300);
        // Back on page 0, its two strokes are redrawn and the draft page's stroke is gone.
        assertTrue(runUntil(() -> board.getCurrentPage() == 0 && board.getStrokeCount(0) == 2 && board.getStrokeCount(2) == 0));
        assertEquals(View.VISIBLE, page.getVisibility());

        // the end of the voice: stopped at the start, the board cleared for the first page, the play button offered
        assertTrue(runUntil(() -> controller.getControlCurrentPos() == 0
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.player_play));
        assertTrue(runUntil(() -> board.getStrokeCount(0) == 0 && board.getStrokeCount(1) == 0 && board.getStrokeCount(2) == 0));
        assertEquals(View.VISIBLE, page.getVisibility());
        // The draft label is hidden again, since the board is on the first page.
        assertEquals(View.GONE, player.findViewById(R.id.draft_text).getVisibility());

        // left, it stays downloaded at its size; its row opens it again, and plays with nothing fetched
        played.pause().stop().destroy();
        opened.remove(played);
        // Playing and leaving leave the record downloaded and at its size.
        assertEquals(6, record().getFile_status());
        assertEquals(size, record().getFile_length());
        ScriptPlayerActivity again = fromOfflineRow().get();
        assertTrue(runUntil(() -> controller(again).getControlDuration() == 8000));
        // The mark still dates from before the first playback, so this covers both openings from
        // the row.
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] SCRIPT "));
        assertTrue(runUntil(() -> record().getFile_status() == 6 && record().getFile_length() == size));
    }

    @Test
    public void aPausedLessonKeepsItsPlaceWhenTheScreenIsLeftAndReturnedTo() throws Exception {
        // The lesson is downloaded and then plays in this same player.
        ActivityController<ScriptPlayerActivity> screen = start(ScriptPlayerActivity.class, playerIntent());
        ScriptPlayerActivity player = screen.get();
        QfdMediaController controller = controller(player);
        assertTrue(runUntil(() -> record() != null && record().getFile_status() == 6));
        assertTrue(runUntil(() -> controller.getControlCurrentPos() >= 1500));
        ImageButton playPause = (ImageButton) player.findViewById(R.id.pause);
        controller.show();
        playPause.performClick();
        // The position at the moment of the user's pause.
        int pausedAt = controller.getControlCurrentPos();
        runFor(1000);

        // paused by the user, then left for a moment and come back to: still where it was paused
        screen.pause().resume();
        assertEquals(pausedAt, controller.getControlCurrentPos());
    }

    /** Opens the offline downloads and taps the lesson's downloaded row: the script player it starts. */
    private ActivityController<ScriptPlayerActivity> fromOfflineRow() throws Exception {
        // Each call opens a new offline-downloads screen, which tearDown closes.
        SettingStudentOfflineDownloadActivity offline = start(SettingStudentOfflineDownloadActivity.class,
                new Intent(app, SettingStudentOfflineDownloadActivity.class)).get();
        ListView list = (ListView) offline.findViewById(R.id.lv_download_file);
        assertTrue(Screens.idleUntil(() -> row(list) >= 0));
        shadowOf(list).performItemClick(row(list));
        // Robolectric only records the start, so the player is built from the recorded intent.
        return start(ScriptPlayerActivity.class, awaitStarted(ACTION));
    }

    @Test
    public void anotherStudentsLessonIsRefusedAndNothingIsFetched() throws Exception {
        // This replaces the student setUp logged in with another one.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,access_token:'tk-10001'}", UserInfoBean.class));
        int mark = Screens.backendOut.length();
        ScriptPlayerActivity player = start(ScriptPlayerActivity.class, playerIntent()).get();
        assertTrue(runUntil(() -> toasted("无权观看该课程的回放")));
        // Half a second gives any fetch a chance to show up before the absence checks.
        runFor(500);
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] SCRIPT "));
        assertNull(record());
        assertFalse(lessonFile("doodle_index").exists());
        // Nothing was loaded, so the controller has no duration.
        assertEquals(0, controller(player).getControlDuration());
    }
}
