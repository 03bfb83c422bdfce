/*
 * Drives the student's phone classroom under Robolectric, alongside Agora signalling clients that
 * the test logs in itself as the teacher and as other members of the lesson's channel. Each test
 * logs an account in (the @Before student unless the test logs in another) and calls enter() to go
 * from the lesson steps to TeachMainActivity. It then brings in clients that send lesson states,
 * chat, mute commands, notices or quiz messages, and records what those clients hear in lists.
 * Assertions wait on views, toasts, dialogs, started intents and the backend log in
 * Screens.backendOut, whose length is marked first so only later output counts. Clients are kept
 * in fields so leave() can log each out before the shared teardown.
 */
package cn.teltaren.qfdapp;

import static cn.teltaren.qfdapp.Classrooms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.MessageData;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.view.SearchEditText;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyCreatNoticehoneActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;
import cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity;
import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

/**
 * A student's one-to-many lesson in the live classroom on the phone, entered from the lesson steps of the course. The
 * test's own Agora clients, in the lesson's channel, are the teacher (冯老师) and another student.
 */
public class OneToManyPhoneTest extends ScreenTest {
    /**
     * Intent actions used either to build a launching intent (INTRODUCE_ACTION, DETAIL_ACTION) or
     * to name the intent that awaitStarted waits for after a tap (CLASSROOM_ACTION,
     * COMMENT_ACTION).
     */
    private static final String INTRODUCE_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity";
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    private static final String DETAIL_ACTION = "cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";
    private static final String COMMENT_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity";
    /** the course of 何佳, 韩梅 and 魏来, its one lesson starting five minutes after the server starts; also the channel */
    private static final String LESSON = "k3091";
    /**
     * Account prefix in uid_role_ form; teacherComes appends the agoraUId, giving 30091_1_23091,
     * while teacherSays and teacherPublishes use the bare uid 30091 with role 1.
     */
    private static final String TEACHER = "30091_1_";

    /**
     * Stays null until teacherComes runs, which is why leave() checks it before logging out.
     */
    private AgoraAPI teacher;
    /** the clients of other members the test brought in */
    private final List<AgoraAPI> others = new ArrayList<>();
    /**
     * Every channel message the teacher client receives; copy-on-write so an assertion can stream
     * over it while messages are still being added, and tests clear it before a step that must
     * send nothing.
     */
    private final List<String> teacherHeard = new CopyOnWriteArrayList<>();

    @Before
    public void logInTheStudent() {
        // Runs before every test with a level 1 account; tests that need the moderator log in the
        // level 3 account over this one.
        logIn("{uid:'10091',role:4,level:1,name:'何佳',agoraUId:20091,schoolCode:'110108101',access_token:'tk-10091'}");
    }

    @After
    public void leave() {
        // Logs out the teacher and every member client before the shared teardown, so no client
        // stays in the channel when the next test starts.
        if (teacher != null) {
            teacher.logout();
        }
        for (AgoraAPI member : others) {
            member.logout();
        }
        tearDown();
        LoginManager.clearAccountData();
    }

    /** 进入教室 on the lesson's steps; returns the classroom once its entering steps are done. */
    private TeachMainActivity enter() throws Exception {
        // Opens the lesson steps for LESSON with courseType 1, waits for the list to hold four
        // rows, and taps the second row (index 1), the step that enters the classroom.
        Activity screen = start(CourseStatusActivity.class, new Intent(INTRODUCE_ACTION)
                .putExtra("sketchId", LESSON).putExtra("courseType", 1)).get();
        ListView steps = (ListView) screen.findViewById(R.id.course_status_list);
        assertTrue(Screens.idleUntil(() -> steps.getAdapter() != null && steps.getChildCount() == 4));
        click(steps.getChildAt(1));
        // The tap only sends the intent; the test takes that intent and starts TeachMainActivity
        // with it, so the extras reach the classroom exactly as the app built them.
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        // Checking for the one-to-many phone fragment makes a wrong lesson type fail here instead
        // of at a later view lookup.
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOneToManyPhoneFragment);
        View entering = classroom.findViewById(R.id.llMainEnterClassRoom);
        // Callers rely on the entering overlay being gone, which marks the entry steps as done,
        // before they touch the classroom.
        assertTrue(advanceUntil(() -> entering.getVisibility() == View.GONE));
        return classroom;
    }

    private void teacherComes() {
        // Passing teacherHeard means everything the teacher client hears lands in that field.
        teacher = joins(LESSON, TEACHER + "23091", "冯老师", "5", teacherHeard);
    }

    private void teacherSendsLessonState(String state) {
        sendLessonState(teacher, LESSON, state);
    }

    /** A chat message as the teacher's app sends it over the channel. */
    private void teacherSays(String content) {
        sendChat(teacher, LESSON, "30091", 1, "冯老师", content);
    }

    @Test
    public void theStudentAttendsTheLessonFromItsSteps() throws Exception {
        // The log length is marked before entering, so the checks below see only requests made by
        // this entry.
        int mark = Screens.backendOut.length();
        TeachMainActivity classroom = enter();
        // The test first waits for the statistics line for this lesson and uid 10091, then reads
        // the log once for the schedule requests.
        assertTrue(advanceUntil(() -> Screens.backendOut.substring(mark).contains("[backend] CLASS " + LESSON + " statistics 10091 0")));
        String asked = Screens.backendOut.substring(mark);
        assertTrue(asked.contains("/rest/schedule/getClasstime"));
        assertTrue(asked.contains("/rest/schedule/getCoursewares"));
        assertEquals("四年级数学：小数的意义", text(classroom, R.id.tvTitle));
        // before the start the lesson clock counts down
        String clock = text(classroom, R.id.tvTimeBeforeLesson);
        // The regex accepts 还有 followed by digits and 分钟 or 秒, for example 还有4分钟; the not-prepared
        // string is accepted too.
        assertTrue(clock, clock.matches("还有\\d+(分钟|秒)") || clock.equals(app.getString(R.string.teaching_coursewares_not_prepared)));

        teacherComes();
        // State "6" is followed by the class-on toast; the course pages show only after it.
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        // the course area shows the teacher's pages
        assertEquals(View.GONE, classroom.findViewById(R.id.rlStudentWaiting).getVisibility());
        ViewPager pages = (ViewPager) classroom.findViewById(R.id.dfvpCourse);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // Only the page count, at least two, is checked, not what the pages contain.
        assertTrue(pages.getAdapter().getCount() >= 2);

        // chat both ways
        teacherSays("同学们好，今天学习小数");
        // The chat list is wrapped in a pull-to-refresh view; rows reads its inner ListView.
        ListView chatList = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chatList).stream().anyMatch(t -> t.contains("同学们好，今天学习小数"))));
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("老师好");
        click(keyboard.getSendBtn());
        // The student's message must reach the teacher client together with the student's uid
        // 10091.
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("老师好") && m.contains("10091"))));
        // Sending empties the input box, and the message then appears exactly once in the list.
        assertEquals("", keyboard.getEditTextBox().getText().toString());
        assertEquals(1, rows(chatList).stream().filter(t -> t.contains("老师好")).count());

        // turned to landscape, the chat goes to the side panel
        Configuration landscape = new Configuration(classroom.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The last opened controller belongs to the classroom, so it receives the landscape
        // configuration.
        opened.get(opened.size() - 1).configurationChange(landscape);
        // In landscape the portrait chat layout is hidden and the side list takes new messages.
        assertEquals(View.GONE, classroom.findViewById(R.id.teacher_oline_disuss_layout).getVisibility());
        teacherSays("请看第二页");
        ListView side = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview_landscape)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(side).stream().anyMatch(t -> t.contains("请看第二页"))));
        // The earlier portrait message is in the side list too, so chat history carries over to
        // landscape.
        assertTrue(rows(side).stream().anyMatch(t -> t.contains("同学们好，今天学习小数")));

        // class over: 去评价 sends the comment action with the lesson
        teacherSendsLessonState("2");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_over))));
        assertEquals(app.getString(R.string.lesson_over_go_comment), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        Intent comment = awaitStarted(COMMENT_ACTION);
        // The comment screen receives the lesson as a Parcelable under "bean", and its course id
        // must equal LESSON.
        OTMScheduleDto lesson = comment.getParcelableExtra("bean");
        assertEquals(LESSON, lesson.getCourseId());
    }

    /** Another member's client (account uid_role_agoraUId) in the lesson's channel; what it hears goes to heard. */
    private AgoraAPI memberComes(String account, String name, int level, List<String> heard) {
        // Every call creates a separate client and adds it to others, so leave() logs it out.
        AgoraAPI member = AgoraAPI.getInstance(app, "appId");
        member.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onMessageChannelReceive(String channelID, String from, int uid, String msg) {
                heard.add(msg);
            }
        });
        // Logs in with the account, sets the name, headImg, schoolCode and level attributes, and
        // only then joins LESSON; the tests give level 3 to a member the moderator may not mute.
        member.login("appId", account, "signalingKey", 0, "");
        member.setAttr("name", name);
        member.setAttr("headImg", "");
        member.setAttr("schoolCode", "110108101");
        member.setAttr("level", String.valueOf(level));
        member.channelJoin(LESSON);
        others.add(member);
        return member;
    }

    /** A mute command ("5" mute, "6" unmute) to a member (uid_role) or "isAll", as the app sends it over the channel. */
    private static void sendMute(AgoraAPI from, String to, String command) {
        // The target goes into content and the command into type, and toJson serializes them.
        // Notices reuse this helper, with the notice text as content and type "3".
        MessageData data = new MessageData();
        data.getData().setContent(to);
        data.getData().setType(command);
        from.messageChannelSend(LESSON, data.toJson(), null);
    }

    private static boolean heardMute(List<String> heard, String to, String command) {
        // Matches the literal fragments "content":"to" and "type":"command", so it relies on
        // toJson writing no space after colons; it also finds notices, for example content 明天带量角器
        // with type 3.
        return heard.stream().anyMatch(m -> m.contains("\"content\":\"" + to + "\"") && m.contains("\"type\":\"" + command + "\""));
    }

    /** The next screen the app started, waiting for the calls that lead to it. */
    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it polls, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // stored instead of polled again.
        assertTrue(Screens.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    private static int position(GridView grid, String name) {
        // Linear search by each participant's username; returns -1 when the name is absent, which
        // muteTap asserts against.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ParticipantModel) grid.getAdapter().getItem(i)).getUserUri().username)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a member in the grid and confirms the dialog it asks, checking its question. */
    private static void muteTap(GridView grid, String name, String question) {
        int at = position(grid, name);
        assertTrue(name, at >= 0);
        // getView builds a fresh row for the click, so the member does not need to be on screen;
        // the index is passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        // Idles the main looper so the confirm dialog exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(question, dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
    }

    @Test
    public void theModeratorMutesAndUnmutesAMemberAndEveryoneButNeverThemselvesATeacherOrAModerator() throws Exception {
        logIn("{uid:'10092',role:4,level:3,name:'韩梅',agoraUId:20092,schoolCode:'110108101',access_token:'tk-10092'}");
        TeachMainActivity classroom = enter();
        teacherComes();
        List<String> classmateHeard = new CopyOnWriteArrayList<>();
        memberComes("10093_4_20093", "魏来", 1, classmateHeard);
        memberComes("10094_4_20094", "孔明", 3, new CopyOnWriteArrayList<>());

        // Tapping llMember in the classroom queues the member screen's intent, which the test then
        // starts with its extras.
        click(classroom, R.id.llMember);
        Intent sent = nextStarted();
        assertEquals(TeachingOneToManyMemberPhoneActivity.class.getName(), sent.getComponent().getClassName());
        Activity members = start(TeachingOneToManyMemberPhoneActivity.class, sent).get();
        GridView grid = (GridView) members.findViewById(R.id.gridview);
        // Waits until the teacher and both member clients are listed, since they join the channel
        // after the classroom is open.
        assertTrue(advanceUntil(() -> position(grid, "魏来") >= 0 && position(grid, "孔明") >= 0 && position(grid, "冯老师") >= 0));
        // The mute-all button shows for this level 3 account and is hidden for a level 1 one.
        assertEquals(View.VISIBLE, members.findViewById(R.id.all_mute_btn_phone).getVisibility());

        // search by name
        SearchEditText search = (SearchEditText) members.findViewById(R.id.member_searche_ed_phone);
        search.setText("魏");
        // The search runs on the IME search action; the one-character query matches a single
        // participant.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        // Clearing the text restores the full list without another search action.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getAdapter().getCount() >= 3);

        // one member muted, then unmuted
        muteTap(grid, "魏来", "确定禁言:魏来");
        // The mute is addressed to uid_role, 10093_4, without the agoraUId part of the member's
        // account.
        assertTrue(advanceUntil(() -> heardMute(classmateHeard, "10093_4", "5")));
        muteTap(grid, "魏来", "确定解除禁言:魏来");
        assertTrue(advanceUntil(() -> heardMute(classmateHeard, "10093_4", "6")));
        // never a teacher or another moderator
        classmateHeard.clear();
        // The dialog still asks to confirm; the refusal only comes afterwards, as a toast.
        muteTap(grid, "冯老师", "确定禁言:冯老师");
        assertTrue(toasted(app.getString(R.string.mute_authorization_tip)));
        muteTap(grid, "孔明", "确定禁言:孔明");
        assertTrue(toasted(app.getString(R.string.mute_authorization_tip)));
        // Lets one second of main-looper time pass, so a late message would have arrived before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(classmateHeard.isEmpty());

        // everyone muted, then unmuted
        click(members, R.id.all_mute_btn_phone);
        assertEquals("确定开启全部禁言?", dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        // Mute-all is addressed to isAll; once it is sent the button turns selected, and that
        // state decides which question the next tap asks.
        assertTrue(advanceUntil(() -> heardMute(classmateHeard, "isAll", "5")));
        assertTrue(advanceUntil(() -> members.findViewById(R.id.all_mute_btn_phone).isSelected()));
        click(members, R.id.all_mute_btn_phone);
        assertEquals("确定解除全部禁言?", dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(() -> heardMute(classmateHeard, "isAll", "6")));
        assertTrue(advanceUntil(() -> !members.findViewById(R.id.all_mute_btn_phone).isSelected()));
        click(members, R.id.backView);
        // backView finishes the member screen.
        assertTrue(members.isFinishing());
    }

    @Test
    public void theModeratorCannotMuteThemselves() throws Exception {
        logIn("{uid:'10092',role:4,level:3,name:'韩梅',agoraUId:20092,schoolCode:'110108101',access_token:'tk-10092'}");
        TeachMainActivity classroom = enter();
        teacherComes();
        click(classroom, R.id.llMember);
        Activity members = start(TeachingOneToManyMemberPhoneActivity.class, nextStarted()).get();
        GridView grid = (GridView) members.findViewById(R.id.gridview);
        assertTrue(advanceUntil(() -> position(grid, "韩梅") >= 0));
        // Cleared after the list loads, so only a message caused by tapping one's own entry would
        // count.
        teacherHeard.clear();
        muteTap(grid, "韩梅", "确定禁言:韩梅");
        assertTrue(toasted(app.getString(R.string.mute_myself_tip)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(teacherHeard.isEmpty());
    }

    @Test
    public void aStudentMutedByTheModeratorCannotChatUntilUnmuted() throws Exception {
        // Runs as the level 1 @Before student; here the moderator is a client the test brings in.
        TeachMainActivity classroom = enter();
        teacherComes();
        AgoraAPI moderator = memberComes("10092_4_20092", "韩梅", 3, new CopyOnWriteArrayList<>());
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        assertTrue(keyboard.getSendBtn().isEnabled());

        // A mute-all from the moderator disables the send button and the input and swaps in the
        // muted hint.
        sendMute(moderator, "isAll", "5");
        assertTrue(advanceUntil(() -> !keyboard.getSendBtn().isEnabled()));
        assertFalse(keyboard.getEditTextBox().isEnabled());
        assertEquals(app.getString(R.string.chat_keyboard_muted_hint), keyboard.getEditTextBox().getHint().toString());

        sendMute(moderator, "isAll", "6");
        assertTrue(advanceUntil(() -> keyboard.getSendBtn().isEnabled()));
        // After the unmute the student can send again, and the teacher client hears the text.
        keyboard.getEditTextBox().setText("可以说话了");
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("可以说话了"))));
    }

    /** The teacher's app publishes a notice of the lesson on the server. */
    private static void teacherPublishes(String content) throws Exception {
        // Builds the request as the teacher (uid 30091, role 1) and calls the meeting API
        // synchronously with the teacher's token; the test requires biz status 1.
        SendChatNoticeReq req = new SendChatNoticeReq();
        req.setUid("30091");
        req.setRole(1);
        req.setCourseId(LESSON);
        req.setContent(content);
        assertEquals(1, BaseApiService.getService().getApiImp(MeettingApi.class)
                .sendMeetingNotice("tk-30091", new BaseRequestT<>(req)).execute().body().getBizData().getStatus());
    }

    /** The notice bar the classroom shows over the chat, or "" while none shows. */
    private static String noticeShown(Activity classroom) {
        // Returns the text of the first visible TextView among the layout's direct children;
        // nested views are not searched.
        ViewGroup layout = (ViewGroup) classroom.findViewById(R.id.teacher_oline_vertical_only);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void theModeratorPublishesANoticeToTheRoom() throws Exception {
        logIn("{uid:'10092',role:4,level:3,name:'韩梅',agoraUId:20092,schoolCode:'110108101',access_token:'tk-10092'}");
        TeachMainActivity classroom = enter();
        teacherComes();
        List<String> classmateHeard = new CopyOnWriteArrayList<>();
        memberComes("10093_4_20093", "魏来", 1, classmateHeard);

        // The moderator's notice button opens the create screen with the lesson id under courseid.
        click(classroom, R.id.creat_notice_btn);
        Intent sent = nextStarted();
        assertEquals(TeachingOneToManyCreatNoticehoneActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(LESSON, sent.getStringExtra("courseid"));
        Activity notice = start(TeachingOneToManyCreatNoticehoneActivity.class, sent).get();
        assertEquals(app.getString(R.string.creat_notice_title), text(notice, R.id.actionbar_title));

        // an empty notice is not sent: blank text leaves publishing off and asks nothing
        int mark = Screens.backendOut.length();
        EditText content = (EditText) notice.findViewById(R.id.chat_creat_notice_ed);
        content.setText("   ");
        // Whitespace-only text leaves submit unclickable; the forced performClick must open no
        // dialog, which holds when the latest dialog is the same object as before.
        assertFalse(notice.findViewById(R.id.chat_submit_notice).isClickable());
        Dialog before = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.chat_submit_notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertFalse(notice.isFinishing());

        // at most 30 characters
        content.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
        assertEquals(30, content.getText().length());
        assertEquals("30/30", text(notice, R.id.chat_notice_total_size));
        // 明天带量角器 has six characters, so the counter reads 6/30 and submit becomes clickable.
        content.setText("明天带量角器");
        assertEquals("6/30", text(notice, R.id.chat_notice_total_size));
        assertTrue(notice.findViewById(R.id.chat_submit_notice).isClickable());
        click(notice, R.id.chat_submit_notice);
        assertEquals(app.getString(R.string.creat_notice_confirm), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        // The notice goes over the channel with its text as content and type 3, so heardMute finds
        // it on the classmate's client.
        assertTrue(advanceUntil(() -> heardMute(classmateHeard, "明天带量角器", "3")));
        assertTrue(Screens.backendOut.substring(mark).contains("[backend] NOTICE " + LESSON + " 明天带量角器"));
        // The blank attempt made no backend notice call.
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] NOTICE " + LESSON + "    "));
        // its own notice coming back over the channel closes the screen
        assertTrue(advanceUntil(notice::isFinishing));
    }

    @Test
    public void theTeachersNoticeShowsAndTheLastOneIsReloaded() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        // The teacher publishes on the server first, then announces over the channel with type 3
        // and the same text, which the classroom shows with the 公告： prefix.
        teacherPublishes("请预习第三单元");
        sendMute(teacher, "请预习第三单元", "3");
        assertTrue(advanceUntil(() -> noticeShown(classroom).equals("公告：请预习第三单元")));
        // a tap folds it away; the notice button (not a moderator) reloads the last notice from the server
        ViewGroup layout = (ViewGroup) classroom.findViewById(R.id.teacher_oline_vertical_only);
        // Taps each visible TextView child; the tap folds the notice away.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView && layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                click(layout.getChildAt(i));
            }
        }
        assertEquals("", noticeShown(classroom));
        // For a non-moderator the notice button fetches the last notice from the server and starts
        // no screen, which the empty started-activity queue shows.
        int mark = Screens.backendOut.length();
        click(classroom, R.id.creat_notice_btn);
        assertTrue(advanceUntil(() -> noticeShown(classroom).equals("公告：请预习第三单元")));
        assertTrue(Screens.backendOut.substring(mark).contains("/rest/meetting/getMeetingNotice"));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    /** A quiz message as the teacher's quiz manager sends it: the action and its JSON text. */
    private void teacherSendsQuiz(String action, String json) {
        // action is one of AgoraDoodleDelegate's quiz constants and json is the quiz body.
        sendQuiz(teacher, LESSON, action, json);
    }

    /**
     * Collects ToggleButtons depth first in child order; the option indices used in the quiz test
     * depend on that order.
     */
    private static List<ToggleButton> options(ViewGroup area) {
        List<ToggleButton> found = new ArrayList<>();
        collectOptions(area, found);
        return found;
    }

    private static void collectOptions(View view, List<ToggleButton> out) {
        // A ToggleButton is taken as an option and its children are not searched; any other group
        // is searched recursively.
        if (view instanceof ToggleButton) {
            out.add((ToggleButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectOptions(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theStudentAnswersTheTeachersQuizAndSeesTheStatistics() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));

        // a single choice of four options, C right
        teacherSendsQuiz(AgoraDoodleDelegate.SEND_EXAM, "{\"id\":7001,\"type\":1,\"count\":4,\"answers\":[2],\"pageId\":0}");
        ViewGroup area = (ViewGroup) classroom.findViewById(R.id.rlCourseArea);
        assertTrue(advanceUntil(() -> options(area).size() == 4));
        assertTrue(texts(area).contains(app.getString(R.string.quiz_type_single)));
        List<ToggleButton> choices = options(area);
        choices.get(0).setChecked(true);
        choices.get(2).setChecked(true);
        // Checking index 2 after index 0 leaves only index 2 checked, so a single choice keeps one
        // pick.
        assertFalse(choices.get(0).isChecked());
        click(submitOf(choices.get(2), area));
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.submit_success))));
        // After submitting, the options are removed from the course area.
        assertTrue(options(area).isEmpty());
        // the answer reaches the teacher
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains(AgoraDoodleDelegate.ANSWER_EXAM)
                && m.contains("7001") && m.contains("10091") && m.replace("\\", "").contains("\"answer\":[2]"))));

        // the statistics the teacher publishes
        teacherSendsQuiz(AgoraDoodleDelegate.REPORT_EXAM,
                "{\"id\":7001,\"type\":1,\"answers\":[2],\"studentCount\":3,\"results\":[0,1,2,0]}");
        View statistics = classroom.findViewById(R.id.rlTestStatistics);
        assertTrue(advanceUntil(() -> texts(statistics).contains(app.getString(R.string.quiz_statistics_title))));
        // studentCount 3 with results [0,1,2,0]: C has 2 of 3, 2*100/3 = 66.67 shown as 66% and
        // not rounded up, and 0+1+2+0 = 3 students answered.
        assertTrue(texts(statistics).containsAll(List.of("C：2人 (66%)", "正确答案：C", "已答 3 / 3 人")));
        // COMPLETE_EXAM for the same id takes the statistics down.
        teacherSendsQuiz(AgoraDoodleDelegate.COMPLETE_EXAM, "{\"id\":7001,\"type\":1}");
        assertTrue(advanceUntil(() -> !texts(statistics).contains(app.getString(R.string.quiz_statistics_title))));

        // a multiple choice: both picks go
        teacherSendsQuiz(AgoraDoodleDelegate.SEND_EXAM, "{\"id\":7002,\"type\":2,\"count\":3,\"answers\":[0,2],\"pageId\":0}");
        assertTrue(advanceUntil(() -> options(area).size() == 3));
        assertTrue(texts(area).contains(app.getString(R.string.quiz_type_multi)));
        options(area).get(0).setChecked(true);
        options(area).get(2).setChecked(true);
        click(submitOf(options(area).get(0), area));
        // Backslashes are stripped so the check matches whether or not the answer's quotes arrive
        // escaped inside the message.
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("7002") && m.replace("\\", "").contains("\"answer\":[0,2]"))));
        teacherSendsQuiz(AgoraDoodleDelegate.COMPLETE_EXAM, "{\"id\":7002,\"type\":2}");

        // true or false
        teacherSendsQuiz(AgoraDoodleDelegate.SEND_EXAM, "{\"id\":7003,\"type\":4,\"count\":2,\"answers\":[1],\"pageId\":0}");
        assertTrue(advanceUntil(() -> options(area).size() == 2));
        assertEquals(app.getString(R.string.quiz_false), options(area).get(1).getText().toString());
        options(area).get(1).setChecked(true);
        click(submitOf(options(area).get(1), area));
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("7003") && m.replace("\\", "").contains("\"answer\":[1]"))));
        teacherSendsQuiz(AgoraDoodleDelegate.REPORT_EXAM,
                "{\"id\":7003,\"type\":4,\"answers\":[1],\"studentCount\":2,\"results\":[1,1]}");
        assertTrue(advanceUntil(() -> texts(statistics).contains("正确答案：错")));

        // leaving keeps the answered quiz; back in the room, turning the phone shows its statistics again
        click(classroom.findViewById(R.id.tvBack));
        click(dialogView(R.id.tvPositive));
        assertTrue(advanceUntil(classroom::isFinishing));
        // destroyed, as the system destroys a finished screen
        opened.remove(opened.size() - 1).pause().stop().destroy();
        TeachMainActivity again = enter();
        Configuration landscape = new Configuration(again.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        opened.get(opened.size() - 1).configurationChange(landscape);
        View restored = again.findViewById(R.id.rlCourseArea);
        // After entering again and turning to landscape, the statistics of the answered quiz 7003
        // appear again.
        assertTrue(advanceUntil(() -> texts(restored).contains("正确答案：错")));
    }

    /** The submit button under the quiz's options. */
    private static Button submitOf(View option, ViewGroup area) {
        // Walks from the option up toward area, checking the last child of each group; returns the
        // first plain Button (not a ToggleButton), or null if none is found below area.
        for (View v = option; v != area; v = (View) v.getParent()) {
            if (v instanceof ViewGroup) {
                View last = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
                if (last instanceof Button && !(last instanceof ToggleButton)) {
                    return (Button) last;
                }
            }
        }
        return null;
    }

    @Test
    public void theOneToOneLessonsMemberAndNoticeButtonsReachTheSameScreens() throws Exception {
        // 周乐's one-to-one lesson of the classroom tests, entered from the course detail
        logIn("{uid:'10061',role:4,level:1,name:'周乐',agoraUId:20061,schoolCode:'110108101',access_token:'tk-10061'}");
        // Opens the course detail for s6101, waits for two lesson rows, and taps the action button
        // of the first row built by getView.
        Activity detail = start(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", "s6101")).get();
        ListView lessons = (ListView) detail.findViewById(R.id.course_list_view);
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2));
        click(lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.course_item_action_bt));
        TeachMainActivity classroom = start(TeachMainActivity.class, awaitStarted(CLASSROOM_ACTION)).get();
        // This time the classroom holds the one-to-one phone fragment, yet the same buttons open
        // the same screens.
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOneToOnePhoneFragment);
        View entering = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> entering.getVisibility() == View.GONE));

        click(classroom, R.id.llMember);
        Intent members = nextStarted();
        assertEquals(TeachingOneToManyMemberPhoneActivity.class.getName(), members.getComponent().getClassName());
        Activity memberScreen = start(TeachingOneToManyMemberPhoneActivity.class, members).get();
        // not a moderator: no mute-all
        assertEquals(View.GONE, memberScreen.findViewById(R.id.all_mute_btn_phone).getVisibility());

        // not a moderator: the notice button asks the server for the last notice; the lesson has none
        int mark = Screens.backendOut.length();
        click(classroom, R.id.creat_notice_btn);
        // The server has no notice for this lesson, so a no-notice toast shows.
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.no_notice_tip))));
        assertTrue(Screens.backendOut.substring(mark).contains("/rest/meetting/getMeetingNotice"));
    }
}
