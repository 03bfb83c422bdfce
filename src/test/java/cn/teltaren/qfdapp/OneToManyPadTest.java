/*
 * Drives the pad's one-to-many classroom screen end to end under Robolectric, with the sw600dp
 * qualifier selecting the pad layouts. Each test logs a user in, opens the lesson's step list and
 * enters the classroom through it. Agora clients of the test's own then join the lesson's channel
 * to play the other side, sending lesson states, chat, notices, quiz and mute commands, while the
 * heard list records what the app sends back. Assertions poll the screen, the heard list and the
 * backend log text in Screens.backendOut, reading the log only after a mark taken just before the
 * action under check. The lesson field picks both the step list and the channel, so a test sets it
 * before enterFromSteps and joins.
 */
package cn.teltaren.qfdapp;

import static cn.teltaren.qfdapp.Classrooms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.MessageData;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingCommentFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingCreatNoticeFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOlineFragment;
import io.agora.AgoraAPI;

/**
 * The one-to-many lesson on the pad (何老师's 四年级数学：小数的意义, k3111, on since five minutes; her quiz in k3113), entered from
 * its step list.
 * The test's own Agora clients, in the lesson's channel (the course id), are the other side.
 */
@Config(qualifiers = "sw600dp")
public class OneToManyPadTest extends ScreenTest {
    /**
     * The step list is started with STEPS_ACTION; tapping its enter row makes the app send
     * CLASSROOM_ACTION, which enter waits for and then starts itself.
     */
    private static final String STEPS_ACTION = "cn.teltaren.qfd.course.activity.NewCourseDetailActivity";
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    private static final String LESSON = "k3111";
    /** 何老师's other lesson on now (何小红 attends it), where the quiz is run. */
    private static final String QUIZ_LESSON = "k3113";
    /**
     * Users in the lenient JSON the login takes; a client's account key joins uid, role and
     * agoraUId with underscores, so the teacher below is 30111_1_23111.
     */
    private static final String STUDENT = "{uid:'10111',role:4,level:1,name:'何小明',agoraUId:20111,access_token:'tk-10111'}";
    private static final String TEACHER = "{uid:'30111',role:1,level:3,name:'何老师',agoraUId:23111,access_token:'tk-30111'}";
    /** 邓老师's lesson on now (k3151, three pages; 邓小文 attends it), where the board is used. */
    private static final String BOARD_LESSON = "k3151";
    private static final String BOARD_TEACHER = "{uid:'30151',role:1,level:1,name:'邓老师',agoraUId:23151,access_token:'tk-30151'}";
    /** 邓老师's other lesson on now (k3152; 邓小文 and 邓小雨 attend it), where the multiple-choice and true/false quizzes are run. */
    private static final String QUIZ_KINDS_LESSON = "k3152";
    private static final String QUIZ_STUDENT = "{uid:'10151',role:4,level:1,name:'邓小文',agoraUId:20151,access_token:'tk-10151'}";

    /**
     * Every client that joins creates, so leave can log each one out; copy-on-write, like heard,
     * so the polling lambdas can iterate while the list grows.
     */
    private final List<AgoraAPI> clients = new CopyOnWriteArrayList<>();
    /** The lesson the test enters, whose channel the test's clients join. */
    private String lesson = LESSON;
    /** What the test's clients heard in the channel from the app. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void leave() {
        // Clients leave the channel before the screens are torn down.
        for (AgoraAPI client : clients) {
            client.logout();
        }
        // the dialogs still up (the start dialog of a teacher who left before the start) go with their screens
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // tearDown comes after the leftover dialogs are dismissed, and clearing the account data
        // after it lets the next test's logIn start from no stored login.
        tearDown();
        LoginManager.clearAccountData();
    }

    /** The lesson's step list, as a course tap opens it on the pad; 进入教室 sends the classroom action, which is started. */
    private TeachMainActivity enterFromSteps(String user) throws Exception {
        // The login must come first: the step list is loaded for whoever is logged in.
        logIn(user);
        // sketchId carries the lesson id; the courseType value 1 is the one the one-to-many entry
        // uses here.
        Activity screen = start(CourseStatusActivity.class, new Intent(STEPS_ACTION)
                .putExtra("sketchId", lesson).putExtra("courseType", 1)).get();
        ListView steps = (ListView) screen.findViewById(R.id.course_status_list);
        // Four rows means the list is fully built before enter taps its second row; the idle
        // result is asserted, so a list that never fills fails here rather than with a null row.
        assertTrue(Screens.idleUntil(() -> steps.getAdapter() != null && steps.getChildCount() == 4));
        return enter(steps);
    }

    /** 进入教室 on a step list shown; the classroom is returned once the entering is done. */
    private TeachMainActivity enter(ListView steps) throws Exception {
        // Row 1 is the enter row; awaitStarted returns the intent the app asked to start, and
        // Robolectric launches nothing itself, so the classroom is started by hand from that
        // intent.
        click(steps.getChildAt(1));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        // The online teaching fragment must be the one in the teaching slot for the rest of the
        // test's view ids to exist.
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOlineFragment);
        View enter = classroom.findViewById(R.id.llMainEnterClassRoom);
        // The entering overlay turning GONE marks the end of the entering, which the callers rely
        // on before reading hints or pressing buttons.
        assertTrue(advanceUntil(() -> enter.getVisibility() == View.GONE));
        return classroom;
    }

    /** A finished classroom gone before the next one comes (the app shows one classroom at a time). */
    private void close(Activity classroom) {
        // Matched by identity against the opened controllers; a screen not among them is left
        // alone.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == classroom) {
                // Removed before being destroyed, so lookups by position such as opened.get(0) and
                // the last entry see only screens still alive.
                opened.remove(controller);
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /**
     * A client of the test's own in the lesson's channel, with the attributes the app's login sets; returned once it sees the
     * app in the channel.
     */
    private AgoraAPI joins(String account, String name, String level) throws Exception {
        // Filled with the account keys the client sees in the channel and polled below, so a
        // concurrent set.
        Set<String> members = ConcurrentHashMap.newKeySet();
        AgoraAPI client = Classrooms.joins(lesson, account, name, level, heard, members);
        clients.add(client);
        // The app's own account key, in the same uid_role_agoraUId form as the keys the clients
        // join with.
        String app = StringUtils.getUidRoleAgoraUId();
        // Returning only once the app is a member keeps the caller's first message from going out
        // to a channel the app has not reached.
        assertTrue(advanceUntil(() -> members.contains(app)));
        return client;
    }

    @Test
    public void aStudentAttendsTheLesson() throws Exception {
        TeachMainActivity classroom = enterFromSteps(STUDENT);
        AgoraAPI teacher = joins("30111_1_23111", "何老师", "3");
        // State "6" is the class-on state, as the teacher's app announces it.
        sendLessonState(teacher, lesson, "6");
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_on).equals(text(classroom, R.id.tvHinter))));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.chronometer).getVisibility());
        // a while in the background keeps the student in the class
        opened.get(opened.size() - 1).pause().resume();

        // Arguments after the channel are the sender's uid, role, name and text; role 1 is the
        // teacher's, as in TEACHER.
        sendChat(teacher, LESSON, "30111", 1, "何老师", "今天学习小数的意义");
        // The chat list is the refreshable view inside the pull-to-refresh wrapper; rows reads its
        // texts.
        ListView chat = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview_pad)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chat).stream().anyMatch(t -> t.contains("今天学习小数的意义"))));
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box_pad);
        keyboard.getEditTextBox().setText("老师好");
        click(keyboard.getSendBtn());
        // The student's line must reach the channel carrying both the text and the uid 10111.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("老师好") && m.contains("10111"))));

        // State "2" ends the lesson.
        sendLessonState(teacher, lesson, "2");
        // Only the prefix is compared, as the seconds left follow it.
        assertTrue(advanceUntil(() -> text(classroom, R.id.tvHinter).startsWith("课程已结束，教室将在")));
        assertEquals(View.INVISIBLE, classroom.findViewById(R.id.chronometer).getVisibility());
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.tvStuLessonState).getVisibility());
        // the student is asked to rate the lesson
        assertTrue(advanceUntil(() -> commentDialog(classroom) != null));
        // leaving once the lesson is over asks nothing; the time in class is reported
        int mark = Screens.backendOut.length();
        // The rating dialog is cancelled first, so the back button reaches the classroom.
        click(commentDialog(classroom).getView().findViewById(R.id.cancle));
        click(classroom, R.id.teacher_oline_back_btn);
        // The value after the uid varies, so the match stops at the trailing space.
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS " + LESSON + " statistics 10111 ", mark) >= 0));
        assertTrue(advanceUntil(classroom::isFinishing));
    }

    /** The rate-and-comment dialog over the classroom, if shown. */
    private static TeachingCommentFragment commentDialog(Activity classroom) {
        // Found by its class-name tag in the framework fragment manager; null while the dialog is
        // not shown.
        return (TeachingCommentFragment) classroom.getFragmentManager().findFragmentByTag(TeachingCommentFragment.class.getName());
    }

    @Test
    public void theTeacherGivesTheLesson() throws Exception {
        TeachMainActivity classroom = enterFromSteps(TEACHER);
        AgoraAPI student = joins("10112_4_20112", "何小红", "1");
        // the start time has passed: the teacher is asked to start
        assertTrue(advanceUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tvContent) != null
                && app.getString(R.string.start_lesson_hint).equals(dialogView(R.id.tvContent).getText().toString())));
        // delayed: three minutes more, counted down, then asked again
        click(dialogView(R.id.tvNegative));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.rlTeacherTimeBeforeClass).getVisibility());
        // The delay counts down from three minutes.
        assertTrue(advanceUntil(() -> "距离上课时间：3分钟".equals(text(classroom, R.id.tvTimeBeforeLesson))));
        // Clearing the shown dialogs makes the next wait need a new prompt, not the first one
        // still recorded.
        ShadowDialog.reset();
        // Moves the main looper's clock through the whole delay at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(advanceUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tvContent) != null
                && app.getString(R.string.start_lesson_hint).equals(dialogView(R.id.tvContent).getText().toString())));
        // The countdown panel goes once the prompt returns.
        assertEquals(View.GONE, classroom.findViewById(R.id.rlTeacherTimeBeforeClass).getVisibility());
        // One mark serves both status lines, 1 on starting and 2 on ending, as each is searched
        // from it.
        int mark = Screens.backendOut.length();
        click(dialogView(R.id.tvPositive));
        // Status 1 posted for the lesson by uid 30111, the teacher's.
        assertTrue(advanceUntil(() -> Screens.backendOut.indexOf("[backend] CLASS " + LESSON + " status 1 by 30111", mark) >= 0));
        // the students' apps are told: class on ("6") and the page shown
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"6\""))));
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_video_on).equals(text(classroom, R.id.tvHinter))));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.chronometer).getVisibility());

        // the microphone off and on again: the lesson's recording goes on
        assertTrue(ModelFactory.getManager(app).isRecording());
        click(classroom, R.id.cbVoice);
        // Each toggle of the voice box is confirmed by its toast.
        assertTrue(toasted(app.getString(R.string.audio_close)));
        click(classroom, R.id.cbVoice);
        assertTrue(toasted(app.getString(R.string.audio_open)));
        // Recording is checked both before and after the two toggles.
        assertTrue(ModelFactory.getManager(app).isRecording());

        sendChat(student, LESSON, "10112", 4, "何小红", "老师我有问题");
        ListView chat = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview_pad)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chat).stream().anyMatch(t -> t.contains("老师我有问题"))));
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box_pad);
        keyboard.getEditTextBox().setText("请说");
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("请说") && m.contains("30111"))));
        // The teacher's own line is in the chat exactly once.
        assertEquals(1, rows(chat).stream().filter(t -> t.contains("请说")).count());

        // class over from the state icon, confirmed; the after-lesson menu, then the dialog that closes the screen
        click(classroom, R.id.ivTeaLessonStateIcon);
        // The confirm dialog is read at once, with no wait, as it comes straight from the click.
        assertEquals(app.getString(R.string.confirm_close_class_hint), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        // The room hears state "2"; the backend then gets status 2.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"2\""))));
        assertTrue(advanceUntil(() -> Screens.backendOut.indexOf("[backend] CLASS " + LESSON + " status 2 by 30111", mark) >= 0));
        // The after-lesson menu is not in the tree until the lesson ends, hence the wait for its
        // view to exist.
        assertTrue(advanceUntil(() -> classroom.findViewById(R.id.tvPublishCourse) != null));
        click(classroom, R.id.tvPublishCourse);
        assertEquals(app.getString(R.string.after_class_publish_course), dialogView(R.id.msg).getText().toString());
        // The publish notice's button closes the screen.
        click(dialogView(R.id.dialog_button));
        assertTrue(advanceUntil(classroom::isFinishing));
    }

    @Test
    public void theStudentRatesTheLessonOnceAndReadsTheCommentBack() throws Exception {
        // A different student from STUDENT, so the posted comment below carries uid 10112.
        String student = "{uid:'10112',role:4,level:1,name:'何小红',agoraUId:20112,access_token:'tk-10112'}";
        TeachMainActivity classroom = enterFromSteps(student);
        AgoraAPI teacher = joins("30111_1_23111", "何老师", "3");
        sendLessonState(teacher, lesson, "6");
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_on).equals(text(classroom, R.id.tvHinter))));
        sendLessonState(teacher, lesson, "2");
        // The fragment is added before its view is created, so both are awaited.
        assertTrue(advanceUntil(() -> commentDialog(classroom) != null && commentDialog(classroom).getView() != null));
        View dialog = commentDialog(classroom).getView();
        // Course and teacher names are filled in from the lesson's data.
        assertEquals("四年级数学：小数的意义", ((TextView) dialog.findViewById(R.id.course_name)).getText().toString());
        assertEquals("何老师", ((TextView) dialog.findViewById(R.id.course_techer_name)).getText().toString());

        // Requests after this mark are the ones this test's submits caused.
        int mark = Screens.backendOut.length();
        // no rating; a bad one with no words; words the check refuses
        click(dialog.findViewById(R.id.comment_commit));
        // Submitting with no rating picked is refused with the need-evaluate toast.
        assertTrue(toasted(app.getString(R.string.comment_need_evaluate)));
        click(dialog.findViewById(R.id.bad_text));
        click(dialog.findViewById(R.id.comment_commit));
        // A bad rating with no words is refused for lack of content.
        assertTrue(toasted(app.getString(R.string.comment_need_content)));
        click(dialog.findViewById(R.id.normal_text));
        ((TextView) dialog.findViewById(R.id.comment_edit)).setText("找客服也没用");
        click(dialog.findViewById(R.id.comment_commit));
        // The middle rating with these words is refused by the sensitive-word check.
        assertTrue(toasted(app.getString(R.string.contain_sensitive_words)));
        // The condition never holds, so this idles as long as idleUntil allows, giving any request
        // from the refused submits time to show before the absence is checked.
        Screens.idleUntil(() -> false);
        // No comment request among the output since the mark: none of the refused submits was
        // posted.
        assertFalse(Screens.backendOut.substring(mark).contains("/rest/schedule/addComment"));

        // a good rating with words is posted; the dialog closes
        click(dialog.findViewById(R.id.good_text));
        ((TextView) dialog.findViewById(R.id.comment_edit)).setText("小数讲得很清楚");
        // The counter shows the text's seven characters out of a limit of 200.
        assertEquals("7/200", ((TextView) dialog.findViewById(R.id.evaluate_size)).getText().toString());
        click(dialog.findViewById(R.id.comment_commit));
        assertTrue(advanceUntil(() -> commentDialog(classroom) == null));
        // The posted comment names the lesson, the uid 10112 and the text.
        assertTrue(Screens.backendOut.substring(mark).contains("[backend] COMMENT " + LESSON + " 10112 1 小数讲得很清楚"));

        // back in the step list the lesson is rated (step 401): the evaluate button shows the comment, read-only
        click(classroom, R.id.teacher_oline_back_btn);
        assertTrue(advanceUntil(classroom::isFinishing));
        // The finished classroom goes before the next one is entered.
        close(classroom);
        // The step list is the first screen opened, so it is still at index 0 after close.
        ListView steps = (ListView) opened.get(0).get().findViewById(R.id.course_status_list);
        // Row 3 now carries the rated label.
        assertTrue(advanceUntil(() -> texts(steps.getChildAt(3)).contains("已评价，预约下一节课")));
        TeachMainActivity again = enter(steps);
        // The entering intent now carries step status 401.
        assertEquals(401, again.getIntent().getIntExtra("stepStatus", 0));
        click(again, R.id.teacher_oline_evaluate_btn);
        assertTrue(advanceUntil(() -> commentDialog(again) != null && commentDialog(again).getView() != null));
        View shown = commentDialog(again).getView();
        // The stored comment is filled in after the dialog appears, hence the wait.
        assertTrue(advanceUntil(() -> "小数讲得很清楚".equals(((TextView) shown.findViewById(R.id.tvCommentContent)).getText().toString())));
        // Read-only layout: the check panel shown, the add panel and the submit button gone, only
        // the good mark visible, and the cancel button labelled as a close.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.llCheckComment).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.llAddComment).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.comment_commit).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tvGood).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tvBad).getVisibility());
        assertEquals("关闭", ((TextView) shown.findViewById(R.id.cancle)).getText().toString());
        click(shown.findViewById(R.id.cancle));
        assertTrue(advanceUntil(() -> commentDialog(again) == null));
    }

    @Test
    public void theTeachersFirstUseGuideShowsOnce() throws Exception {
        TeachMainActivity classroom = enterFromSteps(TEACHER);
        // over the teaching screen: the lesson button, then the draft, then the preview
        assertTrue(advanceUntil(() -> classroom.findViewById(R.id.guide_class_bt) != null));
        // The first step shows its hint while the draft step is still hidden.
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.guide_class_hint).getVisibility());
        assertEquals(View.GONE, classroom.findViewById(R.id.guide_draft_bt).getVisibility());
        click(classroom, R.id.guide_class_bt);
        assertEquals(View.GONE, classroom.findViewById(R.id.guide_class_bt).getVisibility());
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.guide_draft_hint).getVisibility());
        // The draft step is passed by its hint, the preview step by its button.
        click(classroom, R.id.guide_draft_hint);
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.guide_preview_bt).getVisibility());
        click(classroom, R.id.guide_preview_bt);
        // A null lookup means the guide's views have left the tree.
        assertEquals(null, classroom.findViewById(R.id.guide_skip_bt));

        // the teacher leaves and comes back: once the entering is done, no guide
        click(classroom, R.id.teacher_oline_back_btn);
        assertTrue(advanceUntil(classroom::isFinishing));
        close(classroom);
        // A new step list and classroom, for the same teacher.
        TeachMainActivity again = enterFromSteps(TEACHER);
        // The join hint marks the entering done, by which point a guide would have shown.
        assertTrue(advanceUntil(() -> app.getString(R.string.join_ok).equals(text(again, R.id.tvHinter))));
        assertEquals(null, again.findViewById(R.id.guide_skip_bt));
    }

    /** The texts shown (visible) under a view. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectShown(root, texts);
        return texts;
    }

    private static void collectShown(View view, List<String> out) {
        // GONE and INVISIBLE both stop the walk, so texts inside a hidden group are skipped even
        // when their own views are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected; the TextView test comes first.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theTeacherPublishesANoticeAndTheStudentSeesIt() throws Exception {
        TeachMainActivity classroom = enterFromSteps(TEACHER);
        AgoraAPI student = joins("10112_4_20112", "何小红", "1");
        click(classroom, R.id.teacher_oline_creat_notice_btn);
        // The notice editor is a framework DialogFragment, found by its class-name tag.
        DialogFragment notice = (DialogFragment) classroom.getFragmentManager().findFragmentByTag(TeachingCreatNoticeFragment.class.getName());
        // Its view exists only after the dialog has been created.
        assertTrue(advanceUntil(() -> notice.getView() != null));
        TextView edit = (TextView) notice.getView().findViewById(R.id.notice_edit);
        edit.setText("下课前交练习册");
        // The counter shows the seven characters typed out of a limit of 30.
        assertEquals("7/30", ((TextView) notice.getView().findViewById(R.id.notice_count)).getText().toString());
        int mark = Screens.backendOut.length();
        click(notice.getView().findViewById(R.id.send_notice));
        // the server accepts it, then the room hears command "3" with the text; the dialog closes
        assertTrue(advanceUntil(() -> Screens.backendOut.indexOf("[backend] NOTICE " + LESSON + " 下课前交练习册", mark) >= 0));
        // The room's copy carries the text and command "3".
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("下课前交练习册") && m.contains("\"3\""))));
        // The editor is gone once its tag no longer finds a fragment.
        assertTrue(advanceUntil(() -> classroom.getFragmentManager().findFragmentByTag(TeachingCreatNoticeFragment.class.getName()) == null));
        // the room is the classroom's again: a student's chat shows
        sendChat(student, LESSON, "10112", 4, "何小红", "收到公告");
        ListView chat = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview_pad)).getRefreshableView();
        // A student's chat showing after the notice proves the chat still works in the room.
        assertTrue(advanceUntil(() -> rows(chat).stream().anyMatch(t -> t.contains("收到公告"))));
        click(classroom, R.id.teacher_oline_back_btn);
        assertTrue(advanceUntil(classroom::isFinishing));
        close(classroom);

        // a student coming in finds the notice in the discussion panel; a new one from the room replaces it
        TeachMainActivity attending = enterFromSteps(STUDENT);
        // The notice is read from the discussion panel, opened by this button.
        click(attending, R.id.teacher_oline_disuss_btn);
        View panel = attending.findViewById(R.id.teacher_oline_disuss_content_pad);
        // The notice is shown with a prefix before its text.
        assertTrue(advanceUntil(() -> shownTexts(panel).contains("公告：下课前交练习册")));
        AgoraAPI teacher = joins("30111_1_23111", "何老师", "3");
        // A notice command built by hand as type "3", the type the room heard above.
        MessageData command = new MessageData();
        command.getData().setContent("明天带量角器");
        command.getData().setType("3");
        teacher.messageChannelSend(LESSON, command.toJson(), null);
        assertTrue(advanceUntil(() -> shownTexts(panel).contains("公告：明天带量角器")));
    }

    /** The member panel's row of a member, by name. */
    private static View memberRow(ListView members, String name) {
        // Rows are built from the adapter with no recycled view, so a row is found even when it is
        // off screen or not yet laid out.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (name.equals(((TextView) row.findViewById(R.id.group_member_name)).getText().toString())) {
                // Clicking the matched row opens its popup, which the caller reads next; null
                // means no row bears that name.
                members.performItemClick(row, i, i);
                return row;
            }
        }
        return null;
    }

    @Test
    public void theTeacherMutesAStudentAndTheWholeClass() throws Exception {
        TeachMainActivity classroom = enterFromSteps(TEACHER);
        joins("10112_4_20112", "何小红", "1");
        // Opens the member panel.
        click(classroom, R.id.teacher_oline_member_btn);
        ListView members = (ListView) classroom.findViewById(R.id.teacher_oline_member_list_pad);
        // Each poll closes and reopens the panel, two clicks, so the list is rebuilt until the
        // joined student's row appears.
        assertTrue(advanceUntil(() -> {
            click(classroom, R.id.teacher_oline_member_btn);
            click(classroom, R.id.teacher_oline_member_btn);
            return members.getAdapter().getCount() >= 1 && memberRowNamed(members, "何小红");
        }));
        // The count label begins with the online prefix; the number after it is not checked.
        assertTrue(text(classroom, R.id.tvMemberCount).startsWith("在线("));
        // a student's row: its popup mutes them; the room hears command "5" for them
        memberRow(members, "何小红");
        // The popup the row click opened is the latest one recorded.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TextView mute = (TextView) popup.getContentView().findViewById(R.id.tv_delete);
        assertEquals("禁言", mute.getText().toString());
        click(mute);
        // The popup closes on the click.
        assertFalse(popup.isShowing());
        // The muted student is addressed as uid and role, 10112_4_, with command type "5"; the
        // quotes are unescaped, as this data is a plain object.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"content\":\"10112_4_\",\"type\":\"5\""))));

        // the whole class, asked first
        click(classroom, R.id.all_mute_btn_pad);
        // Muting everyone asks first.
        assertEquals("确认全体禁言?", dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"content\":\"isAll\"") && m.contains("\"type\":\"5\""))));
        click(classroom, R.id.teacher_oline_back_btn);
        assertTrue(advanceUntil(classroom::isFinishing));
        close(classroom);

        // a student: the whole class muted, the chat box is shut; lifted, it opens again
        TeachMainActivity attending = enterFromSteps(STUDENT);
        // The teacher client joins the student's classroom, whose channel is the same lesson.
        AgoraAPI teacher = joins("30111_1_23111", "何老师", "3");
        KJChatKeyboard keyboard = (KJChatKeyboard) attending.findViewById(R.id.chat_msg_input_box_pad);
        // The input is enabled before any mute.
        assertTrue(keyboard.getEditTextBox().isEnabled());
        teacher.messageChannelSend(LESSON, muteCommand("isAll", "5"), null);
        assertTrue(advanceUntil(() -> !keyboard.getEditTextBox().isEnabled()));
        // While muted the input shows the muted hint and the send button is disabled too.
        assertEquals(app.getString(R.string.chat_keyboard_muted_hint), keyboard.getEditTextBox().getHint().toString());
        assertFalse(keyboard.getSendBtn().isEnabled());
        // Type "6" with isAll lifts the whole-class mute.
        teacher.messageChannelSend(LESSON, muteCommand("isAll", "6"), null);
        assertTrue(advanceUntil(() -> keyboard.getEditTextBox().isEnabled()));
    }

    /** A mute command as the teacher's app sends it: "5" mute, "6" lift, to an account key or "isAll". */
    private static String muteCommand(String to, String type) {
        // The JSON carries the target in content and the command in type.
        MessageData command = new MessageData();
        command.getData().setContent(to);
        command.getData().setType(type);
        return command.toJson();
    }

    /**
     * The same search as memberRow without the click, so polling opens no popups.
     */
    private static boolean memberRowNamed(ListView members, String name) {
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (name.equals(((TextView) row.findViewById(R.id.group_member_name)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTeacherRunsASingleChoiceQuiz() throws Exception {
        // Set before entering, so both the step list and the channel are those of the quiz lesson.
        lesson = QUIZ_LESSON;
        TeachMainActivity classroom = enterFromSteps(TEACHER);
        AgoraAPI student = joins("10112_4_20112", "何小红", "1");
        // before the class is on the quiz menu is refused; the class is started
        click(classroom, R.id.teacher_oline_test_btn);
        // Before the class is on, the quiz button only toasts.
        assertTrue(toasted(app.getString(R.string.lesson_on_usable)));
        assertTrue(advanceUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tvContent) != null
                && app.getString(R.string.start_lesson_hint).equals(dialogView(R.id.tvContent).getText().toString())));
        // Starting the class makes the quiz menu usable.
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"6\""))));

        // the quiz menu: single choice, answer B, started
        click(classroom, R.id.teacher_oline_test_btn);
        // The quiz menu is the latest popup shown.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.test_single));
        View area = classroom.findViewById(R.id.rlTeachingArea);
        // The options are the ToggleButtons in the teaching area; four for a single-choice
        // question.
        List<ToggleButton> options = viewsOf(area, ToggleButton.class);
        assertEquals(4, options.size());
        // Index 1 is the second option, B.
        click(options.get(1));
        // The action button is the first Button in the area that is not an option toggle.
        Button action = viewsOf(area, Button.class).stream().filter(b -> !(b instanceof ToggleButton) && !(b instanceof CompoundButton)).findFirst().get();
        assertEquals(app.getString(R.string.quiz_start), action.getText().toString());
        click(action);
        // the question as sent: its id, type and answer
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("send_exam"))));
        // The heard message is JSON whose data field holds the question as a JSON string, so it is
        // parsed twice.
        JsonObject question = new JsonParser().parse(new JsonParser().parse(heard.stream().filter(m -> m.contains("send_exam"))
                .findFirst().get()).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
        // Type 1 is single choice, and the answer list holds the one index picked.
        assertEquals(1, question.get("type").getAsInt());
        assertEquals("[1]", question.get("answers").toString());

        // the student answers B, as the student's app sends it; the teacher publishes the statistics, then ends the quiz
        AgoraMessage<String> answer = new AgoraMessage<>();
        answer.setActionTypeKey("answer_exam");
        answer.setData("{\"id\":" + question.get("id").getAsInt() + ",\"pageId\":0,\"uid\":\"10112\",\"answer\":[1]}");
        student.messageChannelSend(QUIZ_LESSON, answer.toJson(), null);
        // The count line shows one answer out of one student.
        assertTrue(advanceUntil(() -> shownTexts(area).stream().anyMatch(t -> t.contains("已答 1 / 1 人"))));
        // The same button now publishes the statistics.
        assertEquals(app.getString(R.string.quiz_publish), action.getText().toString());
        click(action);
        // the statistics to the room: one student, one answer B
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("report_exam")
                && m.contains("\\\"studentCount\\\":1,\\\"results\\\":[0,1,0,0]"))));
        // After publishing, the button ends the quiz.
        assertEquals(app.getString(R.string.quiz_finish), action.getText().toString());
        click(action);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("complete_exam"))));

        // class over; the screen closes from the after-lesson menu
        click(classroom, R.id.ivTeaLessonStateIcon);
        click(dialogView(R.id.tvPositive));
        // This lesson's after-lesson menu offers the upload entry, awaited the same way.
        assertTrue(advanceUntil(() -> classroom.findViewById(R.id.tvManagerUpload) != null));
        click(classroom, R.id.tvManagerUpload);
        assertEquals(app.getString(R.string.after_class_manage_upload), dialogView(R.id.msg).getText().toString());
        click(dialogView(R.id.dialog_button));
        assertTrue(advanceUntil(classroom::isFinishing));
    }

    @Test
    public void theTeachersStrokesAndPageTurnsReachTheClass() throws Exception {
        lesson = BOARD_LESSON;
        // The board teacher teaches the three-page board lesson.
        TeachMainActivity classroom = enterFromSteps(BOARD_TEACHER);
        joins("10151_4_20151", "邓小文", "1");
        assertTrue(advanceUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tvContent) != null
                && app.getString(R.string.start_lesson_hint).equals(dialogView(R.id.tvContent).getText().toString())));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"6\""))));

        // the teacher's stroke reaches the class
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 150, 140);
        touch(board, MotionEvent.ACTION_MOVE, 200, 160);
        touch(board, MotionEvent.ACTION_UP, 220, 170);
        // The stroke reaches the room as a doodle message bearing the delegate's action name.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains(AgoraDoodleDelegate.DATA_NAME_ACTION))));

        // the next page, then back: the class is told, the counter follows
        click(classroom, R.id.flFlipRight);
        // pageHeard gives the page index the room was told; 1 after turning right from the first
        // page.
        assertTrue(advanceUntil(() -> pageHeard(heard) == 1));
        // The counter is 1-based against the three pages, so pager item 1 reads 2 of 3.
        assertEquals("2", text(classroom, R.id.tvPageNum));
        assertEquals("/3", text(classroom, R.id.tvPageCount));
        assertEquals(1, ((ViewPager) classroom.findViewById(R.id.dfvpCourse)).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(classroom, R.id.flFlipLeft);
        // Back on the first page: index 0 heard, counter 1.
        assertTrue(advanceUntil(() -> pageHeard(heard) == 0));
        assertEquals("1", text(classroom, R.id.tvPageNum));
        assertEquals(0, ((ViewPager) classroom.findViewById(R.id.dfvpCourse)).getCurrentItem());
    }

    /** The quiz panel's action button (start, publish, finish) under the teaching area. */
    private static Button quizAction(View area) {
        // Option toggles are CompoundButtons and are skipped; the first other Button is the
        // action, and none found throws.
        return viewsOf(area, Button.class).stream().filter(b -> !(b instanceof CompoundButton)).findFirst().get();
    }

    /** The last question the teacher's app sent to the room. */
    private JsonObject questionHeard() {
        String sent = null;
        // Later matches overwrite earlier ones, so the last question sent wins.
        for (String message : heard) {
            if (message.contains("send_exam")) {
                sent = message;
            }
        }
        // The data field holds the question as a JSON string, hence the second parse.
        return new JsonParser().parse(new JsonParser().parse(sent).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
    }

    /** One quiz from the quiz menu: the correct options picked, the student's answer counted, the statistics to the room, the end. */
    private void runsQuiz(TeachMainActivity classroom, AgoraAPI student, int menuItem, int options, int[] correct, String results)
            throws Exception {
        // Cleared first, so this quiz's checks and questionHeard see only its own messages.
        heard.clear();
        click(classroom, R.id.teacher_oline_test_btn);
        // menuItem picks the quiz kind from the menu.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(menuItem));
        View area = classroom.findViewById(R.id.rlTeachingArea);
        List<ToggleButton> shown = viewsOf(area, ToggleButton.class);
        assertEquals(options, shown.size());
        // Each correct index is toggled on before starting.
        for (int option : correct) {
            click(shown.get(option));
        }
        Button action = quizAction(area);
        click(action);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("send_exam"))));
        JsonObject question = questionHeard();
        // Arrays.toString of {0, 2} gives "[0, 2]"; dropping the spaces gives "[0,2]", the compact
        // form Gson prints.
        assertEquals(Arrays.toString(correct).replace(" ", ""), question.get("answers").toString());
        // The student answers exactly the correct indexes, under uid 10152.
        sendQuiz(student, lesson, "answer_exam", "{\"id\":" + question.get("id").getAsInt() + ",\"pageId\":0,\"uid\":\"10152\",\"answer\":"
                + Arrays.toString(correct).replace(" ", "") + "}");
        // The count line shows one answer out of one student.
        assertTrue(advanceUntil(() -> shownTexts(area).stream().anyMatch(t -> t.contains("已答 1 / 1 人"))));
        click(action);
        // results is the expected per-option count, checked in its escaped form after the student
        // count.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("report_exam")
                && m.contains("\\\"studentCount\\\":1,\\\"results\\\":" + results))));
        click(action);
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("complete_exam"))));
        // Ending the quiz removes its option toggles.
        assertTrue(viewsOf(area, ToggleButton.class).isEmpty());
    }

    @Test
    public void theTeacherRunsMultipleChoiceAndTrueFalseQuizzes() throws Exception {
        lesson = QUIZ_KINDS_LESSON;
        TeachMainActivity classroom = enterFromSteps(BOARD_TEACHER);
        // A student of the quiz-kinds lesson joins as the other side.
        AgoraAPI student = joins("10152_4_20152", "邓小雨", "1");
        assertTrue(advanceUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tvContent) != null
                && app.getString(R.string.start_lesson_hint).equals(dialogView(R.id.tvContent).getText().toString())));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("\"stateKey\":\"6\""))));
        // multiple choice, A and C right (type 2); then true or false, 错 right (type 4)
        runsQuiz(classroom, student, R.id.test_multi, 4, new int[] {0, 2}, "[1,0,1,0]");
        // heard was cleared at the start of that quiz, so the question read back is its own.
        assertEquals(2, questionHeard().get("type").getAsInt());
        // True or false has two options; the right one is index 1, so results are [0,1].
        runsQuiz(classroom, student, R.id.test_other, 2, new int[] {1}, "[0,1]");
        assertEquals(4, questionHeard().get("type").getAsInt());
    }

    @Test
    public void aStudentAnswersAQuizAndSeesTheStatistics() throws Exception {
        lesson = QUIZ_KINDS_LESSON;
        // The quiz student enters; the teacher's client sends the quiz.
        TeachMainActivity classroom = enterFromSteps(QUIZ_STUDENT);
        AgoraAPI teacher = joins("30151_1_23151", "邓老师", "1");
        sendLessonState(teacher, lesson, "6");
        assertTrue(advanceUntil(() -> app.getString(R.string.teaching_class_on).equals(text(classroom, R.id.tvHinter))));

        // a true-or-false question from the teacher: the student picks 对 and submits
        sendQuiz(teacher, lesson, "send_exam", "{\"id\":51,\"type\":4,\"count\":2,\"answers\":[0],\"pageId\":0}");
        View area = classroom.findViewById(R.id.rlTeachingArea);
        // The two options appear once the question arrives.
        assertTrue(advanceUntil(() -> viewsOf(area, ToggleButton.class).size() == 2));
        List<ToggleButton> options = viewsOf(area, ToggleButton.class);
        // The first option carries the true label.
        assertEquals(app.getString(R.string.quiz_true), options.get(0).getText().toString());
        click(options.get(0));
        // The student's action button submits the choice.
        click(quizAction(area));
        assertTrue(advanceUntil(() -> app.getString(R.string.submit_success).equals(text(classroom, R.id.tvHinter))));
        // The answer leaves with the student's uid 10151 and index 0, quotes escaped inside the
        // data string.
        assertTrue(advanceUntil(() -> heard.stream().anyMatch(m -> m.contains("answer_exam") && m.contains("\\\"uid\\\":\\\"10151\\\"")
                && m.contains("\\\"answer\\\":[0]"))));
        // Submitting removes the options.
        assertTrue(viewsOf(area, ToggleButton.class).isEmpty());

        // the statistics the teacher publishes show; the end of the quiz takes them off
        sendQuiz(teacher, lesson, "report_exam", "{\"id\":51,\"type\":4,\"answers\":[0],\"studentCount\":1,\"results\":[1,0]}");
        View statistics = classroom.findViewById(R.id.rlTestStatistics);
        assertTrue(advanceUntil(() -> shownTexts(statistics).contains("对：1人 (100%)")));
        // The right answer is named under the statistics.
        assertTrue(shownTexts(statistics).contains("正确答案：对"));
        sendQuiz(teacher, lesson, "complete_exam", "{\"id\":51,\"type\":4}");
        // Ending the quiz takes the statistics lines off.
        assertTrue(advanceUntil(() -> !shownTexts(statistics).contains("对：1人 (100%)")));
    }
}
