/*
 * Drives the login module's school-choosing, grade-choosing and grade-binding screens against the
 * test backend, and checks what ends up in the registration singleton and the stored account.
 * Before each test, setUp clears UserRegisterInfo, removes the user and marks login incomplete.
 * Screens are opened with open, which first asserts that the intent resolves to the expected
 * activity class. Taps go through tap and tapRow, which let the main looper pass the double-tap
 * guard before each click and run what the click posted afterwards. rows and texts flatten list
 * rows into their TextView strings, both for comparisons and for the failure message when a row is
 * missing. The two bind-grade tests store a student account through the private logIn, and differ
 * only in the token they pass.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;

/** Choosing a school (name search, or province, city, school), choosing a grade while registering, binding a grade on first login. */
public class SchoolGradeTest extends ScreenTest {
    /**
     * Intent actions; open checks that each resolves to its activity by class name.
     */
    private static final String CHOOSE_SCHOOL_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity";
    private static final String BIND_GRADE_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity";
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    @Before
    public void setUp() throws Exception {
        // Clears the registration singleton so a grade or school set by an earlier test cannot
        // leak in; the no-match test relies on the school code being null.
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        UserInfoHelper.setUserInfo(null);
        AppPreferences.getInstance().setIsLoginComplete(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the action resolves to another activity, so a manifest mismatch shows
        // as a differing class name instead of a wrong screen.
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(type, intent).get();
    }

    /** A tap, after the double-tap guard's half second. */
    private static void tap(View view) {
        // 600 ms clears the half-second guard, so taps in quick succession within a test are not
        // dropped; idle() afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list (or grid) that shows the text, as the adapter builds it. */
    private static void tapRow(AbsListView list, String text) {
        // Rows are built fresh from the adapter without a recycled view, so rows beyond the
        // visible area are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // A row with its own click listener is tapped directly; otherwise the list's item
                // click fires after the same 600 ms wait, with position i passed as the id as
                // well.
                if (row.hasOnClickListeners()) {
                    tap(row);
                } else {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                    list.performItemClick(row, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Only the first row whose texts contain the string is tapped.
                return;
            }
        }
        // The failure lists every row's texts so a missing school or grade can be compared at a
        // glance.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    private static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Collects text depth-first; a TextView's own text is taken and its type ends the descent,
     * while any other ViewGroup is searched child by child.
     */
    private static List<String> texts(View row) {
        List<String> out = new ArrayList<>();
        if (row instanceof TextView) {
            out.add(((TextView) row).getText().toString());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) row).getChildAt(i)));
            }
        }
        return out;
    }

    private static void type(EditText edit, String text) {
        edit.setText(text);
        // Idles a second after setting the text, so a search that runs after typing has time to
        // fire and show results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void searchingBySchoolNameChoosesASchoolOfTheGrade() throws Exception {
        // Grade id 1 is set before opening; the school list expected below depends on it.
        UserRegisterInfo.getInstance().setRegisterGradeId("1");
        Activity activity = open(AppLoginRegisterStepTwoChooseSchoolActivity.class, new Intent(CHOOSE_SCHOOL_ACTION));
        ListView schools = (ListView) activity.findViewById(R.id.seting_recyclerView_school);

        type((EditText) activity.findViewById(R.id.login_ed_search), "实验");
        assertTrue(Screens.idleUntil(() -> schools.getVisibility() == View.VISIBLE && schools.getAdapter().getCount() > 0));
        // Primary schools only: the middle school whose name matches is not offered for grade one.
        assertEquals(List.of("东城实验小学", "杭州实验小学", "深圳实验学校"), rows(schools));
        tapRow(schools, "杭州实验小学");

        UserRegisterInfo chosen = UserRegisterInfo.getInstance();
        // Choosing a school also fills in its area and province codes and names, and closes the
        // screen.
        assertEquals("330100001", chosen.getRegisterSchoolCode());
        assertEquals("杭州实验小学", chosen.getRegisterSchoolName());
        assertEquals("330100", chosen.getRegisterAreaCode());
        assertEquals("杭州市", chosen.getRegisterAreaName());
        assertEquals("330000", chosen.getRegisterProvinceCode());
        assertEquals("浙江省", chosen.getRegisterProvinceName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameWithoutSchoolsSaysSoAndOffersTheProvinces() throws Exception {
        Activity activity = open(AppLoginRegisterStepTwoChooseSchoolActivity.class, new Intent(CHOOSE_SCHOOL_ACTION));
        ListView provinces = (ListView) activity.findViewById(R.id.seting_recyclerView_province);
        TextView message = (TextView) activity.findViewById(R.id.login_tv_show_result3);

        type((EditText) activity.findViewById(R.id.login_ed_search), "星光");
        assertTrue(Screens.idleUntil(() -> provinces.getVisibility() == View.VISIBLE && provinces.getAdapter().getCount() > 0));
        assertTrue(message.getText().toString().startsWith("未找到“星光”相关学校"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_tv_show_result_tools3).getVisibility());
        assertEquals(List.of("北京市", "浙江省", "广东省"), rows(provinces));
        // Nothing is chosen and the screen stays open.
        assertNull(UserRegisterInfo.getInstance().getRegisterSchoolCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void choosingProvinceCityAndSchoolPagesThroughTheCitysSchools() throws Exception {
        UserRegisterInfo.getInstance().setRegisterGradeId("2");
        AppLoginRegisterStepTwoChooseSchoolActivity activity =
                open(AppLoginRegisterStepTwoChooseSchoolActivity.class, new Intent(CHOOSE_SCHOOL_ACTION));
        ListView provinces = (ListView) activity.findViewById(R.id.seting_recyclerView_province);
        // Tapping login_result_right shows the province list, and the wait expects three
        // provinces.
        tap(activity.findViewById(R.id.login_result_right));
        assertTrue(Screens.idleUntil(() -> provinces.getVisibility() == View.VISIBLE && provinces.getAdapter().getCount() == 3));

        tapRow(provinces, "北京市");
        // Choosing a province stores its code 110000 and puts its name in the action bar.
        assertEquals("110000", UserRegisterInfo.getInstance().getRegisterProvinceCode());
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // The same seting_recyclerView shows cities and later schools, so it is looked up again
        // after the city tap.
        ListView cities = (ListView) activity.findViewById(R.id.seting_recyclerView);
        assertEquals(List.of("东城区", "海淀区"), rows(cities));

        tapRow(cities, "海淀区");
        assertEquals("海淀区", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        ListView schools = (ListView) activity.findViewById(R.id.seting_recyclerView);
        // The first page holds 20 schools.
        assertTrue(Screens.idleUntil(() -> schools.getAdapter().getCount() == 20));
        // Scrolled to the end: the next page brings the last two of the district's 22 primary schools.
        shadowOf(schools).getOnScrollListener().onScroll(schools, 15, 5, 20);
        assertTrue(Screens.idleUntil(() -> schools.getAdapter().getCount() == 22));
        assertEquals("海淀区第二十二小学", rows(schools).get(21));
        // A second scroll to the end after all 22 have loaded must leave the count at 22.
        shadowOf(schools).getOnScrollListener().onScroll(schools, 17, 5, 22);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(22, schools.getAdapter().getCount());

        tapRow(schools, "海淀区第三小学");
        UserRegisterInfo chosen = UserRegisterInfo.getInstance();
        // The district's third school carries code 110108003, and the area and province names
        // chosen earlier stay set.
        assertEquals("110108003", chosen.getRegisterSchoolCode());
        assertEquals("海淀区第三小学", chosen.getRegisterSchoolName());
        assertEquals("海淀区", chosen.getRegisterAreaName());
        assertEquals("北京市", chosen.getRegisterProvinceName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeringStudentChoosesAGradeFromTheSectionList() throws Exception {
        // Built directly with Robolectric instead of through open, so the controller is added to
        // opened by hand.
        ActivityController<AppLoginRegisterStepTwoActivity> controller =
                Robolectric.buildActivity(AppLoginRegisterStepTwoActivity.class).setup();
        opened.add(controller);
        Activity activity = controller.get();
        tap(activity.findViewById(R.id.login_choose_section));
        ListView grades = (ListView) activity.findViewById(R.id.login_choose_section_lv);
        // Twelve grades are listed; choosing 初二 stores grade id 8.
        assertTrue(Screens.idleUntil(() -> grades.getAdapter().getCount() == 12));

        tapRow(grades, "初二");
        assertEquals("8", UserRegisterInfo.getInstance().getRegisterGradeId());
        assertEquals("初二", UserRegisterInfo.getInstance().getRegisterGradeName());
        // The section list is removed from the view tree after the choice, and the chooser then
        // shows the grade name.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.login_choose_section_lv) == null));
        assertEquals("初二", ((TextView) activity.findViewById(R.id.login_choose_section)).getText().toString());
    }

    /** Logged in as the role dialog leaves a student without a grade. */
    private void logIn(String token) {
        // Only the token varies: tk-10001 and tk-expired draw different backend answers in the two
        // bind tests; the account is stored in the helper and the preferences, with login marked
        // complete.
        UserInfoBean user = new Gson().fromJson("{uid:'10001',role:4,access_token:'" + token + "',popup:1}", UserInfoBean.class);
        UserInfoHelper.setUserInfo(user);
        AppPreferences.getInstance().setUserInfoOnce(user);
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    @Test
    public void bindingAGradeOnFirstLoginSavesItAndOpensTheMainScreen() throws Exception {
        logIn("tk-10001");
        Activity activity = open(AppLoginBindSectionDataActivity.class, new Intent(BIND_GRADE_ACTION));
        AbsListView grid = (AbsListView) activity.findViewById(R.id.app_login_bind_section_gridview);
        assertTrue(Screens.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12));

        tapRow(grid, "初一");
        Intent[] main = new Intent[1];
        // Polls for the next started activity, storing it in the array since the lambda cannot
        // assign a local.
        assertTrue(Screens.idleUntil(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MAIN_ACTION, main[0].getAction());
        // The chosen grade is saved on the current user: code 7 and name 初一.
        assertEquals("7", UserInfoHelper.getUserInfo().getGradeCode());
        assertEquals("初一", UserInfoHelper.getUserInfo().getGradeName());
    }

    @Test
    public void anExpiredLoginKeepsTheBindScreen() throws Exception {
        logIn("tk-expired");
        Activity activity = open(AppLoginBindSectionDataActivity.class, new Intent(BIND_GRADE_ACTION));
        AbsListView grid = (AbsListView) activity.findViewById(R.id.app_login_bind_section_gridview);
        assertTrue(Screens.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12));

        tapRow(grid, "初一");
        // The progress dialog shown while saving closes when the server's answer arrives.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // With the expired token no main screen is started, no grade is saved and the bind screen
        // stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(UserInfoHelper.getUserInfo().getGradeCode());
        assertFalse(activity.isFinishing());
    }
}
