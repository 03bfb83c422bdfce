/*
 * Tests log in by writing a user bean and the login flag straight into UserInfoHelper and
 * AppPreferences, with a student as the default user. Each screen is opened through ScreenTest's
 * start, mostly as the main screen on tab index 1. Helpers read course titles from the adapter
 * wrapped behind the list's header adapter, drive the pull-to-refresh list with synthetic touch
 * events, and confirm the top dialog. The server data the tests expect is a first page of 20
 * courses, a second page of one, two entries in the stay list and a banner. Course s1001 is
 * expected at 2 of 4 lessons, and s1002 is expected to have no next lesson set.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.adapter.SketchListAdapter;
import cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity;

/** My courses (list, cache, paging, banner, refresh broadcast) and a course's detail (progress, remind, call the assistant). */
public class MyCoursesTest extends ScreenTest {
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    private static final String DETAIL_ACTION = "cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";
    /**
     * Gson reads this relaxed form, with single quotes and unquoted keys, because fromJson on a
     * string parses leniently.
     */
    private static final String STUDENT = "{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}";

    /**
     * Runs before every test, so each one starts logged in as the student; the teacher test logs
     * in again over it.
     */
    @Before
    public void setUp() throws Exception {
        logIn(STUDENT);
    }

    private static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        // Both the user info and the login flag are set, since later checks read the flag
        // separately from the user.
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** The main screen on its "my courses" tab, once the cached list is shown and its first refresh has ended: a pull during a refresh is ignored. */
    private Activity openMyCourses() throws Exception {
        Activity activity = open(MainActivity.class, myCourses());
        // With an always-true condition, this waits only until the list has settled, meaning the
        // cache is shown and the first refresh has ended.
        assertTrue(Screens.listSettled(activity, () -> true));
        return activity;
    }

    private static Intent myCourses() {
        return new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1);
    }

    private static boolean refreshing(Activity activity) {
        // A refresh counts as running while the refreshing label is among the screen's texts.
        return Screens.texts(activity).contains(activity.getString(R.string.pull_to_refresh_refreshing));
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
    }

    /** The titles of the course rows (none while the empty view shows). */
    private static List<String> titles(Activity activity) {
        // Headers make the ListView wrap its adapter in a HeaderViewListAdapter, so the course
        // adapter is taken from inside it.
        ListAdapter adapter = ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        // When the wrapped adapter is not a SketchListAdapter, as with the empty view, the loop
        // adds nothing and the list stays empty.
        for (int i = 0; adapter instanceof SketchListAdapter && i < adapter.getCount(); i++) {
            titles.add(((Sketch1V1Bean) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Scrolls to the end of the list and drags upwards, or to its top and drags downwards. */
    private static void pull(Activity activity, boolean up) {
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.my_course_pull_list_view);
        // An up pull selects the last row and a down pull selects the first, so the drag starts at
        // the edge the list can be pulled from.
        list(activity).setSelection(up ? list(activity).getCount() - 1 : 0);
        // Idling lets the new selection be laid out before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // With a view 1000 pixels high, y is 800. An up pull then drags from 800 to 200, and a
        // down pull drags from 480 to 800. The move comes 50 ms after the down event and the up
        // comes 50 ms after that.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() * 0.8f;
        // below the banner, whose paging holds a touch
        float from = up ? y : y * 0.6f;
        float to = up ? y / 4 : y;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Confirms the two-button dialog on top. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the positive button and then idles the main looper, so the click's effects have
        // run before the caller asserts.
        dialog.getWindow().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCoursesShowTheServersListAndOfflineTheCachedOne() throws Exception {
        Activity activity = openMyCourses();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        assertEquals("初一数学同步提高", titles(activity).get(0));
        ListView stay = (ListView) activity.findViewById(R.id.my_course_stay_list_view);
        // The stay list must hold two entries and the banner must be visible before the cache is
        // checked.
        assertTrue(Screens.idleUntil(() -> stay.getAdapter().getCount() == 2
                && activity.findViewById(R.id.adlist_flasview).getVisibility() == View.VISIBLE));
        // Saving to the course database happens after display, so the test polls until all 20 rows
        // are stored.
        assertTrue(Screens.idleUntil(() -> new CourseDbHelper().queryForAll(Sketch1V1Bean.class).size() == 20));
        // Closes the online screen before going offline and opening a fresh one that can only use
        // the cache.
        tearDown();

        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = open(MainActivity.class, myCourses());
        // Offline, the titles, the two stay entries and the banner must all come from the cache
        // written above.
        assertTrue(Screens.idleUntil(() -> titles(offline).size() == 20));
        ListView cachedStay = (ListView) offline.findViewById(R.id.my_course_stay_list_view);
        assertEquals(2, cachedStay.getAdapter().getCount());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.adlist_flasview).getVisibility());
    }

    @Test
    public void offlineWithoutACacheTheEmptyViewRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = openMyCourses();
        TextView hint = (TextView) activity.findViewById(R.id.data_empty_text);
        assertEquals(activity.getString(R.string.data_empty_txt_no_network), hint.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The tap goes to the hint's parent, the empty view, which retries the load now that the
        // network is back.
        click((View) hint.getParent());
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
    }

    @Test
    public void pagingEndsWithAShortPageAndTheRefreshBroadcastReloadsTheFirstPage() throws Exception {
        Activity activity = openMyCourses();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        // The first pull-up loads page two, with one course, giving 21 rows. That page is shorter
        // than 20, so the next pull only shows the no-more-data label.
        pull(activity, true);
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 21));
        pull(activity, true);
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.pull_to_refresh_no_more_data)));

        // The refresh broadcast drops the extra page and reloads only the first, back to 20 rows,
        // after which paging works again.
        BroadCastUtil.sendRereshMyCourseListBroadCast();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        pull(activity, true);
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 21));
        // A down pull at the top starts a refresh. The label shows at once, and the list returns
        // to the first 20 rows when it ends.
        pull(activity, false);
        assertTrue(refreshing(activity));
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20 && !refreshing(activity)));
    }

    @Test
    public void aTeacherWithoutCoursesSeesTheEmptyHint() throws Exception {
        // A teacher account (role 1) is expected to have no courses, so both the empty hint and
        // the no-stay layout appear.
        logIn("{uid:'20001',role:1,level:5,name:'王老师',access_token:'tk-20001'}");
        Activity activity = openMyCourses();
        TextView hint = (TextView) activity.findViewById(R.id.data_empty_text);
        assertTrue(Screens.idleUntil(() -> hint.getVisibility() == View.VISIBLE
                && activity.getString(R.string.sketch_no_hint_tea).equals(hint.getText().toString())));
        assertTrue(titles(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_course_no_stay_layout).getVisibility());
    }

    @Test
    public void bannerTapOpensTheAdsPage() throws Exception {
        Activity activity = openMyCourses();
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.adlist_flasview).getVisibility() == View.VISIBLE));
        click(activity.findViewById(R.id.image_view_for_only_one));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page's url extra must equal the address of the first entry that queryAdList(1)
        // returns from the cache.
        assertEquals(new CourseDbHelper().queryAdList(1).get(0).getAdUrl(), page.getStringExtra("url"));
    }

    @Test
    public void courseTapOpensItsDetail() throws Exception {
        Activity activity = openMyCourses();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        ListView list = list(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position header count + 1 is the second course row, which is expected to be s1002.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DETAIL_ACTION, detail.getAction());
        assertEquals("s1002", detail.getStringExtra("sketchId"));
    }

    @Test
    public void courseDetailShowsTheProgressAndCallsTheAssistant() throws Exception {
        Activity activity = open(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", "s1001"));
        TextView progress = (TextView) activity.findViewById(R.id.course_progress_text);
        // A progress of 2/4 implies the bar at 50 (2 × 100 / 4) and 2 lessons left (4 − 2), as the
        // assertions below check.
        assertTrue(Screens.idleUntil(() -> "2/4".equals(progress.getText().toString())));
        assertEquals("初一数学同步提高", ((TextView) activity.findViewById(R.id.course_title)).getText().toString());
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.course_progress_bar)).getProgress());
        assertEquals("剩余2课时", ((TextView) activity.findViewById(R.id.course_rest_count_text)).getText().toString());
        assertEquals(activity.getString(R.string.course_progress_renew_hint),
                ((TextView) activity.findViewById(R.id.course_progress_renew_hint_text)).getText().toString());
        assertEquals("陈助教", ((TextView) activity.findViewById(R.id.course_assistant_name)).getText().toString());
        ListView lessons = (ListView) activity.findViewById(R.id.course_list_view);
        // The list of four lessons fills in after the header data, so its count is polled
        // separately.
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter().getCount() == 4));
        // two held lessons (evaluated, not yet), the one on now and one to come
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each row view is built directly from the adapter and its action button's text is
            // read.
            actions.add(((TextView) lessons.getAdapter().getView(i, null, lessons).findViewById(R.id.course_item_action_bt)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.course_evaluate_detail), activity.getString(R.string.course_evaluate),
                activity.getString(R.string.course_enter_classroom), activity.getString(R.string.course_enter_classroom)), actions);
        // the next lesson is already set, so there is nothing to ask for
        assertEquals(View.GONE, activity.findViewById(R.id.course_appointment_bt).getVisibility());

        // The contact button asks for confirmation first; confirming must start a dial intent with
        // the assistant's tel: number.
        click(activity.findViewById(R.id.course_contact_assistant_bt));
        confirm();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
    }

    @Test
    public void remindAsksForTheNextLessonOnce() throws Exception {
        // Course s1002 has no next lesson set, so its appointment button is expected to become
        // visible.
        Activity activity = open(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", "s1002"));
        View appointment = activity.findViewById(R.id.course_appointment_bt);
        assertTrue(Screens.idleUntil(() -> appointment.getVisibility() == View.VISIBLE));

        // The first reminder closes the dialog without any toast.
        click(appointment);
        confirm();
        assertTrue(Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(0, ShadowToast.shownToastCount());

        // A second reminder for the same lesson ends in a toast saying the assistant was already
        // asked, and the dialog is closed.
        click(appointment);
        confirm();
        assertTrue(Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("已提醒助教安排第4课，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onAPadTheCourseOpensInTheSplitPane() throws Exception {
        Activity activity = openMyCourses();
        assertTrue(Screens.idleUntil(() -> titles(activity).size() == 20));
        ListView list = list(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // On a tablet the tap starts no activity; the adapter marks the row as selected instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        SketchListAdapter adapter = (SketchListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("初一英语阅读", adapter.getSelectedItem().getTitle());
        View split = activity.findViewById(R.id.main_split);
        // The course detail is loaded into the split pane, so its progress view exists only after
        // that load and is polled until it reads 3/6.
        assertTrue(Screens.idleUntil(() -> {
            TextView progress = (TextView) split.findViewById(R.id.course_progress_text);
            return progress != null && "3/6".equals(progress.getText().toString());
        }));
        assertEquals("关闭", ((TextView) split.findViewById(R.id.back_title)).getText().toString());
    }
}
