/*
 * Wraps the Getui push SDK and the local push message store behind one lazily created singleton.
 * Login and logout bind or unbind an alias built from uid and role, and set topic tags.
 * refreshPushMessages runs LoadPushMsgTask, which reloads pushMsgList from the database and
 * requests a page of messages from the server; MessageListCallback hands the reply to
 * handleResult, whose NotifyListenersTask saves it, reloads and notifies the weakly held
 * listeners. Detail lists and read marks run as separate ThreadPoolTasks through the same manager,
 * and pushMsgList is the state they all share.
 */
package cn.teltaren.android.qtapplib.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MessageApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.message.MessageListReq;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PushMessageManager {
    private static final String TAG = "MsgImpl";
    private String currentTopic = "TOPIC_ALL";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile PushMessageManager instance = null;

    public static PushMessageManager getInstance() {
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null)
                    instance = new PushMessageManager();
            }
        }
        return instance;
    }

    public void release() {

    }

    public void initPush(Context context) {
        // Passing the application context means the SDK never receives the Activity itself.
        PushManager.getInstance().initialize(context.getApplicationContext());
    }

    public void enablePush(Context context) {
        // Turns push on only when the SDK reports it off, so repeated calls do nothing.
        if (!PushManager.getInstance().isPushTurnedOn(context)) {
            PushManager.getInstance().turnOnPush(context);
        }
    }

    public void disablePush(Context context) {
        if (PushManager.getInstance().isPushTurnedOn(context)) {
            PushManager.getInstance().turnOffPush(context);
        }
    }

    /**
     * 设置标签
     */
    private int setTags(Context mContext, Tag[] tagParam) {
        int ret;
        // Null input returns 20005 without calling the SDK, the same code the switch below logs as
        // an unknown failure.
        if (null == mContext || null == tagParam) {
            return 20005;
        }
        for (int i = 0; i < tagParam.length; i++) {
            DebugUtils.printLogE("GetuiSdkDemo", "tagParam[" + i + "] = " + tagParam[i].getName());
        }
        ret = PushManager.getInstance().setTag(mContext, tagParam, String.valueOf(System.currentTimeMillis()));
        String text = "ERROR";
        // The switch only picks log text; the raw SDK code is returned unchanged, and both callers
        // here ignore it.
        switch (ret) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        DebugUtils.printLogD("GetuiSdkDemo", "local " + text);
        return ret;
    }

    /**
     * 给当前用户绑定别名
     *
     * @param context
     * @return
     */
    private boolean bindAlias2(Context context, String uid) {
        // Returns false both when the SDK refuses the alias and when any exception is thrown.
        boolean ret = false;
        try {
            //订阅别名推送

            uid = ProjectConfig.DEBUG_MODE ? "test_" + uid : "pro_" + uid;
            Log.d("GetuiSdkDemo", "uid = " + uid);

            // The alias has "test_" or "pro_" in front by DEBUG_MODE, e.g. argument "42_2" becomes
            // "pro_42_2" in release.
            ret = PushManager.getInstance().bindAlias(context, uid);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @return 进程名
     */
    public  String getProcessName() {
        // Reads the first line of /proc/self/cmdline, falling back to the application's
        // processName when the file is missing, the line is empty, or reading fails.
        File file = new File("/proc/self/cmdline");
        if (!file.exists() || file.isDirectory()) {
            return BaseApplication.getInstance().getBaseContext().getApplicationInfo().processName;
        }
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String processName = mBufferedReader.readLine();
            if (TextUtils.isEmpty(processName)) {
                return BaseApplication.getInstance().getBaseContext().getApplicationInfo().processName;
            }
            // cmdline ends its fields with NUL characters, and trim() strips them with any spaces
            // because it removes every char at or below U+0020.
            processName = processName.trim();
            return processName;
        } catch (Exception exception) {
            DebugUtils.printLogE(TAG, exception.getMessage());
        } finally {
            try {
                if (mBufferedReader != null) {
                    mBufferedReader.close();
                }
            } catch (Exception exception) {
                DebugUtils.printLogE(TAG, exception.getMessage());
            }
        }
        return BaseApplication.getInstance().getBaseContext().getApplicationInfo().processName;
    }
    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // True only when the running process list has an entry with this pid whose name equals the
        // package name, so any process named otherwise fails the match.
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        String mainProcessName = BaseApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 账户退出时 取消绑定别名和标签
     *
     * @param context
     */
    public void unbindAlias(Context context) {
        //解绑用户别名
        String uid = UserInfoHelper.getUserInfo().getUid();
        // The alias is uid and role joined by "_" under the prefix bindAlias2 adds, e.g. "pro_42_1".
        String role = UserInfoHelper.getUserInfo().getRole() + "";
        String s = uid + "_" + role;
        // Must rebuild exactly the alias that bindUserTags bound via bindAlias2, or the unbind
        // targets a different alias.
        PushManager.getInstance().unBindAlias(context, (ProjectConfig.DEBUG_MODE ? "test_" : "pro_") + s, true);
        // Resets to the all-users topic, and the tag call below passes only the TOPIC_ALL tag,
        // without a role tag.
        currentTopic = "TOPIC_ALL";
        //重置标签
        String prefix = ProjectConfig.DEBUG_MODE ? "TEST_" : "PRO_";
        Tag tag = new Tag();
        tag.setName(prefix + "TOPIC_ALL");
        setTags(context, new Tag[]{tag});
    }

    /**
     * 用户绑定别名和标签
     */
    public void bindUserTags(Context context) {
        //绑定用户别名
        String uid = UserInfoHelper.getUserInfo().getUid();
        String role = UserInfoHelper.getUserInfo().getRole() + "";
        // uid and role joined as "uid_role"; bindAlias2 adds the build prefix, and unbindAlias
        // rebuilds the same string to unbind.
        String s = uid + "_" + role;
        boolean isNull = bindAlias2(context, s);
        DebugUtils.printLogD("GetuiSdkDemo", "addGePushAlias ret = " + isNull);
        //更新tag
        String prefix = ProjectConfig.DEBUG_MODE ? "TEST_" : "PRO_";
        Tag tag = new Tag();
        tag.setName(prefix + "TOPIC_ALL");
        DebugUtils.printLogD("GetuiSdkDemo", "setName = " + prefix + "TOPIC_ALL");
        Tag[] tags = new Tag[2];
        tags[0] = tag;
        tag = new Tag();
        // Role 1 selects the teacher topic and every other role gets the student topic, e.g. role
        // 2 in release yields tags PRO_TOPIC_ALL and PRO_TOPIC_STUDENT.
        if (1 == UserInfoHelper.getUserInfo().getRole()) {
            tag.setName(prefix + "TOPIC_TEACHER");
            currentTopic = "TOPIC_TEACHER";
            DebugUtils.printLogD("GetuiSdkDemo", "setName = " + prefix + "TOPIC_TEACHER");
        } else {
            tag.setName(prefix + "TOPIC_STUDENT");
            currentTopic = "TOPIC_STUDENT";
            DebugUtils.printLogD("GetuiSdkDemo", "setName = " + prefix + "TOPIC_STUDENT");
        }
        tags[1] = tag;
        setTags(context, tags);
    }

    public void onUserInfoUpdated(UserInfoBean info) {

    }

    public void onLogout() {
    }


    public void sendReceivedStat(Context context){
        broadcastStat(context,3);
    }
    public void sendClickedStat(Context context){
        broadcastStat(context,4);
    }
    /**
     * Sends a local intent with action REC_PUSH_MSG_STAT and int extra "cmd", 3 for received and 4
     * for clicked; only receivers registered in this process see it.
     */
    private void broadcastStat(Context context,int cmd){
        Intent intent = new Intent();
        intent.putExtra("cmd", cmd);
        intent.setAction("REC_PUSH_MSG_STAT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public int getUnReadCount() {
        // Queries the database on each call rather than reading pushMsgList.
        return (new MsgDbHelper()).getAllUnReadPushMsgCount();
    }

    public void saveMessages(List<PushMessageBean> msgList) {
        BundleDbHelper dbHelper = new BundleDbHelper();
        LinkedList<PushMessageBean> list = new LinkedList<>();
        int unReadCount=0;
        // Each message is stored unread, with unReadCount set to its index in msgList, and
        // addFirst reverses the order, e.g. input A, B, C gets counts 0, 1, 2 and is inserted as
        // C, B, A.
        for (PushMessageBean bean :msgList){
            bean.setIsReaded(0);
            bean.setUnReadCount(unReadCount);
            list.addFirst(bean);
            unReadCount=unReadCount+1;
        }
        dbHelper.insertData(PushMessageBean.class, list);
    }

    public interface PushMsgListener {
        void onMessagesLoaded(List<PushMessageBean> messageList);

        void onChanged();
    }

    public interface PushDetailListener {
        void onDetailLoaded(List<PushMessageBean> messageList);

        void onChanged();
    }

    /**
     * Held weakly so a registered listener can still be collected; the list stays null until the
     * first addListener.
     */
    List<WeakReference<PushMsgListener>> listeners;
    /**
     * Shared cache of stored messages, replaced wholesale by reloadFromDb from the load, notify
     * and read-mark tasks; getPushMsgList2 maps a null value to an empty list.
     */
    List<PushMessageBean> pushMsgList = new ArrayList(0);
    /**
     * One task instance serves every refresh; refreshPushMessages overwrites its parameter with
     * the latest Context before each post.
     */
    private ThreadPoolTask loadTask = new LoadPushMsgTask(this,"getPushMsgData");

    public void refreshPushMessages(Context context) {
        loadTask.setParameter(context);
        loadTask.postLongTask();
    }
    public void addListener(PushMsgListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList(0);
            }
            // Duplicates are not checked, so a listener added twice is notified twice.
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(PushMsgListener listener) {
        if (listeners != null) {
            for (WeakReference<PushMsgListener> ref : listeners) {
                // Compares by identity and only clears matching references; the entries stay in
                // the list and NotifyListenersTask skips them as null.
                if (ref.get() == listener) {
                    ref.clear();
                }
            }
        }
    }

    /**
     * Only one detail listener exists; setting a new one replaces the old, and DetailListTask
     * reads it when its query finishes.
     */
    PushDetailListener detailListener;

    public void setDetailListener(PushDetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Asks for one page of 10 messages for the current user's uid and role, with ts as the
     * timestamp point and pull_type passed as given; MessageListCallback receives the reply and
     * calls handleResult.
     */
    final void requestMessageList(Context context, long ts, int pull_type) {
        MessageListReq messageListReq = new MessageListReq();
        messageListReq.setDt(ts);
        messageListReq.setPullType(pull_type);
        messageListReq.setSize(10);
        messageListReq.setRole(UserInfoHelper.getUserInfo().getRole());
        messageListReq.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT baseRequest = new BaseRequestT<MessageListReq>(ProjectConfig.REQUEST_STYLE, messageListReq);
        BaseApiService.getService().getApiImp(MessageApi.class)
                .getMessageList(UserInfoHelper.getToken(), baseRequest).enqueue(new MessageListCallback(this,context,context));
    }
    void handleResult(List<PushMessageBean> msgList) {
        // Saving and reloading are deferred to a NotifyListenersTask instead of running inside the
        // callback.
        new NotifyListenersTask(this,"onResultHandle",msgList).postLongTask();
    }

    final void reloadFromDb() {
        // Replaces the reference rather than the contents, so a list obtained earlier from
        // getPushMsgList2 keeps the old data.
        pushMsgList = (new MsgDbHelper()).getPushMsgList();
    }

    public List<PushMessageBean> getPushMsgList2() {
        // Returns the shared list itself, or a new empty list when the field is null.
        return pushMsgList == null ? new ArrayList<PushMessageBean>() : pushMsgList;
    }

    public List<PushMessageBean> queryAllMessages() {
        BundleDbHelper dbHelper = new BundleDbHelper();
        // Unlike pushMsgList, this queries every stored PushMessageBean through BundleDbHelper on
        // each call.
        return dbHelper.queryForAll(PushMessageBean.class);
    }

    public void getDetailList(PushMessageBean bean) {
        if (bean != null) {
            // A null bean is ignored; otherwise DetailListTask loads the sender's messages and
            // delivers them to detailListener.
            new DetailListTask(this,"getPushMsgDetailList",bean).postLongTask();
        }
    }

    public void markAsRead(PushMessageBean bean) {
        // Requires a sender name because UpdateUnReadTask matches messages by sender name and
        // type.
        if (bean != null && bean.getSenderName() != null) {
            new UpdateUnReadTask(this,"updateUnReadStatus",bean).postLongTask();
        }

    }

}
