package cn.teltaren.android.qtapplib.model.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.engine.ConfSessionEngine;
import cn.teltaren.android.qtapplib.model.remote.CourseRemoteSource;
import cn.teltaren.android.qtapplib.model.storage.LocalCourseStore;

import java.util.List;
import java.util.Map;

/**
 * Process-wide facade over one shared ConfSessionEngine. Most calls check for a null engine, so
 * after release() they do nothing and return false, 0 or null instead of throwing.
 */
public class CourseModelManager implements Callbacks {

    /**
     * Static setup that does not need an instance; it is separate from getInstance, which only
     * constructs the engine object.
     */
    public static void initEngine(Context context) {
        ConfSessionEngine.init(context);
    }

    /**
     * Static and shared by every instance. Each construction replaces it, and release() clears it.
     */
    private static ConfSessionEngine engine;

    CourseRemoteSource loader = new CourseRemoteSource();

    LocalCourseStore cache = new LocalCourseStore();

    /**
     * The context is not kept. A new engine is created every time a manager is built.
     */
    private CourseModelManager(Context context) {
        engine = new ConfSessionEngine();
    }

    private static CourseModelManager instance = null;

    /**
     * Lazily creates the singleton. The context only matters on the first call after start or
     * after release(); later calls ignore it.
     */
    public static CourseModelManager getInstance(Context context) {
        if (instance == null)
            instance = new CourseModelManager(context);
        return instance;
    }


    /**
     * Requires a live engine: calling this twice in a row, or before getInstance, throws
     * NullPointerException. The next getInstance then builds a fresh manager and engine.
     */
    public static void release(Context context) {
        engine.release(context);
        engine = null;
        instance = null;
    }


    /**
     * Set only by bindCourse. Stays null until then, and the room, reply and start-time calls
     * below all use it.
     */
    String courseId;

    /**
     * A null bean is ignored and the previous course stays bound. Type and id are stored before
     * the engine call, so they are kept even if that call throws.
     */
    public void bindCourse(Context context, DataRepoBean bean) {
        if (bean != null) {
            this.courseType = bean.getType();
            this.courseId = bean.getCourseId();
            engine.bindCourse(context, bean);
        }
    }

    /**
     * Stays 0 until a course is bound.
     */
    private int courseType;

    public int getCourseType() {
        return courseType;
    }


    public void stop() {
        if (engine != null)
            engine.stop();
    }

    @Override
    public void setResultCallback(ChatCallback listener) {
        if (engine != null)
            engine.setResultCallback(listener);
    }

    @Override
    public void setStateListener(UserUriCallback listener) {
        if (engine != null)
            engine.setStateListener(listener);
    }

    @Override
    public void setDownloadListener(SimpleCallback listener) {
        if (engine != null)
            engine.setDownloadListener(listener);
    }

    @Override
    public void setRoomListener(MessageCallback listener) {
        if (engine != null)
            engine.setRoomListener(listener);
    }


    @Override
    public boolean checkPermission(String id) {
        return (engine != null && engine.checkPermission(id));
    }

    @Override
    public boolean checkAccess(String userId, String taget) {
        return (engine != null && engine.checkAccess(userId, taget));
    }


    @Override
    public int getOnlineCount() {
        return engine != null ? engine.getOnlineCount() : 0;
    }

    /**
     * Joins the room of the course from the last bindCourse, not one passed by the caller.
     */
    @Override
    public void joinRoom() {
        if (engine != null)
            engine.joinRoom(this.courseId);
    }

    @Override
    public void enterRoom(Context context) {
        if (engine != null)
            engine.enterRoom(context, this.courseId);
    }

    /**
     * Passes both the requested course id and the currently bound one on to the loader.
     */
    @Override
    public void loadCourseFile(Context context, String courseId, SimpleCallback callback) {
        if (loader != null)
            loader.sendNoticeAsync(context, courseId, this.courseId, callback);
    }

    @Override
    public void loadCourseReply(Context context, ChatCallback callback) {
        if (loader != null)
            loader.requestMeetingNotice(context, this.courseId, callback);
    }

    @Override
    public String getCourseId() {
        return this.courseId;
    }

    @Override
    public void sendMessage(String id, boolean b, String msg) {
        if (engine != null)
            engine.sendMessage(id, b, msg);
    }

    @Override
    public void setChatListener(MeetingControlCallback callback) {
        if (engine != null)
            engine.setChatListener(callback);
    }

    @Override
    public void startRecord() {
        if (engine != null)
            engine.startRecord();
    }

    @Override
    public void stopRecord() {
        if (engine != null)
            engine.stopRecord();
    }

    @Override
    public void pauseRecord() {
        if (engine != null)
            engine.pauseRecord();
    }

    /**
     * No null check here, so this requires a live engine and throws after release().
     */
    @Override
    public void attachView(ViewGroup view) {
        engine.attachView(view);
    }

    @Override
    public void releaseView() {
        engine.releaseView();
    }

    @Override
    public void setPeerStatus(String name, int state) {
        if (engine != null)
            engine.setPeerStatus(name, state);
    }

    @Override
    public void removePeer(String id) {
        if (engine != null)
            engine.removePeer(id);
    }

    /**
     * Throws after release(), unlike the guarded queries that return false or 0.
     */
    @Override
    public ConfUserUri getUserUri(String id) {
        return engine.getUserUri(id);
    }

    @Override
    public boolean isUserOnline(String id) {
        return engine != null && engine.isUserOnline(id);
    }

    /**
     * Requires a live engine; there is no 0 fallback here.
     */
    @Override
    public int getParticipantCount() {
        return engine.getParticipantCount();
    }

    @Override
    public int getRecordState() {
        return engine != null ? engine.getRecordState() : 0;
    }

    @Override
    public List<ParticipantModel> getParticipants() {
        return engine.getParticipants();
    }

    /**
     * Static so it can be called without an instance. Does nothing once the engine has been
     * released.
     */
    public static void resetEngine() {
        if (engine != null)
            engine.resetEngine();
    }

    @Override
    public void startCall() {
        if (engine != null)
            engine.pauseCall();
    }

    @Override
    public void endCall() {
        if (engine != null)
            engine.resumeCall();
    }

    @Override
    public void pauseCall() {
        if (engine != null)
            engine.hangUp();
    }

    @Override
    public void setConfListener(ConfCallbacks.ConfListener listener) {
        if (engine != null)
            engine.setConfListener(listener);
    }

    @Override
    public void setLayout(int i, int size) {
        if (engine != null)
            engine.setLayout(i, size);
    }

    @Override
    public void resumeScreenShare() {
        if (engine != null)
            engine.resumeScreenShare();
    }

    @Override
    public void updateVideoLayout(int uid, int left, int top, float volume, int state) {
        if (engine != null)
            engine.updateVideoLayout(uid, left, top, volume, state);
    }

    @Override
    public void setScale(float x, float y) {
        if (engine != null)
            engine.setScale(x, y);
    }

    /**
     * Unguarded, so it throws after release().
     */
    @Override
    public void sendSignal(String uid, String receiver, String msg, int msgCode) {
        engine.sendSignal(uid, receiver, msg, msgCode);
    }

    @Override
    public void addPeer(String targetUser, String targetUserName) {
        if (engine != null)
            engine.addPeer(targetUser, targetUserName);
    }

    @Override
    public void sendNotify(String uid, String receiver, int raiseOrLower, String notify) {
        if (engine != null)
            engine.sendNotify(uid, receiver, raiseOrLower, notify);
    }

    @Override
    public void showNotice(String msg) {
        if (engine != null)
            engine.showNotice(msg);
    }

    @Override
    public void showWarning(String msg) {
        if (engine != null)
            engine.showWarning(msg);
    }

    @Override
    public boolean isSameTeam(int uid, int uid2) {
        return engine != null && engine.isSameTeam(uid, uid2);
    }

    /**
     * Goes straight to the doodle delegate and bypasses the engine, so it still works after
     * release().
     */
    public static boolean sendMicPhoneStatus(int receiver, int status) {
        return AgoraDoodleDelegate.sendMicroPhoneStatus(receiver, status);
    }

    @Override
    public void updateUserList(Map<Integer, String> users, int size, int volume, String msg) {
        if (engine != null)
            engine.updateUserList(users, size, volume, msg);
    }

    @Override
    public void setVideoEnabled(int uid, boolean enable) {
        if (engine != null)
            engine.setVideoEnabled(uid, enable);
    }

    /**
     * Requires a live engine.
     */
    @Override
    public void setUserName(int uid, String name) {
        engine.setUserName(uid, name);
    }

    @Override
    public void setAudioEnabled(int uid, boolean enable) {
        if (engine != null)
            engine.setAudioEnabled(uid, enable);
    }

    @Override
    public void setTitle(String title) {
        if (engine != null)
            engine.setTitle(title);
    }

    @Override
    public String getUserName(int uid) {
        return engine.getUserName(uid);
    }

    @Override
    public void sendDoodleImage(Bitmap data, int page, String name, String path) {
        if (engine != null)
            engine.sendDoodleImage(data, page, name, path);
    }

    @Override
    public void setUsers(Map<Integer, String> users) {
        if (engine != null)
            engine.setUsers(users);
    }

    @Override
    public void updateStatus(Map<Integer, String> users) {
        if (engine != null)
            engine.updateStatus(users);
    }

    @Override
    public void bindVideoView(View view, int uid) {
        if (engine != null)
            engine.bindVideoView(view, uid);
    }

    @Override
    public void setRecordUsers(Map<Integer, String> users) {
        if (engine != null)
            engine.setRecordUsers(users);
    }

    @Override
    public void setPeerInfo(String name, String ip, int status) {
        if (engine != null)
            engine.setPeerInfo(name, ip, status);
    }

    /**
     * Requires a live engine.
     */
    @Override
    public void hangUp2() {
        engine.closeCall();
    }

    @Override
    public boolean isPeerOnline(int uid) {
        return (engine != null && engine.isPeerOnline(uid));
    }

    @Override
    public boolean isRecording() {
        return engine != null && engine.isRecording();
    }

    @Override
    public void setRecordEnabled(boolean enable) {
        if (engine != null)
            engine.setRecordEnabled(enable);
    }

    @Override
    public void startScreenShare() {
        if (engine != null)
            engine.startScreenShare();
    }

    @Override
    public void setUserUri(ConfUserUri user, int id) {
        if (engine != null)
            engine.setUserUri(user, id);
    }

    @Override
    public boolean isScreenSharing() {
        return engine != null && engine.isScreenSharing();
    }

    /**
     * The static checks below go to ConfSessionEngine's static state and need neither an instance
     * nor a live engine.
     */
    public static boolean isAudioReady() {
        return ConfSessionEngine.isAudioReady();
    }

    public static boolean isVideoReady() {
        return ConfSessionEngine.isVideoReady();
    }

    public static boolean isNetworkOk() {
        return ConfSessionEngine.isNetworkOk();
    }


    public static void setConnectionListener(ConnectionCallback listener) {
        ConfSessionEngine.setConnectionListener(listener);
    }

    public static boolean checkDevice(String user, Context context) {
        return ConfSessionEngine.checkDevice(user, context);
    }


    public static boolean isLoggedIn() {
        return ConfSessionEngine.isInMeeting();
    }

    public static boolean isInMeeting() {
        return ConfSessionEngine.isReady();
    }

    public static boolean isReady() {
        return ConfSessionEngine.clearCache();
    }

    public static void clearCache() {
        ConfSessionEngine.initSdk();
    }

    public static void initSdk() {
        ConfSessionEngine.destroySdk();
    }

    public static void destroySdk() {
        ConfSessionEngine.pauseCourse();
    }


    /**
     * Stores the start time under the currently bound course id.
     */
    @Override
    public void setCourseStartTime(long startTime) {
        if (engine != null)
            engine.setCourseStartTime(this.courseId, startTime);
    }

    @Override
    public void pauseCourse() {
        if (engine != null)
            engine.resumeCourse();
    }

    @Override
    public void resumeCourse() {
        if (engine != null)
            engine.leaveCourse();
    }

    /**
     * If the callback or context is null, nothing is posted and no callback ever fires. The lookup
     * runs on the thread pool.
     */
    public void loadPlayInfo(Context context, CourseReplyCallback callback) {
        if (callback != null && context != null)
            new ReplyInfoLoadTask(this, "getPlayInfo", context, callback).postLongTask();

    }

    /**
     * Also skipped when the course id is null or empty. The bean may be null and is only forwarded
     * to the remote request.
     */
    public void insertDownloadFileIfAbsent(Context context, String courseId, DownloadFileInfoBean bean, DownloadCallback callback) {
        if (callback != null && context != null && !TextUtils.isEmpty(courseId))
            new DownloadInfoLoadTask(this, "insertDownloadFileInfoifNotExists", courseId, context, bean, callback).postLongTask();

    }

    /**
     * Writes to the local store on the thread pool; a null bean is ignored.
     */
    public void insertDownloadFile(DownloadFileInfoBean downloadFileInfoBean) {
        if (downloadFileInfoBean != null && cache != null)
            new DownloadInfoSaveTask(this, "insertDownloadFileInfoifNotExists", downloadFileInfoBean).postLongTask();
    }


    /**
     * The list and its items are stored on the thread pool. A null list is ignored.
     */
    public void insertCourseReplies(CourseReplyInfoList replyInfoList) {
        if (replyInfoList != null && cache != null)
            new ReplyListSaveTask(this, "insertCourseReplyList", replyInfoList).postLongTask();
    }

    /**
     * Requires a live engine.
     */
    @Override
    public void setPageIndex(int page) {
        engine.setPageIndex(page);
    }


}
