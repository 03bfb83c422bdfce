/*
 * Drives login to the Agora signaling and media SDK and turns login and logout events into calls
 * on one registered participant callback. init sets up the SDK objects through SignalingController
 * and MediaController, registers the single delegate instance with SignalingController, and calls
 * login. login fetches the signaling, channel and recording keys from the course API and stores
 * them in static fields of the three controllers, then either confirms an existing signaling login
 * or starts one. The instance methods agoraLoginOk, agoraLoginFail, logoutOk and logouted each
 * post a message to the handler, which maps it to a callback method. All state is static and
 * shared, and destoryAgoraLoginDelegate resets it so that init can start over.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.RecordController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.schedule.DynamicKeyResp;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import java.lang.ref.WeakReference;

import retrofit.Retrofit;

public class AgoraLoginDelegate {
    /**
     * Start times in epoch milliseconds, used only to log how long a login or logout took. 0 means
     * unset, so an elapsed-time log after a reset shows the full epoch time.
     */
    private static long loginTimestamp = 0;
    private static long logoutTimestamp = 0;

    /**
     * Held weakly, so this class never keeps the listener alive. Once the listener is collected,
     * getCallback returns null and every event is dropped silently.
     */
    private static WeakReference<Callbacks.ParticipantCallback> sCallback;
    private static AgoraLoginDelegate agoraLoginDelegate;

    /**
     * Creates the single instance on first use. The constructor runs the handler field
     * initializer, so the handler is bound to the Looper of the thread that makes that first call.
     */
    public static AgoraLoginDelegate getInstance() {
        if (agoraLoginDelegate == null) {
            agoraLoginDelegate = new AgoraLoginDelegate();
        }
        return agoraLoginDelegate;
    }

    public static void setAgoraUserInfo() {
    }

    private AgoraLoginDelegate() {
    }

    /**
     * 初始化sdk
     * 关联mediacontroller和signalingcontroller
     * 发起登录sdk请求
     */
    public static void init(Context context) {
        SignalingController.setAgoraAPI(context);
        MediaController.setRtcEngine(context);
        SignalingController.setAgoraLoginDelegate(getInstance());
        // The null courseId is passed on to the key request and to the record path.
        login(null, context);
    }

    /**
     * 登录阿果拉sdk
     * 获取三个key，包括登录的signalingkey、视频连麦的mediakey、录制视频的recorderkey
     */
    public static boolean login(final String courseId, final Context context) {
        // The request is asynchronous, so true is returned at once whatever the outcome. Storing
        // the keys and the login step happen later, in this callback.
        CourseApiImpl.getInstance().getDynamickey(courseId, new BaseCallBack<ResponseT<DynamicKeyResp>>(context) {
            @Override
            public void onSucceed(ResponseT<DynamicKeyResp> dynamicKeyRespResponseT, Retrofit retrofit) {

                // With no response body, nothing is stored and no callback is invoked.
                if (dynamicKeyRespResponseT == null || dynamicKeyRespResponseT.getBizData() == null) {
                    return;
                }
                SignalingController.signalingKey = dynamicKeyRespResponseT.getBizData().getSignalingKey();
                DebugUtils.printLogI("tester", "signalingKey:  " + SignalingController.signalingKey);
                MediaController.channelKey = dynamicKeyRespResponseT.getBizData().getChannelKey();
                DebugUtils.printLogI("tester", "channelKey:  " + MediaController.channelKey);
                RecordController.recordingKey = dynamicKeyRespResponseT.getBizData().getRecordingKey();

                // For example, courseId "42" gives <external storage>/demouser/42/. The directory
                // is created here.
                String path = Environment.getExternalStorageDirectory().getPath() + "/demouser/" + courseId + "/";
                FileUtil.checkAndMakeDir(path);
                RecordController.recordsavepath = path;
                DebugUtils.printLogI("tester", "recordingKey:  " + RecordController.recordingKey);

                // Already online: only the user attributes are refreshed and onStart fires
                // directly, and the attributes are set only when a callback is registered.
                // isLoginIdle is the exact negation of isLogined, so the else branch runs whenever
                // this one does not.
                if (isLogined()) {
                    Callbacks.ParticipantCallback callback = getActiveCallback();
                    if (callback != null) {

                        AgoraUserInfo userInfo = new AgoraUserInfo();
                        userInfo.setAgoraUserInfo();
                        SignalingController.getAgoraAPI().setAttr("name", userInfo.getName());
                        SignalingController.getAgoraAPI().setAttr("headImg", userInfo.getHeadimg());
                        SignalingController.getAgoraAPI().setAttr("schoolCode", userInfo.getSchoolCode());
                        SignalingController.getAgoraAPI().setAttr("level", String.valueOf(userInfo.getLevel()));

                        callback.onStart();
                    }
                } else if (isLoginIdle()) {
                    // Start time for the elapsed-time log in agoraLoginOk and agoraLoginFail.
                    loginTimestamp = System.currentTimeMillis();
                    SignalingController.login();
                }
            }

            @Override
            public void onCodeError(String errorCode, String errorDescription) {
                super.onCodeError(errorCode, errorDescription);
                // A key request error is delivered through onSuccess, the same method the handler
                // calls for LOGIN_FAIL. It is also reported with event code 1200009.
                Callbacks.ParticipantCallback callback = getCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
                ReportHelper.reportErrorEvent(1200009, errorCode, "\u83b7\u53d6\u52a8\u6001\u5bc6\u94a5\u5931\u8d25");
            }
        });

        return true;
    }

    /**
     * 阿果拉sdk登出
     */
    public static boolean logout() {
        // The timestamp is recorded even when no logout is sent. The result is true only when the
        // client was online and a logout was issued.
        logoutTimestamp = System.currentTimeMillis();
        boolean isLogined = false;
        if (isLogined()) {
            // Being online while the API object is null still counts as a successful logout.
            if (SignalingController.getAgoraAPI() != null) {
                SignalingController.getAgoraAPI().logout();
            }
            printLog("\u6267\u884c\u767b\u51fa\u52a8\u4f5c\u6210\u529f");
            isLogined = true;
        } else {
            printLog("\u6267\u884c\u767b\u51fa\u52a8\u4f5c\u5931\u8d25");
        }
        return isLogined;
    }

    /**
     * Message codes sent by the result methods below and dispatched by the handler.
     */
    private final int LOGIN_OK = 0;
    private final int LOGIN_FAIL = 1;
    private final int LOGOUT_OK = 2;
    private final int LOGOUTED = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Callbacks.ParticipantCallback callback = null;
            callback = getActiveCallback();
            // Mapping: LOGIN_OK calls onStart, LOGIN_FAIL calls onSuccess and LOGOUT_OK calls
            // onFail.
            switch (msg.what) {
                case LOGIN_OK:
                    if (callback != null) {
                        callback.onStart();
                    }
                    break;
                case LOGIN_FAIL:
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    break;
                case LOGOUT_OK:
                    if (callback != null) {
                        callback.onFail();
                    }
                    break;
                case LOGOUTED:
                    // The engine is reset first. With the app in the foreground the token dialog
                    // is shown now; otherwise only the flag is set on the activity. onCancel fires
                    // only when a current activity exists.
                    CourseModelManager.resetEngine();
                    BaseActivity activity = BaseActivity.getCurrentActivity();
                    if (activity != null) {
                        if (!BaseActivity.isAppOnBackGround()) {
                            activity.showTokenInvalidDialog();
                        } else {
                            activity.setIsTokenInvalid(true);
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                    break;
            }
        }
    };

    //登录成功回调
    public void agoraLoginOk() {
        DebugUtils.d("agora", "mLoginOkReceiver:times:" + (System.currentTimeMillis() - loginTimestamp));
        handler.sendEmptyMessage(LOGIN_OK);
    }

    //登录失败回调
    public void agoraLoginFail() {
        DebugUtils.d("agora", "mLoginDidFailedReceiver:times:" + (System.currentTimeMillis() - loginTimestamp));
        handler.sendEmptyMessage(LOGIN_FAIL);
    }

    //退出登录成功回调
    public void logoutOk() {
        DebugUtils.d("agora", "mDidLogoutReceiver:times:" + (System.currentTimeMillis() - logoutTimestamp));
        handler.sendEmptyMessage(LOGOUT_OK);
    }

    //账号在别的设备登录，被顶出时回调
    public void logouted() {
        handler.sendEmptyMessage(LOGOUTED);
    }

    //是否SDK登录成功
    public static boolean isLogined() {
        return SignalingController.isOnline();
    }

    //是否SDK登出
    public static boolean isLoginIdle() {
        return !SignalingController.isOnline();
    }

    public static void setCallback(Callbacks.ParticipantCallback callback) {
        // Passing null clears the registration. A non-null callback replaces any earlier one.
        sCallback = callback == null ? null : new WeakReference<>(callback);
    }

    public static Callbacks.ParticipantCallback getCallback() {
        return sCallback == null ? null : sCallback.get();
    }

    /**
     * Gives the same result as getCallback. The handler and the login success path both read
     * through this one.
     */
    public static Callbacks.ParticipantCallback getActiveCallback() {
        return getCallback();
    }

    public static void destoryAgoraLoginDelegate() {
        // logoutTimestamp is left as it is. After this, getInstance creates a new delegate with
        // its own handler, and init registers that one with SignalingController.
        agoraLoginDelegate = null;
        sCallback = null;
        loginTimestamp = 0;
        SignalingController.destoryAgoraAPI();
        MediaController.destoryMediaController();
    }

    private static void printLog(String info) {
        DebugUtils.d("[Agora]", info);
    }
}
