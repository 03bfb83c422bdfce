package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity;

/** A student evaluates a held one-to-one lesson from its course detail and reads an evaluation given before. */
public class EvaluationTest extends ScreenTest {
    private static final String DETAIL_ACTION = "cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";
    private static final String EVALUATION_ACTION = "cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity";

    /** The course detail of the seed student 钱多多's course: lesson 1 evaluated, lesson 2 held and not yet evaluated. */
    private ListView openLessons() throws Exception {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10009',role:4,level:1,name:'钱多多',access_token:'tk-10009'}", UserInfoBean.class));
        Activity detail = start(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", "s1101")).get();
        ListView lessons = (ListView) detail.findViewById(R.id.course_list_view);
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2));
        return lessons;
    }

    private static TextView action(ListView lessons, int row) {
        return (TextView) lessons.getAdapter().getView(row, null, lessons).findViewById(R.id.course_item_action_bt);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aHeldLessonIsEvaluatedAndThenShownAsEvaluated() throws Exception {
        ListView lessons = openLessons();
        TextView evaluate = action(lessons, 1);
        assertEquals(app.getString(R.string.course_evaluate), evaluate.getText().toString());
        click(evaluate);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(EVALUATION_ACTION, sent.getAction());
        assertFalse(sent.getBooleanExtra("isDetail", true));
        Activity screen = start(StudentEvaluationActivity.class, sent).get();
        assertEquals("第2课 图形的规律", text(screen, R.id.course_name));

        type(screen, R.id.comment_edit, "很好");
        click(screen, R.id.actionbar_right_textButton);
        assertTrue(toasted("请选择评价类型"));
        click(screen, R.id.good_layout);
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 205; i++) {
            tooLong.append('好');
        }
        type(screen, R.id.comment_edit, tooLong.toString());
        assertEquals(200, ((EditText) screen.findViewById(R.id.comment_edit)).length());
        type(screen, R.id.comment_edit, "图形找规律讲得很有趣");
        click(screen, R.id.actionbar_right_textButton);
        assertTrue(Screens.idleUntil(screen::isFinishing));
        assertTrue(toasted("评价成功"));
        // the course detail hears the refresh broadcast and reloads its lessons
        assertTrue(Screens.idleUntil(() -> app.getString(R.string.course_evaluate_detail).equals(action(lessons, 1).getText().toString())));
    }

    @Test
    public void anEvaluatedLessonShowsTheEvaluationAndRetriesAfterAFailedLoad() throws Exception {
        ListView lessons = openLessons();
        click(action(lessons, 0));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertTrue(sent.getBooleanExtra("isDetail", false));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity screen = start(StudentEvaluationActivity.class, sent).get();
        View retry = screen.findViewById(R.id.data_empty_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(retry);
        assertTrue(Screens.idleUntil(() -> "讲得很清楚".equals(text(screen, R.id.comment_content))));
        assertEquals(app.getString(R.string.evaluate_state_good), text(screen, R.id.evaluate_text));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
