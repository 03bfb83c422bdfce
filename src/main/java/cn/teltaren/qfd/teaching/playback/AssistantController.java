/*
 * Sits between a DoodleView, the static AgoraDoodleDelegate and a ConfEventListener. A local touch
 * stroke is drawn on the view, recorded as a delegate action and sent when it ends. Delegate
 * callbacks are drawn as remote strokes or passed on to the listener. The sending and drawing
 * flags are static, so every instance shares them and reset() clears them. Page calls update the
 * view and, for showPage, OlineBean's current page. Peers are notified only when syncEnabled is on
 * and the call asks for it.
 */
package cn.teltaren.qfd.teaching.playback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Map;
import java.util.TreeMap;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/**
 * 白板、翻页和课堂状态的同步：把本地笔画画到白板并通过信令发出去，把收到的笔画、翻页、
 * 上下课状态交给白板和课堂页面
 */
public class AssistantController implements ConfCallbacks.ConfListener {

    /** 是否有一笔正在发送（静态，新课堂开始时复位） */
    private static boolean sending;
    /**
     * Set by startDraw and cleared by endDraw, cancelMove, endPan and the reset methods. While it
     * is false, moveDraw and endDraw return at once, so stray moves add no points.
     */
    private static boolean drawing;

    private final CourseModelManager model;
    private final DoodleView doodleView;
    private final OlineBean onlineBean;
    /**
     * Not final because release() sets it to null. Every callback checks it for null before
     * forwarding.
     */
    private ConfCallbacks.ConfEventListener listener;
    private final ViewGroup snapView;
    /**
     * Bound to the main looper, so delayed sends from syncDoodleDelayed run on the UI thread.
     * release() removes all of its pending posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    /**
     * When false, strokes are still drawn locally, but sendDoodleData sends nothing and page
     * changes do not call selectPage on the delegate.
     */
    private boolean syncEnabled = true;
    private boolean started;
    /**
     * Attributes of the latest remote stroke, filled in by onDoodleChanged. A non-positive width
     * falls back to 4, the same as the initial value.
     */
    private int remoteColor = DoodleConfig.COLOR_BLACK;
    private float remoteWidth = 4f;
    private boolean remoteEraser;

    /**
     * Registers this instance as the delegate's callback. Constructing or initialising another
     * controller replaces it.
     */
    public AssistantController(CourseModelManager model, DoodleView doodleView, OlineBean onlineBean,
                               ConfCallbacks.ConfEventListener listener, ViewGroup snapView) {
        this.model = model;
        this.doodleView = doodleView;
        this.onlineBean = onlineBean;
        this.listener = listener;
        this.snapView = snapView;
        AgoraDoodleDelegate.getInstance();
        AgoraDoodleDelegate.setCallback(this);
    }

    /**
     * Clears both static flags. They outlive any single instance, so a flag left set by an earlier
     * lesson would otherwise carry over.
     */
    public static void reset() {
        sending = false;
        drawing = false;
    }

    public static void resetSendState() {
        sending = false;
    }

    public static void resetDrawState() {
        drawing = false;
    }

    /**
     * Re-registers the callback, which is needed after release() or after another controller took
     * it. It also sets ready, which canDoodle and isEnabled depend on.
     */
    public void init() {
        AgoraDoodleDelegate.setCallback(this);
        ready = true;
    }

    public void start() {
        started = true;
        init();
    }

    /**
     * Before layout both sizes are 0, so setSize ignores this call.
     */
    public void prepare() {
        setSize(doodleView.getWidth(), doodleView.getHeight());
    }

    /**
     * The identity check leaves in place a callback set by a newer controller. Clearing the
     * handler drops pending delayed sends, so none of them fires after release.
     */
    public void release() {
        if (AgoraDoodleDelegate.getCallback() == this) {
            AgoraDoodleDelegate.setCallback(null);
        }
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSyncEnabled(boolean enabled) {
        this.syncEnabled = enabled;
    }

    public boolean isEnabled() {
        return ready;
    }

    /** 上课中才能画 */
    public boolean canDoodle() {
        return ready && onlineBean.isLessonOn();
    }

    public boolean canNavigate() {
        return onlineBean.isCourseWareReady();
    }

    /**
     * Sizes of 0 or less are ignored, so a 0 x 800 view before layout changes nothing. Otherwise
     * the delegate canvas and the view canvas get the same size.
     */
    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            AgoraDoodleDelegate.setCanvas(width, height);
            doodleView.setCanvasSize(width, height);
        }
    }

    public void setCanvasSize(int width, int height) {
        setSize(width, height);
    }

    public void setUrls(Map<Integer, String> urls) {
        AgoraDoodleDelegate.setBackgroundImages(urls);
    }

    // ---- 本地笔画 ----

    public void startDraw(MotionEvent event, int page) {
        // Takes the canvas size from the view again before each stroke, in case the view was
        // resized since the last one.
        if (doodleView.getWidth() > 0) {
            setSize(doodleView.getWidth(), doodleView.getHeight());
        }
        doodleView.applyLineWidth();
        drawing = true;
        doodleView.startStroke(page, event.getX(), event.getY());
        // Each stroke gets a new delegate action. Its type is erase or draw, following the view's
        // eraser mode, and it carries the line width both truncated to int and as a float, the
        // page and the colour.
        AgoraDoodleDelegate.createAction();
        AgoraDoodleDelegate.setActionAttr(doodleView.isEraserMode() ? AgoraDoodleDelegate.ACTION_ERASE
                        : AgoraDoodleDelegate.ACTION_DRAW, (int) doodleView.getLineWidth(), page,
                doodleView.getLineWidth(), doodleView.getPaintColor());
        // Only the sent point is shifted by the view's offset. For example, a touch at y 300 with
        // offset 100 is drawn at 300 but sent as 200. moveDraw applies the same shift.
        AgoraDoodleDelegate.addActionPosition(event.getX(), event.getY() - doodleView.getOffsetY());
    }

    public void onTouchDown(MotionEvent event, int page) {
        startDraw(event, page);
    }

    public void beginDraw(MotionEvent event, int page) {
        startDraw(event, page);
    }

    public void moveDraw(MotionEvent event, int page) {
        // A move with no open stroke is dropped, for example after cancelMove or a zoom, so a
        // finished or cancelled action gets no further points.
        if (!drawing) {
            return;
        }
        doodleView.moveStroke(event.getX(), event.getY());
        AgoraDoodleDelegate.addActionPosition(event.getX(), event.getY() - doodleView.getOffsetY());
    }

    public void onTouchMove(MotionEvent event, int page) {
        moveDraw(event, page);
    }

    /** 一笔画完，发给对方 */
    public void endDraw() {
        if (!drawing) {
            return;
        }
        // Clearing the flag first means a repeated endDraw or flushDraw returns early, so each
        // stroke is sent at most once.
        drawing = false;
        doodleView.endStroke();
        sendDoodleData();
    }

    public void flushDraw() {
        endDraw();
    }

    public void sendDoodleData() {
        // The sending flag stops a nested call while sendAction is running. The finally block
        // clears the flag even when sendAction throws, so one failure does not block later sends.
        // The exception is only logged.
        if (!syncEnabled || sending) {
            return;
        }
        sending = true;
        try {
            AgoraDoodleDelegate.sendAction();
        } catch (Exception e) {
            DebugUtils.d("hxd", "sendAction:" + e);
        } finally {
            sending = false;
        }
    }

    public void syncDoodleDelayed(int delay) {
        // The delay is in milliseconds. Each call posts its own Runnable, so two calls send twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendDoodleData();
            }
        }, delay);
    }

    public void scheduleFlush(int delay) {
        syncDoodleDelayed(delay);
    }

    public void cancelMove() {
        // Abandons the current stroke without sending it. Later moves and endDraw are ignored
        // until the next startDraw.
        drawing = false;
        doodleView.stopDrawing();
    }

    public void startZoom(MotionEvent event, int page) {
        // A second pointer or a pinch cancels the stroke rather than drawing with it.
        cancelMove();
    }

    public void pinchStart(MotionEvent event, int page) {
        startZoom(event, page);
    }

    public void onPointerDown(MotionEvent event, int page) {
        startZoom(event, page);
    }

    public void endPan() {
        // Unlike cancelMove, this only clears the flag and leaves the view's stroke alone.
        drawing = false;
    }

    // ---- 翻页 ----

    /** 切到某页：白板换页并通知对方 */
    public void setPage(int page) {
        // Updates the current page in OlineBean and on the view, but sends nothing to peers.
        onlineBean.setCurPage(page);
        doodleView.showPage(page);
    }

    public void showPage(int page, boolean sync) {
        // For example, showPage(3, true) with sync enabled sets page 3, calls selectPage(3, false)
        // on the delegate and refreshes the view. If either flag is false, only the local state
        // changes.
        setPage(page);
        if (sync && syncEnabled) {
            AgoraDoodleDelegate.selectPage(page, false);
        }
        doodleView.refresh();
    }

    public void selectPage(int page) {
        showPage(page, true);
    }

    /** 换到另一页并通知对方，这一页的图片交给页面（翻页、页码）；返回是否换了页（当前页号由调用方比较新旧两页之后再设） */
    public boolean switchToPage(int page) {
        // Leaves OlineBean's current page unchanged, unlike showPage. It also asks the delegate
        // for the page's image. It always returns true.
        doodleView.showPage(page);
        if (syncEnabled) {
            AgoraDoodleDelegate.selectPage(page, false);
        }
        AgoraDoodleDelegate.getImageByParseSession(page);
        return true;
    }

    public void syncPage(int page, boolean sync) {
        showPage(page, sync);
    }

    public void loadPage(int page, boolean sync) {
        showPage(page, sync);
    }

    public void loadPageDoodle(int page, boolean fromCache) {
        // fromCache is not read. The view switches page, but OlineBean is not updated and peers
        // are not told.
        doodleView.showPage(page);
    }

    public void requestPage(int page, boolean sync) {
        showPage(page, sync);
    }

    public void refreshPage(int page, boolean sync) {
        showPage(page, sync);
    }

    public void refreshView() {
        doodleView.refresh();
    }

    /** 发出一页图片（截图或学生的照片） */
    public void syncPage(String name, String url, int page) {
        // Only the name and url are sent; page is not part of the call.
        AgoraDoodleDelegate.sendConfImageStu(name, url);
    }

    /**
     * The index is capped at the courseware count. For example, page 12 with 10 items is added at
     * 10, while page 4 stays 4.
     */
    public void addUrl(String name, String url, int page) {
        // 页面地址由课堂页面自己记入(新照片在收到该页图片时追加在末尾)
        AgoraDoodleDelegate.addImageToSession(name, url, Math.min(page, onlineBean.getAllCourseWareSize()));
    }

    public void addPage(String name, String url, int page) {
        addUrl(name, url, page);
    }

    public void addStudentImage(String name, String url, int page) {
        addUrl(name, url, page);
    }

    /** 老师发出一页新图片（本地路径 local 只给自己的回调，网络地址 url 发给大家）并选中它 */
    public void addCoursePage(String name, String local, String url, int page) {
        AgoraDoodleDelegate.sendConfImage(name, local, url, page);
    }

    /** 把截图页（页号从 offset 起）和当前页发给 uid，uid 为空时发给所有人 */
    public void sendCaptureUrls(Map<Integer, String> urls, int offset, int page, String uid) {
        AgoraDoodleDelegate.sendConfImagesAndPage(urls, offset, page, uid);
    }

    public void saveDraftBitmap(Bitmap bitmap, int page, String dir, String name) {
        AgoraDoodleDelegate.saveBitmapFile(bitmap, page, dir, name);
    }

    // ---- 课堂状态 ----

    public void sendLessonState(String state) {
        AgoraDoodleDelegate.sendMtcConfLessonState(state);
    }

    public void sendDoodleState(String state) {
        AgoraDoodleDelegate.sendMtcConfLessonStateAndUri(state);
    }

    public void requestLessonState(String state) {
        AgoraDoodleDelegate.sendMtcConfLessonStateAndUri(state);
    }

    public void resendState() {
        // Sends the fixed state string "7" through the same delegate call that sendDoodleState
        // uses.
        AgoraDoodleDelegate.sendMtcConfLessonStateAndUri("7");
    }

    public void sendStatus(String state) {
        sendLessonState(state);
    }

    public void sendStep(String state) {
        sendDoodleState(state);
    }

    public void sendMessage(String type, String data) {
        AgoraDoodleDelegate.sendConfImageStu(type, data);
    }

    public boolean changeMicState(int status, int role) {
        return AgoraDoodleDelegate.sendMicroPhoneStatus(status, role);
    }

    public boolean sendVoiceState(int status, int role) {
        return changeMicState(status, role);
    }

    public boolean requestAssistantVisibility(int status, int model) {
        return AgoraDoodleDelegate.sendAssistantVisible(status, model);
    }

    public void startRecording(String path) {
        AgoraDoodleDelegate.startRecordDoodleVideo(path);
    }

    public String stopRecording(int pages) {
        return AgoraDoodleDelegate.stopRecordDoodleVideo(pages);
    }

    // ---- 收到的信令 ----

    @Override
    public void onConfStarted() {
        // Each incoming callback forwards to the listener only while the listener is set.
        // Callbacks that also update the board still do that part when there is no listener.
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onPeerJoined(String id, String name) {
        if (listener != null) {
            listener.onPeerAdded(id, name);
        }
    }

    @Override
    public void onPeerRemoved(String id, String name) {
        if (listener != null) {
            listener.requestSession(id, name);
        }
    }

    @Override
    public void onPeerLeft(String id) {
        if (listener != null) {
            listener.onTipReceived(id);
        }
    }

    /** 对方清空了一页 */
    @Override
    public void onStateChanged(int page) {
        // The board clears the page even when there is no listener, and it does so before the
        // listener is told.
        doodleView.clearPage(page);
        if (listener != null) {
            listener.onTimeTick(page);
        }
    }

    @Override
    public void onError(String code) {
        if (listener != null) {
            listener.onWarningReceived(code);
        }
    }

    @Override
    public void onPeerStatusChanged(String id, String name, int status) {
        if (listener != null) {
            listener.onPeerStatusUpdated(id, name, status);
        }
    }

    @Override
    public void onPeerMuted(String id, String name, int mute) {
        if (listener != null) {
            listener.onPeerMuteUpdated(id, name, mute);
        }
    }

    /** 上下课状态："6" 上课，"2" 下课 */
    @Override
    public void onMessageReceived(String data) {
        if (listener != null) {
            listener.onNoticeReceived(data);
        }
    }

    @Override
    public void onUserListUpdated(Map<Integer, String> users, int size, String user) {
        if (listener != null) {
            listener.onUserListRefreshed(users, size, user);
        }
    }

    @Override
    public void onUserChanged(int uid, int volume) {
        if (listener != null) {
            listener.onVolumeChanged(uid, volume);
        }
    }

    /** 对方一笔里的一个点，最后一点结束这一笔 */
    @Override
    public void onVideoViewChanged(int index, float x, float y, boolean last, boolean enableAudio) {
        // Points are added to the stroke that the latest onDoodleChanged opened, so they use its
        // colour, width and eraser setting. A point with last set to true ends that stroke.
        doodleView.addRemotePoint(x, y, last);
        if (listener != null) {
            listener.onVideoLayoutChanged(index, x, y, last, enableAudio);
        }
    }

    @Override
    public void onRecordingChanged(String id, String name, String user) {
        if (listener != null) {
            listener.onRecordingUpdated(id, name, user);
        }
    }

    /** 对方翻页 */
    @Override
    public void onTimeUpdated(int page) {
        // Only forwards the page number; the board itself is not switched here.
        if (listener != null) {
            listener.onStateUpdated(page);
        }
    }

    @Override
    public void onSwitchChanged(int uid, int value) {
        if (listener != null) {
            listener.onSwitchUpdated(uid, value);
        }
    }

    /** 对方一笔的属性 */
    @Override
    public void onDoodleChanged(int actionType, int page, float width, int color) {
        // Any action type other than ACTION_ERASE draws ink. A width of 0 or less becomes 4, while
        // 2.5 stays 2.5. The listener still receives the raw width.
        remoteEraser = actionType == AgoraDoodleDelegate.ACTION_ERASE;
        remoteWidth = width > 0 ? width : 4f;
        remoteColor = color;
        doodleView.beginRemoteStroke(page, remoteColor, remoteWidth, remoteEraser);
        if (listener != null) {
            listener.onDoodleUpdated(actionType, page, width, color);
        }
    }

    @Override
    public void onImageConfirmed(ConfImageConfirmData.Data data) {
        if (listener != null) {
            listener.onImageAccepted(data);
        }
    }

    public boolean isTeacher() {
        // Returns false rather than failing when no user info is loaded; otherwise it returns true
        // only for role 1.
        return UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getRole() == 1;
    }
}
