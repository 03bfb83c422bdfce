/*
 * Drives the main screen through Robolectric and checks the home course feed and the tabs. setUp
 * logs in a student with uid 10001, section 3 and grade 10 before each test, so every test opens
 * the home page already past login. Most tests open MainActivity by its action and wait with
 * Screens.idleUntil for the first page of 20 courses. They then tap views, drag the list or change
 * the network, and wait again for the feed to follow. The helpers titles, child and drag read and
 * poke views found by id, and the pad test runs under an sw600dp qualifier.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.fragment.HomePageFragment;
import cn.teltaren.qfd.course.fragment.SubjectCourseListFragment;
import cn.teltaren.qfd.course.lib.fragment.MyCourseFragment;
import cn.teltaren.qfdapp.coursephone.fragment.PhoneSubjectCourseListFragment;

/** The main screen: its tabs, and the home course feed of the student's grade from the stand-in. */
public class HomeTest extends ScreenTest {
    /**
     * Action string of the intent each test launches MainActivity with; the offline reopen uses it
     * too, so both launches carry the same intent.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    /** The student of the stand-in, logged in, with 高一 (section 3, grade 10) chosen on the home page before. */
    @Before
    public void setUp() {
        // Gson accepts this lenient form, with unquoted names and single-quoted values, and fills
        // the user bean from it.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,access_token:'tk-10001'}", UserInfoBean.class));
        // Both the user info and the login-complete flag are set, because the tests expect the
        // main screen to open straight on the home feed.
        AppPreferences.getInstance().setIsLoginComplete(true);
        // Section 3 and grade 10 are read back by the home page as the chosen ones, which sets
        // both the grade title and the courses fetched.
        AccountPreferences.getInstance().setSlectSectionId(3);
        AccountPreferences.getInstance().setSlectGradeId(10);
    }

    /**
     * start comes from ScreenTest and returns a controller; get() hands back the activity it
     * created.
     */
    private MainActivity open(Intent intent) {
        return start(MainActivity.class, intent).get();
    }

    private ListView courseList(MainActivity activity) {
        // The id names the PullToRefreshListView wrapper; getRefreshableView unwraps the inner
        // ListView, whose adapter also counts the header rows.
        return ((PullToRefreshListView) activity.findViewById(R.id.subject_course_list)).getRefreshableView();
    }

    /** The course titles the list shows (rows after the list's headers). */
    private List<String> titles(MainActivity activity) {
        // The adapter's count includes the headers, so the loop starts past them: with 2 headers
        // and 20 courses it reads positions 2 to 21. Every row past the headers must be a
        // SketchBean, or the cast throws.
        ListView list = courseList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((SketchBean) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Opens the home page and waits until the first page of courses has come. */
    private MainActivity openHome() throws Exception {
        MainActivity activity = open(new Intent(MAIN_ACTION));
        // findViewById can return null until the home fragment is inflated, so that is checked
        // first. 20 is the size of the first page; the paging test later expects a short second
        // page that brings the total to 23.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.subject_course_list) != null && titles(activity).size() == 20));
        return activity;
    }

    private TextView child(MainActivity activity, int layout, String text) {
        // Only direct children are scanned, each cast to TextView, and the first whose text equals
        // the label exactly is returned. A child that is not a TextView throws ClassCastException,
        // and no match fails the test with an AssertionError.
        ViewGroup group = (ViewGroup) activity.findViewById(layout);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) group.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private void drag(View view, float fromY, float toY) {
        // All three events use the same time as both down and event time. Only ACTION_DOWN sits at
        // fromY, while MOVE and UP both jump straight to toY at x = 50, so the view sees a single
        // long move. For example, 300 to 100 is one 200-pixel drag upward.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? fromY : toY;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
        }
    }

    @Test
    public void homeShowsTheFeedOfTheStudentsGradeAndTheNoticeCloses() throws Exception {
        MainActivity activity = openHome();
        assertTrue(activity.findViewById(R.id.main_tab_home).isSelected());
        assertEquals("高一", ((TextView) activity.findViewById(R.id.home_grade_title)).getText().toString());
        List<String> titles = titles(activity);
        // 曲线运动 at the top and the absence of the 高二 math course show that the feed was fetched for
        // grade 10 and not for another grade.
        assertEquals("曲线运动", titles.get(0));
        assertFalse(titles.contains("高二数学：数列"));
        TextView notice = (TextView) activity.findViewById(R.id.subject_notice_text);
        // Banners, replays, topics and the notice come with calls of their own.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.subject_banner).getVisibility() == View.VISIBLE
                && ((ViewGroup) activity.findViewById(R.id.subject_replay_layout)).getChildCount() > 0
                && ((ViewGroup) activity.findViewById(R.id.subject_topic_items)).getChildCount() > 0
                && notice.getText().length() > 0));
        // child throws an AssertionError when the label is absent, so these two calls are
        // assertions in themselves.
        child(activity, R.id.subject_replay_layout, "高考数学压轴题精讲");
        child(activity, R.id.subject_topic_items, "理科思维训练营");
        assertEquals("寒假课程火热报名中，新用户首节课免费", notice.getText().toString());

        // Closing hides the whole notice layout and not just its text, so GONE is checked on the
        // layout.
        activity.findViewById(R.id.subject_notice_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.subject_notice_layout).getVisibility());
        // Sorting by price reloads the feed. The wait is on the new first title, and the sort tab
        // must then show as selected.
        activity.findViewById(R.id.subject_sort_price).performClick();
        assertTrue(Screens.idleUntil(() -> titles(activity).get(0).equals("函数的概念与性质")));
        assertTrue(activity.findViewById(R.id.subject_sort_price).isSelected());
    }

    @Test
    public void switchingSubjectAndGradeReloadsTheFeed() throws Exception {
        MainActivity activity = openHome();
        // The subject tabs are TextViews matched by their label; 数学 narrows the grade-10 feed to 6
        // courses.
        child(activity, R.id.home_subject_tabs, "数学").performClick();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 6));
        assertTrue(titles(activity).contains("三角函数专题班"));

        activity.findViewById(R.id.home_grade_title).performClick();
        // getLatestPopupWindow returns the grade chooser that the click on the grade title has
        // just shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView grades = (ListView) popup.getContentView().findViewById(R.id.public_grade_nslv);
        // Each row named 高二 is clicked, and performItemClick gets a null view with the index
        // passed as both position and id. If no such grade is listed, nothing is clicked and the
        // wait below fails.
        for (int i = 0; i < grades.getCount(); i++) {
            if ("高二".equals(((GradeBean) grades.getItemAtPosition(i)).getName())) {
                grades.performItemClick(null, i, i);
            }
        }
        // After the switch, the math feed for 高二 holds exactly one course, and the choice is saved
        // as grade id 11 in AccountPreferences.
        assertTrue(Screens.idleUntil(() -> titles(activity).equals(Collections.singletonList("高二数学：数列"))));
        assertEquals("高二", ((TextView) activity.findViewById(R.id.home_grade_title)).getText().toString());
        assertEquals(11, AccountPreferences.getInstance().getSlectGradeId());
    }

    @Test
    public void pagingStopsAfterTheShortLastPageAndAnEmptySubjectShowsNoCourses() throws Exception {
        MainActivity activity = openHome();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.subject_course_list);
        ListView list = courseList(activity);
        // setSelection jumps to the last row. The wait's result is not asserted; it only gives the
        // list time to lay that row out before the drag.
        list.setSelection(list.getCount() - 1);
        Screens.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // An upward drag from y=300 to y=100 while the list is at its bottom asks for the next
        // page.
        drag(pull, 300, 100);
        // The second page adds 3 courses, fewer than a full page of 20, and the list is then
        // expected in no-more-data mode.
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 23));
        assertTrue(pull.getNoMoreDataMode());
        list.setSelection(list.getCount() - 1);
        Screens.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // A second drag at the bottom must not load again. The never-true wait runs to its end so
        // that any request has time to land before the count is checked as still 23.
        drag(pull, 300, 100);
        Screens.idleUntil(() -> false);
        assertEquals(23, titles(activity).size());

        // 生物 has no courses for this grade, so the empty view shows and titles finds nothing past
        // the headers.
        child(activity, R.id.home_subject_tabs, "生物").performClick();
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.subject_course_empty).getVisibility() == View.VISIBLE));
        assertTrue(titles(activity).isEmpty());

        // the cache holds the pages as they were shown: opened offline, the home page shows the 23 courses once each
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network set to null, the new MainActivity sees no connection and can
        // fill its list only from what it stored before.
        MainActivity offline = open(new Intent(MAIN_ACTION));
        // The wait takes >= 23 rather than == 23 so that it also ends on a duplicated list, and
        // the next line then reports the exact count.
        assertTrue(Screens.idleUntil(() -> offline.findViewById(R.id.subject_course_list) != null && titles(offline).size() >= 23));
        assertEquals(23, titles(offline).size());
    }

    @Test
    public void pullingDownAtTheTopReloadsTheFeed() throws Exception {
        MainActivity activity = openHome();
        child(activity, R.id.home_subject_tabs, "数学").performClick();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 6));
        // The drag goes to the PullToRefreshListView wrapper found by the id, not to the inner
        // ListView.
        View pull = activity.findViewById(R.id.subject_course_list);
        // below the banner, whose paging holds a touch
        drag(pull, pull.getHeight() * 0.6f, pull.getHeight() * 0.9f);
        // The refreshing label must show right after the drag, before any idling, and then
        // disappear once the reload ends.
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.pull_to_refresh_refreshing)));
        assertTrue(Screens.idleUntil(() -> !Screens.texts(activity).contains(activity.getString(R.string.pull_to_refresh_refreshing))));
    }

    @Test
    public void bannerTapOpensItsPageAndCourseTapSendsTheIntroduceAction() throws Exception {
        MainActivity activity = openHome();
        // The click goes to the image view found by id inside the banner, and is expected to start
        // BaseWebViewActivity with the image's url as its extra.
        activity.findViewById(R.id.subject_banner).findViewById(R.id.image_view_for_only_one).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/img/banner_math.png"));

        // The main looper runs forward 500 ms of clock time before the row tap. The web page
        // intent was already taken by getNextStartedActivity, so the next one read is the
        // course's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = courseList(activity);
        // The row is the header count plus the title's index. indexOf gives -1 when the title is
        // missing, which would land on a header row instead of a course.
        int row = list.getHeaderViewsCount() + titles(activity).indexOf("集合与常用逻辑用语");
        list.performItemClick(null, row, row);
        Intent introduce = shadowOf(app).getNextStartedActivity();
        // The introduce screen is matched by action only; sketchId k3002 and courseType 2 are the
        // extras that identify the tapped course.
        assertEquals("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceSeriesActivity", introduce.getAction());
        assertEquals("k3002", introduce.getStringExtra("sketchId"));
        assertEquals(2, introduce.getIntExtra("courseType", 0));
    }

    @Test
    public void offlineTheFeedShowsNoNetworkAndItsRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active NetworkInfo is saved before it is set to null, so the same object can be put
        // back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        MainActivity activity = open(new Intent(MAIN_ACTION));
        // The null check comes first, since the no-network view exists only once the home fragment
        // has been inflated.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.subject_no_network) != null
                && activity.findViewById(R.id.subject_no_network).getVisibility() == View.VISIBLE));
        assertTrue(titles(activity).isEmpty());

        // The network is restored before the retry click, so the click's request goes through and
        // the first page of 20 fills the list.
        network.setActiveNetworkInfo(online);
        activity.findViewById(R.id.subject_no_network).performClick();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        assertEquals(View.GONE, activity.findViewById(R.id.subject_no_network).getVisibility());
    }

    @Test
    public void tabsSwitchByTheExtraAndByTheBroadcast() throws Exception {
        // The tabIndex extra of 1 opens straight on the my-course tab, whose fragment is then the
        // one in main_content.
        MainActivity activity = open(new Intent(MAIN_ACTION).putExtra("tabIndex", 1));
        Fragment myCourses = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(myCourses instanceof MyCourseFragment);
        assertTrue(activity.findViewById(R.id.main_tab_my_course).isSelected());

        // The broadcast for tab 0 hides the my-course fragment instead of removing it, so the same
        // instance is checked with isHidden.
        BroadCastUtil.sendMainActivitySwitchTab(0);
        assertTrue(Screens.idleUntil(() -> myCourses.isHidden()));
        assertTrue(activity.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomePageFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padShowsThePadScreensBesideTheSplitPane() throws Exception {
        // The sw600dp qualifier is expected to make ProjectConfig.IS_PAD_PROJECT true; the test
        // stops here if it does not.
        assertTrue(ProjectConfig.IS_PAD_PROJECT);
        MainActivity activity = openHome();
        // On the home tab the split pane is GONE, and it becomes visible only once the my-course
        // tab is chosen below.
        assertEquals(View.GONE, activity.findViewById(R.id.main_split).getVisibility());
        // The subject fragment is a child of the home fragment, so it is found through that
        // fragment's child fragment manager.
        Fragment subject = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager()
                .findFragmentById(R.id.home_subject_content);
        // The pad uses the plain SubjectCourseListFragment, not its phone subclass.
        assertTrue(subject instanceof SubjectCourseListFragment && !(subject instanceof PhoneSubjectCourseListFragment));
        // The course list's grandparent equals the header's parent, so on the pad the header and
        // the list share one container.
        assertEquals(courseList(activity).getParent().getParent(), activity.findViewById(R.id.subject_course_header).getParent());

        activity.findViewById(R.id.main_tab_my_course).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_split).getVisibility());
        MyCourseFragment myCourses = (MyCourseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // assertSame checks that the fragment in main_split is the very instance MyCourseFragment
        // returns from getSplitFragment.
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.main_split), myCourses.getSplitFragment());
    }
}
