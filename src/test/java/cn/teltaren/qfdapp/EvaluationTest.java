/*
 * Drives the one-to-one lesson evaluation through Robolectric against the test backend.
 * openLessons logs in a seed student and opens the course detail, whose row 1 is a held lesson and
 * row 0 an evaluated one. A click only records the started intent, so each test reads it from the
 * shadow application and starts the evaluation screen itself; the isDetail extra picks the form or
 * the read-only view. The pad test runs under sw600dp, where the same clicks swap fragments in the
 * split pane instead of starting screens.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;
import cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment;
import cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity;

/** A student evaluates a held one-to-one lesson from its course detail and reads an evaluation given before; on the phone and in the pad's split pane. */
public class EvaluationTest extends ScreenTest {
    /**
     * Intent actions the tests compare against the intents that clicks record, and use to start
     * the screens themselves.
     */
    private static final String DETAIL_ACTION = "cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";
    private static final String EVALUATION_ACTION = "cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity";

    /** The course detail of the seed student 钱多多's course: lesson 1 evaluated, lesson 2 held and not yet evaluated. */
    private ListView openLessons() throws Exception {
        // The user is set before the detail starts, because the lesson request carries this uid
        // and token.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10009',role:4,level:1,name:'钱多多',access_token:'tk-10009'}", UserInfoBean.class));
        Activity detail = start(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", "s1101")).get();
        ListView lessons = (ListView) detail.findViewById(R.id.course_list_view);
        // The lessons arrive from the backend after start, so the test waits until both rows are
        // present.
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2));
        return lessons;
    }

    /**
     * Builds a fresh row view from the adapter on each call, so the label reflects the adapter's
     * current data; the polling after the refresh broadcast relies on this.
     */
    private static TextView action(ListView lessons, int row) {
        return (TextView) lessons.getAdapter().getView(row, null, lessons).findViewById(R.id.course_item_action_bt);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aHeldLessonIsEvaluatedAndThenShownAsEvaluated() throws Exception {
        ListView lessons = openLessons();
        // Row 1 is the held lesson that is not yet evaluated, so its action button reads
        // course_evaluate.
        TextView evaluate = action(lessons, 1);
        assertEquals(app.getString(R.string.course_evaluate), evaluate.getText().toString());
        click(evaluate);
        // The click only records the intent, so the evaluation screen is started from it by hand.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(EVALUATION_ACTION, sent.getAction());
        // The default is true, so the check fails if the extra is missing as well as when it is
        // true.
        assertFalse(sent.getBooleanExtra("isDetail", true));
        Activity screen = start(StudentEvaluationActivity.class, sent).get();
        assertEquals("第2课 图形的规律", text(screen, R.id.course_name));

        // A comment alone is not enough: the form first demands an evaluation type.
        type(screen, R.id.comment_edit, "很好");
        click(screen, R.id.actionbar_right_textButton);
        assertTrue(toasted("请选择评价类型"));
        click(screen, R.id.good_layout);
        // 205 characters are typed, but the field keeps 200, so the comment length is capped while
        // typing.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 205; i++) {
            tooLong.append('好');
        }
        type(screen, R.id.comment_edit, tooLong.toString());
        assertEquals(200, ((EditText) screen.findViewById(R.id.comment_edit)).length());
        type(screen, R.id.comment_edit, "图形找规律讲得很有趣");
        click(screen, R.id.actionbar_right_textButton);
        // The post is asynchronous; the screen finishes only after the backend accepts it.
        assertTrue(Screens.idleUntil(screen::isFinishing));
        assertTrue(toasted("评价成功"));
        // the course detail hears the refresh broadcast and reloads its lessons
        assertTrue(Screens.idleUntil(() -> app.getString(R.string.course_evaluate_detail).equals(action(lessons, 1).getText().toString())));
    }

    @Test
    public void aCommentOfOnlySpacesIsNotSent() throws Exception {
        ListView lessons = openLessons();
        click(action(lessons, 1));
        Activity screen = start(StudentEvaluationActivity.class, shadowOf(app).getNextStartedActivity()).get();
        click(screen, R.id.good_layout);
        type(screen, R.id.comment_edit, "   ");
        // Records the backend log length so the later search sees only output from this click.
        int mark = Screens.backendOut.length();
        click(screen, R.id.actionbar_right_textButton);
        // Runs the tasks posted by the click so the toast and any request would have happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasted("请填写评价内容"));
        assertFalse(screen.isFinishing());
        // A comment of spaces counts as empty, so no postEvaluate request reaches the backend.
        assertTrue(Screens.backendOut.indexOf("rest/course/postEvaluate", mark) < 0);
    }

    @Test
    public void anEvaluatedLessonShowsTheEvaluationAndRetriesAfterAFailedLoad() throws Exception {
        ListView lessons = openLessons();
        // Row 0 is evaluated, so its action opens the read-only view, marked by isDetail true (the
        // default here is false).
        click(action(lessons, 0));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertTrue(sent.getBooleanExtra("isDetail", false));

        // The active network is saved before it is cleared, so the screen starts offline and the
        // network can be restored for the retry.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity screen = start(StudentEvaluationActivity.class, sent).get();
        View retry = screen.findViewById(R.id.data_empty_layout);
        // With no network the load fails and the empty layout is shown; it is also the retry
        // target.
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(retry);
        // The retry reloads once online, so the test waits for the stored comment text.
        assertTrue(Screens.idleUntil(() -> "讲得很清楚".equals(text(screen, R.id.comment_content))));
        assertEquals(app.getString(R.string.evaluate_state_good), text(screen, R.id.evaluate_text));
        // A successful load hides the empty layout again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** The page on top of the pad's split pane. */
    private static Fragment pane(MainActivity main) {
        // The split pane keeps its pages in the SplitFragment's child fragment manager, not in the
        // activity's.
        SplitFragment split = (SplitFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_split);
        return split.getChildFragmentManager().findFragmentById(R.id.split_content);
    }

    /**
     * Fragment counterpart of text(Activity, int), reading from the page's root view.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onAPadTheLessonIsEvaluatedAndViewedInTheSplitPane() throws Exception {
        // Under the sw600dp qualifier the app must run as a pad project, or the split pane would
        // not exist.
        assertTrue(ProjectConfig.IS_PAD_PROJECT);
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10051',role:4,level:1,name:'孙悦',access_token:'tk-10051'}", UserInfoBean.class));
        // Login is marked complete, and tab index 1 opens the course list on the main screen.
        AppPreferences.getInstance().setIsLoginComplete(true);
        MainActivity main = start(MainActivity.class, new Intent("cn.teltaren.qfd.MainActivity")
                .putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1)).get();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the wrapped
        // adapter holds the single course.
        ListView courses = ((PullToRefreshListView) main.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
        // the list settles first: a late answer would pick the course again and drop the requests of its detail
        assertTrue(Screens.listSettled(main, () -> courses.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getCount() == 1));
        // The test idles a further second before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // List positions count the header rows, so the first course sits at getHeaderViewsCount().
        courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
        assertTrue(Screens.idleUntil(() -> pane(main) instanceof CourseDetailFragment));
        CourseDetailFragment detail = (CourseDetailFragment) pane(main);
        ListView lessons = (ListView) detail.getView().findViewById(R.id.course_list_view);
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2));

        // a held lesson: the evaluation opens over the detail in the pane, no screen is started
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's notices
        }
        click(action(lessons, 1));
        // On the pad no activity is started; the evaluation fragment replaces the detail in the
        // pane and the detail is only hidden.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(pane(main) instanceof StudentEvaluationFragment);
        Fragment evaluation = pane(main);
        assertEquals("第2课 My day", text(evaluation, R.id.course_name));
        assertTrue(detail.isHidden());
        View page = evaluation.getView();
        ((EditText) page.findViewById(R.id.comment_edit)).setText("对话练习很实用");
        click(page.findViewById(R.id.actionbar_right_textButton));
        // With no radio button checked, the post is refused with a toast and nothing changes in
        // the pane.
        assertTrue(toasted("请选择评价"));
        ((RadioGroup) page.findViewById(R.id.rgComment)).check(R.id.rb1);
        click(page.findViewById(R.id.actionbar_right_textButton));
        // posted, it closes through the split fragment back to the detail, which shows the lesson evaluated
        assertTrue(Screens.idleUntil(() -> toasted("评价成功") && pane(main) == detail));
        // Closing the evaluation shows the same detail fragment instance again rather than a new
        // one.
        assertFalse(detail.isHidden());
        assertTrue(Screens.idleUntil(() -> app.getString(R.string.course_evaluate_detail).equals(action(lessons, 1).getText().toString())));

        // an evaluated lesson: both evaluations in the pane
        click(action(lessons, 1));
        assertTrue(pane(main) instanceof StudentEvaluationDetailFragment);
        Fragment both = pane(main);
        assertTrue(Screens.idleUntil(() -> text(both, R.id.student_evaluation).endsWith("对话练习很实用")));
        // The lesson was just evaluated by the student, so the teacher's evaluation is empty.
        assertEquals("", text(both, R.id.teacher_evaluation));
        // Back pops the evaluation detail and returns the pane to the detail fragment.
        main.onBackPressed();
        assertTrue(Screens.idleUntil(() -> pane(main) == detail));
        click(action(lessons, 0));
        Fragment first = pane(main);
        // endsWith leaves room for text before each comment; lesson 0 carries both a teacher and a
        // student evaluation.
        assertTrue(Screens.idleUntil(() -> text(first, R.id.teacher_evaluation).endsWith("开口积极，语调自然")));
        assertTrue(text(first, R.id.student_evaluation).endsWith("发音练得很多"));
    }
}
