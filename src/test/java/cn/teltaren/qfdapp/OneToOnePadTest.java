/*
 * Robolectric tests, run at the sw600dp pad size, of the one-to-one classroom on the pad. Each
 * test logs in as one of three user records and reaches the course detail through openLessons.
 * Most then enter a lesson row through enter, which waits until the classroom has finished its
 * entering steps. A second Agora signalling client, held in other, joins the same lesson channel
 * as the other side. That client sends states, strokes, quizzes and photos, and records every
 * channel message it receives into heard. Assertions read heard through lessonStateHeard,
 * assistantVisibilityHeard and the Classrooms helpers, and read the backend log Screens.backendOut
 * starting from a length marked before the action.
 */
package cn.teltaren.qfdapp;

import static cn.teltaren.qfdapp.Classrooms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.AssisantVisibleData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.view.HorizontalListView;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;
import cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOneFragment;
import io.agora.AgoraAPI;

/**
 * The one-to-one lesson on the pad: 宋老师 (teacher) and 许助教 (assistant) give, 何雨 (student) takes, a lesson of the course
 * 初二物理力学. The test's own Agora client, in the lesson's channel, is the other side.
 */
@Config(qualifiers = "sw600dp")
public class OneToOnePadTest extends ScreenTest {
    /**
     * The action of the intent that the lesson row's enter button sends. awaitStarted waits for a
     * started intent with this action, and start opens TeachMainActivity with it.
     */
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    /**
     * Each user record is lenient JSON with single quotes and bare keys, and is handed to logIn.
     * Roles 1, 3 and 4 go with the teacher, assistant and student named in the class comment.
     */
    static final String TEACHER = "{uid:'30101',role:1,level:5,name:'宋老师',agoraUId:23101,schoolCode:'',access_token:'tk-30101'}";
    static final String ASSISTANT = "{uid:'30102',role:3,level:4,name:'许助教',agoraUId:23102,schoolCode:'',access_token:'tk-30102'}";
    static final String STUDENT = "{uid:'10101',role:4,level:1,name:'何雨',agoraUId:20101,schoolCode:'110108101',access_token:'tk-10101'}";
    /**
     * Signalling accounts join uid, role and agoraUId with underscores: the teacher's 30101, 1 and
     * 23101 give 30101_1_23101. otherComes logs the other client in under one of these accounts,
     * so the app sees the person of the matching record.
     */
    private static final String TEACHER_ACCOUNT = "30101_1_23101";
    private static final String STUDENT_ACCOUNT = "10101_4_20101";

    /** The other side's client. */
    private AgoraAPI other;
    /** What the other side's client received in the channel. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void leave() {
        // other is null in tests that never call otherComes, and after the evaluation test has
        // logged it out itself, so logout runs only on a client that is still held.
        if (other != null) {
            other.logout();
        }
        // Runs after every test, failing ones too; the stored account data is cleared last, after
        // the screens are torn down.
        tearDown();
        LoginManager.clearAccountData();
    }

    /** The page on top of the pad's split pane. */
    private static Fragment pane(MainActivity main) {
        // The pad's main screen holds a SplitFragment under main_split. The page it shows is the
        // child fragment in split_content, and callers cast that to the page they expect.
        SplitFragment split = (SplitFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_split);
        return split.getChildFragmentManager().findFragmentById(R.id.split_content);
    }

    /** The lessons of the course 初二物理力学 in the course detail of the pad's split pane, reached from the courses tab. */
    private ListView openLessons() throws Exception {
        // Opens the main screen on tab index 1, the courses tab.
        MainActivity main = start(MainActivity.class, new Intent("cn.teltaren.qfd.MainActivity")
                .putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1)).get();
        ListView courses = ((PullToRefreshListView) main.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
        // the list settles first: a course picked earlier is picked again by a late answer, whose reopened detail drops
        // the requests of the detail on screen; the course is the server's, not a cached list of an earlier user
        assertTrue(Screens.listSettled(main, () -> courses.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getCount() == 1
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getItem(0) instanceof Sketch1V1Bean
                && "s10101".equals(((Sketch1V1Bean) ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getItem(0)).getSketchId())));
        // Once the list holds just the course s10101, one idle second passes before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In a HeaderViewListAdapter the header rows come before the data rows, so position
        // getHeaderViewsCount() is the first course; with no header that position is 0.
        courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
        assertTrue(Screens.idleUntil(() -> pane(main) instanceof CourseDetailFragment));
        ListView lessons = (ListView) pane(main).getView().findViewById(R.id.course_list_view);
        // The course detail lists seven lessons. In the tests below, row n is lesson c10101
        // followed by the two digits of n+1: row 0 is c1010101 and row 6 is c1010107.
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 7));
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        // Later awaitStarted and assertNull calls then see only what the lesson tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's notices
        }
        return lessons;
    }

    /** Enter class on a lesson of the course detail; returns the classroom once its entering steps are done. */
    private TeachMainActivity enter(int row) throws Exception {
        // Taps the row's action view, awaits the intent it starts and builds the classroom from
        // that intent. The method returns only after the entering-steps panel llMainEnterClassRoom
        // is hidden.
        click(action(openLessons(), row));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));
        return classroom;
    }

    @Test
    public void aTeacherWhoseCoursewareIsNotReadyIsRefused() throws Exception {
        logIn(TEACHER);
        ListView lessons = openLessons();
        // Row 1 is the lesson whose coursewares are not ready for the teacher: the tap only
        // toasts, and no activity is started.
        click(action(lessons, 1));
        assertTrue(toasted(app.getString(R.string.course_no_coursewares_tea)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The other side's client logs in to signalling with its attributes, as its app does, and joins the lesson's channel. */
    private void otherComes(String account, String name, String level, String lesson) {
        // The client is kept in other so that leave can log it out, and it is given heard so that
        // every channel message it receives is added there.
        other = joins(lesson, account, name, level, heard);
    }

    @Test
    public void theTeacherEntersALessonFromTheCourseDetailAndTheStudentComes() throws Exception {
        logIn(TEACHER);
        // Screens.backendOut grows as the app talks to the backend. Its length taken before
        // entering marks where this test's requests begin, so substring(mark) holds only what
        // entering asked for: the coursewares, and a statistics entry for teacher 30101 in lesson
        // c1010101.
        int mark = Screens.backendOut.length();
        TeachMainActivity classroom = enter(0);
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOneToOneFragment);
        String asked = Screens.backendOut.substring(mark);
        assertTrue(asked.contains("/rest/course/coursewares"));
        assertTrue(asked.contains("[backend] CLASS c1010101 statistics 30101 0"));
        // the courseware pager on the teacher's two pages
        ViewPager pager = (ViewPager) classroom.findViewById(R.id.dfvpCourse);
        // The teacher's courseware has two pages, so the counter reads page 1 of /2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1", text(classroom, R.id.tvPageNum));
        assertEquals("/2", text(classroom, R.id.tvPageCount));
        // Until a student joins the channel, the first seat shows the placeholder 学生未加入.
        assertEquals("学生未加入", text(classroom, R.id.tvName1));

        otherComes(STUDENT_ACCOUNT, "何雨", "1", "c1010101");
        // The seat's name changes to 何雨 once the app sees the student's account in the channel.
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));
        // a while in the background keeps the teacher in the class
        opened.get(opened.size() - 1).pause().resume();

        // the preview panel: the teacher's pages, then the assistant's; a thumbnail turns both boards to its page
        click(classroom, R.id.flPreView);
        // The preview opens on the teacher's tab with two thumbnails; the assistant's tab swaps in
        // its single page.
        HorizontalListView thumbnails = (HorizontalListView) classroom.findViewById(R.id.hlvCourseware);
        assertEquals(2, thumbnails.getAdapter().getCount());
        click(classroom, R.id.tvAssistantCourseWare);
        assertEquals(1, thumbnails.getAdapter().getCount());
        // heard is emptied first so that pageHeard answers only from messages sent after the
        // thumbnail tap.
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumbnails.performItemClick(null, 0, 0);
        // Tapping thumbnail 0 of the assistant's list sends page 0 to the student and turns the
        // teacher's board to that page, so the counter reads 1 of /1.
        assertTrue(advanceUntil(() -> pageHeard(heard) == 0));
        assertEquals("1", text(classroom, R.id.tvPageNum));
        assertEquals("/1", text(classroom, R.id.tvPageCount));
    }

    @Test
    public void theStudentWaitsForTheTeacher() throws Exception {
        logIn(STUDENT);
        // Row 2 is the third lesson, c1010103, titled 第3课 弹力. For a student, the waiting panel
        // covers the classroom while no teacher is in the channel.
        TeachMainActivity classroom = enter(2);
        View waiting = classroom.findViewById(R.id.rlStudentWaiting);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals("第3课 弹力", text(classroom, R.id.tvCourseTitle));
        assertEquals("宋老师", text(classroom, R.id.tvTeacherName));
        assertEquals("老师未加入", text(classroom, R.id.tvName1));
        assertTrue(Screens.texts(classroom).contains(app.getString(R.string.teaching_waiting_teacher)));

        otherComes(TEACHER_ACCOUNT, "宋老师", "5", "c1010103");
        // When the teacher's account joins, the seat shows 宋老师, the hint changes to
        // teaching_teacher_come and the waiting panel is gone.
        assertTrue(advanceUntil(() -> "宋老师".equals(text(classroom, R.id.tvName1))));
        assertEquals(app.getString(R.string.teaching_teacher_come), text(classroom, R.id.tvHinter));
        assertEquals(View.GONE, waiting.getVisibility());
    }

    @Test
    public void aCoursewareTabTappedWhileTheCoursewaresLoadDoesNothing() throws Exception {
        logIn(STUDENT);
        click(action(openLessons(), 2));
        // The classroom is opened without waiting for its entering steps, and the preview and
        // teacher-courseware taps come while the coursewares still load.
        TeachMainActivity classroom = start(TeachMainActivity.class, awaitStarted(CLASSROOM_ACTION)).get();
        classroom.findViewById(R.id.flPreView).performClick();
        classroom.findViewById(R.id.tvTeacherCourseWare).performClick();
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        // The test passes only if those early taps throw nothing and entering still ends with the
        // steps panel hidden.
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));
    }

    /** The last lesson state ("6", "2") the other side's client heard, or null. */
    private String lessonStateHeard() {
        // Starts as null, so a heard list with no state message gives null.
        String state = null;
        for (String message : heard) {
            // Only messages containing stateKey are parsed, and each later one overwrites state,
            // so the last one heard wins: with "6" and then "2" heard, the result is "2".
            CoursestateData data = message.contains("stateKey") ? new Gson().fromJson(message, CoursestateData.class) : null;
            if (data != null && data.getData() != null && data.getData().getStateKey() != null) {
                state = data.getData().getStateKey();
            }
        }
        return state;
    }

    @Test
    public void theTeacherStartsAndEndsTheLessonAndTheLastPageIsKept() throws Exception {
        logIn(TEACHER);
        // Row 3 is lesson c1010104.
        TeachMainActivity classroom = enter(3);
        otherComes(STUDENT_ACCOUNT, "何雨", "1", "c1010104");
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));
        // before the start: the countdown runs
        String before = text(classroom, R.id.tvTimeBeforeLesson);
        // The countdown before the start reads mm:ss between 04:00 and 05:59, so idling five
        // minutes reaches the start time and brings up the start question.
        assertTrue(before, before.matches("0[45]:\\d\\d"));

        // at the start time the teacher is asked to start now or delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        boolean asked = advanceUntil(() -> app.getString(R.string.start_lesson_hint).equals(dialogText(R.id.tvContent)));
        assertTrue(asked);
        // This mark is taken before the start is confirmed. The status 2 search further down
        // starts from it too, so that search covers the whole lesson.
        int mark = Screens.backendOut.length();
        click(dialogView(R.id.tvPositive));
        // Confirming the start logs status 1 for the lesson by teacher 30101, and the student's
        // client hears state "6". The state button then offers to finish the lesson.
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS c1010104 status 1 by 30101", mark) >= 0));
        assertTrue(advanceUntil(() -> "6".equals(lessonStateHeard())));
        assertEquals(app.getString(R.string.teaching_finish_lessons_text), text(classroom, R.id.tvLessonState1));

        // the next page: the student's board is sent to it, and it is kept for the next entry
        heard.clear();
        // Flipping to the next page must reach the student's client as page 2.
        click(classroom, R.id.flFlipRight);
        assertTrue(advanceUntil(() -> pageHeard(heard) == 2));

        // leaving while the lesson is on asks first
        int left = Screens.backendOut.length();
        click(classroom, R.id.tvBack);
        assertEquals(app.getString(R.string.leave_class_hint), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        assertTrue(classroom.isFinishing());
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS c1010104 statistics 30101 ", left) >= 0));
        tearDown();

        // back in: the lesson is on and the last page shows
        heard.clear();
        // On entering again, the app sends page 2 by itself, which is the page kept from the first
        // visit. The state button still offers to finish the lesson.
        TeachMainActivity again = enter(3);
        assertTrue(advanceUntil(() -> pageHeard(heard) == 2));
        assertEquals(app.getString(R.string.teaching_finish_lessons_text), text(again, R.id.tvLessonState1));

        // class over: the student is told, the server records it, the after-lesson view opens
        click(again, R.id.tvLessonState1);
        // Finishing asks confirm_close_class_hint. Confirming sends state "2", logs status 2, and
        // adds the tvWriteEvaluation button of the after-lesson view.
        assertEquals(app.getString(R.string.confirm_close_class_hint), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> "2".equals(lessonStateHeard())));
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS c1010104 status 2 by 30101", mark) >= 0));
        assertTrue(advanceUntil(() -> again.findViewById(R.id.tvWriteEvaluation) != null));

        // the room closes half an hour after the lesson's end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(100));
        assertEquals("教室已关闭", dialogText(R.id.msg));
        click(dialogView(R.id.dialog_button));
        assertTrue(again.isFinishing());
    }

    @Test
    public void atClassOverTheStudentEvaluatesTheLessonInADialog() throws Exception {
        logIn(STUDENT);
        // Row 4 is lesson c1010105. The teacher's client drives the state: "6" turns the hint to
        // teaching_class_on, and "2" opens the student's evaluation dialog, which is found by its
        // fragment tag.
        TeachMainActivity classroom = enter(4);
        otherComes(TEACHER_ACCOUNT, "宋老师", "5", "c1010105");
        assertTrue(advanceUntil(() -> "宋老师".equals(text(classroom, R.id.tvName1))));
        sendLessonState(other, "c1010105", "6");
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_on).equals(text(classroom, R.id.tvHinter))));
        sendLessonState(other, "c1010105", "2");
        String dialogTag = "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDialogFragment";
        assertTrue(advanceUntil(() -> classroom.getSupportFragmentManager().findFragmentByTag(dialogTag) != null));
        DialogFragment dialog = (DialogFragment) classroom.getSupportFragmentManager().findFragmentByTag(dialogTag);
        // The dialog cannot be cancelled, so it closes only through a submit.
        assertFalse(dialog.isCancelable());
        View page = dialog.getView();
        assertEquals("第5课 压强", ((TextView) page.findViewById(R.id.course_name)).getText().toString());

        ((EditText) page.findViewById(R.id.comment_edit)).setText("压强的例子很生动");
        click(page.findViewById(R.id.actionbar_right_textButton));
        // A comment without a rating is refused with the comment_need_evaluate toast; checking rb1
        // then supplies the rating.
        assertTrue(toasted(app.getString(R.string.comment_need_evaluate)));
        ((RadioGroup) page.findViewById(R.id.rgComment)).check(R.id.rb1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int mark = Screens.backendOut.length();
        click(page.findViewById(R.id.actionbar_right_textButton));
        // the server's answer, and the dialog closes
        assertTrue(Screens.idleUntil(() -> toasted("评价成功") && classroom.getSupportFragmentManager().findFragmentByTag(dialogTag) == null));
        assertTrue(Screens.backendOut.indexOf("/rest/course/postEvaluate", mark) >= 0);
    }

    /** The teacher, in the lesson with the student's client, starts the lesson at its start time. */
    private void startTheLesson(TeachMainActivity classroom, String lesson) throws Exception {
        // Shared by the board and teacher-evaluation tests. The student's client joins, five
        // minutes pass to the start time, and the teacher confirms the start question. The call
        // returns only once state "6" has been heard, and its assertions fail the calling test
        // otherwise.
        otherComes(STUDENT_ACCOUNT, "何雨", "1", lesson);
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(advanceUntil(() -> app.getString(R.string.start_lesson_hint).equals(dialogText(R.id.tvContent))));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> "6".equals(lessonStateHeard())));
    }

    @Test
    public void afterTheLessonTheTeacherEvaluatesTheStudentWhoThenSeesIt() throws Exception {
        logIn(TEACHER);
        // Row 5 is lesson c1010106. After the start, the state button and its confirm end the
        // lesson, which makes the write-evaluation button appear.
        TeachMainActivity classroom = enter(5);
        startTheLesson(classroom, "c1010106");
        click(classroom, R.id.tvLessonState1);
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> classroom.findViewById(R.id.tvWriteEvaluation) != null));
        click(classroom, R.id.tvWriteEvaluation);
        String dialogTag = "cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment";
        assertTrue(Screens.idleUntil(() -> classroom.getSupportFragmentManager().findFragmentByTag(dialogTag) != null));
        // Opening the evaluation dialog removes the write-evaluation button from the classroom.
        assertTrue(classroom.findViewById(R.id.tvWriteEvaluation) == null);
        DialogFragment dialog = (DialogFragment) classroom.getSupportFragmentManager().findFragmentByTag(dialogTag);
        View page = dialog.getView();
        assertEquals("何雨", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        ((RatingBar) page.findViewById(R.id.rb_perform)).setRating(5);
        ((RatingBar) page.findViewById(R.id.rb_situation)).setRating(4);
        ((EditText) page.findViewById(R.id.edit_comment)).setText("受力分析清楚，作图规范，继续保持");
        click(page.findViewById(R.id.tv_commit));
        // The first submit lacks the ability rating and is refused for unfinished required items.
        // The second has all three ratings but a 6-character comment, which is refused as under
        // 15. The third comment has 16 characters: 6 + 1 + 4 + 1 + 4.
        assertTrue(toasted("未完成所有必填的选项"));
        ((RatingBar) page.findViewById(R.id.rb_ability)).setRating(4);
        ((EditText) page.findViewById(R.id.edit_comment)).setText("受力分析清楚");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(page.findViewById(R.id.tv_commit));
        assertTrue(toasted("评语字数少于15"));
        ((EditText) page.findViewById(R.id.edit_comment)).setText("受力分析清楚，作图规范，继续保持");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the answer comes while the app is in the background
        ActivityController<?> screen = opened.get(opened.size() - 1);
        // The submit is tapped, and then the classroom is paused, saves its state and stops before
        // any idling. The server's answer therefore arrives with the screen in the background, and
        // the toast and the dialog's removal must still happen before the screen comes back.
        page.findViewById(R.id.tv_commit).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(Screens.idleUntil(() -> toasted(app.getString(R.string.submit_success))
                && classroom.getSupportFragmentManager().findFragmentByTag(dialogTag) == null));
        screen.restart().start().resume();

        // the student reads it in the lesson's detail
        other.logout();
        other = null;
        tearDown();
        logIn(STUDENT);
        ListView lessons = openLessons();
        // openLessons started the main screen last, so the newest controller holds it.
        MainActivity main = (MainActivity) opened.get(opened.size() - 1).get();
        // Row 5 is the evaluated lesson. For the student, its action opens the evaluation detail
        // in the split pane, and that detail's teacher_evaluation text must end with the teacher's
        // comment.
        click(action(lessons, 5));
        assertTrue(pane(main) instanceof StudentEvaluationDetailFragment);
        Fragment both = pane(main);
        assertTrue(Screens.idleUntil(() -> ((TextView) both.getView().findViewById(R.id.teacher_evaluation)).getText().toString()
                .endsWith("受力分析清楚，作图规范，继续保持")));
    }

    /** The last visibility (1 hidden, 0 shown) the assistant's app sent that the other side's client heard, or -1. */
    private int assistantVisibilityHeard() {
        // -1 when no visibility message was heard.
        int status = -1;
        for (String message : heard) {
            // Each message containing SEND_ASSISTANT_VISIBLE is parsed and overwrites status, so
            // the last one heard wins.
            if (message.contains(TeachingConstant.SEND_ASSISTANT_VISIBLE)) {
                status = AssisantVisibleData.jsonToObject(message).getData().getStatus();
            }
        }
        return status;
    }

    @Test
    public void theAssistantEntersHiddenAndThenShowsItself() throws Exception {
        logIn(ASSISTANT);
        click(action(openLessons(), 0));
        // For the assistant, the row's action first asks whether to enter hidden. Confirming with
        // nothing chosen toasts 请选择 and starts nothing.
        assertTrue(Screens.idleUntil(() -> "请选择是否隐身进入课室".equals(dialogText(R.id.tv_msg))));
        click(dialogView(R.id.tv_confirmation));
        assertTrue(toasted("请选择"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Choosing yes and then confirming starts the classroom with the status extra 1. It is
        // read with -1 as the default, so a missing extra fails the assertion.
        click(dialogView(R.id.tv_yes));
        click(dialogView(R.id.tv_confirmation));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        assertEquals(1, sent.getIntExtra("status", -1));
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));

        // the teacher comes and is told the assistant is hidden
        otherComes(TEACHER_ACCOUNT, "宋老师", "5", "c1010101");
        // When the teacher's client joins lesson c1010101, the assistant's app tells it status 1,
        // hidden.
        assertTrue(advanceUntil(() -> assistantVisibilityHeard() == 1));
        // the assistant shows itself
        heard.clear();
        // heard was emptied just before, so the 0 looked for must come from this switch and its
        // confirm.
        click(classroom, R.id.ivAssistantVisible);
        assertEquals(app.getString(R.string.teaching_assistant_switch_to_visible), dialogText(R.id.tvContent));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> assistantVisibilityHeard() == 0));
    }

    @Test
    public void theBoardOnThePadIsSyncedBothWays() throws Exception {
        logIn(TEACHER);
        TeachMainActivity classroom = enter(6);
        startTheLesson(classroom, "c1010107");
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        // The board's page at the time drawing starts; the stroke counts and expected page numbers
        // below are taken relative to it.
        int page = board.getCurrentPage();

        // the teacher's stroke reaches the student's board
        heard.clear();
        // A down, two moves and an up make one stroke. The test waits for a message carrying
        // DATA_NAME_ACTION, then records how many strokes the page holds.
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 150, 140);
        touch(board, MotionEvent.ACTION_MOVE, 200, 160);
        touch(board, MotionEvent.ACTION_UP, 220, 170);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(TeachingConstant.DATA_NAME_ACTION))));
        int strokes = board.getStrokeCount(page);

        // the student's stroke shows on the teacher's board
        DoodleActionData stroke = new DoodleActionData();
        // A draw action on the same page, sent by the student's client, must add exactly one
        // stroke: with 1 stroke recorded before, the count must reach 2.
        stroke.getData().setActionType(AgoraDoodleDelegate.ACTION_DRAW);
        stroke.getData().setPageId(page);
        stroke.getData().setType(4);
        stroke.getData().setWidth(0xFF1E88E5);
        stroke.getData().addPoints(new Point(-0.2f, -0.2f));
        stroke.getData().addPoints(new Point(0.1f, 0.2f));
        other.messageChannelSend("c1010107", stroke.toJson(), null);
        assertTrue(advanceUntil(() -> board.getStrokeCount(page) == strokes + 1));

        // clearing the page clears the student's too
        heard.clear();
        // Clearing asks confirm_clear. After confirming, the student hears a DATA_NAME_CLEAN
        // message and the page holds no strokes.
        click(classroom, R.id.flClear);
        assertEquals(app.getString(R.string.confirm_clear), dialogText(R.id.tvContent));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(AgoraDoodleDelegate.DATA_NAME_CLEAN))));
        assertEquals(0, board.getStrokeCount(page));

        // page flips: sent, and the teacher's own pager and counter follow
        heard.clear();
        // Flipping right sends page+1 and moves the counter to 2 and the courseware pager to item
        // 1. Flipping left sends page again and the counter returns to 1.
        click(classroom, R.id.flFlipRight);
        assertTrue(advanceUntil(() -> pageHeard(heard) == page + 1));
        assertEquals("2", text(classroom, R.id.tvPageNum));
        assertEquals(1, ((ViewPager) classroom.findViewById(R.id.dfvpCourse)).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(classroom, R.id.flFlipLeft);
        assertTrue(advanceUntil(() -> pageHeard(heard) == page));
        assertEquals("1", text(classroom, R.id.tvPageNum));

        // the eraser: the next stroke reaches the student as an erasing one
        heard.clear();
        // With the eraser picked, the next stroke is sent as an action message whose type, parsed
        // with Gson, is ACTION_ERASE.
        click(classroom, R.id.flErase);
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 180, 150);
        touch(board, MotionEvent.ACTION_UP, 200, 160);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(TeachingConstant.DATA_NAME_ACTION)
                && new Gson().fromJson(m, DoodleActionData.class).getData().getActionType() == AgoraDoodleDelegate.ACTION_ERASE)));

        // the drafts after the coursewares (one assistant page, two of the teacher's), and back to the courseware
        heard.clear();
        // The coursewares take pages 0 to 2: one assistant page and two of the teacher's. The
        // first draft is therefore page 3, counted 1 of /10 with the draft label shown. Returning
        // sends page again, restores /2 and hides the label.
        click(classroom, R.id.flDraft);
        assertTrue(advanceUntil(() -> pageHeard(heard) == 3));
        assertEquals("1", text(classroom, R.id.tvPageNum));
        assertEquals("/10", text(classroom, R.id.tvPageCount));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.tvDraftText).getVisibility());
        click(classroom, R.id.tvReturnToCourseWare);
        assertTrue(advanceUntil(() -> pageHeard(heard) == page));
        assertEquals("/2", text(classroom, R.id.tvPageCount));
        assertEquals(View.GONE, classroom.findViewById(R.id.tvDraftText).getVisibility());
    }

    @Test
    public void theTeacherTurnsTheMicrophoneOffAndOnAndTheStudentIsTold() throws Exception {
        logIn(TEACHER);
        TeachMainActivity classroom = enter(0);
        otherComes(STUDENT_ACCOUNT, "何雨", "1", "c1010101");
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));
        CheckBox voice = (CheckBox) classroom.findViewById(R.id.cbVoice3);
        // on records the check box's state before the taps, so the expected toasts and flags
        // follow whichever state the lesson starts in.
        boolean on = voice.isChecked();
        assertTrue(ModelFactory.getManager(app).isRecording());
        heard.clear();
        click(voice);
        assertTrue(toasted(app.getString(on ? R.string.audio_close : R.string.audio_open)));
        // Here micHeard is asked about seat 1. If the box started checked, the first tap toasts
        // audio_close and seat 1 must read 0, and the second tap toasts audio_open and it must
        // read 1; an unchecked start reverses both.
        assertTrue(advanceUntil(() -> Integer.valueOf(on ? 0 : 1).equals(Classrooms.micHeard(heard, 1))));
        click(voice);
        assertTrue(toasted(app.getString(on ? R.string.audio_open : R.string.audio_close)));
        assertTrue(advanceUntil(() -> Integer.valueOf(on ? 1 : 0).equals(Classrooms.micHeard(heard, 1))));
        // the microphone alone changed: the lesson's recording goes on
        assertTrue(ModelFactory.getManager(app).isRecording());
    }

    @Test
    public void theStudentAnswersTheTeachersQuizAndSeesTheStatistics() throws Exception {
        logIn(STUDENT);
        // Row 2 is lesson c1010103. State "6" from the teacher's client puts the class-on hint up
        // before any quiz.
        TeachMainActivity classroom = enter(2);
        otherComes(TEACHER_ACCOUNT, "宋老师", "5", "c1010103");
        assertTrue(advanceUntil(() -> "宋老师".equals(text(classroom, R.id.tvName1))));
        sendLessonState(other, "c1010103", "6");
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_on).equals(text(classroom, R.id.tvHinter))));

        // a single choice of four, answer B: the student's quiz view shows it
        sendQuiz(other, "c1010103", "send_exam", "{\"id\":7,\"type\":1,\"count\":4,\"answers\":[1],\"pageId\":0}");
        View area = classroom.findViewById(R.id.rlTeachingArea);
        assertTrue(advanceUntil(() -> viewsOf(area, ToggleButton.class).size() == 4));
        assertTrue(Screens.texts(classroom).contains(app.getString(R.string.quiz_type_single)));
        // The submit button is found by its text. It is disabled while nothing is picked; after
        // toggle 1, B, is picked and submitted, the hint reads submit_success.
        Button submit = viewsOf(area, Button.class).stream()
                .filter(b -> app.getString(R.string.feedback_submit).equals(b.getText().toString())).findFirst().get();
        assertFalse(submit.isEnabled());
        click(viewsOf(area, ToggleButton.class).get(1));
        click(submit);
        assertEquals(app.getString(R.string.submit_success), text(classroom, R.id.tvHinter));
        // the answer reaches the teacher
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("answer_exam")
                && m.contains("\\\"uid\\\":\\\"10101\\\"") && m.contains("\\\"answer\\\":[1]"))));

        // the teacher publishes the statistics: they show on the student's screen; then the quiz ends
        sendQuiz(other, "c1010103", "report_exam", "{\"id\":7,\"type\":1,\"answers\":[1],\"studentCount\":1,\"results\":[0,1,0,0]}");
        assertTrue(advanceUntil(() -> Screens.texts(classroom).contains("B：1人 (100%)")));
        assertTrue(Screens.texts(classroom).contains("正确答案：B"));
        assertTrue(Screens.texts(classroom).contains("已答 1 / 1 人"));
        sendQuiz(other, "c1010103", "complete_exam", "{\"id\":7,\"type\":1}");
        assertTrue(advanceUntil(() -> !Screens.texts(classroom).contains("正确答案：B")));
    }
    /** A photo uploaded to the file service as the apps upload pictures; returns its address. */
    private static String uploadPhoto(String name) throws Exception {
        // A multipart form with one part named file, of type image/jpeg, holding a short fixed
        // body.
        com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.MultipartBuilder().type(com.squareup.okhttp.MultipartBuilder.FORM)
                .addFormDataPart("file", name, com.squareup.okhttp.RequestBody.create(
                        com.squareup.okhttp.MediaType.parse("image/jpeg"), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}))
                .build();
        // A synchronous POST to the upload path under the qfd.files.url system property. The
        // photo's address is bizData.file.fileUrl in the answer, and a missing field throws and
        // fails the test.
        String answer = new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder()
                .url(System.getProperty("qfd.files.url") + "upload").post(body).build()).execute().body().string();
        return new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("bizData").getAsJsonObject("file").get("fileUrl").getAsString();
    }

    @Test
    public void aStudentsPhotoGoesOnTheBoardOnceTheTeacherTakesIt() throws Exception {
        logIn(TEACHER);
        TeachMainActivity classroom = enter(0);
        otherComes(STUDENT_ACCOUNT, "何雨", "1", "c1010101");
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));

        // the student's app offers an uploaded photo: the teacher is asked
        String photo = uploadPhoto("photo_10101.jpg");
        // The offer carries the name key file and the uploaded address. The student's client sends
        // it on channel c1010101, and a receive button with the receive_img_from_student_tips text
        // appears.
        ImageStuData offer = new ImageStuData();
        offer.getData().setImageNameKey("file");
        offer.getData().setImageUriKey(photo);
        other.messageChannelSend("c1010101", offer.toJson(), null);
        assertTrue(advanceUntil(() -> classroom.findViewById(R.id.tv_recieve) != null));
        assertEquals(app.getString(R.string.receive_img_from_student_tips), text(classroom, R.id.tv_conf_tips));

        // taken: the server keeps it with the lesson, the student is told, and both boards turn to it (the photos come after the drafts)
        heard.clear();
        // After the photo is taken, the log from mark on must hold a picture entry for c1010101
        // and the photo's address. The student's client must hear a confirm with result "9" for
        // the same address.
        int mark = Screens.backendOut.length();
        click(classroom, R.id.tv_recieve);
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS c1010101 picture ", mark) >= 0
                && Screens.backendOut.indexOf(photo, mark) >= 0));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(TeachingConstant.SEND_CONF_IMAGE_URL_CONFIRM)
                && "9".equals(ConfImageConfirmData.jsonToObject(m).getData().getResult())
                && photo.equals(ConfImageConfirmData.jsonToObject(m).getData().getImageUriKey()))));
        // The three courseware pages are 0 to 2 and the ten drafts are 3 to 12, so the first photo
        // is page 13. The counter /1 means one photo, and the receive button is gone.
        assertTrue(advanceUntil(() -> pageHeard(heard) == 13));
        assertNull(classroom.findViewById(R.id.tv_recieve));
        assertEquals("/1", text(classroom, R.id.tvPageCount));
    }
    @Test
    public void theTeachersPhotoFromTheGalleryGoesOnBothBoards() throws Exception {
        logIn(TEACHER);
        TeachMainActivity classroom = enter(6);
        otherComes(STUDENT_ACCOUNT, "何雨", "1", "c1010107");
        assertTrue(advanceUntil(() -> "何雨".equals(text(classroom, R.id.tvName1))));
        // A 640 by 480 bitmap written as JPEG at quality 90 into the cache directory; its path is
        // what the image selector's answer names.
        java.io.File picked = new java.io.File(app.getCacheDir(), "blackboard.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the camera tool's menu: from the gallery; the image selector answers the picked photo
        click(classroom, R.id.flCamera);
        // The whole window is searched for the text view reading 从相册选择. The intent that tap starts
        // for a result must name MultiImageSelectorActivity.
        click(viewsOf(classroom.getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> "从相册选择".equals(v.getText().toString())).findFirst().get());
        org.robolectric.shadows.ShadowActivity.IntentForResult selector = shadowOf(classroom).getNextStartedActivityForResult();
        assertEquals("cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity", selector.intent.getComponent().getClassName());
        heard.clear();
        int mark = Screens.backendOut.length();
        // The selector's answer comes back through receiveResult: RESULT_OK, with select_result
        // listing the file's path.
        shadowOf(classroom).receiveResult(selector.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(picked.getPath()))));

        // uploaded, kept with the lesson, and sent to the student's board as the page after the drafts and earlier photos
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS c1010107 picture ", mark) >= 0));
        // The match looks for SEND_CONF_IMAGE_URL in quotes. The first such message is parsed, and
        // its address must lie under /files/ and end in .jpg.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"" + TeachingConstant.SEND_CONF_IMAGE_URL + "\""))));
        ImageData.Data sent = ImageData.jsonToObject(heard.stream()
                .filter(m -> m.contains("\"" + TeachingConstant.SEND_CONF_IMAGE_URL + "\"")).findFirst().get()).getData();
        assertTrue(sent.getImageUriKey(), sent.getImageUriKey().contains("/files/") && sent.getImageUriKey().endsWith(".jpg"));
        // Photo pages start at 13, and earlier photos of the lesson push the new one later. The
        // counter then shows pageId minus 12: page 13 gives /1, and page 14 gives /2.
        assertTrue(sent.getPageIdKey() >= 13);
        assertTrue(toasted(app.getString(R.string.teaching_send_pic_ok)));
        assertEquals("/" + (sent.getPageIdKey() - 12), text(classroom, R.id.tvPageCount));
    }
}
