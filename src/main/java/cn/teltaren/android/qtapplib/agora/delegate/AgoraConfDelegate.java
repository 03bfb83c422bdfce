/*
 * Joins a teaching session over two linked channels, mirrors its member list, and forwards media
 * and member events to a UI callback. init must run first: it hands the singleton to
 * SignalingController, creates the two member maps and starts watching phone-call state.
 * onJoinConf joins the signaling channel, onJoinSignalingOk then joins the media channel, and the
 * engine reports back through the overridden IRtcEngineEventHandler methods. Member events keep
 * two maps in step under one uid-role key and report each change to the data source. Cross-thread
 * events are posted to a Handler so that the weakly held MeetingControlCallback runs on the thread
 * that built the singleton.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.TeachingData.VideoStudentData;
import cn.teltaren.android.qtapplib.bean.TeachingData.VideoTeacherData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.delegate.MtcHeadsetPlugReceiver;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.engine.ConfSessionEngine;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AgoraConfDelegate extends IRtcEngineEventHandler {

    /**
     * Receives updateUser calls on every member change (1 join, 0 bulk list, 2 leave).
     * setThirdPartDataSource must set it before any member event arrives, because the URI map
     * exists from init on.
     */
    private static ConfSessionEngine mDataSource;
    private static AgoraConfDelegate agoraConfDelegate;

    private static Context mContext;
    private static WeakReference<Callbacks.MeetingControlCallback> sCallback;

    private static String confUri;
    private static String confTitle;
    private static AudioManager audioManager;
    /**
     * A static field, although the instance methods assign it through "this". The last role-1
     * member seen by any join path replaces it, and onUserOffline clears it.
     */
    private static ParticipantModel participantModel;  //要显示的视频参与者
    private static boolean isAudioOpen=false;
    private static CallListener sCallListener;
    private static TelephonyManager sTelephonyManager;
    /**
     * Set before the call-time mute so muteLocalAudioStream leaves isMute, the user's own choice,
     * unchanged while a call is active.
     */
    private static boolean sIsInPhoneCall = false;

    private static boolean isTest=true;
    /**
     * Holds the user's last chosen local mute state, which is restored when a phone call ends.
     */
    private static boolean isMute=false;

    /**
     * Message codes for the handler below; each code maps to exactly one callback method in
     * handleMessage.
     */
    private final int JOIN_CONF_OK = 0;
    private final int JOIN_CONF_FAIL = 1;
    private final int MEMBER_LEAVE_CONF = 2;
    private final int MEMBER_JOIN_CONF = 3;
    private final int CONF_DID_OFFLINE = 4;
    private final int CONF_VOLUMN=5;
    private static MtcHeadsetPlugReceiver mHeadsetPlugReceiver;

    public List<AgoraUserInfo> agoraUserInfos = new ArrayList<>();

    //参会者列表保存Map
    private static ConcurrentHashMap<String, ParticipantModel> mParticipantConcurrentHashMap;
    /**
     * Shares its keys (StringUtils.getUidRole of uid and role) with the participant map, so a
     * member who arrives again with the same uid and role replaces the earlier entry in both maps.
     */
    private static ConcurrentHashMap<String, ConfUserUri> mConfUserUriConcurrentHashMap;

    private static boolean isVideoConf;

    /**
     * Start point for the elapsed-time log in onGetMemberList; it stays 0 unless something else
     * assigns it.
     */
    static long timeSpend=0;

    public static AgoraConfDelegate getInstance() {
        // Created lazily on the first call, and the handler field is built at that moment, which
        // binds it to the looper of that calling thread.
        if (agoraConfDelegate == null) {
            agoraConfDelegate = new AgoraConfDelegate();
        }
        return agoraConfDelegate;
    }

    private AgoraConfDelegate() {
    }

    public static void init(Context context) {
        // Stored so configMediaDevice can reach the audio service later; destoryAgoraConfDelegate
        // clears it, so init must run again before audio setup.
        mContext = context;
        SignalingController.setAgoraConfDelegate(AgoraConfDelegate.getInstance());
        sCallListener = new CallListener();
        //获得电话服务的实例
        sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //监听电话服务，以便在电话呼叫期间停止服务
        sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Both maps are created only here, so every member method and lookup depends on init
        // having run since the last destroy.
        mParticipantConcurrentHashMap = new ConcurrentHashMap<>();
        mConfUserUriConcurrentHashMap = new ConcurrentHashMap<>();
    }

    public static void onQueryConf(String channelName) {
        printLog("媒体频道查询 onQueryConf:" + channelName);

        Callbacks.MeetingControlCallback callback = getCallback();
        if (callback != null) {
            // Despite its name, the callback receives the queried channel name here.
            callback.onUserUnmuted(channelName);
        }
    }

    public static void onJoinConf(String channelName) {
        // Stored globally before joining so onLeave can log the same channel name later.
        TeachingConstant.CHANNEL_NAME = channelName;
        printLog("信令频道加入 onJoinConf:" + channelName);
        SignalingController.channelJoin(channelName);

    }

    public static void onLeave() {
        printLog("媒体频道离开 onLeave:" + TeachingConstant.CHANNEL_NAME);
        // Signaling is left before media, the reverse of the join order.
        SignalingController.channelLeave();
        MediaController.leaveChannel();
    }

    public static void setCallback(Callbacks.MeetingControlCallback callback) {
        // A weak reference, so the delegate never keeps the UI component alive; getCallback
        // returns null once that component has been collected.
        sCallback = callback == null ? null : new WeakReference<>(callback);
    }

    public static Callbacks.MeetingControlCallback getCallback() {
        return sCallback == null ? null : sCallback.get();
    }


    public static List<ParticipantModel> getConfUserArrayList() {
        // Rebuilt from the map on every call, so the caller gets a new list that later map changes
        // do not alter.
        List<ParticipantModel> models = new ArrayList<ParticipantModel>(0);
        if (null != mParticipantConcurrentHashMap) {
            Iterator iter = mParticipantConcurrentHashMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();

                ParticipantModel model = mParticipantConcurrentHashMap.get(key);

                // Role-1 members go to the front of the list. With two such entries, the one met
                // later in map iteration ends up at index 0.
                if(model.getUserUri().roleid==1){
                    models.add(0,model);
                }else {
                    models.add(model);
                }
            }
        }
        return models;
    }

    private static ConfUserUri getConfUserUri(JSONObject my) {
        ConfUserUri bean = new ConfUserUri();
        JSONObject jsonObject = new JSONObject();
        int role_id = -1;
        String name = "";
        try {
            // Base64-decodes the MtcConfDisplayNameKey value, reads the bytes as UTF-8 and parses
            // them as JSON. Any failure here or below is logged and a bean filled up to that point
            // is returned.
            jsonObject = new JSONObject(new String(Base64.decode(my.getString("MtcConfDisplayNameKey"), Base64.NO_WRAP), "utf-8"));
            role_id = jsonObject.optInt("role");
            name = jsonObject.optString("name");

            String avatarURL = jsonObject.optString("headImg");

            // org.json optString returns an empty string, not null, for a missing key, so in
            // practice the blank check below handles absent avatars.
            if (avatarURL == null) {
                avatarURL = "";
            } else if (avatarURL.trim().length() == 0) {
                avatarURL = "";
            } else if (avatarURL.contains("http:") || avatarURL.contains(ProjectConfig.JINSHANYUN_ADDRESS)) {

            } else {
                avatarURL = ProjectConfig.JINSHANYUN_ADDRESS + avatarURL;
            }

            bean.avatarUrl = avatarURL;
            bean.roleid = role_id;
            bean.username = name;
            bean.level = jsonObject.optInt("level");
            bean.schoolcode = jsonObject.optString("schoolCode");
            bean.uid = jsonObject.optString("uid");

            DebugUtils.d("hxd", "uid:" + bean.uid + " role:" + bean.roleid + " schoolcode:" + bean.schoolcode+" avatarUrl:"+avatarURL);
        } catch (Exception e) {
            DebugUtils.d("hxd", e.toString());
        }
        return bean;
    }

    public static ConfUserUri getUserUriBean(String uid_role) {
        // Returns null for a null key, a map cleared by destroy, or an unknown member, so callers
        // must check the result.
        if (uid_role != null && mConfUserUriConcurrentHashMap != null && mConfUserUriConcurrentHashMap.containsKey(uid_role)) {
            return mConfUserUriConcurrentHashMap.get(uid_role);

        } else {
            return null;
        }
    }

    public static void setUserMuteStatus(String uid_role, int mute_status) {
        // Silently does nothing when the key is null, the map is empty or missing, or the member
        // is unknown.
        if (uid_role != null && mConfUserUriConcurrentHashMap != null && mConfUserUriConcurrentHashMap.size() > 0) {
            ConfUserUri uri = mConfUserUriConcurrentHashMap.get(uid_role);
            if (uri != null) {
                uri.muteStatus = mute_status;
                mConfUserUriConcurrentHashMap.replace(uid_role, uri);
            }
        }
    }

    public static boolean isMemberExist(String uid_role) {
        // True when an entry is stored under the key; the map must exist, so this needs init.
        ConfUserUri uri = mConfUserUriConcurrentHashMap.get(uid_role);
        if (uri != null) {
            return true;
        } else {
            return false;
        }
    }

    public static int getMemberListSize() {
        if (mConfUserUriConcurrentHashMap != null) {
            return mConfUserUriConcurrentHashMap.size();
        } else {
            return 0;
        }

    }

    public static String getUserUri(String uri) {
        // Looks up by the uid-role key and returns the stored display name, or "" when the member
        // is missing or the name is null or blank.
        ParticipantModel participantModel = mParticipantConcurrentHashMap.get(uri);
        if (participantModel == null) {
            return "";
        }
        String userName = participantModel.getUserName();

        if (userName == null) {
            return "";
        } else if (userName.trim().length() > 0) {
            return userName;
        } else {
            return "";
        }
    }


    /**
     * agora 回调方法
     */
    public void onJoinSignalingOk(String channel) {
        // Runs after the signaling channel is joined. It joins the media channel under the same
        // name, using MediaController.channelKey and the local agora uid cast to int, with empty
        // optional info. Success later arrives in onJoinChannelSuccess.
        printLog("媒体频道加入 onJoinSignalingOk:" + channel);
        //信令频道加入成功后，加入媒体频道
        MediaController.getRtcEngine().joinChannel(MediaController.channelKey, channel, "", (int) (UserInfoHelper.getUserInfo().getAgoraUId()));
    }

    public void onConfDidOffline() {
        printLog("信令因掉线而退出登录，此处定义为频道掉线");
        // Signaling loss is reported as if the conference channel had gone offline; the handler
        // resets the engine on the UI side.
        handler.sendEmptyMessage(CONF_DID_OFFLINE);
    }

    /**
     * 参会者在会议内状态改变(加入）
     *
     * @param agoraUserInfo
     * @param needCallBack  是否需要回调刷新界面
     */
    public void onMemberJoin(AgoraUserInfo agoraUserInfo, boolean needCallBack) {

        // The whole conversion sits in one try block, so a failure at any step leaves earlier map
        // writes in place and sends no UI message.
        try {
            //信息转换
            ConfUserUri confUserUri = new ConfUserUri();
            confUserUri.agoraUId = agoraUserInfo.getAgoraUId();
            confUserUri.username = agoraUserInfo.getName();
            confUserUri.avatarUrl = agoraUserInfo.getHeadimg();
            confUserUri.roleid = agoraUserInfo.getRole();
            confUserUri.schoolcode = agoraUserInfo.getSchoolCode();
            confUserUri.level = agoraUserInfo.getLevel();
            confUserUri.uid = agoraUserInfo.getUid();

            ParticipantModel participantModel = new ParticipantModel();


            // This combined uid-role-agoraUId string becomes the name and number. onMemberLeave
            // matches leaving members against this value.
            String userNumber= StringUtils.getUidRoleAgoraUId(confUserUri.uid,confUserUri.roleid,agoraUserInfo.getAgoraUId());

            participantModel.setUserName(userNumber);
            participantModel.setUserUri(confUserUri);
            participantModel.setUserNumber(userNumber);
            // The same fixed network, video, role and screen values are set by the String overload
            // of onMemberJoin.
            participantModel.setNetworkState(512);
            participantModel.setVideoState(15);
            participantModel.setRoleValue(30);
            participantModel.setScreenState(0);

            if (agoraUserInfo.getRole() == 1) {
                this.participantModel = participantModel;
            }

            if (mParticipantConcurrentHashMap != null) {
                // Maps are keyed by uid and role only, without the agora uid.
                mParticipantConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel);
            }

            if (mConfUserUriConcurrentHashMap != null) {
                mConfUserUriConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel.getUserUri());
                // 1 is the join code also used by the String overload; onGetMemberList reports 0
                // and onMemberLeave reports 2.
                mDataSource.updateUser(participantModel.getUserUri(), 1);
            }

            // Callers pass false to fill the maps quietly, for example during bulk loading,
            // without a UI refresh for each member.
            if (needCallBack) {
                Message msg = handler.obtainMessage();
                msg.what = MEMBER_JOIN_CONF;
                msg.obj = participantModel;
                handler.sendMessage(msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onGetMemberList(List<AgoraUserInfo> list) {

        DebugUtils.d("agoralt","test joinconfex ok "+(System.currentTimeMillis()-timeSpend));
        // Only the participant map is replaced with a fresh one; the URI map keeps older entries
        // and is only overwritten per key. No UI message is sent for the list.
        mParticipantConcurrentHashMap = new ConcurrentHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            ParticipantModel participantModel = new ParticipantModel();
            //信息转换
            ConfUserUri confUserUri = new ConfUserUri();
            AgoraUserInfo agoraUserInfo = list.get(i);
            confUserUri.agoraUId = agoraUserInfo.getAgoraUId();
            confUserUri.username = agoraUserInfo.getName();

            confUserUri.avatarUrl = agoraUserInfo.getHeadimg();
            confUserUri.roleid = agoraUserInfo.getRole();
            confUserUri.schoolcode = agoraUserInfo.getSchoolCode();
            confUserUri.level = agoraUserInfo.getLevel();
            confUserUri.uid = agoraUserInfo.getUid();

            // 用户名与号码都保存用户信息的json数据
            participantModel.setUserUri(confUserUri);
            // Here name and number both hold the member's JSON text, so onMemberLeave must receive
            // that same JSON string to match these entries.
            participantModel.setUserName(agoraUserInfo.objectTojson(agoraUserInfo));
            participantModel.setUserNumber(agoraUserInfo.objectTojson(agoraUserInfo));

            if (confUserUri.roleid == 1) {
                this.participantModel = participantModel;
            }

            if (mParticipantConcurrentHashMap != null) {
                mParticipantConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel);
            }

            if (mConfUserUriConcurrentHashMap != null) {
                mConfUserUriConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel.getUserUri());
                mDataSource.updateUser(participantModel.getUserUri(), 0);
            }

        }

    }

    public void onJoinSignalingFail() {
        handler.sendEmptyMessage(JOIN_CONF_FAIL);
    }

    public void onQuerySuccess(String notifyMessage) {
        // Parses the whole notification as one JSON value and reads the conference URI and title
        // from it into static fields. Those fields are the only outputs of this method besides the
        // callback.
        JSONTokener tokener = new JSONTokener(notifyMessage);
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) tokener.nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugUtils.d("hxd", "查询会议成功的广播接收器 json:" + jsonObject);

        confUri = jsonObject.optString("MtcConfUriKey");
        confTitle = jsonObject.optString("MtcConfTitleKey");


        Callbacks.MeetingControlCallback callback = getCallback();
        if (callback != null) {
            // The callback receives the conference URI through onUserUnmuted, the same method
            // onQueryConf uses for the channel name.
            callback.onUserUnmuted(confUri);
        }
    }

    public void onMemberJoin(String account) {

        try {
            //信息转换
            ConfUserUri confUserUri = new ConfUserUri();
            // The raw account string is parsed into member data and also kept as name and number,
            // so a later leave matches on this exact string.
            AgoraUserInfo agoraUserInfo = new AgoraUserInfo().getAgoraUserInfo(account);
            confUserUri.agoraUId = agoraUserInfo.getAgoraUId();
            confUserUri.username = agoraUserInfo.getName();

            confUserUri.avatarUrl = agoraUserInfo.getHeadimg();
            confUserUri.roleid = agoraUserInfo.getRole();
            confUserUri.schoolcode = agoraUserInfo.getSchoolCode();
            confUserUri.level = agoraUserInfo.getLevel();
            confUserUri.uid = agoraUserInfo.getUid();

            ParticipantModel participantModel = new ParticipantModel();
            participantModel.setUserName(account);
            participantModel.setUserUri(confUserUri);
            participantModel.setUserNumber(account);
            participantModel.setNetworkState(512);
            participantModel.setVideoState(15);
            participantModel.setRoleValue(30);
            participantModel.setScreenState(0);

            if (agoraUserInfo.getRole() == 1) {
                this.participantModel = participantModel;
            }

            if (mParticipantConcurrentHashMap != null) {
                mParticipantConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel);
            }

            if (mConfUserUriConcurrentHashMap != null) {
                mConfUserUriConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid,confUserUri.roleid), participantModel.getUserUri());
                mDataSource.updateUser(participantModel.getUserUri(), 1);
            }

            // Unlike the other overload, this path always posts the join message.
            Message msg = handler.obtainMessage();
            msg.what = MEMBER_JOIN_CONF;
            msg.obj = participantModel;
            handler.sendMessage(msg);

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    public void onMemberLeave(String userNumber) {
        // Without this early return the iteration below would touch a map that destroy has nulled.
        if (mParticipantConcurrentHashMap == null||mParticipantConcurrentHashMap.size()<=0) {
            return;
        }

        Iterator iter = mParticipantConcurrentHashMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            ParticipantModel model = mParticipantConcurrentHashMap.get(key);
            // Matches on the stored user number, not the map key. Both maps lose the entry and the
            // data source gets leave code 2.
            if (model.getUserNumber().equals(userNumber)) {
                mParticipantConcurrentHashMap.remove(key);
                if (mConfUserUriConcurrentHashMap != null) {
                    mConfUserUriConcurrentHashMap.remove(key);
                    mDataSource.updateUser(model.getUserUri(), 2);
                }
                // A leave by the local user (their own uid-role-agoraUId) updates the maps but
                // sends no UI message, and scanning continues. Any other match sends one message
                // and stops.
                if (!(StringUtils.getUidRoleAgoraUId()).equals(userNumber)) {
                    Message msg = handler.obtainMessage();
                    msg.what = MEMBER_LEAVE_CONF;
                    msg.obj = model;
                    handler.sendMessage(msg);
                    return;
                }
            }
        }
    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * first created the singleton. SDK callbacks from other threads reach the UI callback through
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read once per message; if the UI is gone, every case below does nothing.
            Callbacks.MeetingControlCallback callback = getCallback();
            switch (msg.what) {
                case JOIN_CONF_OK:
                    if (callback != null) {
                        // A successful media join is reported through onMicOff.
                        callback.onMicOff();
                    }
                    break;
                case JOIN_CONF_FAIL:


                    if (callback != null) {
                        // A join failure, from signaling or error 17, is reported through
                        // onCameraOn.
                        callback.onCameraOn();
                    }
                    break;

                case MEMBER_LEAVE_CONF:

                    if (callback != null) {
                        callback.onParticipantRemoved((ParticipantModel) msg.obj);
                    }
                    break;
                case MEMBER_JOIN_CONF:

                    if (callback != null) {
                        callback.onParticipantAdded((ParticipantModel) msg.obj);
                    }
                    break;
                case CONF_DID_OFFLINE:

                    if (callback != null) {
                        // The engine reset and login check run only while a callback is
                        // registered, then the UI is told through onUnlock.
                        CourseModelManager.resetEngine();
                        LoginManager.isLoggedIn();
                        callback.onUnlock();
                    }
                    break;
                case CONF_VOLUMN:
                    if (callback != null) {
                        VolumnBean bean= (VolumnBean) msg.obj;
                        callback.onVolume(bean);
                    }
                    break;

            }
        }
    };

    public static void destoryAgoraConfDelegate() {
        // Stops phone-state updates before dropping the references, so the listener no longer
        // fires into a destroyed delegate.
        if (sTelephonyManager != null && sCallListener != null) {
            sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_NONE);
            sCallListener = null;
            sTelephonyManager = null;
        }

        mContext = null;
        sCallback = null;
        // The maps are cleared and then set to null, so init must run again before members can be
        // tracked.
        mParticipantConcurrentHashMap.clear();
        mParticipantConcurrentHashMap = null;
        mConfUserUriConcurrentHashMap.clear();
        mConfUserUriConcurrentHashMap = null;

        if (mHeadsetPlugReceiver != null) {
            // Unregisters from the same application context that configMediaDevice registered
            // with.
            mHeadsetPlugReceiver.unregister(BaseApplication.getInstance());
            mHeadsetPlugReceiver = null;
        }
    }

    public static void setThirdPartDataSource(ConfSessionEngine dataSource) {
        mDataSource = dataSource;
    }

    /**
     * 配置音频设备
     */
    public static void configMediaDevice() {

        // Needs mContext from init. This method also runs again after each phone call, to route
        // audio back.
        audioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // 无论有线还是无线，都要进行广播接收，作为判定
        if (mHeadsetPlugReceiver == null) {
            mHeadsetPlugReceiver = new MtcHeadsetPlugReceiver();
            mHeadsetPlugReceiver.register(BaseApplication.getInstance());
            mHeadsetPlugReceiver.setAudioManager(audioManager);
        }

        // Video is turned off in the engine on every call, including the one made after a phone
        // call ends.
        MediaController.getRtcEngine().disableVideo();
        boolean isWireHeadsetOn = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        // A wired headset sends audio to the headset; otherwise the loudspeaker is used.
        if (isWireHeadsetOn) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public static void configVideo() {
        // Passes render mode 2 to the engine for the local view.
        MediaController.getRtcEngine().setLocalRenderMode(2);
    }

    public static boolean startVideo(ViewGroup container) {
        boolean isSucceeded = false;

        // Returns false and does nothing when no role-1 participant is known.
        if (participantModel != null) {
            isSucceeded = true;

            //如果角色为老师,发送频道视频通知，否则向对方发送视频申请
            if (UserInfoHelper.getUserInfo().getRole()==1) {
                //设置允许申请
                VideoTeacherData bean = new VideoTeacherData();
                VideoTeacherData.Data data = bean.getData();
                data.setCameraStateKey(1);
                data.setIsStudentRequired(0);
                participantModel.attachView(container);

                SignalingController.messageChannelSend(bean.toJson());
            } else {
                VideoStudentData bean = new VideoStudentData();
                bean.getData().setStudentName(participantModel.getUserNumber());

                SignalingController.getAgoraAPI().messageInstantSend(participantModel.getUserNumber(), 0, bean.toJson(), null);
                // Stored so onVideoHandler can attach this container once the reply reports the
                // camera is on.
                participantModel.setContainer(container);

            }
        }
        return isSucceeded;
    }

    public static boolean stopVideo() {
        boolean isSucceeded = false;

        if (participantModel != null) {
            isSucceeded = true;

            // Only a local role-1 user broadcasts camera off; every role releases the view below.
            if (UserInfoHelper.getUserInfo().getRole() == 1) {/*老师模式下，关闭视频后关闭学生端视频*/
                VideoTeacherData bean = new VideoTeacherData();
                VideoTeacherData.Data data = bean.getData();
                data.setCameraStateKey(0);
                data.setIsStudentRequired(0);

                SignalingController.messageChannelSend(bean.toJson());
            }

            participantModel.release();
        }
        return isSucceeded;
    }

    /**
     * 视频申请处理
     */
    public void onVideoHandler(String data) {

        // Acts on two flags. Required 0 with camera not 1 releases the view. Required not 0 with
        // camera 1 attaches the container stored by startVideo. For example, {required 1, camera
        // 1} attaches it, and {required 0, camera 1} leaves the view unchanged.
        VideoTeacherData bean=VideoTeacherData.jsonToObject(data);
        VideoTeacherData.Data d=bean.getData();

        if (d.getIsStudentRequired()==0){   //主动开启视频 isOpen
            if (d.getCameraStateKey() != 1 && participantModel != null) {
                participantModel.release();
            }
        } else if (d.getCameraStateKey() == 1) {//申请视频使用
            if (participantModel != null)
                participantModel.attachView(participantModel.getContainer());
        }

    }

    /**
     * 回复视频申请，告知当前摄像头状态
     */
    public void handleVideoRequire(String userNumber) {

        //设置允许申请
        VideoTeacherData bean=new VideoTeacherData();
        // Builds a reply with required flag 1 and the current camera state. That flag selects the
        // branch of onVideoHandler that attaches the stored container when the state is 1.
        VideoTeacherData.Data data=bean.getData();
        data.setIsStudentRequired(1);
        // The camera counts as on only while the role-1 participant has a render view.
        if (participantModel != null && participantModel.getRenderView() != null) {//判断是否已有视频画面
            data.setCameraStateKey(1);
        } else {
            data.setCameraStateKey(0);
        }

        SignalingController.getAgoraAPI().messageInstantSend(userNumber, 0, bean.toJson(), null);
    }


    /**
     * Returns true when the engine returns 0. For example, if the user mutes (isMute true) and a
     * call then rings, the call-time mute leaves isMute true, so hanging up restores mute rather
     * than unmuting.
     */
    public static boolean muteLocalAudioStream(boolean muted) {

        if(muted){
            printLog("静音");
        }else {
            printLog("取消静音");
        }
        if(!sIsInPhoneCall) {//接电话时候，不记录静音状态
            isMute = muted;
        }
        return MediaController.getRtcEngine().muteLocalAudioStream(muted)==0?true:false;
    }

    public static boolean muteAllRemoteAudioStreams(boolean muted) {
        // Engine result 0 is mapped to true.
        return MediaController.getRtcEngine().muteAllRemoteAudioStreams(muted)==0?true:false;
    }

    public static boolean muteRemoteAudioStream(int uid, boolean muted) {
        return MediaController.getRtcEngine().muteRemoteAudioStream(uid, muted)==0?true:false;
    }


    /**
     * 媒体频道加入成功回调
     *
     * @param channel 媒体频道名字
     * @param uid     客户id
     * @param elapsed 加入频道的时长
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The handler turns this engine-thread callback into a JOIN_CONF_OK message on its own
        // thread.
        super.onJoinChannelSuccess(channel, uid, elapsed);
        printLog("媒体频道加入成功 channel:" + channel + " uid:" + uid + " elapsed:" + elapsed);
        handler.sendEmptyMessage(JOIN_CONF_OK);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        printLog("媒体频道重连成功");
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        printLog("媒体频道离开成功 onLeaveChannel: totalDuration:" + stats.totalDuration);
    }

    @Override
    public void onError(int err) {
        // Only the listed codes get a text; any other code is logged and reported with an empty
        // message.
        String error = "";

        if (err == 101) {
            error = "无效的appid";
        } else if (err == 102) {
            error = "无效的频道名";
        } else if (err == 17) {
            error = "加入频道失败，意味着服务器主动拒绝了请求";
            // Code 17 is the only error that also tells the UI that joining failed.
            handler.sendEmptyMessage(JOIN_CONF_FAIL);
        } else if (err == 1001) {
            error = "加载媒体引擎失败";
        } else if (err == 1002) {
            error = "打开本地音视频设备、启动通话失败";
        } else if (err == 1003) {
            error = "打开本地摄像头失败";
        }

        String countStr = "媒体频道错误 err:" + err + " msg:" + error;
        printLog(countStr);
        // Every error, known or not, is reported with the engine code and the log text.
        ReportHelper.reportErrorEvent(1200008, err, countStr);

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        DebugUtils.d("agora","onFirstRemoteVideoDecoded");
    }

    /**
     * 远程用户加入频道回调
     *
     * @param uid     新用户id
     * @param elapsed 从本地用户加频道开始到这个回调过去的延迟（ms）
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Only logged; members are tracked through the signaling member events, not here.
        printLog("媒体频道用户 uid:" + uid + "加入");


    }


    /**
     * 远程用户离开频道回调
     *
     * @param uid    某一个离开的用户uid
     * @param reason 用户离开频道的原因
     *               0 主动离开频道
     *               1 掉线
     */
    @Override
    public void onUserOffline(int uid, int reason) {
       // Calls stopVideo before clearing the model, because stopVideo does nothing once
       // participantModel is null.
       if(uid==AgoraConstant.TeacherUid){
           stopVideo();
           participantModel=null;
       }

        String rea = "";

        if (reason == 0) {
            rea = "媒体频道 主动离开";
        } else if (reason == 1) {
            rea = "媒体频道 掉线";
        }

        printLog(rea + " uid:" + uid);
    }

    /**
     * 本地通话统计回调，不做处理
     *
     * @param stats
     */
    @Override
    public void onRtcStats(RtcStats stats) {

    }

    /**
     * 用户静音视频时的回调
     *
     * @param uid       用户id
     * @param muteVideo true->静音   false->打开
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muteVideo) {

        DebugUtils.d("agora",uid+"onUserMuteVideo");

    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        super.onUserEnableVideo(uid, enabled);

        if(enabled){
            DebugUtils.printLogI("agoralt",uid+"open video");

        }else {
            DebugUtils.printLogI("agoralt",uid+"close video");
        }
    }

    @Override
    public void onCameraReady() {
        DebugUtils.printLogI("agoralt","onCameraReadyopen video");
        super.onCameraReady();
    }

    @Override
    public void onVideoStopped() {
        super.onVideoStopped();
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        printLog("媒体频道连接中断");
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        printLog("媒体频道连接丢失，重连失败");
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);

        // Only levels 1 to 6 are logged; any other value is ignored.
        switch (quality) {
            case 1:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:EXCELLENT,delay" + delay + ",lost" + lost);
                break;
            case 2:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:GOOD,delay" + delay + ",lost" + lost);
                break;
            case 3:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:POOR,delay" + delay + ",lost" + lost);
                break;
            case 4:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:BAD,delay" + delay + ",lost" + lost);
                break;
            case 5:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:VBAD,delay" + delay + ",lost" + lost);
                break;
            case 6:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:QUALITY_DOWN,delay" + delay + ",lost" + lost);
                break;
            default:
                break;
        }


    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        // Only the listed warning codes are logged; others are ignored after the base call.
        switch (warn) {
            case 20:

                printLog("请求处于待定状态。一般是由于某个模块还没准 备好，请求被延迟处理");
                break;
            case 103:

                printLog(" ANNEL103 没有可用的频道资源。可能是因为服务端没法分 配频道资源。");
                break;
            case 104:

                printLog(" TIMEOUT104 查找频道超时。在加入频道时 SDK先要查找指定 的频道，出现该警告一般是因为网络太差，连接 不到服务器。");
                break;
            case 105:

                printLog(" TIMEOUT REJECTED105 查找频道请求被服务器拒绝。服务器可能没有办 法处理这个请求或请求是非法的。");
                break;
            case 106:

                printLog("106  MEOUT106 打开频道超时。查找到指定频道后，SDK接着打 开该频道，超时一般是因为网络太差，连接不到 服务器");
                break;
            case 107:

                printLog("107 打开频道请求被服务器拒绝。服务器可能没有办 法处理该请求或该请求是非法的。");
                break;
            case 1014:

                printLog("1014 运行时播放设备出现警告");
                break;
            case 1016:

                printLog(" ORDING_WARNING1016 音频设备模块:运行时录音设备出现警告");
                break;
            case 1019:

                printLog("  O_SILENCE1019 音频设备模块:没有采集到有效的声音数据");
                break;
            case 1020:

                printLog("  1020 音频设备模块：播放设备出现故障。");
                break;
            case 1021:

                printLog(" 1021 音频设备模块:录制设备出现故障。 ");
                break;
            case 1051:

                printLog(" 1051 音频处理模块:检测到啸叫");
                break;
        }

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
        if (muted) {
            printLog("用户 uid:" + uid + " 将音频静音");
        } else {
            printLog("用户 uid:" + uid + " 取消了音频静音");
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // Builds a map from each speaker's uid, as a string, to their volume. For example,
        // speakers [{uid 7, volume 120}] give {"7": 120}, plus the total volume, which is passed
        // to the UI through the handler.
        VolumnBean bean=new VolumnBean();
        bean.setTotalVolume(totalVolume);

        for (AudioVolumeInfo info:speakers){
            bean.getVolumnMaps().put(info.uid+"",info.volume);
        }

        Message message=handler.obtainMessage();
        message.what=CONF_VOLUMN;
        message.obj=bean;
        handler.sendMessage(message);
    }

    /**
     * 打印日志
     */
    private static void printLog(String str) {
        DebugUtils.d("[Agora]", str);
    }


    /**
     * 判断是否有学生端
     */
    public static boolean haveStudent(){
        // Checks for role 4. Each loop step calls getConfUserArrayList again, so every check reads
        // a freshly built list.
        boolean isHaveStudent=false;
        for(int i=0;i<getConfUserArrayList().size();i++){
            if(getConfUserArrayList().get(i).getUserUri().roleid==4){
                isHaveStudent=true;
                break;
            }
        }
        return isHaveStudent;
    }

    /**
     * 判断是否有老师端
     */
    public static boolean haveTeacher(){
        // Checks for role 1, the same role that getConfUserArrayList puts first.
        boolean isHaveTeacher=false;
        for(int i=0;i<getConfUserArrayList().size();i++){
            if(getConfUserArrayList().get(i).getUserUri().roleid==1){
                isHaveTeacher=true;
                break;
            }
        }
        return isHaveTeacher;
    }

    /**
     * 判断是否有助教端
     */
    public static boolean haveAssistant(){
        // Checks for role 3 in the same way as the other two checks.
        boolean isHaveAssistant=false;
        for(int i=0;i<getConfUserArrayList().size();i++){
            if(getConfUserArrayList().get(i).getUserUri().roleid==3){
                isHaveAssistant=true;
                break;
            }
        }
        return isHaveAssistant;

    }

    private static class CallListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing falls through to off-hook, so both mute the microphone and all remote audio.
            switch (state) {
                // 电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                // 电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    sIsInPhoneCall = true;
                    muteLocalAudioStream(true);
                    muteAllRemoteAudioStreams(true);
                    DebugUtils.printLogD("callstate", "打电话");
                    break;
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    // An idle report with no call in progress does nothing. After a call it
                    // restores the saved local mute, unmutes remote audio and reapplies speaker
                    // routing.
                    if (sIsInPhoneCall) {
                        sIsInPhoneCall = false;
                        muteLocalAudioStream(isMute);
                        muteAllRemoteAudioStreams(false);
                        DebugUtils.printLogD("callstate", "挂断");
                        configMediaDevice();
                    }
                    break;
            }
        }
    }

}
