package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

/**
 * A student's one-to-many lesson in the live classroom on the phone, entered from the lesson steps of the course. The
 * test's own Agora clients, in the lesson's channel, are the teacher (冯老师) and another student.
 */
public class OneToManyPhoneTest extends ScreenTest {
    private static final String INTRODUCE_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity";
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    private static final String COMMENT_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity";
    /** the course of 何佳, 韩梅 and 魏来, its one lesson starting five minutes after the server starts; also the channel */
    private static final String LESSON = "k3091";
    private static final String TEACHER = "30091_1_";

    private AgoraAPI teacher;
    private final List<String> teacherHeard = new CopyOnWriteArrayList<>();

    @Before
    public void logIn() {
        logIn("{uid:'10091',role:4,level:1,name:'何佳',agoraUId:20091,schoolCode:'110108101',access_token:'tk-10091'}");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    @After
    public void leave() {
        if (teacher != null) {
            teacher.logout();
        }
        tearDown();
        LoginManager.clearAccountData();
    }

    private static boolean advanceUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    private static TextView dialogView(int id) {
        return (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 进入教室 on the lesson's steps; returns the classroom once its entering steps are done. */
    private TeachMainActivity enter() throws Exception {
        Activity screen = start(CourseStatusActivity.class, new Intent(INTRODUCE_ACTION)
                .putExtra("sketchId", LESSON).putExtra("courseType", 1)).get();
        ListView steps = (ListView) screen.findViewById(R.id.course_status_list);
        assertTrue(Screens.idleUntil(() -> steps.getAdapter() != null && steps.getChildCount() == 4));
        click(steps.getChildAt(1));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOneToManyPhoneFragment);
        View entering = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> entering.getVisibility() == View.GONE));
        return classroom;
    }

    private void teacherComes() {
        teacher = AgoraAPI.getInstance(app, "appId");
        teacher.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                if (!account.startsWith(TEACHER)) {
                    teacherHeard.add(msg);
                }
            }
        });
        teacher.login("appId", TEACHER + "23091", "signalingKey", 0, "");
        teacher.setAttr("name", "冯老师");
        teacher.setAttr("headImg", "");
        teacher.setAttr("schoolCode", "");
        teacher.setAttr("level", "5");
        teacher.channelJoin(LESSON);
    }

    private void teacherSendsLessonState(String state) {
        CoursestateData message = new CoursestateData();
        message.getData().setStateKey(state);
        teacher.messageChannelSend(LESSON, message.toJson(), null);
    }

    /** A chat message as the teacher's app sends it over the channel. */
    private void teacherSays(String content) {
        Map<String, Object> chat = new HashMap<>();
        chat.put("content", content);
        chat.put("uid", "30091");
        chat.put("roleId", 1);
        chat.put("name", "冯老师");
        chat.put("dt", System.currentTimeMillis());
        AgoraMessage<Map<String, Object>> message = new AgoraMessage<>();
        message.setActionTypeKey(TeachingConstant.SEND_CHAT);
        message.setData(chat);
        teacher.messageChannelSend(LESSON, message.toJson(), null);
    }

    /** The texts the rows of a list show. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                collectTexts(row, texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theStudentAttendsTheLessonFromItsSteps() throws Exception {
        int mark = Screens.backendOut.length();
        TeachMainActivity classroom = enter();
        String asked = Screens.backendOut.substring(mark);
        assertTrue(asked.contains("/rest/schedule/getClasstime"));
        assertTrue(asked.contains("/rest/schedule/getCoursewares"));
        assertTrue(asked.contains("[backend] CLASS " + LESSON + " statistics 10091 0"));
        assertEquals("四年级数学：小数的意义", text(classroom, R.id.tvTitle));
        // before the start the lesson clock counts down
        String clock = text(classroom, R.id.tvTimeBeforeLesson);
        assertTrue(clock, clock.matches("还有\\d+(分钟|秒)") || clock.equals(app.getString(R.string.teaching_coursewares_not_prepared)));

        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        // the course area shows the teacher's pages
        assertEquals(View.GONE, classroom.findViewById(R.id.rlStudentWaiting).getVisibility());
        ViewPager pages = (ViewPager) classroom.findViewById(R.id.dfvpCourse);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertTrue(pages.getAdapter().getCount() >= 2);

        // chat both ways
        teacherSays("同学们好，今天学习小数");
        ListView chatList = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chatList).stream().anyMatch(t -> t.contains("同学们好，今天学习小数"))));
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("老师好");
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("老师好") && m.contains("10091"))));
        assertEquals("", keyboard.getEditTextBox().getText().toString());

        // turned to landscape, the chat goes to the side panel
        Configuration landscape = new Configuration(classroom.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        opened.get(opened.size() - 1).configurationChange(landscape);
        assertEquals(View.GONE, classroom.findViewById(R.id.teacher_oline_disuss_layout).getVisibility());
        teacherSays("请看第二页");
        ListView side = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview_landscape)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(side).stream().anyMatch(t -> t.contains("请看第二页"))));
        assertTrue(rows(side).stream().anyMatch(t -> t.contains("同学们好，今天学习小数")));

        // class over: 去评价 sends the comment action with the lesson
        teacherSendsLessonState("2");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_over))));
        assertEquals(app.getString(R.string.lesson_over_go_comment), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvPositive));
        Intent comment = awaitStarted(COMMENT_ACTION);
        OTMScheduleDto lesson = comment.getParcelableExtra("bean");
        assertEquals(LESSON, lesson.getCourseId());
    }
}
