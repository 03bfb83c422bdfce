/*
 * Drives the teacher's classroom on a large-screen configuration through two recording flows, from
 * entering the lesson to handing the result to an upload service. The one-to-one test enters from
 * the course list and has a student client join over the Agora channel. It draws a stroke,
 * exchanges chat, ends the class, then reads the script files back through the index and body
 * readers and plays them in ScriptPlayerActivity as the student. The one-to-many test seeds twelve
 * earlier video parts and records a thirteenth, which it follows through MergeFilesService into
 * VideoUploadService, comparing durations measured with ffprobe. Only the one-to-one test sets the
 * student client and fills heard; leave() runs after each test to log that client out if present,
 * dismiss dialogs still shown and clear the account.
 */
package cn.teltaren.qfdapp;

import static cn.teltaren.qfdapp.Classrooms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleIndex;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.service.MergeFilesService;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.service.VideoUploadService;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.ScriptPlayerActivity;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.AgoraAPI;

/**
 * Recording a lesson on the teacher's pad: 林老师 (30161) gives the one-to-one lesson c1016101 to 林小雨 (10161, the test's own
 * Agora client), and the one-to-many lesson k3161.
 */
@Config(qualifiers = "sw600dp")
public class RecordingTest extends ScreenTest {
    /**
     * Intent action awaited after tapping a lesson's enter button; start() then builds
     * TeachMainActivity from the intent that was sent.
     */
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    /**
     * Account for logIn; its uid 30161 is the user id the first chat message must carry when read
     * back from the script.
     */
    private static final String TEACHER = "{uid:'30161',role:1,level:5,name:'林老师',agoraUId:23161,schoolCode:'',access_token:'tk-30161'}";
    /**
     * Course id shared by the channel join, the script folder path, the upload intent's courseId
     * extra and the backend playback line.
     */
    private static final String LESSON = "c1016101";
    private static final String SCRIPT_PLAYER_ACTION = "cn.teltaren.qfd.teaching.activity.ScriptPlayerActivity";

    /**
     * Agora client of the joining student; it stays null in the one-to-many test, which is why
     * leave() checks it.
     */
    private AgoraAPI student;
    /**
     * Messages received by the student client; a copy-on-write list lets the polling lambdas
     * stream over it while entries are added.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void leave() {
        if (student != null) {
            student.logout();
        }
        // Dismisses any dialog still shown, such as a confirmation left open when an assertion
        // fails partway through.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        tearDown();
        // Clears stored account data so the next test starts logged out; the one-to-one test ends
        // logged in as the student.
        LoginManager.clearAccountData();
    }

    /** The one-to-one lesson entered from the course detail of the pad's split pane, as OneToOnePadTest does. */
    private TeachMainActivity enterOneToOne() throws Exception {
        // Starts MainActivity on tab index 1, where the course pull-to-refresh list lives.
        MainActivity main = start(MainActivity.class, new Intent("cn.teltaren.qfd.MainActivity")
                .putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1)).get();
        ListView courses = ((PullToRefreshListView) main.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
        // The adapter is unwrapped from HeaderViewListAdapter because the refreshable list adds
        // header views; the wait ends when it holds exactly one Sketch1V1Bean with sketch id
        // s10161.
        assertTrue(Screens.listSettled(main, () -> courses.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getCount() == 1
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getItem(0) instanceof Sketch1V1Bean
                && "s10161".equals(((Sketch1V1Bean) ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getItem(0)).getSketchId())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The position is offset by the header count, so the click lands on the first real course
        // rather than on a header.
        courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
        // One-element array so the lambda can hand the found list back out, since a lambda can
        // capture only effectively final locals.
        ListView[] lessons = new ListView[1];
        assertTrue(Screens.idleUntil(() -> {
            // The lesson pane is looked up again on each poll because it appears only after the
            // course click; the wait needs it to be a ListView with exactly one lesson.
            View pane = main.findViewById(R.id.course_list_view);
            lessons[0] = pane instanceof ListView ? (ListView) pane : null;
            return lessons[0] != null && lessons[0].getAdapter() != null && lessons[0].getAdapter().getCount() == 1;
        }));
        // The row is built straight from the adapter rather than taken from the list's children,
        // and its action button is clicked.
        click(lessons[0].getAdapter().getView(0, null, lessons[0]).findViewById(R.id.course_item_action_bt));
        TeachMainActivity classroom = start(TeachMainActivity.class, awaitStarted(CLASSROOM_ACTION)).get();
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        // Entering is complete once the enter-classroom steps view is gone.
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));
        return classroom;
    }

    private void studentComes() {
        student = joins(LESSON, "10161_4_20161", "林小雨", "1", heard);
    }

    /** A chat message as the student's app sends it over the channel. */
    private void studentSays(String content) {
        // The sender id 10161 is what the second read-back chat message must carry as its user id.
        sendChat(student, LESSON, "10161", 4, "林小雨", content);
    }

    /** The chat of a script folder as the script player's chat reader reads it (im_index entries, their im_body records). */
    private static List<MessageBean> chatOf(File script) throws Exception {
        // Each index entry gives the offset of its record in im_body; the loop stops when the
        // index pointer reaches the end, so an empty index yields an empty list.
        List<MessageBean> messages = new ArrayList<>();
        try (RandomAccessFile index = new RandomAccessFile(new File(script, "im_index"), "r");
             RandomAccessFile body = new RandomAccessFile(new File(script, "im_body"), "r")) {
            while (index.getFilePointer() < index.length()) {
                ChatIndex entry = new ChatIndex();
                entry.read(index);
                // Seeking to each entry's offset keeps the messages in index order, whatever order
                // the records sit in within im_body.
                body.seek(entry.getOffset());
                ChatRecord record = new ChatRecord();
                // A record that fails to read fails the test instead of being skipped.
                assertTrue(record.read(body, entry));
                // Wraps the stored content in a MessageBean, whose getters the test then checks
                // for text, user id and message type.
                messages.add(new MessageBean(record.getContent()));
            }
        }
        return messages;
    }

    /** The board records of a script folder as the doodle reader reads them (doodle_index entries, each in its page's body). */
    private static List<DoodleBody> boardOf(File script) throws Exception {
        List<DoodleBody> records = new ArrayList<>();
        // Unlike chat, board records live in one body file per page, doodle_body_<page>, so each
        // entry opens the body named by its page.
        try (RandomAccessFile index = new RandomAccessFile(new File(script, "doodle_index"), "r")) {
            while (index.getFilePointer() < index.length()) {
                DoodleIndex entry = new DoodleIndex();
                entry.read(index);
                try (RandomAccessFile body = new RandomAccessFile(new File(script, "doodle_body_" + entry.getPage()), "r")) {
                    body.seek(entry.getOffset());
                    DoodleBody record = new DoodleBody();
                    assertTrue(record.read(body, entry));
                    records.add(record);
                }
            }
        }
        return records;
    }

    @Test
    public void aOneToOneLessonIsRecordedIntoItsScriptAndHandedToTheUpload() throws Exception {
        logIn(TEACHER);
        TeachMainActivity classroom = enterOneToOne();
        studentComes();
        // The student's name in the first seat shows the classroom has seen the client join.
        assertTrue(advanceUntil(() -> "林小雨".equals(((TextView) classroom.findViewById(R.id.tvName1)).getText().toString())));
        // the start time comes: the teacher starts the lesson
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(advanceUntil(() -> app.getString(R.string.start_lesson_hint).equals(dialogText(R.id.tvContent))));
        click(dialogView(R.id.tvPositive));
        // Confirming the start dialog must lead the student client to hear a message with stateKey
        // 6.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"6\""))));

        // a stroke on the board, the teacher's chat and the student's
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        // The page drawn on is kept because its body file is named after it and the stroke's
        // record must carry it.
        int page = board.getCurrentPage();
        // A down, move and up sequence forms one stroke; the wait after it checks that a message
        // with the drawing action key reached the student.
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 150, 140);
        touch(board, MotionEvent.ACTION_UP, 200, 160);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(TeachingConstant.DATA_NAME_ACTION))));
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box_pad_o2o);
        keyboard.getEditTextBox().setText("看电路图");
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("看电路图"))));
        studentSays("电流从正极流出");
        File script = new File(FileUtil.getScriptFilePath(LESSON));
        // Waits until im_index is 2 * 24 bytes, two index entries, so both the teacher's and the
        // student's messages are on disk before the class ends.
        assertTrue(advanceUntil(() -> new File(script, "im_index").length() == 2 * 24));

        // class over: the script goes to the upload service
        click(classroom, R.id.tvLessonState1);
        click(dialogView(R.id.tvPositive));
        // Ending the class must start ScriptFileUploadService with the lesson's id as courseId.
        Intent upload = nextStartedService(ScriptFileUploadService.class);
        assertEquals(LESSON, upload.getStringExtra("courseId"));
        List<String> listed = new ArrayList<>();
        // The upload database must list each of the four script files by path: the stroke page's
        // body, the board index and both chat files.
        for (CourseReplayInfoBean file : new UploadVideoDbHelper().getScriptFilesByCourseId(LESSON)) {
            listed.add(file.getUrl());
        }
        for (String name : new String[]{"doodle_body_" + page, "doodle_index", "im_body", "im_index"}) {
            assertTrue(name, listed.contains(new File(script, name).getPath()));
        }

        // read back as the script player reads it
        List<MessageBean> chat = chatOf(script);
        assertEquals("看电路图", chat.get(0).getContent());
        assertEquals("30161", chat.get(0).getUserid());
        assertEquals("电流从正极流出", chat.get(1).getContent());
        assertEquals("10161", chat.get(1).getUserid());
        // There must be exactly two messages, both of message type 1.
        assertTrue(chat.size() == 2 && chat.get(0).getMsgtype().equals("1") && chat.get(1).getMsgtype().equals("1"));
        // Becomes true once any board record on the drawn page decodes to the drawing action key;
        // other records do not matter.
        boolean stroke = false;
        for (DoodleBody record : boardOf(script)) {
            stroke |= record.getPage() == page
                    && AgoraDoodleDelegate.decodeActionTypeKey(record.getJson()).equals(TeachingConstant.DATA_NAME_ACTION);
        }
        assertTrue(stroke);

        // uploaded and synced, the lesson plays back for its student: the script player fetches the synced files and plays the chat
        int mark = Screens.backendOut.length();
        // Runs the upload service on the captured intent; the backend must then report playback
        // for the lesson.
        Robolectric.buildService(ScriptFileUploadService.class, upload).create().startCommand(0, 1);
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.substring(mark).contains("[backend] PLAYBACK " + LESSON)));
        // Switches to the student account before the player opens, so playback runs as that
        // student.
        logIn("{uid:'10161',role:4,access_token:'tk-10161'}");
        QFDIntentUtil.startScriptPlayerActivity(classroom, LESSON, "第1课 电流");
        ScriptPlayerActivity player = start(ScriptPlayerActivity.class, awaitStarted(SCRIPT_PLAYER_ACTION)).get();
        // the player keeps real time, so this waits on the clock, not the looper's
        assertTrue(Screens.idleUntil(() -> Screens.texts(player).contains("看电路图")));
    }

    private static String run(String... command) throws Exception {
        // Merging stderr into stdout lets one read drain the process; a non-zero exit fails the
        // assertion with everything it printed as the message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static double duration(File video) throws Exception {
        // With these options ffprobe prints only the container duration in seconds as a bare
        // number, so an output of 1.52 parses to 1.52.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()));
    }

    @Test
    public void aOneToManyLessonLeavesItsVideoPartForTheMergeAndUpload() throws Exception {
        logIn(TEACHER);
        // twelve parts recorded before: the new part follows the highest, whatever order the folder lists them in
        File dir = new File(FileUtil.getAccountCacheMediaDir() + "k3161/");
        dir.mkdirs();
        // Each seeded part holds one byte; only the names matter, and sorting them as strings
        // would put 9.mp4 last, while the expected 13.mp4 below needs 12 found as the highest.
        for (int n = 1; n <= 12; n++) {
            Files.write(new File(dir, n + ".mp4").toPath(), new byte[]{(byte) n});
        }
        // the lesson's step list, 进入教室, as OneToManyPadTest enters
        Activity steps = start(CourseStatusActivity.class, new Intent("cn.teltaren.qfd.course.activity.NewCourseDetailActivity")
                .putExtra("sketchId", "k3161").putExtra("courseType", 1)).get();
        ListView list = (ListView) steps.findViewById(R.id.course_status_list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 4));
        // The second row, index 1, is the step that enters the classroom.
        click(list.getChildAt(1));
        TeachMainActivity classroom = start(TeachMainActivity.class, awaitStarted(CLASSROOM_ACTION)).get();
        View enter = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> enter.getVisibility() == View.GONE));

        // class on: the recording of the first part starts
        assertTrue(advanceUntil(() -> app.getString(R.string.start_lesson_hint).equals(dialogText(R.id.tvContent))));
        // Log mark taken before confirming, so the status-1 line found below is the one this start
        // produced.
        int mark = Screens.backendOut.length();
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> Screens.backendOut.indexOf("[backend] CLASS k3161 status 1 by 30161", mark) >= 0));
        // Waits for filelist.txt to exist before letting real time pass for the recording.
        assertTrue(advanceUntil(() -> new File(dir, "filelist.txt").exists()));
        // A real sleep rather than looper time, so the recorded part lasts at least the 1.5
        // seconds checked with ffprobe below.
        Thread.sleep(1500);

        // class over: the part is left and handed to the merge
        click(classroom, R.id.ivTeaLessonStateIcon);
        click(dialogView(R.id.tvPositive));
        // Ending the class must start MergeFilesService with the new part 13.mp4 and the folder
        // path ending in a slash.
        Intent merge = nextStartedService(MergeFilesService.class);
        File part = new File(dir, "13.mp4");
        assertEquals(part.getPath(), merge.getStringExtra("videoFilePath"));
        assertEquals(dir.getPath() + "/", merge.getStringExtra("filepath"));
        // filelist.txt holds a single line for the new part, so none of the twelve seeded parts is
        // in the merge list.
        assertEquals("file " + part.getPath() + "\n", new String(Files.readAllBytes(new File(dir, "filelist.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(duration(part) >= 1.5);

        // merged, the lesson's video goes to the upload service
        Robolectric.buildService(MergeFilesService.class, merge).create().startCommand(0, 1);
        // Running the merge must start VideoUploadService with a bean naming the lesson and the
        // merged file merged_k3161.mp4.
        CourseReplyInfoList video = nextStartedService(VideoUploadService.class).getParcelableExtra("bean");
        assertEquals("k3161", video.getCourseId());
        assertEquals(new File(dir, "merged_k3161.mp4").getPath(), video.getFilepath());
        // The merged video's duration must match the single part's within 0.2 seconds.
        assertEquals(duration(part), duration(new File(video.getFilepath())), 0.2);
    }
}
