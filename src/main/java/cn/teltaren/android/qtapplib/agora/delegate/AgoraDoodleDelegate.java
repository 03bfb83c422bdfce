/*
 * Relays whiteboard and classroom signaling between a message channel and one registered listener.
 * Outgoing calls build a data bean, serialize it to JSON and send it through
 * SignalingController.messageChannelSend. Several of them also record the step in the doodle
 * writer of the ConfSessionEngine data source or in the DoodleCacheUtil page cache, and a few echo
 * it to the listener at once. Incoming JSON is posted by AgoraConfDataReceived to a Handler, which
 * reads ActionTypeKey and hands the decoded bean to a recv or parse method that calls one listener
 * method. All state is static: the singleton, the canvas size used for coordinate normalization,
 * the background list, the weakly held listener and the data source. init, setThirdPartDataSource
 * and setCanvas should run before drawing or receiving, because the write paths dereference the
 * data source and the coordinate math divides by the canvas size.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.android.qtapplib.account.ChatMuteManager;
import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.bean.TeachingData.AssisantVisibleData;
import cn.teltaren.android.qtapplib.bean.TeachingData.BackgroundData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateAndUriData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleCleanData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImagesAndPageidData;
import cn.teltaren.android.qtapplib.bean.TeachingData.MessageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.MicStateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.bean.TeachingData.AnswerExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CompleteExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ReportExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.RequireExamResult;
import cn.teltaren.android.qtapplib.bean.TeachingData.SendExamData;
import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.engine.ConfSessionEngine;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板中间层协议回调
 */
public class AgoraDoodleDelegate {
    /**
     * Created lazily by getInstance and set back to null by destoryDoodleDelegate.
     */
    private static AgoraDoodleDelegate agoraDoodleDelegate;
    /**
     * Supplies the doodle writer, the clean-action bookkeeping and mute processing. Only
     * setThirdPartDataSource sets it. The select, clean and mute paths dereference it with no null
     * check, so it must be set before those messages are sent or arrive.
     */
    private static ConfSessionEngine mDataSource;
    /**
     * Canvas size in pixels, used to map between screen coordinates and the normalized range sent
     * over the channel. Both values stay 0 until setCanvas runs, and addActionPosition divides by
     * them.
     */
    private static int sCanvasWidth;// 画布宽
    private static int sCanvasHeight;// 画布高

    private static Map<Integer, String> sImages;
    private static DoodleActionData mDoodleActionData;
    private static Context sContext = null;
    /**
     * The listener is held weakly, so the delegate never keeps it alive. The caller must keep its
     * own reference, or callbacks quietly stop once the listener is collected.
     */
    private static WeakReference<ConfCallbacks.ConfListener> sCallback;
    /**
     * Page-indexed background entries. List position is used as the page id by
     * getImageByParseSession and addImageToSession.
     */
    private static List<BackgroundData> mBackgrounds;
    private static long sSession = 0;
    private static String sCaptureId = "sCaptureId";
    private static int sConfId = -1;
    /**
     * Path from the last startRecordDoodleVideo call, which stopRecordDoodleVideo returns.
     */
    private static String VIDEO_FILE_PATH = null;
    public static boolean isCaptrueFinish = true;
    private static boolean issavecompelete = true;
    public static final String DOODLE = "doodle";

    // 问答 开始课程等业务指令
    public static final String START_DOODLE = "start_doodle"; // 课程开始
    public static final String STOP_DOODLE = "stop_doodle"; // 课程结束
    public static final String REQUIRE_EXAM_RESULT = "require_exam_result"; // 问答的结果要求
    public static final String ANSWER_EXAM = "answer_exam"; // 问答的回答
    public static final String SEND_EXAM = "send_exam"; // 问答发送结果
    public static final String REPORT_EXAM = "report_exam"; // 问答的上传报告
    public static final String COMPLETE_EXAM = "complete_exam"; // 问答的完成消息
    public static final String SEND_MUTE = "send_mute"; // 禁言
    public static final String PAGE_COUNT = "page_count";
    public static final int ACTION_DRAW = 0;
    public static final int ACTION_ERASE = 1;
    public static final int ACTION_CLEAN = 2;
    public static final int ACTION_SELECT_PAGE = 4;
    public static final int ACTION_START = 5; // 课程开始
    public static final int ACTION_STOP = 6; // 课程结束

    public static final String DATA_NAME_COURSESTATE = "data_name_coursestate";
    public static final String DATA_NAME_COURSESTATE_URI = "data_name_coursestate_uri";
    public static final String DATA_NAME_ACTION = "data_name_action";
    public static final String DATA_NAME_CLEAN = "data_name_clean";
    public static final String DATA_NAME_SELECT = "data_name_select";
    public static final String DATA_NAME_SCROLL = "data_name_scroll";
    public static final String SEND_CONF_IMAGE_URL = "send_conf_image_url";
    public static final String SEND_CONF_PAGE_IMAGE_URLS = "send_conf_page_image_urls";


    /**
     * A Handler built from only a callback binds to the Looper of the thread that constructs it,
     * which is the thread of the first getInstance call. All dispatch below runs on that thread,
     * and that thread must have a Looper or construction throws.
     */
    Handler mCommandHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any parse or listener exception is caught below and printed. A malformed message is
            // dropped on its own and later messages are still handled.
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, String> msgBody = (HashMap<String, String>) message.obj;
                // These keys match the ones AgoraConfDataReceived writes into the message map.
                String json = msgBody.get("jsonMsg");
                String sendAccount = msgBody.get("sendAccount");
                // Throws when ActionTypeKey is absent, which ends in the catch block.
                String actionType = decodeActionTypeKey(json);
                if (actionType.equals(START_DOODLE)) {
                    // 课程开始,暂无代码

                } else if (actionType.equals(STOP_DOODLE)) {
                    // 课程结束,暂无代码

                } else if (actionType.equals(DATA_NAME_ACTION)) {
                    // The incoming stroke is first written to the doodle writer. parseAction with
                    // isFromCache false then adds it to the local page cache and plays it to the
                    // listener.
                    DoodleActionData dataAction = DoodleActionData.jsonToObject(json);
                    writeDoodle(dataAction);
                    parseAction(dataAction, false);
                } else if (actionType.equals(DATA_NAME_CLEAN)) {
                    DoodleCleanData mtcConfDoodleCleanDataAction = DoodleCleanData
                            .jsonToObject(json);
                    // The clean is recorded and then reported through onStateChanged. This path
                    // leaves DoodleCacheUtil untouched; only sendCleanAction clears cached strokes
                    // for a page.
                    writeDoodleCleanCommand(mtcConfDoodleCleanDataAction);
                    parseCleanAction(mtcConfDoodleCleanDataAction);
                } else if (actionType.equals(DATA_NAME_SELECT)) {
                    DoodleSelectData dataSelect = DoodleSelectData
                            .jsonToObject(json);
                    // If the data source says the page needs it, a clean entry is written before
                    // the select entry. The record then shows the page wiped before it becomes
                    // current.
                    checkIsNeedInsertCleanAction(dataSelect);
                    writeDoodleSelectPageCommand(dataSelect);
                    parseSelectAction(dataSelect);
                } else if (actionType.equals(DOODLE)) {
                } else if (actionType
                        .equals(SEND_CONF_IMAGE_URL)) {
                    ImageData Image = ImageData
                            .jsonToObject(json);
                    recvConfImage(Image);
                } else if (actionType
                        .equals(SEND_CONF_PAGE_IMAGE_URLS)) {
                    ImagesAndPageidData ImagesAndPageid = ImagesAndPageidData
                            .jsonToObject(json);
                    recvConfImagesAndPage(ImagesAndPageid);
                } else if (actionType.equals(DATA_NAME_COURSESTATE)) {
                    CoursestateData mtcConfLessonState = CoursestateData
                            .jsonToObject(json);
                    recvLessonState(
                            mtcConfLessonState);
                } else if (actionType
                        .equals(DATA_NAME_COURSESTATE_URI)) {
                    CoursestateAndUriData mtcConfLessonStateAndUri = CoursestateAndUriData
                            .jsonToObject(json);
                    recvLessonStateAndUseruri(
                            mtcConfLessonStateAndUri,
                            sendAccount);
                } else if (actionType.equals(DATA_NAME_SCROLL)) {
                    // Scroll messages carry a plain string under "data" (see sendScrollMessage),
                    // so no bean is parsed. optString yields an empty string when the key is
                    // missing.
                    parseScrollDataAction(new JSONObject(json).optString("data"));
                } else if (actionType.equals(SEND_EXAM)) {
                    SendExamData data = SendExamData
                            .jsonToObject(json);
                    // Each quiz branch re-serializes only the inner data object and tags it with
                    // its action type. The listener tells the five quiz kinds apart by msgType
                    // alone.
                    String msg = data.getData().toJson();
                    parseQuizDataAction(msg, SEND_EXAM);
                } else if (actionType.equals(ANSWER_EXAM)) {
                    AnswerExamData data = AnswerExamData
                            .jsonToObject(json);
                    String msg = data.getData().toJson();
                    parseQuizDataAction(msg, ANSWER_EXAM);
                } else if (actionType.equals(REPORT_EXAM)) {
                    ReportExamData data = ReportExamData
                            .jsonToObject(json);
                    String msg = data.getData().toJson();
                    parseQuizDataAction(msg, REPORT_EXAM);
                } else if (actionType.equals(COMPLETE_EXAM)) {
                    CompleteExamData data = CompleteExamData
                            .jsonToObject(json);
                    String msg = data.getData().toJson();
                    parseQuizDataAction(msg, COMPLETE_EXAM);
                } else if (actionType.equals(REQUIRE_EXAM_RESULT)) {
                    RequireExamResult data = RequireExamResult
                            .jsonToObject(json);
                    String msg = data.getData().toJson();
                    parseQuizDataAction(msg, REQUIRE_EXAM_RESULT);
                } else if (actionType.equals(SEND_MUTE)) {
                    MessageData data = MessageData
                            .jsonToObject(json);
                    String msg = data.getData().toJson();
                    // parseMuteDataAction passes this JSON to mDataSource before the listener, so
                    // the data source must already be set.
                    parseMuteDataAction(msg);

                } else if (actionType
                        .equals("send_conf_image_url_confirm")) {
                    // 尖子生直播白板演示课件成功接受回调
                    ConfImageConfirmData confirmData = ConfImageConfirmData.jsonToObject(json);
                    recvConfImageConfirm(confirmData);

                } else if (actionType
                        .equals("send_conf_image_url_stu")) {
                    // 尖子生直播白板演示课件成功接受回调学生
                    ImageStuData imageStuData = ImageStuData.jsonToObject(json);
                    recvConfImageStu(imageStuData, sendAccount);

                } else if (actionType
                        .equals("send_assistant_visible")) {
                    // 学生是否可见
                    recvAssistantVisible(json);
                }else if (actionType.equals("send_microphone_status")){
                    // 麦克风状态
                    recvMicroPhoneStatus(json);
                }

            } catch (Exception e) {
                System.out.print(e);
            }
            // Returning false marks the message as not consumed, so Handler also runs its own
            // handleMessage, which does nothing in the base class.
            return false;
        }
    });

    private AgoraDoodleDelegate() {

    }
    /**
     * Creating the singleton also creates mCommandHandler, so the first call fixes the thread that
     * incoming messages are dispatched on.
     */
    public static AgoraDoodleDelegate getInstance() {
        if (agoraDoodleDelegate == null) {
            agoraDoodleDelegate = new AgoraDoodleDelegate();
        }
        return agoraDoodleDelegate;
    }

    /**
     * Hands the singleton to SignalingController and prepares the stroke cache. When this is the
     * first getInstance call, it also fixes the dispatch thread.
     */
    static public void init() {
        //注册回调
        SignalingController.setAgoraDoodleDelegate(AgoraDoodleDelegate.getInstance());
        DoodleCacheUtil.init();
    }

    /**
     * Reads only the routing key. The caller parses the same JSON again into a typed bean.
     * getString throws JSONException when the key is missing.
     */
    public static String decodeActionTypeKey(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        String actionType = obj.getString("ActionTypeKey");
        return actionType;
    }

    /**
     * 课程回调
     * @param json 消息内容
     * @param sendAccount 发送者
     * @throws Exception
     */
    public void AgoraConfDataReceived(String json, String sendAccount)
            throws Exception {
        // The JSON and the sender are not handled on the caller's thread. They are packed into a
        // map and posted, so they are processed one at a time, in posting order, on the handler's
        // thread.
        Message msg = mCommandHandler.obtainMessage();
        HashMap<String, String> msgBody = new HashMap<String, String>();
        msgBody.put("jsonMsg", json);
        msgBody.put("sendAccount", sendAccount);
        msg.obj = msgBody;
        mCommandHandler.sendMessage(msg);
    }

    /**
     * 设置回调
     * @param callback 回调
     */
    public static void setCallback(ConfCallbacks.ConfListener callback) {
        // Passing null clears the listener. getCallback then returns null, and every notification
        // below is skipped.
        sCallback = callback == null ? null : new WeakReference<ConfCallbacks.ConfListener>(
                callback);
    }

    /**
     * 获取回调
     * @return return
     */
    public static ConfCallbacks.ConfListener getCallback() {
        return sCallback == null ? null : sCallback.get();
    }

    /**
     * 创建白板背景消息
     * @param images 背景图片
     */
    public static void setBackgroundImages(Map<Integer, String> images) {
        // The list is reused and cleared. Each index from 0 to size-1 is looked up as a map key,
        // so the keys must run contiguously from 0. For example, {0:"a",1:"b"} gives entries named
        // "0" and "1" with page ids 0 and 1, and a missing key stores a null uri.
        if (mBackgrounds == null) {
            mBackgrounds = new ArrayList<>();
        }
        mBackgrounds.clear();
        for (int i = 0; i < images.size(); i++) {
            BackgroundData data = new BackgroundData();
            data.setImageName(i + "");
            data.setImageUri(images.get(i));
            data.setPageid(i);
            mBackgrounds.add(data);
        }
    }

    /**
     * 初始化白板画布大小
     * @param vw width
     * @param vh height
     */
    public static void setCanvas(int vw, int vh) {
        // Both directions of the coordinate mapping use these values, so set them before any
        // stroke is captured or parsed.
        sCanvasWidth = vw;
        sCanvasHeight = vh;
        DoodleConfig.COLOR_WHITE = sCanvasWidth;
        DebugUtils.d("hxd", "sCanvasWidth:"+sCanvasWidth+" sCanvasHeight:"+sCanvasHeight);
    }

    /**
     * A View reports width and height of 0 before layout. Call this only after layout, or
     * normalized coordinates break.
     */
    public static void setCanvas(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        setCanvas(w, h);
    }

    /**
     * 选择白板
     * @param page 编辑白板
     * @param needDelete 是否需要插入清除动作
     */
    public static void selectPage(int page, boolean needDelete) {
        // Broadcasts the selection first, then optionally inserts a clean entry, then records the
        // select. This is the same writer order the incoming select path uses.
        DoodleSelectData dataSelect = new DoodleSelectData(DATA_NAME_SELECT);
        dataSelect.getData().setPageIdKey(page);
        SignalingController.messageChannelSend(dataSelect.toJson());
        if (needDelete){
            checkIsNeedInsertCleanAction(dataSelect);
        }
        writeDoodleSelectPageCommand(dataSelect);
    }

    /**
     * Writes a clean entry for the selected page only when mDataSource.needsCleanAction reports
     * one, then calls markCleanAction for that page. Does nothing without a doodle writer or
     * select data.
     */
    static void checkIsNeedInsertCleanAction(DoodleSelectData dataSelect) {
        if (null != mDataSource.getDoodleWriter() && null != dataSelect && null != dataSelect.getData()) {
            if (mDataSource.needsCleanAction(dataSelect.getData().getPageIdKey())) {
                DebugUtils.printLogD("czq", "rec select page cmd write clean action pageId = "
                        + dataSelect.getData().getPageIdKey());
                writeDoodleCommand(dataSelect.getData().getPageIdKey(), DATA_NAME_CLEAN);
                mDataSource.markCleanAction(dataSelect.getData().getPageIdKey());
            }
        }
    }

    /**
     * Builds a select-shaped bean whose action type key is dataname. For example, (3,
     * DATA_NAME_CLEAN) writes a clean entry at page 3. Negative page ids and empty names are
     * ignored.
     */
    public static void writeDoodleCommand(int pageId, String dataname) {
        if (null != mDataSource.getDoodleWriter() && pageId >= 0 && !TextUtils.isEmpty(dataname)) {
            DoodleSelectData dataSelect = new DoodleSelectData(dataname);
            dataSelect.getData().setPageIdKey(pageId);
            mDataSource.getDoodleWriter().writeCommand(dataSelect.toJson(), pageId);
        }
    }

    /**
     * Writes the select entry at the page it names. Does nothing without a writer or a data body.
     */
    static void writeDoodleSelectPageCommand(DoodleSelectData data) {
        if (null != mDataSource.getDoodleWriter() && null != data && null != data.getData()) {
            mDataSource.getDoodleWriter().writeCommand(data.toJson(), data.getData().getPageIdKey());
        }
    }

    /**
     * Records a clean entry at its page id, with the same guards as the select write above.
     */
    static void writeDoodleCleanCommand(DoodleCleanData data) {
        if (null != mDataSource.getDoodleWriter() && null != data && null != data.getData()) {
            mDataSource.getDoodleWriter().writeCommand(data.toJson(), data.getData().getPageIdKey());
        }
    }

    /**
     * 获取白板动作
     * @param page 白板页号
     * @param isFromCache isFromCache
     */
    public static void getActionByParseSession(int page, boolean isFromCache) {
        // Failures during replay are only logged, so a bad cached stroke stops the replay of the
        // rest of the page without reaching the caller.
        try {
            long t = System.currentTimeMillis();
            DebugUtils.d("hxd", "getActionByParseSession: start:" + t);

            // Without a listener there is nothing to draw into, so the cache is not even read.
            if (getCallback() == null) {
                return;
            }
            List<DoodleActionData> actions = DoodleCacheUtil.getActions(page);
            if (actions != null) {
                int count = actions.size();
                DebugUtils.d("hxd", "getActionByParseSession: count:" + count);

                for (int i = 0; i < count; i++) {
                    DoodleActionData data = actions.get(i);
                    if (data != null) {
                        // isFromCache true keeps parseAction from adding each cached stroke to the
                        // cache again, which would double the page's stroke list on every replay.
                        parseAction(data, true);
                    }
                }
            }
            t = System.currentTimeMillis() - t;
            DebugUtils.d("hxd", "getActionByParseSession: end:" + t);
        } catch (Exception exception) {
            DebugUtils.d("hxd", "getActionByParseSession:" + exception.toString());
        }
    }

    private static float getX(float x, int vw) {
        return (float) ((x + 1.0) * vw / 2.0);
    }

    private static float getY(float y, int vh) {
        return (float) ((y + 1.0) * vh / 2.0);
    }

    /**
     * 创建白板动作
     */
    public static void createAction() {
        // Starts a fresh outgoing stroke in shared static state. Call it before setActionAttr,
        // addActionPosition and sendAction. The last two throw NullPointerException if it never
        // ran; setActionAttr does nothing then.
        mDoodleActionData = new DoodleActionData();
    }

    /**
     * 设置动作属性
     * @param type 类型
     * @param width 宽
     * @param pageId 编辑白板
     * @param color 颜色
     */
    public static void setActionAttr(int type, int width, int pageId, float color, int type1) {
        // The null guard means attributes set before createAction are silently dropped.
        if (mDoodleActionData != null) {
            DoodleActionData.Data data = mDoodleActionData.getData();
            data.setActionType(type);
            data.setPageId(pageId);
            data.setType(DoodleConfig.defaultBrushSize);
            data.setWidth(color);
        }
    }

    /**
     * 添加动作
     * @param x x坐标
     * @param y y坐标
     */
    public static void addActionPosition(float x, float y) {
        // 归一化坐标
        float w = (float) (x / sCanvasWidth - 0.5);
        // Maps pixels into the range -0.5 to 0.5. For example, x=450 on a width of 600 gives
        // 0.75-0.5=0.25. A zero canvas size yields Infinity or NaN instead of an exception.
        float h = (float) (y / sCanvasHeight - 0.5);
        mDoodleActionData.getData().addPoints(new Point(w, h));
    }

    /**
     * 发送当前白板动作
     */
    public static void sendAction() {
        // Broadcasts, then caches locally, then records in the writer. The stroke object stays set
        // afterwards, so more points added before the next createAction are sent together with the
        // old ones.
        SignalingController.messageChannelSend(mDoodleActionData.toJson());
        DoodleCacheUtil.addAction(mDoodleActionData);
        writeDoodle(mDoodleActionData);
        DebugUtils.d("hxd", "sCanvasWidth:"+sCanvasWidth+" sCanvasHeight:"+sCanvasHeight);
    }

    private static void writeDoodle(int pageId) {
        final int pageNumber = pageId;
        if (mDataSource != null && mDataSource.getDoodleWriter() != null && pageNumber >= 0) {
            mDataSource.getDoodleWriter().writeAction(mDoodleActionData.toJson(),
                    pageNumber);
        }
    }

    /**
     * Records a stroke at the page id it carries. Skipped when the data source or its writer is
     * missing.
     */
    private static void writeDoodle(DoodleActionData data) {
        if (mDataSource != null && mDataSource.getDoodleWriter() != null) {
            mDataSource.getDoodleWriter().writeAction(data.toJson(),
                    data.getData().getPageId());
        }
    }

    /**
     * 清除页面
     * @param pageId 页面id
     */
    public static void sendCleanAction(int pageId) {
        // Sender side of a clean. It broadcasts, drops cached strokes for the page so later
        // replays start empty, then records the clean in the writer.
        DoodleCleanData clean = new DoodleCleanData();
        clean.getData().setPageIdKey(pageId);
        SignalingController.messageChannelSend(clean.toJson());
        DoodleCacheUtil.cleanActions(pageId);
        writeDoodleCleanCommand(clean);
    }

    /**
     * 更新白板图片
     * @param pageId 页面id
     * @return return
     */
    public static boolean getImageByParseSession(int pageId) {
        // Returns false only when no listener is registered. pageId must be a valid index into
        // mBackgrounds, or get throws IndexOutOfBoundsException, which is not caught here.
        boolean isExist = false;
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback == null) {
            return isExist;
        }

        if (mBackgrounds != null) {
            BackgroundData data = mBackgrounds.get(pageId);
            callback.onPeerStatusChanged(data.getImageName(),
                    data.getImageUri(), data.getPageid());
        }
        isExist = true;

        return isExist;
    }

    /**
     * 发送图片
     * @param name 名字
     * @param uri uri
     * @param page 页面
     */
    public static void sendImage(String name, String uri, int page) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("MtcDoodlePageIdKey", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Inserts the background at position page and notifies the listener locally. Nothing is
        // sent over the channel here.
        addImageToSession(name, uri, page);
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            callback.onPeerStatusChanged(name, uri, page);
        }
    }

    /**
     * 开始录屏
     * @param path 路径
     */
    public static void startRecordDoodleVideo(String path) {
        // The path is kept even when no RTC engine exists, so the stop call still returns it.
        VIDEO_FILE_PATH = path;
        if (MediaController.getRtcEngine() != null) {
            MediaController.getRtcEngine().startRecording(path);
        }
    }

    /**
     * 停止屏幕录制
     * @param widthpn 页面数
     * @return  return
     */
    public static String stopRecordDoodleVideo(int widthpn) {
        // Returns the path stored by the last start call, or null if recording was never started.
        if (MediaController.getRtcEngine() != null) {
            MediaController.getRtcEngine().stopRecording();
        }
        return VIDEO_FILE_PATH;
    }

    /**
     *  添加背景图片到会话
     * @param name name
     * @param uri uri
     * @param page 页面
     */
    public static void addImageToSession(String name, String uri, int page) {
        BackgroundData data = null;
        if (mBackgrounds == null) {
            mBackgrounds = new ArrayList<>();
        }
        data = new BackgroundData();
        data.setImageName(name);
        data.setImageUri(uri);
        data.setPageid(page);
        DebugUtils.printLogD("liutong", mBackgrounds.size() + "zz");
        // add(page, data) inserts rather than replaces and shifts later entries up. page must be
        // between 0 and the current size, or IndexOutOfBoundsException is thrown. For example,
        // with 2 entries and page 1, the new entry takes index 1 and the old one moves to 2.
        mBackgrounds.add(page, data);
    }

    /**
     * 解析白板字符串展示出来
     * @param dataAction 动作
     * @param isFromCache isFromCache
     * @throws Exception e
     */
    public static void parseAction(DoodleActionData dataAction,
                                         boolean isFromCache) throws Exception {
        // Live strokes are cached so the page can be replayed later. Replayed strokes skip this
        // step.
        if (!isFromCache) {
            DoodleCacheUtil.addAction(dataAction);
        }

        DoodleActionData.Data data = dataAction.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // The listener gets the stroke attributes once, before any of its points.
            callback.onDoodleChanged(data.getActionType(), data.getPageId(), data.getWidth(), data.getType());
        }

        List<Point> points = data.getPointsArr();
        int count = points.size();
        for (int i = 0; i < count; i++) {
            Point point = points.get(i);
            float x = point.x;
            float y = point.y;
            // 反归一化（加0.5后乘以画布尺寸）
            x = (float) (x + 0.5) * sCanvasWidth;
            y = (float) (y + 0.5) * sCanvasHeight;


            if (callback != null) {
                // Passes the point index, the pixel coordinates and a flag that is true only for
                // the last point, which marks the end of the stroke. An empty point list produces
                // only the onDoodleChanged call.
                callback.onVideoViewChanged(i, x, y,
                        i == (count - 1), false
                );
            }
        }
    }

    static void parseCleanAction(DoodleCleanData dataAction) throws Exception {
        DoodleCleanData.Data data = dataAction.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Reports the cleared page id through onStateChanged.
            callback.onStateChanged(data.getPageIdKey());
        }
    }

    /**
     * 解析选择信息
     * @param dataSelect 解析的动作
     */
    static void parseSelectAction(DoodleSelectData dataSelect) {
        // The shared flag is reset before the listener hears of the page change through
        // onTimeUpdated.
        AppConstants.isconfigchange = false;
        DoodleSelectData.Data data = dataSelect.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            callback.onTimeUpdated(data.getPageIdKey());
        }
    }

    /**
     * 收到课程状态
     * @param dataAction 状态
     */
    static void recvLessonState(CoursestateData dataAction) {
        CoursestateData.Data jdata = dataAction.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Uses the same listener call as the local echo in sendMtcConfLessonState, so sender
            // and receivers react the same way.
            callback.onMessageReceived(jdata.getStateKey());
        }
    }

    /**
     * 收到课程状态和用户
     * @param dataAction 状态
     * @param from from
     */
    static void recvLessonStateAndUseruri(
            CoursestateAndUriData dataAction, String from) {
        CoursestateAndUriData.Data jdata = dataAction.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // The data body is re-serialized and passed with the sender's account.
            callback.onPeerJoined(jdata.toJson(), from);
        }
    }

    private static void parseScrollDataAction(String dataAction)
            throws JSONException {
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // The raw scroll string goes to onPeerLeft, the same call sendScrollMessage makes
            // locally.
            callback.onPeerLeft(dataAction);
        }
    }

    static void parseQuizDataAction(String dataAction,
                                          String msgType) throws JSONException {
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Shared exit for all quiz message kinds; msgType is one of the five quiz action
            // constants.
            callback.onPeerRemoved(dataAction, msgType);
        }
    }

    /**
     * 发送课程状态
     * @param stateKey 状态
     */
    public static void sendMtcConfLessonState(String stateKey) {
        CoursestateData mtcConfLessonState = new CoursestateData();
        mtcConfLessonState.getData().setStateKey(stateKey);
        // Broadcasts, then echoes the state to the local listener, because the sender does not
        // receive its own message through the handler path.
        SignalingController.messageChannelSend(mtcConfLessonState.toJson());

        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            callback.onMessageReceived(stateKey);
        }
    }

    /**
     * 发送课程和用户
     * @param stateKey 状态
     */
    public static void sendMtcConfLessonStateAndUri(String stateKey) {
        CoursestateAndUriData mtcConfLessonStateAndUri = new CoursestateAndUriData();
        CoursestateAndUriData.Data dataLesson = mtcConfLessonStateAndUri
                .getData();
        dataLesson.setStateKey(stateKey);
        // Fills the image-uri field with the local user's id from StringUtils. This message is not
        // echoed locally.
        dataLesson.setImageUriKey(StringUtils.getUidRoleAgoraUId());
        SignalingController.messageChannelSend(mtcConfLessonStateAndUri.toJson());
    }

    /**
     * 滚动消息
     * @param scrollRate scrollRate
     */
    public static void sendScrollMessage(String scrollRate) {
        DebugUtils.d("hxd", "scrollrate:" + scrollRate);

        AgoraMessage data = new AgoraMessage();
        data.setActionTypeKey(DATA_NAME_SCROLL);
        data.setData(scrollRate);
        // The scroll rate is wrapped in a generic AgoraMessage and serialized with Gson; receivers
        // read it back from its "data" field.
        SignalingController.messageChannelSend(new Gson().toJson(data));

        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            callback.onPeerLeft(scrollRate);
        }
    }

    /**
     * 发送消息
     * @param msgType msgType
     * @param data data
     * @param to to
     * @return return
     */
    public static boolean sendQuizMessage(String msgType, Object data, String to) {
        AgoraMessage agoraMessage = new AgoraMessage();
        agoraMessage.setActionTypeKey(msgType);
        agoraMessage.setData(data);
        // Generic envelope: msgType becomes the action type key and data the body.
        String srtData = agoraMessage.toJson();
        SignalingController.messageChannelSend(srtData);
        DebugUtils.d("czq", "sendQuizMessage msgType = " + msgType + " ,data = " + srtData);
        // Always returns true; the send result is not consulted.
        return true;
    }

    /**
     * 发送禁言消息
     * @param data data
     * @param to to
     * @return return
     */
    public static boolean sendMuteMessage(String data, String to) {
        DebugUtils.d("czq", "sendMuteMessage: data = " + data);
        AgoraMessage agoraMessage = new AgoraMessage();
        // Builds a SEND_MUTE envelope around a plain string body.
        agoraMessage.setActionTypeKey(SEND_MUTE);
        agoraMessage.setData(data);
        String srtData = agoraMessage.toJson();
        SignalingController.messageChannelSend(srtData);
        return true;
    }

    /**
     * 发送禁言消息
     * @param data data
     * @param bNeedzip bNeedzip
     * @return return
     */
    public static boolean sendMuteMessage(MessageData data, boolean bNeedzip) {
        String msgData = data.toJson();

        if (bNeedzip) {
            // When bNeedzip is true, the payload is compressed by ChatMuteManager before sending;
            // otherwise it is sent as plain JSON.
            msgData = ChatMuteManager.compressString(msgData);
        }
        SignalingController.messageChannelSend(msgData);
        return true;
    }

    /**
     * 将某个Bitmap 存入图片缓存
     *
     * @param bitmap bitmap
     * @param pageNum 页数
     * @param path 路径
     * @param name  名字
     */
    public static void saveBitmapFile(Bitmap bitmap, int pageNum,
                                            String path, String name) {
        if (issavecompelete) {
            long startTime = System.currentTimeMillis();
            if (bitmap != null) {
                // The mutable ARGB_8888 copy keeps the cached image independent of the caller's
                // bitmap. It is stored under name plus "_" plus the page, for example "board_2". A
                // null bitmap caches nothing.
                Bitmap cache = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                ImageUtil.setImageCache(name + "_" + String.valueOf(pageNum), cache);
            }
        }
    }

    /**
     * 直播白板演示课件
     *
     * @param imgName
     *            agora代替方法，拼装Bitmap名称起到唯一标识的作用
     * @param uri
     *            图片URL
     * @param page
     *            页
     */
    public static void sendConfImage(String imgName, String localPath,
                                           String uri, int page) {
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // The local listener gets localPath while the broadcast carries uri, so the sender
            // shows its local file and receivers load the URL.
            callback.onPeerMuted(imgName, localPath, page);
        }
        ImageData confImage = new ImageData();
        ImageData.Data data = confImage.getData();
        data.setPageIdKey(page);
        data.setImageNameKey(imgName);
        data.setImageUriKey(uri);
        SignalingController.messageChannelSend(confImage.toJson());
        DoodleSelectData confselectimg = new DoodleSelectData(DATA_NAME_SELECT);
        confselectimg.getData().setPageIdKey(page);
        // The page switch is recorded only in the doodle writer; the channel message carries the
        // image, not a select command.
        writeDoodleSelectPageCommand(confselectimg);
    }

    /**
     * 收到白板图片
     * @param confImage 图片
     */
    static void recvConfImage(ImageData confImage) {
        ImageData.Data data = confImage.getData();
        String imgName = data.getImageNameKey();
        String uri = data.getImageUriKey();
        int page = data.getPageIdKey();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Relays the name, uri and page through onPeerMuted, the same call the sender made
            // locally.
            callback.onPeerMuted(imgName, uri, page);
        }
    }

    /**
     * 尖子生点击点击事件发送接口
     */
    public static void sendConfImageStu(String imgName, String uri) {
        ImageStuData imageStuData = new ImageStuData();
        ImageStuData.Data data = imageStuData.getData();
        data.setImageNameKey(imgName);
        data.setImageUriKey(uri);
        // Sends only the image name and uri, with no page id.
        SignalingController.messageChannelSend(imageStuData.toJson());
    }

    /**
     * 尖子生接受到学生点击事件
     */
    static void recvConfImageStu(ImageStuData imageStuData, String sendAccecount) {
        ImageStuData.Data data = imageStuData.getData();
        String imgName = data.getImageNameKey();
        String uri = data.getImageUriKey();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Passes the sender's account along so the listener knows which participant clicked.
            callback.onRecordingChanged(imgName, uri, sendAccecount);
        }
    }

    /**
     * 尖子生接受到画板面板接口
     */
    public static void sendConfImageConfirm(String resultcode, String uri,
                                                  int page, String sendAccecount) {
        ConfImageConfirmData confImageConfirm = new ConfImageConfirmData();
        confImageConfirm.getData().setResult(resultcode);
        confImageConfirm.getData().setImageUriKey(uri);
        confImageConfirm.getData().setPageIdKey(page);
        confImageConfirm.getData().setAccount(sendAccecount);
        // Sends the result code, uri, page and account.
        SignalingController.messageChannelSend(confImageConfirm.toJson());

        // 返回状态码 9 的时候切换课件
        if ("9".equals(resultcode)) {
            // A result of "9" also records a select of that page in the doodle writer.
            DoodleSelectData confselectimg = new DoodleSelectData(DATA_NAME_SELECT);
            confselectimg.getData().setPageIdKey(page);
            writeDoodleSelectPageCommand(confselectimg);
        }
    }

    /**
     * 收到发送确定回调的消息
     */

    static void recvConfImageConfirm(
            ConfImageConfirmData confImageConfirm) {
        ConfImageConfirmData.Data data = confImageConfirm.getData();
        // The name is fixed as "file" because the confirm payload carries no image name.
        String imgName = "file";
        String uri = data.getImageUriKey();
        int page = data.getPageIdKey();
        String account = data.getAccount();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // A null result or account throws here, which ends in the handler's catch.
            if (data.getResult().equals("9")) {
                //  检测到code码为9弹出弹出框切换课件
                callback.onPeerMuted(imgName, uri, page);
            }
            // The detailed confirmation goes to the listener only when the confirm names the local
            // user's id.
            if (account.equals(StringUtils.getUidRoleAgoraUId())) {
                // 回调更新页面显示
                callback.onImageConfirmed(data);
            }
        }
        DebugUtils.printLogI("liutong", data.getResult());
    }

    /**
     * 直播批量展示图片接口
     *
     * @param mapSor
     *            白板所有页面
     * @param index
     *            偏移量
     * @param page
     *            点击页号
     */
    public static void sendConfImagesAndPage(
            Map<Integer, String> mapSor, int index/* 此处为偏移量 */, int page/* 选中页号 */,String imglists) {
        String sendString = "";

        // Builds a flat list of page and path pairs. For example, {0:"a.png",1:"b.png"} with index
        // 10 gives ",10,a.png,11,b.png". Pair order follows the map's key iteration order.
        for (Integer intgets : mapSor.keySet()) {
            sendString += "," + (index + intgets) + ","
                    + mapSor.get(intgets);
        }
        // Removes only the leading comma, which gives "10,a.png,11,b.png". An empty map leaves an
        // empty string.
        sendString = sendString.replaceFirst(",", "");
        ImagesAndPageidData confImagesAndPageid = new ImagesAndPageidData();
        ImagesAndPageidData.Data data = confImagesAndPageid.getData();
        data.setPageIdKey(page);
        data.setImageUriKey(sendString);
        // imglists is passed through unchanged in the user-uri field.
        data.setUserUriKey(imglists);
        SignalingController.messageChannelSend(confImagesAndPageid.toJson());
    }

    /**
     * 收到展示图片
     * @param confImagesAndPageid  images
     */
    static void recvConfImagesAndPage(
            ImagesAndPageidData confImagesAndPageid) {
        ImagesAndPageidData.Data data = confImagesAndPageid.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            String uri = data.getImageUriKey();
            Map<Integer, String> pageImgPath = new HashMap<Integer, String>();
            try {
                // 格式：页号,地址,页号,地址...
                String[] dataA = uri.split(",");
                // Reads page and path pairs. A trailing odd element throws
                // ArrayIndexOutOfBoundsException and a non-numeric page throws
                // NumberFormatException. Both are caught, and the pairs read so far are kept, so
                // an empty string gives an empty map.
                for (int i = 0; i < dataA.length; i += 2) {
                    pageImgPath.put(Integer.valueOf(dataA[i]), dataA[i + 1]);
                }
            } catch (Exception e) {
                DebugUtils.printLogI("hxd", "recvConfImagesAndPage:"+e.toString());
            }

            // The listener is called even when parsing stopped partway, with whatever pairs were
            // read.
            callback.onUserListUpdated(pageImgPath, data.getPageIdKey(), data.getUserUriKey());
        }

    }

    public static void clearDoodle(Map<Integer, String> snapShotPath) {
    }

    /**
     * 更新背景
     * @param images  images
     */
    public static void updateBackgroundImages(Map<Integer, String> images) {
        // Rebuilds the background list from scratch, the same as setBackgroundImages.
        setBackgroundImages(images);
    }

    /**
     * 退出销毁单例
     */
    public static void destoryDoodleDelegate() {
        // Resets the singleton, listener, backgrounds and stroke cache. The data source, canvas
        // size, current stroke and recording path keep their values. The next getInstance call
        // builds a new handler on the calling thread.
        sContext = null;
        agoraDoodleDelegate = null;
        sCallback = null;
        mBackgrounds = null;
        DoodleCacheUtil.onDestroy();
    }

    /**
     * 设置白板数据来源
     * @param dataSource  dataSource
     */
    public static void setThirdPartDataSource(ConfSessionEngine dataSource) {
        // Must be set before any select, clean or mute path runs, since those dereference it
        // without a null check.
        mDataSource = dataSource;
    }

    /**
     * 派发禁言消息
     * @param json  json
     * @throws JSONException e
     */
    static void parseMuteDataAction(String json)
            throws JSONException {
        // The data source processes the JSON first, with flag false and the tag "mute_msg". The
        // listener's onError then receives the same JSON.
        mDataSource.processMessage(json, false, "mute_msg");
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            callback.onError(json);
        }
    }

    /**
     * 发送老师学生消息
     */
    public static boolean sendAssistantVisible(int status, int model) {
        AssisantVisibleData visibleData = new AssisantVisibleData();
        AssisantVisibleData.Data data = visibleData.getData();
        data.setStatus(status);
        data.setModel(model);
        // Returns whatever messageChannelSend reports for the send.
        return SignalingController.messageChannelSend(visibleData.toJson());
    }

    static void recvAssistantVisible(String json) {
        AssisantVisibleData visibleData = AssisantVisibleData.jsonToObject(json);
        AssisantVisibleData.Data data = visibleData.getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Passes the status and model through onUserChanged.
            callback.onUserChanged(data.getStatus(), data.getModel());
        }
    }

    /**
     * 麦克风状态
     * @param status 麦克风状态
     * @param roleType 谁关的
     */
    public static boolean sendMicroPhoneStatus(int status, int roleType) {
        MicStateData stateData = new MicStateData();
        MicStateData.Data data = stateData.getData();
        data.setStatus(status);
        data.setRoleType(roleType);
        // Returns whatever messageChannelSend reports for the send.
        return SignalingController.messageChannelSend(stateData.toJson());
    }

    static void recvMicroPhoneStatus(String json) {
        MicStateData.Data data = MicStateData.jsonToObject(json).getData();
        ConfCallbacks.ConfListener callback = getCallback();
        if (callback != null) {
            // Passes the status and role type through onSwitchChanged.
            callback.onSwitchChanged(data.getStatus(), data.getRoleType());
        }
    }
}
