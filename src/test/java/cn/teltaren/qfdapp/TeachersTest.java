/*
 * Tests the teacher and booking screens by logging in a user parsed by Gson from a JSON string,
 * opening a screen with an action or explicit intent, and polling views until the server's data
 * has loaded. List contents are read through the inner ListView of the pull-to-refresh list. Only
 * rows of the bean type are kept, so header rows are left out. Screen changes are checked through
 * the application shadow's next started intent, and pop-ups through the latest popup window.
 * Native graphics mode makes decoded images real bitmaps, which the drawable and bitmap-width
 * checks rely on.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.SettingMyFocusTeacherActivity;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.TeacherCouseListActivity;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.TeacherHomePageActivity;

/** Followed teachers, a teacher's home page (follow, unfollow), a teacher's courses, and booking a free one-to-one lesson (phone and pad). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachersTest extends ScreenTest {
    /**
     * Screens are opened with these implicit actions, the same way the app's own navigation opens
     * them.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    private static final String TEACHER_ACTION = "cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity";
    private static final String APPOINTMENT_ACTION = "cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity";

    /**
     * Gson parses leniently by default, so the JSON can use unquoted keys and single-quoted
     * values. Each test sets the uid, role, level and token it needs.
     */
    private static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
    }

    /**
     * Reads the text of the view with that id. It throws if the view is absent or is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects teacher names from the adapter's rows, keeping only FocusTeacherBean items. A list
     * showing its empty view gives an empty result, which the unfollow test relies on.
     */
    private static List<String> teachers(Activity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.setting_lv_my_focus_teacher)).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i) instanceof FocusTeacherBean) {
                names.add(((FocusTeacherBean) view.getItemAtPosition(i)).getTeaName());
            }
        }
        return names;
    }

    @Test
    public void followedTeachersOpenFromMine() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        // Tab index 2 opens the main screen on the tab that holds the followed-teachers entry.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 2)).get();
        click(main, R.id.rl_phone_my_focus_teacher);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingMyFocusTeacherActivity.class.getName(), sent.getComponent().getClassName());
        Activity list = start(SettingMyFocusTeacherActivity.class, sent).get();
        // Exactly two teachers must load. Their order is checked through the first row, and
        // presence through the visible texts.
        assertTrue(Screens.idleUntil(() -> teachers(list).size() == 2));
        assertEquals("刘老师", teachers(list).get(0));
        assertTrue(Screens.texts(list).contains("张老师"));
    }

    @Test
    public void followingAndUnfollowingChangeTheListAndTheFans() throws Exception {
        logIn("{uid:'10006',role:4,level:1,name:'周敏',access_token:'tk-10006'}");
        // The followed list is opened first and kept open, so later checks show it refreshing
        // after changes made on the teacher's page.
        Activity list = start(SettingMyFocusTeacherActivity.class, new Intent(app, SettingMyFocusTeacherActivity.class)).get();
        Activity page = start(TeacherHomePageActivity.class, new Intent(TEACHER_ACTION).putExtra("teacherId", "t02")).get();
        // The fan count is read only after the name and follow label have loaded, so it is the
        // server's starting value.
        assertTrue(Screens.idleUntil(() -> "王老师".equals(text(page, R.id.tv_teacher_name)) && "关注".equals(text(page, R.id.tv_is_focus))));
        String fans = text(page, R.id.tv_fans_count);
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("集合与常用逻辑用语")));

        click(page, R.id.tv_is_focus);
        assertTrue(Screens.idleUntil(() -> "取消关注".equals(text(page, R.id.tv_is_focus))));
        // For example, if the page first showed 12 fans, following must show 13, and unfollowing
        // below must bring back exactly 12.
        assertEquals(String.valueOf(Integer.parseInt(fans) + 1), text(page, R.id.tv_fans_count));
        // The list that is already open must pick up the new follow without being restarted.
        assertTrue(Screens.idleUntil(() -> teachers(list).contains("王老师")));

        click(page, R.id.tv_is_focus);
        assertTrue(Screens.idleUntil(() -> "关注".equals(text(page, R.id.tv_is_focus))));
        assertEquals(fans, text(page, R.id.tv_fans_count));
        // the last followed teacher gone, the list shows its empty view
        assertTrue(Screens.idleUntil(() -> teachers(list).isEmpty()));
    }

    @Test
    public void aTeachersCoursesListAndOpenTheirIntroduction() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        // Teacher id and name come in as extras, and the title is built from the name with a fixed
        // suffix.
        Activity courses = start(TeacherCouseListActivity.class, new Intent(app, TeacherCouseListActivity.class)
                .putExtra("teacherId", "t02").putExtra("teacherName", "王老师")).get();
        assertEquals("王老师的课程", text(courses, R.id.actionbar_title));
        ListView list = ((PullToRefreshListView) courses.findViewById(R.id.refreshlv_couse)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        assertTrue(Screens.idleUntil(() -> {
            // Rebuilt on every poll, so rows from a partly loaded list are not counted twice.
            titles.clear();
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof SketchBean) {
                    titles.add(((SketchBean) list.getItemAtPosition(i)).getTitle());
                }
            }
            return titles.size() == 6;
        }));
        // Adapter positions include header views, so the first course row sits at the header
        // count.
        int row = list.getHeaderViewsCount();
        // its one lesson: in 13 days at 10:00, an hour long
        String day = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 13 * 24 * 3600 * 1000L));
        // Builds the row view for that course straight from the adapter, offset by the headers, to
        // read its time text.
        TextView time = (TextView) list.getAdapter().getView(row + titles.indexOf("数学周末答疑"), null, list).findViewById(R.id.tv_schooltime);
        assertEquals(day + " 10:00-11:00", time.getText().toString());
        // Clicking the first course's top area must open one of the two introduction screens,
        // checked by action suffix.
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.ll_top));
        Intent introduce = shadowOf(app).getNextStartedActivity();
        assertTrue(introduce.getAction().endsWith("IntroduceActivity") || introduce.getAction().endsWith("IntroduceSeriesActivity"));
    }

    /** Picks the booking form's second subject on its wheel. */
    private void pickSubject(View form) {
        // Tapping the subject field opens its wheel, which is then found as the latest popup
        // window.
        click(form.findViewById(R.id.tv_appointment_subject));
        PopupWindow subjects = shadowOf(app).getLatestPopupWindow();
        ((ListView) subjects.getContentView().findViewById(R.id.wheel_list)).performItemClick(null, 1, 1);
        click(subjects.getContentView().findViewById(R.id.wheel_ok));
    }

    @Test
    public void bookingAFreeLessonChecksTheFormAndShowsTheAssistantsCode() throws Exception {
        // The profile carries grade and mobile, so the form is expected to prefill the grade.
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001',gradeCode:'7',gradeName:'初一',mobile:'13800000001'}");
        // Tab index 3 holds the booking entry.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 3)).get();
        click(main, R.id.reserve_course_layout);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(APPOINTMENT_ACTION, sent.getAction());
        Activity booking = start(AppointmentActivity.class, sent).get();
        TextView grade = (TextView) booking.findViewById(R.id.tv_appointment_grade);
        assertTrue(Screens.idleUntil(() -> "初一".equals(grade.getText().toString())));

        pickSubject(booking.getWindow().getDecorView());
        assertEquals("数学", text(booking, R.id.tv_appointment_subject));

        // Submitting with no name must toast about the name. After that, a seven-digit number must
        // toast about the phone format, so the name is checked first.
        click(booking, R.id.bt_appointment_course);
        assertTrue(toasted("请填写学生姓名"));
        type(booking, R.id.edit_student_name, "李明");
        type(booking, R.id.edit_telephone_number, "1380000");
        click(booking, R.id.bt_appointment_course);
        assertTrue(toasted("手机号码格式不正确"));
        // An eleven-digit number passes. The form is then replaced by the success view with
        // notice, tips and QR code.
        type(booking, R.id.edit_telephone_number, "13800000001");
        click(booking, R.id.bt_appointment_course);
        // The notice view exists only after success, so it is checked for null before it is read.
        assertTrue(Screens.idleUntil(() -> booking.findViewById(R.id.tv_appointment_notice) != null
                && "已为李明预约初一数学免费一对一课".equals(text(booking, R.id.tv_appointment_notice))));
        assertEquals("预约成功", text(booking, R.id.actionbar_title));
        assertTrue(text(booking, R.id.tv_appointment_tips).contains("陈助教"));

        // A long press on the QR code opens the save popup. Saving must toast success and close
        // the popup.
        assertTrue(booking.findViewById(R.id.iv_code).performLongClick());
        PopupWindow save = shadowOf(app).getLatestPopupWindow();
        click(save.getContentView().findViewById(R.id.btn_save_pic));
        assertTrue(Screens.idleUntil(() -> toasted("图片已保存到相册")));
        assertFalse(save.isShowing());
    }

    @Test
    public void theBookingCarouselPlaysItsAdsAndATapOpensTheLink() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        Activity booking = start(AppointmentActivity.class, new Intent(APPOINTMENT_ACTION)).get();
        ViewPager pager = (ViewPager) booking.findViewById(R.id.viewPager);
        // Waits until the carousel has a first page whose image has been decoded into a bitmap.
        assertTrue(Screens.idleUntil(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable));
        assertEquals(View.VISIBLE, booking.findViewById(R.id.appontment_flashview).getVisibility());
        // One second of looper time must move the carousel on by exactly one page.
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page + 1, pager.getCurrentItem());

        // Carousel pages are found by their index tag. Tapping the first opens the web page
        // activity with the link in its "url" extra.
        click(pager.findViewWithTag(0));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/activity.html"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onAPadBookingOpensInTheSplitPaneAndShowsTheAssistantsCode() throws Exception {
        logIn("{uid:'10101',role:4,level:1,name:'何雨',access_token:'tk-10101',gradeCode:'8',gradeName:'初二',mobile:'13800000101'}");
        // Tab index 1 holds the more-courses button that opens booking in the pane.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1)).get();
        click(main, R.id.my_course_more_course_bt);
        // From here on, every booking view is looked up inside the split pane.
        View split = main.findViewById(R.id.main_split);
        assertTrue(Screens.idleUntil(() -> split.findViewById(R.id.tv_appointment_grade) != null
                && "初二".equals(((TextView) split.findViewById(R.id.tv_appointment_grade)).getText().toString())));
        pickSubject(split);
        ((EditText) split.findViewById(R.id.edit_student_name)).setText("何雨");
        click(split.findViewById(R.id.bt_appointment_course));
        assertTrue(Screens.idleUntil(() -> split.findViewById(R.id.tv_appointment_notice) != null));
        assertEquals("已为何雨预约初二数学免费一对一课", ((TextView) split.findViewById(R.id.tv_appointment_notice)).getText().toString());
        assertTrue(((TextView) split.findViewById(R.id.tv_appointment_tips)).getText().toString().startsWith("许助教"));
        // the assistant's QR code is served and shown
        ImageView code = (ImageView) split.findViewById(R.id.iv_code);
        // The code must decode to a bitmap 240 pixels wide.
        assertTrue(Screens.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 240));
        // Reading the result removes the success view from the pane, while the main activity stays
        // open.
        click(split.findViewById(R.id.bt_read_appointment));
        assertTrue(Screens.idleUntil(() -> split.findViewById(R.id.tv_appointment_notice) == null));
        assertFalse(main.isFinishing());
    }
}
