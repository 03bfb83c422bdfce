package cn.teltaren.android.qtapplib.model.manager.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.account.ChatMuteManager;
import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraLoginDelegate;
import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.MessageData;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;
import cn.teltaren.android.qtapplib.scriptplayer.index.BinaryIo;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import com.google.gson.Gson;

import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Classroom engine behind CourseModelManager. The static part owns the Agora SDK objects
 * (signaling, media, whiteboard and conference delegates) and the login; an instance is the data
 * source of the delegates for one classroom: members, chat and commands, recording of the
 * whiteboard.
 */
public class ConfSessionEngine implements SignalingController.MessageController {

    public static final int RECORD_IDLE = 0;
    public static final int RECORD_RUNNING = 1;
    public static final int RECORD_PAUSED = 2;

    private static Context appContext;
    private static boolean inChannel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> cleanedPages = new HashSet<>();
    private final Map<String, Long> courseStartTimes = new HashMap<>();
    private Callbacks.ChatCallback resultCallback;
    private Callbacks.UserUriCallback stateListener;
    private Callbacks.SimpleCallback downloadListener;
    private Callbacks.MessageCallback roomListener;
    private String courseId;
    private boolean recordEnabled = true;
    private int recordState = RECORD_IDLE;
    private DoodleWriter doodleWriter;
    private ChatWriter chatWriter;

    public ConfSessionEngine() {
        AgoraConfDelegate.setThirdPartDataSource(this);
        AgoraDoodleDelegate.setThirdPartDataSource(this);
    }

    /**
     * Called once at app start, on the main thread: the delegates bind their handlers to it.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        initSdk();
    }

    /**
     * Ends any session and creates the signaling and media SDK objects afresh, with the delegates
     * linked to them.
     */
    public static void initSdk() {
        destroySdk();
        SignalingController.setAgoraAPI(appContext);
        MediaController.setRtcEngine(appContext);
        SignalingController.setAgoraLoginDelegate(AgoraLoginDelegate.getInstance());
        AgoraConfDelegate.init(appContext);
        AgoraDoodleDelegate.init();
    }

    /**
     * Leaves the class, logs out and drops the SDK objects.
     */
    public static void destroySdk() {
        if (SignalingController.getAgoraAPI() != null) {
            leaveChannel();
            AgoraLoginDelegate.logout();
            AgoraLoginDelegate.destoryAgoraLoginDelegate();
            AgoraConfDelegate.destoryAgoraConfDelegate();
            AgoraDoodleDelegate.destoryDoodleDelegate();
        }
    }

    /**
     * Fetches the dynamic keys for the course (null: no course) and logs into signaling; the result
     * arrives at the connection listener.
     */
    public static boolean checkDevice(String courseId, Context context) {
        if (SignalingController.getAgoraAPI() == null) {
            appContext = context.getApplicationContext();
            initSdk();
        }
        return AgoraLoginDelegate.login(courseId, context);
    }

    public static void setConnectionListener(Callbacks.ParticipantCallback listener) {
        AgoraLoginDelegate.setCallback(listener);
    }

    public static boolean isLoggedIn() {
        return AgoraLoginDelegate.isLogined();
    }

    public static boolean isInMeeting() {
        return inChannel && isLoggedIn();
    }

    /**
     * True once the keys for signaling and the media channel have been fetched.
     */
    public static boolean isReady() {
        return SignalingController.signalingKey != null && MediaController.channelKey != null;
    }

    public static void clearCache() {
        DoodleCacheUtil.cleanActions();
    }

    public static boolean isAudioReady() {
        return isInMeeting() && MediaController.getRtcEngine() != null;
    }

    /** A video shows: the teacher's, whose camera is on while the teacher is in the room (the classroom asks it as "the teacher is in"). */
    public static boolean isVideoReady() {
        for (ParticipantModel model : AgoraConfDelegate.getConfUserArrayList()) {
            if (model.getRenderView() != null || model.getUserUri() != null && model.getUserUri().roleid == 1) {
                return true;
            }
        }
        return false;
    }

    /** The classroom asks it (ConferenceController.isScreenShared) as "the assistant is in the room". */
    public static boolean isNetworkOk() {
        for (ParticipantModel model : AgoraConfDelegate.getConfUserArrayList()) {
            if (model.getUserUri() != null && model.getUserUri().roleid == 3) {
                return true;
            }
        }
        return false;
    }

    public void bindCourse(Context context, DataRepoBean bean) {
        courseId = bean.getCourseId();
        cleanedPages.clear();
    }

    public void release(Context context) {
        stop();
        roomListener = null;
        closeCall();
        stopRecord();
    }

    /**
     * Drops the listeners, so that no later event reaches them; the chat's room listener, set once as the classroom's view is
     * made (before its data is loaded, which stops the engine first), stays until release.
     */
    public void stop() {
        resultCallback = null;
        stateListener = null;
        downloadListener = null;
    }

    public void setResultCallback(Callbacks.ChatCallback listener) {
        resultCallback = listener;
    }

    public void setStateListener(Callbacks.UserUriCallback listener) {
        stateListener = listener;
    }

    public void setDownloadListener(Callbacks.SimpleCallback listener) {
        downloadListener = listener;
    }

    public void setRoomListener(Callbacks.MessageCallback listener) {
        roomListener = listener;
    }

    public void setChatListener(Callbacks.MeetingControlCallback callback) {
        AgoraConfDelegate.setCallback(callback);
    }

    public void setConfListener(ConfCallbacks.ConfListener listener) {
        AgoraDoodleDelegate.setCallback(listener);
    }

    /**
     * Joins the signaling channel of the course; the media channel follows once it is joined.
     */
    public void joinRoom(String courseId) {
        inChannel = true;
        SignalingController.setMessageController(this);
        AgoraConfDelegate.configMediaDevice();
        AgoraConfDelegate.onJoinConf(courseId);
    }

    /**
     * Joins at once when logged in, otherwise logs in for the course first.
     */
    public void enterRoom(Context context, String courseId) {
        if (isLoggedIn()) {
            joinRoom(courseId);
        } else {
            checkDevice(courseId, context);
        }
    }

    /**
     * The classroom's screen is back: the class is heard again. The own microphone stays as the
     * user set it.
     */
    public void startCall() {
        if (inChannel) {
            AgoraConfDelegate.muteAllRemoteAudioStreams(false);
        }
    }

    public void pauseCall() {
        AgoraConfDelegate.muteLocalAudioStream(true);
        AgoraConfDelegate.muteAllRemoteAudioStreams(true);
    }

    /**
     * The classroom's screen is in the background: the class is not played meanwhile, and the
     * channel is kept.
     */
    public void endCall() {
        if (inChannel) {
            AgoraConfDelegate.muteAllRemoteAudioStreams(true);
        }
    }

    private static void leaveChannel() {
        if (inChannel) {
            inChannel = false;
            AgoraConfDelegate.onLeave();
        }
    }

    public void closeCall() {
        releaseView();
        leaveChannel();
    }

    public void resetEngine() {
        leaveChannel();
        stopRecord();
        cleanedPages.clear();
    }

    /**
     * Sends a chat text to the class channel; it arrives at the room listeners of the others, and here at one's own.
     */
    public boolean checkPermission(String content) {
        UserInfoBean user = UserInfoHelper.getUserInfo();
        Map<String, Object> chat = new HashMap<>();
        chat.put("content", content);
        chat.put("uid", user.getUid());
        chat.put("roleId", user.getRole());
        chat.put("name", user.getName());
        chat.put("dt", System.currentTimeMillis());
        AgoraMessage<Map<String, Object>> message = new AgoraMessage<>();
        message.setActionTypeKey(TeachingConstant.SEND_CHAT);
        message.setData(chat);
        boolean sent = SignalingController.messageChannelSend(message.toJson());
        // 自己发的聊天不会回到自己(SignalingController 略过回声)：本地也照收到的一样处理(聊天列表、聊天记录、录课)
        receiveMessage(TeachingConstant.CHANNEL_NAME, null, 0, new Gson().toJson(chat));
        return sent;
    }

    /**
     * Sends a chat command ("3" notice, "5" mute, "6" unmute) about a uid or "isAll".
     */
    public boolean checkAccess(String userId, String command) {
        MessageData data = new MessageData();
        data.getData().setContent(userId);
        data.getData().setType(command);
        boolean sent = AgoraDoodleDelegate.sendMuteMessage(data, false);
        // 自己发的信令不会回到自己(SignalingController 略过回声)：本地也照收到的一样处理
        processMessage(data.getData().toJson(), false, "mute_msg");
        return sent;
    }

    /**
     * Sends msg to the account id, or to the class channel when id is empty, gzipped on request.
     */
    public void sendMessage(String id, boolean zip, String msg) {
        String text = zip ? ChatMuteManager.compressString(msg) : msg;
        if (TextUtils.isEmpty(id)) {
            SignalingController.messageChannelSend(text);
        } else if (SignalingController.isOnline()) {
            SignalingController.getAgoraAPI().messageInstantSend(id, 0, text, null);
        }
    }

    public void sendSignal(String uid, String receiver, String msg, int msgCode) {
        AgoraMessage<String> message = new AgoraMessage<>();
        message.setActionTypeKey(String.valueOf(msgCode));
        message.setData(msg);
        sendMessage(receiver, false, message.toJson());
    }

    public void sendNotify(String uid, String receiver, int raiseOrLower, String notify) {
        sendSignal(uid, receiver, notify, raiseOrLower);
    }

    @Override
    public void receiveMessage(String channelID, String account, int uid, String msg) {
        // 收到的消息记下收到时间并存入聊天记录，历史消息从这里读
        MessageBean bean = new Gson().fromJson(msg, MessageBean.class);
        long now = System.currentTimeMillis();
        bean.setRecDt(String.valueOf(now));
        new MsgDbHelper().saveMessage(bean);
        recordChat(bean.getUserid(), bean.getMsgtype(), bean.getContent(), bean.getDt());
        Callbacks.MessageCallback listener = roomListener;
        if (listener != null) {
            List<MessageBean> messages = new ArrayList<>();
            messages.add(bean);
            listener.onMessages(messages, now);
        }
    }

    /**
     * A chat command from another client, as sent by checkAccess.
     */
    public void processMessage(String json, boolean b, String type) {
        MessageData.Data data = new Gson().fromJson(json, MessageData.Data.class);
        // 单个成员的禁言("5")、解除("6")记在成员上(1 禁言)，成员列表和禁言确认读它
        if (("5".equals(data.getType()) || "6".equals(data.getType())) && !"isAll".equals(data.getContent())) {
            setPeerStatus(data.getContent(), "5".equals(data.getType()) ? 1 : 0);
        }
        Callbacks.MessageCallback listener = roomListener;
        if (listener != null) {
            listener.onPair(data.getContent(), data.getType());
        }
    }

    public void showNotice(String msg) {
        if (resultCallback != null) {
            resultCallback.onMessage(msg);
        }
    }

    public void showWarning(String msg) {
        if (downloadListener != null) {
            downloadListener.onError(msg);
        }
    }

    /**
     * Member list changes from the conference delegate (0 initial list, 1 join, 2 leave), passed to
     * the state listener on the main thread.
     */
    public void updateUser(final ConfUserUri uri, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onUserUri(uri, type);
                }
            }
        });
    }

    public void setUserUri(ConfUserUri user, int type) {
        updateUser(user, type);
    }

    public int getOnlineCount() {
        return AgoraConfDelegate.getMemberListSize();
    }

    public int getParticipantCount() {
        return getParticipants().size();
    }

    public List<ParticipantModel> getParticipants() {
        return AgoraConfDelegate.getConfUserArrayList();
    }

    public ConfUserUri getUserUri(String uidRole) {
        return AgoraConfDelegate.getUserUriBean(uidRole);
    }

    public boolean isUserOnline(String uidRole) {
        return getUserUri(uidRole) != null;
    }

    private ConfUserUri findByAgoraUId(int uid) {
        for (ParticipantModel model : getParticipants()) {
            if (model.getUserUri() != null && model.getUserUri().agoraUId == uid) {
                return model.getUserUri();
            }
        }
        return null;
    }

    public boolean isPeerOnline(int uid) {
        return findByAgoraUId(uid) != null;
    }

    public String getUserName(int uid) {
        ConfUserUri uri = findByAgoraUId(uid);
        return uri == null ? null : uri.username;
    }

    public void setUserName(int uid, String name) {
        ConfUserUri uri = findByAgoraUId(uid);
        if (uri != null) {
            uri.username = name;
        }
    }

    public boolean isSameTeam(int uid, int uid2) {
        ConfUserUri first = findByAgoraUId(uid);
        ConfUserUri second = findByAgoraUId(uid2);
        return first != null && second != null && first.roleid == second.roleid;
    }

    public void setPeerStatus(String uidRole, int state) {
        AgoraConfDelegate.setUserMuteStatus(uidRole, state);
    }

    public void setPeerInfo(String uidRole, String ip, int status) {
        setPeerStatus(uidRole, status);
    }

    /**
     * Asks for the account's attributes; the reply adds it to the members.
     */
    public void addPeer(String account, String name) {
        if (SignalingController.isOnline()) {
            SignalingController.getAgoraAPI().getUserAttrAll(account);
        }
    }

    public void removePeer(String account) {
        AgoraConfDelegate.getInstance().onMemberLeave(account);
    }

    public void setUsers(Map<Integer, String> users) {
        for (Map.Entry<Integer, String> user : users.entrySet()) {
            setUserName(user.getKey(), user.getValue());
        }
    }

    public void updateStatus(Map<Integer, String> users) {
        setUsers(users);
    }

    public void updateUserList(Map<Integer, String> users, int size, int volume, String msg) {
        setUsers(users);
    }

    public void setRecordUsers(Map<Integer, String> users) {
        setUsers(users);
    }

    public void attachView(ViewGroup view) {
        AgoraConfDelegate.startVideo(view);
    }

    public void releaseView() {
        AgoraConfDelegate.stopVideo();
    }

    public void bindVideoView(View view, int uid) {
        MediaController.getRtcEngine().setupRemoteVideo(new VideoCanvas(view, 1, uid));
    }

    public void setVideoEnabled(int uid, boolean enable) {
        if (uid == UserInfoHelper.getUserInfo().getAgoraUId()) {
            MediaController.getRtcEngine().muteLocalVideoStream(!enable);
        }
    }

    public void setAudioEnabled(int uid, boolean enable) {
        if (uid == UserInfoHelper.getUserInfo().getAgoraUId()) {
            AgoraConfDelegate.muteLocalAudioStream(!enable);
        } else {
            AgoraConfDelegate.muteRemoteAudioStream(uid, !enable);
        }
    }

    /**
     * Title, layout, scale and screen sharing were features of the former conference SDK; the
     * Agora SDK has none, so these do nothing and no screen is ever shared.
     */
    public void setTitle(String title) {
    }

    public void setLayout(int index, int size) {
    }

    public void setScale(float x, float y) {
    }

    public void updateVideoLayout(int uid, int left, int top, float volume, int state) {
    }

    public void startScreenShare() {
    }

    public void resumeScreenShare() {
    }

    public boolean isScreenSharing() {
        return false;
    }

    public void sendDoodleImage(Bitmap data, int page, String name, String path) {
        AgoraDoodleDelegate.saveBitmapFile(data, page, path, name);
        AgoraDoodleDelegate.sendImage(name, path, page);
    }

    public void setPageIndex(int page) {
        AgoraDoodleDelegate.selectPage(page, true);
    }

    /**
     * Start of the lesson; 0 means now. Recording timestamps count from it.
     */
    public void setCourseStartTime(String courseId, long startTime) {
        courseStartTimes.put(courseId, startTime > 0 ? startTime : System.currentTimeMillis());
    }

    public void setRecordEnabled(boolean enable) {
        recordEnabled = enable;
    }

    /**
     * Records the whiteboard of the bound course into its script directory.
     */
    public void startRecord() {
        if (recordEnabled && courseId != null) {
            if (doodleWriter == null) {
                Long start = courseStartTimes.get(courseId);
                doodleWriter = new DoodleWriter(FileUtil.getScriptFilePath(courseId), start != null ? start : System.currentTimeMillis());
                chatWriter = new ChatWriter(FileUtil.getScriptFilePath(courseId), start != null ? start : System.currentTimeMillis());
            }
            recordState = RECORD_RUNNING;
        }
    }

    public void pauseRecord() {
        if (recordState == RECORD_RUNNING) {
            recordState = RECORD_PAUSED;
        }
    }

    public void stopRecord() {
        doodleWriter = null;
        chatWriter = null;
        recordState = RECORD_IDLE;
    }

    public void pauseCourse() {
        pauseRecord();
    }

    public void resumeCourse() {
        if (recordState == RECORD_PAUSED) {
            recordState = RECORD_RUNNING;
        }
    }

    public int getRecordState() {
        return recordState;
    }

    public boolean isRecording() {
        return recordState == RECORD_RUNNING;
    }

    /**
     * The whiteboard recorder, null while not recording.
     */
    public DoodleWriter getDoodleWriter() {
        return recordState == RECORD_RUNNING ? doodleWriter : null;
    }

    /**
     * Records a chat message while recording, as the script player's chat reader reads it.
     */
    private void recordChat(String userId, String msgType, String content, String dt) {
        ChatWriter writer = recordState == RECORD_RUNNING ? chatWriter : null;
        if (writer != null) {
            writer.write(userId, msgType, content, dt);
        }
    }

    /**
     * A page gets one clean command in the recording, before its first select.
     */
    public boolean needsCleanAction(int page) {
        return !cleanedPages.contains(page);
    }

    public void markCleanAction(int page) {
        cleanedPages.add(page);
    }

    /**
     * Writes the whiteboard script the script player reads: one doodle_index of (time, offset,
     * size, page) entries and a doodle_body_&lt;page&gt; per page of {"type", "data"} records.
     */
    public static class DoodleWriter {
        private final String dir;
        private final long startTime;

        DoodleWriter(String dir, long startTime) {
            this.dir = dir;
            this.startTime = startTime;
            FileUtil.checkAndMakeDir(dir);
        }

        public void writeAction(String json, int page) {
            write(json, page, 0);
        }

        public void writeCommand(String json, int page) {
            write(json, page, 1);
        }

        private synchronized void write(String json, int page, int type) {
            try (RandomAccessFile body = new RandomAccessFile(new File(dir, ScriptFiles.DOODLE_BODY_PREFIX + page), "rw");
                 RandomAccessFile index = new RandomAccessFile(new File(dir, ScriptFiles.DOODLE_INDEX_NAME), "rw")) {
                byte[] record = new JSONObject().put("type", type).put("data", new JSONObject(json)).toString().getBytes("UTF-8");
                long offset = body.length();
                body.seek(offset);
                body.write(record);
                index.seek(index.length());
                BinaryIo.writeLong(index, System.currentTimeMillis() - startTime);
                BinaryIo.writeLong(index, offset);
                BinaryIo.writeLong(index, record.length);
                BinaryIo.writeInt(index, page);
            } catch (Exception e) {
                DebugUtils.printLogE("ConfSessionEngine", "doodle record failed: " + e.getMessage());
            }
        }
    }

    /**
     * Writes the chat script the script player reads: an im_index of (time, offset, size) entries
     * and an im_body of the messages as json (userid, msgtype, content, dt).
     */
    public static class ChatWriter {
        private final String dir;
        private final long startTime;

        ChatWriter(String dir, long startTime) {
            this.dir = dir;
            this.startTime = startTime;
            FileUtil.checkAndMakeDir(dir);
        }

        synchronized void write(String userId, String msgType, String content, String dt) {
            try (RandomAccessFile body = new RandomAccessFile(new File(dir, ScriptFiles.IM_BODY_NAME), "rw");
                 RandomAccessFile index = new RandomAccessFile(new File(dir, ScriptFiles.IM_INDEX_NAME), "rw")) {
                ChatRecord record = new ChatRecord();
                record.setContent(new JSONObject().put("userid", userId).put("msgtype", msgType)
                        .put("content", content).put("dt", dt).toString());
                ChatIndex entry = new ChatIndex();
                entry.setTimestamp(System.currentTimeMillis() - startTime);
                entry.setOffset(body.length());
                body.seek(body.length());
                entry.setSize(record.writeBody(body));
                index.seek(index.length());
                entry.write(index, record);
            } catch (Exception e) {
                DebugUtils.printLogE("ConfSessionEngine", "chat record failed: " + e.getMessage());
            }
        }
    }
}
