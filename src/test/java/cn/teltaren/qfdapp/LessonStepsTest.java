/*
 * Opens CourseStatusActivity for a course with an intent action and a sketchId, then checks its
 * four step rows: their titles and hints, what a tap on each starts, and the toasts shown when a
 * step is not open. openSteps sets the seed student before opening and waits until the list holds
 * four rows, so each step test starts from a filled list. A tap is followed by nextStarted or
 * awaitStarted to read the intent it sent, and the evaluation and image preview tests start that
 * intent themselves. swipe, pinch and fingers build raw MotionEvents to drive the courseware
 * preview's ViewPager and zoom.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.coursestatus.CourseStatusActivity;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;

/**
 * The lesson steps of a one-to-many course, opened by the course tap's introduction action, and the courseware pages
 * they open. The seed student 陈晨 has bought three single-lesson courses: one on now (k3041), one held (k3042) and
 * one to come (k3043).
 */
public class LessonStepsTest extends ScreenTest {
    /**
     * These action strings are compared against intents the screens send, or used to open a
     * screen.
     */
    private static final String INTRODUCE_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity";
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    private static final String EVALUATION_ACTION = "cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity";
    private static final String BOOKING_ACTION = "cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity";

    /** The steps screen of a course, as a tap on it in the home feed opens it, once its steps are shown. */
    private ListView openSteps(String sketchId) throws Exception {
        // The user is set again on every call, so one test can open several courses in a row as
        // the same student.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10041',role:4,level:1,name:'陈晨',access_token:'tk-10041'}", UserInfoBean.class));
        // Every course opened through this helper gets courseType 1.
        Activity screen = start(CourseStatusActivity.class, new Intent(INTRODUCE_ACTION)
                .putExtra("sketchId", sketchId).putExtra("courseType", 1)).get();
        ListView steps = (ListView) screen.findViewById(R.id.course_status_list);
        // getChildCount counts laid-out rows, so 4 means all four steps are on screen and not
        // merely that the data has arrived.
        assertTrue(Screens.idleUntil(() -> steps.getAdapter() != null && steps.getChildCount() == 4));
        return steps;
    }

    private static View row(ListView steps, int position) {
        // getChildAt indexes visible rows, which equal list positions only while the list is
        // unscrolled; all four rows are laid out once openSteps returns.
        return steps.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> column(ListView steps, int id) {
        // One text per visible row, read from the same view id and kept in row order;
        // status_title, for example, gives the four step names.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            texts.add(text(row(steps, i), id));
        }
        return texts;
    }

    /** The next screen the app started, waiting for the calls that lead to it. */
    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda store the intent it found. The intent is taken
        // inside the wait, so the first one to appear both ends the wait and is returned.
        Intent[] next = new Intent[1];
        assertTrue(Screens.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void eachStepDoesWhatItsStateAllows() throws Exception {
        // on now: class is open and entering sends the classroom action with the lesson
        ListView steps = openSteps("k3041");
        // The row order is fixed as prepare, enter classroom, replay and evaluate, and the
        // positions 0 to 3 used below follow it.
        assertEquals(List.of("课前准备", "进入教室", "观看回放", "课后评价"), column(steps, R.id.status_title));
        assertEquals(List.of("老师已上传课件，点击预习", "正在上课，点击进入教室", "课程结束后可观看回放", "课程结束后可评价"),
                column(steps, R.id.status_desc));
        assertEquals("三年级数学：认识分数", ((TextView) steps.getRootView().findViewById(R.id.title_text)).getText().toString());
        // The bell shows on the enter step while the lesson is on.
        assertEquals(View.VISIBLE, row(steps, 1).findViewById(R.id.course_status_bell).getVisibility());
        click(row(steps, 1));
        // awaitStarted waits for an intent with the classroom action. It carries classroom id
        // otm-k3041 and a stepStatus of 400 for the lesson in progress.
        Intent classroom = awaitStarted(CLASSROOM_ACTION);
        assertEquals("otm-k3041", classroom.getStringExtra("classroomId"));
        assertEquals(400, classroom.getIntExtra("stepStatus", 0));
        // courseBean arrives as a Parcelable OTMScheduleDto whose course id and sketch id both
        // equal the opened course.
        OTMScheduleDto lesson = classroom.getParcelableExtra("courseBean");
        assertEquals("k3041", lesson.getCourseId());
        assertEquals("k3041", lesson.getSketchId());
        // Before the lesson ends, the replay step only toasts its own hint.
        click(row(steps, 2));
        assertTrue(toasted("课程结束后可观看回放"));

        // to come: no courseware yet, class not open
        steps = openSteps("k3043");
        // For a lesson still to come, the enter hint ends with the rule on when the room opens,
        // and a tap toasts that same hint text.
        assertEquals("老师还没有上传课件", text(row(steps, 0), R.id.status_desc));
        assertTrue(text(row(steps, 1), R.id.status_desc).endsWith("开课，开课前15分钟可进入"));
        click(row(steps, 1));
        assertTrue(toasted(text(row(steps, 1), R.id.status_desc)));
        // The prepare tap first asks for the courseware, so its toast is waited for rather than
        // checked at once.
        click(row(steps, 0));
        assertTrue(Screens.idleUntil(() -> toasted("无课件数据")));

        // held: the replay plays in the video player, the evaluation is posted and then the step books the next lesson
        ListView held = openSteps("k3042");
        assertEquals(List.of("老师已上传课件，点击预习", "课程已结束", "点击观看本节课回放", "评价老师的这节课"), column(held, R.id.status_desc));
        // The enter row is disabled once the lesson is over.
        assertFalse(row(held, 1).isEnabled());
        click(row(held, 2));
        // The replay opens PlayerActivity by class, with the video url as its data, type 2 and the
        // course id as extras.
        Intent player = nextStarted();
        assertEquals("cn.teltaren.android.qtapplib.player.PlayerActivity", player.getComponent().getClassName());
        assertTrue(player.getDataString().endsWith("/video/v02.mp4"));
        assertEquals(2, player.getIntExtra("type", 0));
        assertEquals("k3042", player.getStringExtra("courseid"));

        click(row(held, 3));
        Intent evaluation = nextStarted();
        assertEquals(EVALUATION_ACTION, evaluation.getAction());
        // Robolectric only records started intents, so the evaluation screen is started here by
        // hand with the intent the step sent.
        Activity evaluate = start(StudentEvaluationActivity.class, evaluation).get();
        assertEquals("三年级数学：长方形和正方形", ((TextView) evaluate.findViewById(R.id.course_name)).getText().toString());
        // A good rating and a comment are entered, and the action bar's right button submits them.
        click(evaluate, R.id.good_layout);
        type(evaluate, R.id.comment_edit, "图形讲得很清楚");
        click(evaluate, R.id.actionbar_right_textButton);
        // Finishing is taken as the sign that the post went through, and it is followed by the
        // success toast.
        assertTrue(Screens.idleUntil(evaluate::isFinishing));
        assertTrue(toasted("评价成功"));
        // the steps hear the refresh broadcast and reload
        assertTrue(Screens.idleUntil(() -> held.getChildCount() == 4 && "已评价，预约下一节课".equals(text(row(held, 3), R.id.status_desc))));
        // Once the lesson is evaluated, the same step opens booking.
        click(row(held, 3));
        assertEquals(BOOKING_ACTION, nextStarted().getAction());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onAPadTheEvaluationOpensInTheSplitPane() throws Exception {
        assertTrue(ProjectConfig.IS_PAD_PROJECT);
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10042',role:4,level:1,name:'林悦',access_token:'tk-10042'}", UserInfoBean.class));
        // This is opened with a different action from openSteps but the same activity class and
        // extras, and a different student id.
        Activity screen = start(CourseStatusActivity.class, new Intent("cn.teltaren.qfd.course.activity.NewCourseDetailActivity")
                .putExtra("sketchId", "k3042").putExtra("courseType", 1)).get();
        ListView steps = (ListView) screen.findViewById(R.id.course_status_list);
        assertTrue(Screens.idleUntil(() -> steps.getAdapter() != null && steps.getChildCount() == 4));
        // course_status_split is the pane inside this screen where the evaluation is shown on the
        // pad.
        View split = screen.findViewById(R.id.course_status_split);
        click(row(steps, 3));
        // No activity is started because the evaluation loads into the pane, so the next started
        // intent is null.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(Screens.idleUntil(() -> split.findViewById(R.id.comment_edit) != null));
        assertEquals("三年级数学：长方形和正方形", text(split, R.id.course_name));
        click(split.findViewById(R.id.rb1));
        ((android.widget.EditText) split.findViewById(R.id.comment_edit)).setText("老师很耐心");
        click(split.findViewById(R.id.actionbar_right_textButton));
        assertTrue(Screens.idleUntil(() -> steps.getChildCount() == 4 && "已评价，预约下一节课".equals(text(row(steps, 3), R.id.status_desc))));

        // After evaluating on the pad, the same step shows the posted evaluation in the pane
        // instead of booking, ending with the typed comment.
        click(row(steps, 3));
        assertTrue(Screens.idleUntil(() -> split.findViewById(R.id.student_evaluation) != null
                && text(split, R.id.student_evaluation).endsWith("老师很耐心")));
    }

    @Test
    public void aCourseNotBoughtShowsNoSteps() throws Exception {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10041',role:4,level:1,name:'陈晨',access_token:'tk-10041'}", UserInfoBean.class));
        Activity screen = start(CourseStatusActivity.class, new Intent(INTRODUCE_ACTION)
                .putExtra("sketchId", "k3001").putExtra("courseType", 1)).get();
        // k3001 is not a course the seed student bought, so only a toast and the empty view
        // appear.
        assertTrue(Screens.idleUntil(() -> toasted("购买课程后才能上课")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.course_status_empty).getVisibility());
    }

    @Test
    public void thePrepareStepPagesThroughAndZoomsTheCourseware() throws Exception {
        ListView steps = openSteps("k3041");
        click(row(steps, 0));
        // The prepare step sends the courseware as an array of 3 image urls, plus the course
        // title.
        Intent sent = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), sent.getComponent().getClassName());
        String[] urls = sent.getStringArrayExtra("image_urls");
        assertEquals(3, urls.length);
        assertTrue(urls[0].endsWith("/img/cw_k3041_t1.png"));
        assertEquals("三年级数学：认识分数", sent.getStringExtra("title"));

        Activity preview = start(ImagePreviewActivity.class, sent).get();
        TextView indicator = (TextView) preview.findViewById(R.id.indicator);
        // The indicator counts from 1: page index 0 of 3 shows as 1/3.
        assertEquals("1/3", indicator.getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        ImageView first = page(pager);
        // The image loads after the page is created, so its drawable is waited for.
        assertTrue(Screens.idleUntil(() -> first.getDrawable() != null));

        // a swipe to the left turns the page
        swipe(pager, 0.8f, 0.1f);
        // Index 1 shows as 2/3.
        assertTrue(Screens.idleUntil(() -> pager.getCurrentItem() == 1));
        assertEquals("2/3", indicator.getText().toString());

        // two fingers spreading zoom the page in, and while zoomed a swipe moves the image, not the pager
        ImageView second = page(pager);
        // The pinch is sent to the image's parent, with the span between the fingers growing from
        // 60 to 300, five times wider.
        pinch((View) second.getParent(), 60, 300);
        // A scale above 1.5 shows that the pinch zoomed the page.
        assertTrue(second.getScaleX() > 1.5f);
        swipe(pager, 0.8f, 0.1f);
        // While zoomed, the same swipe leaves the pager on index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** The image of the page on screen. */
    private static ImageView page(ViewPager pager) {
        // instantiateItem returns the fragment the adapter holds for the current index, and
        // finishUpdate commits any pending fragment transaction so the fragment's view exists.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        // The first child of the page layout is taken as the image.
        return (ImageView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    /** One finger moving across the pager, from and to a share of its width. */
    private static void swipe(ViewPager pager, float from, float to) {
        // All events share the down time t and advance 10 ms per step, and y stays at half the
        // pager's height.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves split the distance evenly. With from 0.8, to 0.1 and a width of 1000, move
            // 1 is at x=730 and move 10 at x=100.
            float x = pager.getWidth() * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP comes at t+110, 10 ms after the last move at t+100.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * to, y, 0));
        // One second of looper time lets the pager finish its scroll before the caller checks the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Two fingers on the view moving apart, from one distance to another around its centre. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan));
        // The second finger goes down with pointer index 1 shifted into the action bits, so the
        // view sees a two-pointer gesture.
        view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromSpan));
        for (int i = 1; i <= 10; i++) {
            // Each move widens the span by a tenth of the change, 20 ms apart; for 60 to 300 that
            // is 24 pixels per step.
            view.dispatchTouchEvent(fingers(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, fromSpan + (toSpan - fromSpan) * i / 10));
        }
        // The second finger lifts first with its pointer index, then the last pointer with
        // ACTION_UP, as a real gesture ends.
        view.dispatchTouchEvent(fingers(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toSpan));
        view.dispatchTouchEvent(fingers(t, t + 250, MotionEvent.ACTION_UP, 1, cx, cy, toSpan));
    }

    private static MotionEvent fingers(long down, long time, int action, int count, float cx, float cy, float span) {
        // The fingers sit on one horizontal line: finger 0 at cx minus half the span, any other at
        // cx plus half. Span 60, for example, gives cx-30 and cx+30.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 stay the same from event to event, so the view can follow each
            // finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // This obtain overload takes per-pointer properties and coords; after them come meta state
        // 0, button state 0, x and y precision 1, and device id, edge flags, source and flags 0.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
