/*
 * Keeps one process-wide course manager whose calls mostly forward to a single static
 * ConfSessionEngine. It also holds a remote source and a local store used for notices, replay info
 * and download records. getInstance builds the manager and a new engine on first use; release
 * tears the engine down and clears both references, so the next getInstance starts over.
 * bindCourse records the course id and type that the room, notice, start-time and replay methods
 * later read, so it should run before them. Replay and download work is handed to ThreadPoolTask
 * subclasses that reach back into loader, cache and courseId through the manager they are given.
 */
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

public class CourseModelManager implements Callbacks {

    /**
     * Static setup passed straight to ConfSessionEngine.init; it touches neither the singleton nor
     * the engine field.
     */
    public static void initEngine(Context context) {
        ConfSessionEngine.init(context);
    }

    /**
     * Static, so it outlives any single manager; each constructor call replaces it and release
     * sets it to null. Most instance methods check it for null and become no-ops, or return false
     * or 0, once it is released.
     */
    private static ConfSessionEngine engine;

    /**
     * Package-private so the download and replay load tasks can issue remote requests through it.
     */
    CourseRemoteSource loader = new CourseRemoteSource();

    /**
     * Package-private local store that the four background tasks read from and write to.
     */
    LocalCourseStore cache = new LocalCourseStore();

    private CourseModelManager(Context context) {
        engine = new ConfSessionEngine();
    }

    private static CourseModelManager instance = null;

    /**
     * Lazily creates the singleton on the first call; later calls return the same manager,
     * whatever context is passed, until release clears it.
     */
    public static CourseModelManager getInstance(Context context) {
        if (instance == null)
            instance = new CourseModelManager(context);
        return instance;
    }


    /**
     * Calling this twice in a row (the one-to-many pad's class over, then its close) releases the
     * engine once. The next getInstance then builds a fresh manager and engine.
     */
    public static void release(Context context) {
        if (engine != null)
            engine.release(context);
        // Both references are dropped, so a manager still held elsewhere sees a null engine from
        // then on.
        engine = null;
        instance = null;
    }


    /**
     * Set only by bindCourse and read at call time by joinRoom, enterRoom, sendNotice,
     * loadCourseReply, setCourseStartTime, and by ReplyInfoLoadTask when it runs; stays null until
     * a non-null bean is bound.
     */
    String courseId;

    public void bindCourse(Context context, DataRepoBean bean) {
        // A null bean is ignored, leaving any previously bound course id and type in place.
        if (bean != null) {
            this.courseType = bean.getType();
            this.courseId = bean.getCourseId();
            engine.bindCourse(context, bean);
        }
    }

    /**
     * Zero until bindCourse receives a bean.
     */
    private int courseType;

    public int getCourseType() {
        return courseType;
    }


    public void stop() {
        if (engine != null)
            engine.stop();
    }

    public void setResultCallback(ChatCallback listener) {
        if (engine != null)
            engine.setResultCallback(listener);
    }

    public void setStateListener(UserUriCallback listener) {
        if (engine != null)
            engine.setStateListener(listener);
    }

    public void setDownloadListener(SimpleCallback listener) {
        if (engine != null)
            engine.setDownloadListener(listener);
    }

    public void setRoomListener(MessageCallback listener) {
        if (engine != null)
            engine.setRoomListener(listener);
    }


    /**
     * Permission and access queries answer false when no engine exists, instead of throwing.
     */
    public boolean checkPermission(String id) {
        return (engine != null && engine.checkPermission(id));
    }

    public boolean checkAccess(String userId, String taget) {
        return (engine != null && engine.checkAccess(userId, taget));
    }


    public int getOnlineCount() {
        return engine != null ? engine.getOnlineCount() : 0;
    }

    /**
     * Passes the bound course id, which is null if bindCourse has not yet received a bean.
     */
    public void joinRoom() {
        if (engine != null)
            engine.joinRoom(this.courseId);
    }

    public void enterRoom(Context context) {
        if (engine != null)
            engine.enterRoom(context, this.courseId);
    }

    /**
     * Sends the notice text for the currently bound course.
     */
    public void sendNotice(Context context, String content, SimpleCallback callback) {
        if (loader != null)
            loader.sendNoticeAsync(context, content, this.courseId, callback);
    }

    public void loadCourseReply(Context context, ChatCallback callback) {
        if (loader != null)
            loader.requestMeetingNotice(context, this.courseId, callback);
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void sendMessage(String id, boolean b, String msg) {
        if (engine != null)
            engine.sendMessage(id, b, msg);
    }

    public void setChatListener(MeetingControlCallback callback) {
        if (engine != null)
            engine.setChatListener(callback);
    }

    public void startRecord() {
        if (engine != null)
            engine.startRecord();
    }

    public void stopRecord() {
        if (engine != null)
            engine.stopRecord();
    }

    public void pauseRecord() {
        if (engine != null)
            engine.pauseRecord();
    }

    /**
     * This method and releaseView, getUserUri, getParticipantCount, getParticipants, sendSignal,
     * setUserName, getUserName, hangUp2 and setPageIndex call the engine without a null check.
     * They need a live engine, so call them only after getInstance and before release, or they
     * throw NullPointerException.
     */
    public void attachView(ViewGroup view) {
        engine.attachView(view);
    }

    public void releaseView() {
        engine.releaseView();
    }

    public void setPeerStatus(String name, int state) {
        if (engine != null)
            engine.setPeerStatus(name, state);
    }

    public void removePeer(String id) {
        if (engine != null)
            engine.removePeer(id);
    }

    public ConfUserUri getUserUri(String id) {
        return engine.getUserUri(id);
    }

    public boolean isUserOnline(String id) {
        return engine != null && engine.isUserOnline(id);
    }

    public int getParticipantCount() {
        return engine.getParticipantCount();
    }

    /**
     * Reports 0 rather than failing when the engine has been released.
     */
    public int getRecordState() {
        return engine != null ? engine.getRecordState() : 0;
    }

    public List<ParticipantModel> getParticipants() {
        return engine.getParticipants();
    }

    /**
     * Static, yet it acts on the current engine; it does nothing when none exists, as before the
     * first getInstance or after release.
     */
    public static void resetEngine() {
        if (engine != null)
            engine.resetEngine();
    }

    public void startCall() {
        if (engine != null)
            engine.startCall();
    }

    public void endCall() {
        if (engine != null)
            engine.endCall();
    }

    public void pauseCall() {
        if (engine != null)
            engine.pauseCall();
    }

    public void setConfListener(ConfCallbacks.ConfListener listener) {
        if (engine != null)
            engine.setConfListener(listener);
    }

    public void setLayout(int i, int size) {
        if (engine != null)
            engine.setLayout(i, size);
    }

    public void resumeScreenShare() {
        if (engine != null)
            engine.resumeScreenShare();
    }

    public void updateVideoLayout(int uid, int left, int top, float volume, int state) {
        if (engine != null)
            engine.updateVideoLayout(uid, left, top, volume, state);
    }

    public void setScale(float x, float y) {
        if (engine != null)
            engine.setScale(x, y);
    }

    public void sendSignal(String uid, String receiver, String msg, int msgCode) {
        engine.sendSignal(uid, receiver, msg, msgCode);
    }

    public void addPeer(String targetUser, String targetUserName) {
        if (engine != null)
            engine.addPeer(targetUser, targetUserName);
    }

    public void sendNotify(String uid, String receiver, int raiseOrLower, String notify) {
        if (engine != null)
            engine.sendNotify(uid, receiver, raiseOrLower, notify);
    }

    public void showNotice(String msg) {
        if (engine != null)
            engine.showNotice(msg);
    }

    public void showWarning(String msg) {
        if (engine != null)
            engine.showWarning(msg);
    }

    public boolean isSameTeam(int uid, int uid2) {
        return engine != null && engine.isSameTeam(uid, uid2);
    }

    /**
     * Returns whatever AgoraDoodleDelegate.sendMicroPhoneStatus reports and depends on neither the
     * engine nor the singleton.
     */
    public static boolean sendMicPhoneStatus(int receiver, int status) {
        return AgoraDoodleDelegate.sendMicroPhoneStatus(receiver, status);
    }

    public void updateUserList(Map<Integer, String> users, int size, int volume, String msg) {
        if (engine != null)
            engine.updateUserList(users, size, volume, msg);
    }

    public void setVideoEnabled(int uid, boolean enable) {
        if (engine != null)
            engine.setVideoEnabled(uid, enable);
    }

    public void setUserName(int uid, String name) {
        engine.setUserName(uid, name);
    }

    public void setAudioEnabled(int uid, boolean enable) {
        if (engine != null)
            engine.setAudioEnabled(uid, enable);
    }

    public void setTitle(String title) {
        if (engine != null)
            engine.setTitle(title);
    }

    public String getUserName(int uid) {
        return engine.getUserName(uid);
    }

    public void sendDoodleImage(Bitmap data, int page, String name, String path) {
        if (engine != null)
            engine.sendDoodleImage(data, page, name, path);
    }

    public void setUsers(Map<Integer, String> users) {
        if (engine != null)
            engine.setUsers(users);
    }

    public void updateStatus(Map<Integer, String> users) {
        if (engine != null)
            engine.updateStatus(users);
    }

    public void bindVideoView(View view, int uid) {
        if (engine != null)
            engine.bindVideoView(view, uid);
    }

    public void setRecordUsers(Map<Integer, String> users) {
        if (engine != null)
            engine.setRecordUsers(users);
    }

    public void setPeerInfo(String name, String ip, int status) {
        if (engine != null)
            engine.setPeerInfo(name, ip, status);
    }

    /**
     * Goes to the engine's closeCall, which is a separate call from the engine's endCall used by
     * endCall above.
     */
    public void hangUp2() {
        engine.closeCall();
    }

    public boolean isPeerOnline(int uid) {
        return (engine != null && engine.isPeerOnline(uid));
    }

    public boolean isRecording() {
        return engine != null && engine.isRecording();
    }

    public void setRecordEnabled(boolean enable) {
        if (engine != null)
            engine.setRecordEnabled(enable);
    }

    public void startScreenShare() {
        if (engine != null)
            engine.startScreenShare();
    }

    public void setUserUri(ConfUserUri user, int id) {
        if (engine != null)
            engine.setUserUri(user, id);
    }

    public boolean isScreenSharing() {
        return engine != null && engine.isScreenSharing();
    }

    /**
     * The static status queries and SDK lifecycle calls from here on go straight to
     * ConfSessionEngine's static methods, so they need neither getInstance nor a bound course.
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


    public static void setConnectionListener(ParticipantCallback listener) {
        ConfSessionEngine.setConnectionListener(listener);
    }

    public static boolean checkDevice(String user, Context context) {
        return ConfSessionEngine.checkDevice(user, context);
    }


    public static boolean isLoggedIn() {
        return ConfSessionEngine.isLoggedIn();
    }

    public static boolean isInMeeting() {
        return ConfSessionEngine.isInMeeting();
    }

    public static boolean isReady() {
        return ConfSessionEngine.isReady();
    }

    public static void clearCache() {
        ConfSessionEngine.clearCache();
    }

    public static void initSdk() {
        ConfSessionEngine.initSdk();
    }

    public static void destroySdk() {
        ConfSessionEngine.destroySdk();
    }


    public void setCourseStartTime(long startTime) {
        // The engine receives the bound course id along with the time, so bindCourse must come
        // first.
        if (engine != null)
            engine.setCourseStartTime(this.courseId, startTime);
    }

    public void pauseCourse() {
        if (engine != null)
            engine.pauseCourse();
    }

    public void resumeCourse() {
        if (engine != null)
            engine.resumeCourse();
    }

    public void loadPlayInfo(Context context, CourseReplyCallback callback) {
        // Silently skipped when either argument is null. The task reads courseId when it runs, not
        // now, so a bindCourse made before it starts changes which course is loaded.
        if (callback != null && context != null)
            new ReplyInfoLoadTask(this, "getPlayInfo", context, callback).postLongTask();

    }

    public void insertDownloadFileIfAbsent(Context context, String courseId, DownloadFileInfoBean bean, DownloadCallback callback) {
        // Skipped when the callback or context is null, or the course id is null or empty; the
        // bean is not checked and is passed to the task as is. Unlike loadPlayInfo, this uses the
        // course id from the argument, not the bound one.
        if (callback != null && context != null && !TextUtils.isEmpty(courseId))
            new DownloadInfoLoadTask(this, "insertDownloadFileInfoifNotExists", courseId, context, bean, callback).postLongTask();

    }

    public void insertDownloadFile(DownloadFileInfoBean downloadFileInfoBean) {
        // A null bean is dropped with no notice; the store write itself happens in
        // DownloadInfoSaveTask.
        if (downloadFileInfoBean != null && cache != null)
            new DownloadInfoSaveTask(this, "insertDownloadFileInfoifNotExists", downloadFileInfoBean).postLongTask();
    }


    public void insertCourseReplies(CourseReplyInfoList replyInfoList) {
        // A null list is ignored; ReplyListSaveTask tags the list and its entries, then stores
        // them.
        if (replyInfoList != null && cache != null)
            new ReplyListSaveTask(this, "insertCourseReplyList", replyInfoList).postLongTask();
    }

    public void setPageIndex(int page) {
        engine.setPageIndex(page);
    }


}
