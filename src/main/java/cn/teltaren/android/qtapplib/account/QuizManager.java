/*
 * Runs an in-class quiz over classroom signalling: the teacher side sends a question, tallies
 * student answers, publishes statistics and ends the quiz, while the student side applies the
 * matching incoming messages. Incoming messages are queued by handleQuizMessage(String, String),
 * which also makes sure the QuizMsgHandleRunnable thread is running. Results reach the listener
 * through tasks posted to the main thread. quizState, quiz and statistics are shared between that
 * thread and UI calls, and pendingAnswers doubles as the lock for tallying and for swapping quiz
 * data. State is written per course to SharedPreferences in saveState and read back by the
 * constructor.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 随堂测验：老师发题、学生作答、老师汇总并公布统计、结束测验，消息经课堂信令收发。
 * 状态 0 无测验，1 答题中，2 已公布统计，4 清空待处理数据后回到0；状态按课程保存，重进教室可恢复。
 */
public class QuizManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_TESTING = 1;
    public static final int STATE_STATISTICS = 2;
    public static final int STATE_RESET = 4;

    /**
     * Preferences file holding one JSON string per course id, written by saveState and read by
     * restoreState.
     */
    private static final String PREFS_NAME = "quiz_state";

    /**
     * 测验的回调(在主线程)
     */
    public interface QuizListener {
        /**
         * 收到老师发的题
         */
        void onStartQuiz(int result, int type, int count, int[] answers, int quizId, int pageId);

        /**
         * 作答结果：学生为提交结果，老师为收到作答后的统计
         */
        void onQuizAnswerRec(int result, StatisticsResultBean statistics);

        /**
         * 收到公布的统计
         */
        void onQuizStatisticsRec(int result, StatisticsResultBean statistics);

        void onFinishQuiz(int result, int type);

        /**
         * 测验已停止，状态回到0
         */
        void onQuizState(int state);
    }

    /**
     * 一道题：编号、题型、选项数、正确答案、所在页与状态
     */
    public static class QuizInfo {
        /**
         * Question id: the teacher's send time in whole seconds, or the id read from a SEND_EXAM
         * message.
         */
        int quizId;
        int type;
        /**
         * Number of options; getCount and getOptionCount both return it.
         */
        int count;
        int[] answers;
        int pageId;
        /**
         * Mirrors quizState while this is the current quiz, because setQuizState updates it.
         */
        int state;

        public int getQuizId() {
            return quizId;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public int getOptionCount() {
            return count;
        }

        public int[] getAnswers() {
            return answers;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 答题中的题
     */
    public static class QuizState extends QuizInfo {
    }

    /**
     * 收到的一条测验信令
     */
    static class QuizMessage {
        final String data;
        final String type;

        QuizMessage(String data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /**
     * Set by start and cleared by release; it is static, so every QuizManager instance shares one
     * flag.
     */
    static volatile boolean msgThreadRunning;

    /**
     * A weak reference, so the manager does not keep the listener alive; it is null after release
     * or after setting a null listener.
     */
    WeakReference<QuizListener> listenerRef;
    /**
     * Unbounded, so offer never blocks the caller; filled by handleQuizMessage(String, String) and
     * emptied by release.
     */
    final LinkedBlockingQueue<QuizMessage> messageQueue = new LinkedBlockingQueue<QuizMessage>();
    /** 老师：已作答学生 */
    final List<String> pendingAnswers = new ArrayList<String>();
    /** 学生：收到的统计 */
    final List<StatisticsResultBean> pendingStatistics = new ArrayList<StatisticsResultBean>();
    /**
     * Volatile because both the message thread and UI calls write it.
     */
    volatile int quizState;
    int currentPageId;
    int finishResult;
    String sessionKey;
    /**
     * Incremented by sendAnswer, reset by startQuiz, and saved and restored with the rest of the
     * state.
     */
    int answerCount;
    int statisticsCount;
    /**
     * Counts every message handed to handleQuizMessage(String, String), whatever its type.
     */
    int messageCount;

    private final String courseId;
    /**
     * Bound to the main looper so listener callbacks from setQuizState run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread msgThread;
    private QuizState quiz;
    private StatisticsResultBean statistics;

    /**
     * restoreState runs here, so a manager created for a course resumes the quiz saved for it,
     * provided ProjectConfig.context is already set.
     */
    public QuizManager(String courseId, QuizListener listener) {
        this.courseId = courseId;
        this.sessionKey = courseId;
        setQuizListener(listener);
        restoreState();
    }

    public void setQuizListener(QuizListener listener) {
        listenerRef = listener == null ? null : new WeakReference<QuizListener>(listener);
    }

    /**
     * Role 1 counts as teacher; with no user info this returns false, and the caller takes the
     * student branches.
     */
    private static boolean isTeacher() {
        return UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getRole() == 1;
    }

    /**
     * 开始处理收到的测验信令
     */
    public synchronized void start() {
        // Only one handler thread per instance; after release msgThread is null, so the next start
        // creates a fresh one.
        if (msgThread == null) {
            msgThreadRunning = true;
            msgThread = new Thread(new QuizMsgHandleRunnable(this), "QuizMsgHandleThread");
            msgThread.start();
        }
    }

    public void refresh() {
        start();
    }

    public synchronized void release() {
        msgThreadRunning = false;
        if (msgThread != null) {
            // interrupt breaks the thread out of any blocking wait; the queue and listener are
            // then dropped, so messages queued earlier are discarded.
            msgThread.interrupt();
            msgThread = null;
        }
        messageQueue.clear();
        listenerRef = null;
    }

    void setQuizState(final int state) {
        // Written before anything else so readers see the new state at once; only a move to
        // STATE_NONE is announced, through onQuizState on the main thread.
        quizState = state;
        if (quiz != null) {
            quiz.state = state;
        }
        if (state != STATE_NONE) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the task runs, so one released or collected in
                // the meantime gets no callback.
                QuizListener listener = listenerRef == null ? null : listenerRef.get();
                if (listener != null) {
                    listener.onQuizState(state);
                }
            }
        });
    }

    /**
     * getState, getStatus, getQuizStatus and getSavedQuizState return this same field.
     */
    public int getQuizState() {
        return quizState;
    }

    public int getState() {
        return quizState;
    }

    public int getStatus() {
        return quizState;
    }

    public int getQuizStatus() {
        return quizState;
    }

    /**
     * 重进教室时恢复的状态
     */
    public int getSavedQuizState() {
        return quizState;
    }

    public int getQuizType() {
        // Returns 0 when no quiz is current.
        return quiz == null ? 0 : quiz.type;
    }

    public QuizState getTestingState() {
        return quiz;
    }

    public QuizInfo getQuizInfo() {
        return quiz;
    }

    public StatisticsResultBean getStatistics() {
        return statistics;
    }

    public StatisticsResultBean getStatisticsResult() {
        return statistics;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    /**
     * 老师发题
     * @param type 1 单选，2 多选，4 判断
     * @param count 选项数
     * @param answers 正确答案(选项序号)
     * @param pageId 题目所在页
     */
    public void startQuiz(int type, int count, int[] answers, int pageId) {
        QuizState newQuiz = new QuizState();
        // Seconds since the epoch, so the value fits an int; for example 1700000000123 ms gives id
        // 1700000000.
        newQuiz.quizId = (int) (System.currentTimeMillis() / 1000);
        newQuiz.type = type;
        newQuiz.count = count;
        newQuiz.answers = answers;
        newQuiz.pageId = pageId;
        // The lock keeps ANSWER_EXAM tallying from seeing a half-replaced quiz or a stale answer
        // list.
        synchronized (pendingAnswers) {
            quiz = newQuiz;
            currentPageId = pageId;
            pendingAnswers.clear();
            answerCount = 0;
            statistics = new StatisticsResultBean();
            statistics.setType(type);
            statistics.setAnswer(answers);
            // One zero counter per option, so count 4 gives [0, 0, 0, 0]; ANSWER_EXAM increments
            // these by option index.
            for (int i = 0; i < count; i++) {
                statistics.getQuizResultList().add(0);
            }
        }
        // Must come before resendQuiz, which sends nothing unless quizState is STATE_TESTING.
        setQuizState(STATE_TESTING);
        resendQuiz(null);
    }

    /**
     * 再次发出答题中的题(有人进教室时)
     * @param to 接收者，null为全体
     */
    public void resendQuiz(String to) {
        // Nothing is sent once statistics are published or the quiz has ended, so a late joiner
        // only receives a question that is still being answered.
        if (quiz == null || quizState != STATE_TESTING) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", quiz.quizId);
            json.put("type", quiz.type);
            json.put("count", quiz.count);
            json.put("answers", toJson(quiz.answers));
            json.put("pageId", quiz.pageId);
            // Carries id, type, count, answers and pageId, the fields the SEND_EXAM branch of
            // handleQuizMessage reads.
            AgoraDoodleDelegate.sendQuizMessage(AgoraDoodleDelegate.SEND_EXAM, json.toString(), to);
        } catch (JSONException e) {
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
        }
    }

    /**
     * 学生提交答案，2秒后发出
     */
    public void sendAnswer(int[] answer) {
        if (quiz == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", quiz.quizId);
            json.put("pageId", quiz.pageId);
            json.put("uid", UserInfoHelper.getUserInfo().getUid());
            json.put("answer", toJson(answer));
            // Counted only after the JSON is built, so a JSONException leaves the count unchanged
            // and reports -1 instead.
            answerCount++;
            // Two main-thread tasks are posted: one sends the answer, the other reports result 1
            // to the listener with no statistics.
            ThreadPoolManager.postMainThread(new QuizAnswerTask(this, "sendQuizAnswer", json.toString(), quiz.quizId));
            ThreadPoolManager.postMainThread(new QuizAnswerRecTask(this, "onQuizAnswerRec", 1, null));
        } catch (JSONException e) {
            ThreadPoolManager.postMainThread(new QuizAnswerRecTask(this, "onQuizAnswerRec", -1, null));
        }
    }

    /**
     * 老师公布统计
     */
    public void publishStatistics() {
        if (quiz == null || statistics == null) {
            return;
        }
        try {
            AgoraDoodleDelegate.sendQuizMessage(AgoraDoodleDelegate.REPORT_EXAM, statisticsToJson().toString(), null);
            // The count and the move to STATE_STATISTICS happen only after the send call returns;
            // a JSONException from statisticsToJson keeps the state and reports -1 with the
            // current statistics.
            statisticsCount++;
            setQuizState(STATE_STATISTICS);
            ThreadPoolManager.postMainThread(new QuizStatisticsRecTask(this, "onQuizStatisticsRec", 1, statistics));
        } catch (JSONException e) {
            ThreadPoolManager.postMainThread(new QuizStatisticsRecTask(this, "onQuizStatisticsRec", -1, statistics));
        }
    }

    /**
     * 结束测验并保存状态
     */
    public void finishQuiz(Context context, int pageId) {
        // Only a current quiz is announced and reported through onFinishQuiz; with none, the state
        // is still reset and saved.
        if (quiz != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", quiz.quizId);
                json.put("type", quiz.type);
                AgoraDoodleDelegate.sendQuizMessage(AgoraDoodleDelegate.COMPLETE_EXAM, json.toString(), null);
            } catch (JSONException e) {
                ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            }
            finishResult = quiz.type;
            ThreadPoolManager.postMainThread(new FinishQuizTask(this, "onFinishQuiz", 1));
        }
        // Cleared under the lock so an answer tally in progress finishes before the data is
        // dropped.
        synchronized (pendingAnswers) {
            quiz = null;
            statistics = null;
        }
        setQuizState(STATE_NONE);
        // Saved after the reset, so the stored entry has state 0 with no quiz or statistics, and a
        // later restore starts empty.
        saveState(context, pageId);
    }

    /**
     * 结束该题型的测验
     */
    public void stopQuiz(int type) {
        // Ends the quiz only on the teacher side and only for the current quiz's type, saving with
        // the last known page.
        if (quiz != null && quiz.type == type && isTeacher()) {
            finishQuiz(ProjectConfig.context, currentPageId);
        }
    }

    /**
     * 收到测验信令，交给处理线程(未开始时先开始)
     * @param data 信令内容
     * @param type 信令类型
     */
    public void handleQuizMessage(String data, String type) {
        // start does nothing when the thread already exists, so each call only makes sure one is
        // running.
        start();
        messageCount++;
        messageQueue.offer(new QuizMessage(data, type));
    }

    /**
     * request, requestSession and sendRequest are plain aliases of handleQuizMessage(String,
     * String).
     */
    public void request(String data, String type) {
        handleQuizMessage(data, type);
    }

    public void requestSession(String data, String type) {
        handleQuizMessage(data, type);
    }

    public void sendRequest(String data, String type) {
        handleQuizMessage(data, type);
    }

    /**
     * Applies one queued message; malformed data throws JSONException from the JSONObject
     * constructor, and a missing id reads as -1. SEND_EXAM, REPORT_EXAM and COMPLETE_EXAM are
     * ignored on the teacher side and ANSWER_EXAM on the student side; REQUIRE_EXAM_RESULT is
     * answered only by a teacher holding published statistics.
     */
    void handleQuizMessage(QuizMessage message) throws JSONException {
        DebugUtils.d("quiz", "handleQuizMessage " + message.type + " " + message.data);
        JSONObject json = new JSONObject(message.data);
        int quizId = json.optInt("id", -1);
        if (AgoraDoodleDelegate.SEND_EXAM.equals(message.type)) {
            if (isTeacher()) {
                return;
            }
            QuizState newQuiz = new QuizState();
            newQuiz.quizId = quizId;
            newQuiz.type = json.optInt("type");
            newQuiz.count = json.optInt("count");
            newQuiz.answers = toIntArray(json.optJSONArray("answers"));
            newQuiz.pageId = json.optInt("pageId");
            quiz = newQuiz;
            currentPageId = newQuiz.pageId;
            setQuizState(STATE_TESTING);
            ThreadPoolManager.postMainThread(new StartQuizTask(this, "onStartQuiz", 1, newQuiz.type,
                    newQuiz.count, newQuiz.answers, quizId));
        } else if (AgoraDoodleDelegate.ANSWER_EXAM.equals(message.type)) {
            synchronized (pendingAnswers) {
                // Answers for another quiz id, or arriving when no quiz is current, are dropped.
                if (!isTeacher() || quiz == null || quizId != quiz.quizId) {
                    return;
                }
                String uid = json.optString("uid");
                // One answer per uid: an answer resent by the same student is not counted twice.
                if (pendingAnswers.contains(uid)) {
                    return;
                }
                pendingAnswers.add(uid);
                int[] answer = toIntArray(json.optJSONArray("answer"));
                List<Integer> counts = statistics.getQuizResultList();
                // Each chosen option index in range adds one to its counter, and out-of-range
                // indexes are skipped; with counters [0, 0, 0, 0] and answer [1, 3] the result is
                // [0, 1, 0, 1].
                for (int option : answer) {
                    if (option >= 0 && option < counts.size()) {
                        counts.set(option, counts.get(option) + 1);
                    }
                }
                // studentCount is the number of distinct uids that answered, not the sum of the
                // counters.
                statistics.setStudentCount(pendingAnswers.size());
                ThreadPoolManager.postMainThread(new QuizAnswerRecTask(this, "onQuizAnswerRec", 1, statistics));
            }
        } else if (AgoraDoodleDelegate.REPORT_EXAM.equals(message.type)) {
            if (isTeacher()) {
                return;
            }
            StatisticsResultBean bean = new StatisticsResultBean();
            bean.setType(json.optInt("type"));
            bean.setAnswer(toIntArray(json.optJSONArray("answers")));
            bean.setStudentCount(json.optInt("studentCount"));
            // results are copied in order, one counter per option, matching the layout
            // statisticsToJson writes.
            for (int count : toIntArray(json.optJSONArray("results"))) {
                bean.getQuizResultList().add(count);
            }
            statistics = bean;
            // Every received report is also kept in this list, besides replacing statistics.
            pendingStatistics.add(bean);
            setQuizState(STATE_STATISTICS);
            ThreadPoolManager.postMainThread(new QuizStatisticsRecTask(this, "onQuizStatisticsRec", 1, bean));
        } else if (AgoraDoodleDelegate.COMPLETE_EXAM.equals(message.type)) {
            if (isTeacher()) {
                return;
            }
            // The type from the message reaches onFinishQuiz through finishResult.
            finishResult = json.optInt("type");
            quiz = null;
            statistics = null;
            setQuizState(STATE_NONE);
            ThreadPoolManager.postMainThread(new FinishQuizTask(this, "onFinishQuiz", 1));
        } else if (AgoraDoodleDelegate.REQUIRE_EXAM_RESULT.equals(message.type)) {
            // Re-sends the published statistics to everyone; nothing is sent while the quiz is
            // still being answered.
            if (isTeacher() && quizState == STATE_STATISTICS && statistics != null) {
                AgoraDoodleDelegate.sendQuizMessage(AgoraDoodleDelegate.REPORT_EXAM, statisticsToJson().toString(), null);
            }
        }
    }

    /**
     * 保存测验状态，重进教室时恢复
     */
    public void saveState(Context context, int pageId) {
        currentPageId = pageId;
        // One entry per course id in a private preferences file; apply writes it in the
        // background.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        try {
            JSONObject json = new JSONObject();
            json.put("state", quizState);
            // pageId is the caller's current page, stored apart from the quiz's own page, which
            // goes under quizPageId.
            json.put("pageId", pageId);
            json.put("answerCount", answerCount);
            if (quiz != null) {
                json.put("id", quiz.quizId);
                json.put("type", quiz.type);
                json.put("count", quiz.count);
                json.put("answers", toJson(quiz.answers));
                json.put("quizPageId", quiz.pageId);
            }
            if (statistics != null) {
                json.put("statistics", statisticsToJson());
            }
            editor.putString(courseId, json.toString());
        } catch (JSONException e) {
            // If the JSON cannot be built, the course's old entry is removed rather than left
            // stale.
            editor.remove(courseId);
        }
        editor.apply();
    }

    public void saveAnswerHistory(Context context, int pageId) {
        saveState(context, pageId);
    }

    private void restoreState() {
        // Does nothing before ProjectConfig.context is set or without a course id; a missing entry
        // leaves the defaults of state 0 and no quiz.
        if (ProjectConfig.context == null || courseId == null) {
            return;
        }
        String saved = ProjectConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(courseId, null);
        if (saved == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            quizState = json.optInt("state");
            currentPageId = json.optInt("pageId");
            answerCount = json.optInt("answerCount");
            // The quiz is rebuilt only when the entry has an id, which saveState writes only while
            // a quiz is current.
            if (json.has("id")) {
                quiz = new QuizState();
                quiz.quizId = json.optInt("id");
                quiz.type = json.optInt("type");
                quiz.count = json.optInt("count");
                quiz.answers = toIntArray(json.optJSONArray("answers"));
                quiz.pageId = json.optInt("quizPageId");
                quiz.state = quizState;
            }
            JSONObject stat = json.optJSONObject("statistics");
            if (stat != null) {
                statistics = new StatisticsResultBean();
                statistics.setType(stat.optInt("type"));
                statistics.setAnswer(toIntArray(stat.optJSONArray("answers")));
                statistics.setStudentCount(stat.optInt("studentCount"));
                for (int count : toIntArray(stat.optJSONArray("results"))) {
                    statistics.getQuizResultList().add(count);
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a saved string that is not valid
            // JSON leaves every field at its default with state STATE_NONE.
            quizState = STATE_NONE;
        }
    }

    /**
     * Requires statistics to be non-null and uses id -1 when no quiz is current; the field names
     * match what the REPORT_EXAM branch and restoreState read.
     */
    private JSONObject statisticsToJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", quiz == null ? -1 : quiz.quizId);
        json.put("type", statistics.getType());
        json.put("answers", toJson(statistics.getAnswer()));
        json.put("studentCount", statistics.getStudentCount());
        JSONArray results = new JSONArray();
        for (Integer count : statistics.getQuizResultList()) {
            results.put(count);
        }
        json.put("results", results);
        return json;
    }

    /**
     * A null array becomes an empty JSON array.
     */
    private static JSONArray toJson(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * A missing array becomes an empty int array; elements that cannot be read as an int give 0
     * through optInt.
     */
    private static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }
}
