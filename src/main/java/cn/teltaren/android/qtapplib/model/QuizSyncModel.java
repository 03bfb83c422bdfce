/*
 * Sends quiz answers and quiz results to the server through tasks given to ThreadPoolManager. Each
 * outcome is relayed to a listener that is held weakly and may be collected before the reply
 * arrives. syncQuiz and syncQuizResult only package their arguments into a task, and that task's
 * callback later calls notifySuccess or notifyFail here. The class also offers string and long
 * preference accessors, object-to-string serialization helpers and a screen orientation report.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.QuizUserResultBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizSyncModel {

    /**
     * A weak reference, so this model does not keep the listener alive; once the listener is
     * collected, results are dropped without notice.
     */
    private WeakReference<ResultListener> listener;

    public QuizSyncModel(ResultListener listener) {
        this.listener = new WeakReference<ResultListener>(listener);
    }

    public void saveString(String key, String value) {
        AccountPreferences.getInstance().setStringConfig(key, value);
    }

    public String loadString(String key) {
        // A missing key yields the empty string.
        return AccountPreferences.getInstance().getStringConfig(key, "");
    }

    public void saveLong(String key, long value) {
        AccountPreferences.getInstance().setLongConfig(key, value);
    }

    public long loadLong(String key) {
        // A missing key yields 0, which cannot be told apart from a stored 0.
        return AccountPreferences.getInstance().getLongConfig(key, 0);
    }

    /**
     * Turns the object into storable text in three steps. It is first written with Java
     * serialization, then the bytes are read as ISO-8859-1 so that each byte maps to exactly one
     * character, and finally the text is URL-encoded as UTF-8.
     */
    private String serialize(StatisticsResultBean object) throws IOException {
        long start = System.currentTimeMillis();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String serStr = baos.toString("ISO-8859-1");
        String str = URLEncoder.encode(serStr, "UTF-8");
        oos.close();
        baos.close();

        DebugUtils.d("serial", "serialize str =" + str);
        DebugUtils.d("serial", "序列化耗时为:" + (System.currentTimeMillis() - start));
        return str;
    }

    private StatisticsResultBean deserialize(String string) throws IOException, ClassNotFoundException {
        long start = System.currentTimeMillis();

        // Undoes serialize step by step; the charsets must match the ones used there, or the bytes
        // will not round-trip.
        String redStr = java.net.URLDecoder.decode(string, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        // The cast throws ClassCastException if the stored object is of another type.
        StatisticsResultBean ob = (StatisticsResultBean) ois.readObject();
        ois.close();
        bais.close();
        DebugUtils.d("serial", "反序列化耗时为:" + (System.currentTimeMillis() - start));
        return ob;
    }

    void setConfig(String key, String conf) {
        AccountPreferences.getInstance().setStringConfig(key, conf);
    }

    String getConfig(String key) {
        return AccountPreferences.getInstance().getStringConfig(key, "");
    }

    /**
     * Hands the upload to ThreadPoolManager as a task, so its outcome reaches the caller only
     * through the listener.
     */
    public void syncQuizResult(Context context, String courseId, int pageId, int testOrder, int testType, String courseImage,
                               int answerCount, int answerTotalCount, List<QuizResultBean> resultBeans,
                               List<QuizUserResultBean> answerMemberRank,
                               int rightCount) {

        ThreadPoolManager.postLongTask(
                new SyncQuizResultTask(this, "syncQuizResult2Server", courseId, pageId, testOrder, testType, courseImage, answerCount,
                        answerTotalCount, resultBeans, answerMemberRank, rightCount,
                        context));
    }

    public void syncQuiz(Context context, String courseId, int pageId, int testOrder, int testType, String courseImage, List<String> answers) {
        ThreadPoolManager.postLongTask(new SyncQuizTask(this, "syncQuiz2Server", courseId, pageId, testOrder, testType, courseImage, answers, context));
    }

    /**
     * @Description 屏幕方向统计
     */
    public void reportScreenOrientation(String courseId, long yTime, long xTime, String resolution) {
        // landscape_time is filled from yTime and protrait_time from xTime. The school and user
        // fields are read from UserInfoHelper at call time.
        Map<String, String> para = new HashMap<String, String>();
        para.put("course_id", courseId);
        para.put("landscape_time", String.valueOf(yTime));
        para.put("protrait_time", String.valueOf(xTime));
        para.put("resolution", resolution);
        para.put("school_code", String.valueOf(UserInfoHelper.getUserInfo().getSchoolCode()));
        para.put("school_name", UserInfoHelper.getUserInfo().getSchoolName());
        para.put("user_name", UserInfoHelper.getUserInfo().getName());
        ReportHelper.reportEvent(para, "reportScreenOrientationDuration", true);
    }

    /**
     * Called from the task callbacks. It fetches the listener on each call, so nothing happens if
     * the listener has been collected.
     */
    final void notifySuccess() {
        if (listener != null) {
            ResultListener target = listener.get();
            if (target != null) {
                target.onSuccess();
            }
        }
    }

    final void notifyFail() {
        if (listener != null) {
            ResultListener target = listener.get();
            if (target != null) {
                target.onFail();
            }
        }
    }
}
