/*
 * Drives the screen shown while joining a classroom. It has a progress bar that steps one percent
 * at a time through progressHandler, step captions, and state panels that are shown one at a time.
 * Every bound button fades the screen and finishes the activity. Callers raise the target with
 * setTargetProgress and start a 30-second watchdog with startCountdown. CountdownRunnable then
 * posts to timeoutHandler, which shows the conf_problem panel unless reaching 100 cancelled the
 * countdown first. The progress counters and the cancel flag are package fields shared with the
 * helper classes, and release stops the countdown and clears pending handler messages.
 */
package cn.teltaren.qfd.teaching.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PermissionUtil;
import cn.teltaren.qfd.teaching.R;

/**
 * 进入课室进度视图。
 * 管理进度条动画、连接步骤文字、倒计时超时、网络检测、麦克风权限等。
 */
public class EnterClassroomView implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private View rootView;
    private Animation fadeOutAnimation;
    private Animation.AnimationListener fadeOutListener;
    private ImageView runningIcon;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView progressValue;
    LinearLayout mainLayout;
    private LinearLayout loadingLayout;
    private LinearLayout confProblemLayout;
    private LinearLayout networkProblemLayout;
    private LinearLayout noCoursewaresLayout;
    private LinearLayout coursewaresErrorLayout;
    private LinearLayout noMicLayout;
    private TextView returnButton1;
    private TextView returnButton2;
    private TextView returnButton3;
    private TextView returnButton4;
    private TextView okButton;
    EnterClassroomListener listener;
    /**
     * The percent to show next; the progress callback raises it by one per message.
     */
    int currentProgress;
    /**
     * The percent the step loop runs up to, set by setTargetProgress.
     */
    int targetProgress;
    /**
     * The target in force before the latest setTargetProgress call; the callback steps faster
     * while currentProgress is still below it.
     */
    int lastTarget;
    /**
     * True while a step loop is scheduled, so setTargetProgress starts at most one loop; the
     * callback clears it once current passes the target.
     */
    boolean progressRunning;
    private Thread countdownThread;
    /**
     * Written on this side and read by the countdown thread, hence volatile. Once it is set, the
     * thread exits without posting the timeout.
     */
    volatile boolean countdownCancelled;
    /**
     * The number of one-second sleeps the countdown thread runs; startCountdown sets it to 30
     * before starting the thread.
     */
    int countdownSeconds;

    /** 进入状态枚举。 */
    public enum EnterState {
        loading,
        conf_problem,
        network_problem,
        no_coursewares,
        coursewares_error,
        no_mic_permission
    }

    /**
     * Captions indexed in ConnectStep order by showConnectStep.
     */
    private String[] stepTexts = new String[]{"正在连接服务器...", "服务器连接成功", "正在加入教室...", "加入教室成功"};
    /** 连接步骤枚举。 */
    public enum ConnectStep {
        one,
        two,
        three,
        four
    }

    private final int maxProgress = 100;
    /**
     * Both handlers bind to the looper of the thread that creates this view, so their callbacks
     * run there; each uses only message code 1.
     */
    Handler progressHandler = new Handler(new ProgressHandlerCallback(this));
    Handler timeoutHandler = new Handler(new TimeoutHandlerCallback(this));

    public EnterClassroomView(Activity activity, ViewGroup parentContainer, EnterClassroomListener listener) {
        this.context = parentContainer.getContext();
        this.activity = activity;
        this.listener = listener;
        // Passing parentContainer attaches the layout, so inflate returns parentContainer itself
        // and the lookups below search the whole container.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.teaching_otm_enter_classroom_layout, parentContainer);
        this.resetProgress();
        this.initViews(this.rootView);
        this.initAnimation();
        this.bindClicks();
    }

    private void resetProgress() {
        this.currentProgress = 0;
        this.targetProgress = 0;
        this.lastTarget = 0;
    }

    private void initViews(View rootView) {
        this.runningIcon = (ImageView)rootView.findViewById(R.id.ivLittleQRunning);
        this.progressBar = (ProgressBar)rootView.findViewById(R.id.pbEnterClassroom);
        this.progressText = (TextView)rootView.findViewById(R.id.tvProgressText);
        this.progressValue = (TextView)rootView.findViewById(R.id.tvProgress);
        this.mainLayout = (LinearLayout)rootView.findViewById(R.id.llMainEnterClassRoom);
        this.loadingLayout = (LinearLayout)rootView.findViewById(R.id.llEnterLoading);
        this.confProblemLayout = (LinearLayout)rootView.findViewById(R.id.llEnterConfProblem);
        this.networkProblemLayout = (LinearLayout)rootView.findViewById(R.id.llEnterNetworkProblem);
        this.noCoursewaresLayout = (LinearLayout)rootView.findViewById(R.id.llEnterNoCourseWares);
        this.coursewaresErrorLayout = (LinearLayout)rootView.findViewById(R.id.llEnterCourseWareError);
        this.noMicLayout = (LinearLayout)rootView.findViewById(R.id.llEnterNoMicPermission);
        this.returnButton1 = (TextView)rootView.findViewById(R.id.tvReturn1);
        this.returnButton2 = (TextView)rootView.findViewById(R.id.tvReturn2);
        this.returnButton3 = (TextView)rootView.findViewById(R.id.tvReturn3);
        this.returnButton4 = (TextView)rootView.findViewById(R.id.tvReturn4);
        this.okButton = (TextView)rootView.findViewById(R.id.tvOk1);
        // The running icon's background must be an AnimationDrawable or this cast throws; its
        // frames start playing at construction.
        AnimationDrawable animationDrawable = (AnimationDrawable)this.runningIcon.getBackground();
        animationDrawable.start();
    }

    private void initAnimation() {
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_alpha_fade_out);
        this.fadeOutListener = new FadeOutListener(this);
        this.fadeOutAnimation.setAnimationListener(this.fadeOutListener);
    }

    private void bindClicks() {
        this.returnButton1.setOnClickListener(this);
        this.returnButton2.setOnClickListener(this);
        this.returnButton3.setOnClickListener(this);
        this.returnButton4.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvReturn1) {
            this.fadeOutMain();
            this.activity.finish();
        } else if (viewId == R.id.tvReturn2) {
            this.fadeOutMain();
            this.activity.finish();
        } else if (viewId == R.id.tvReturn3) {
            this.fadeOutMain();
            this.activity.finish();
        } else if (viewId == R.id.tvReturn4) {
            this.fadeOutMain();
            this.activity.finish();
        } else if (viewId == R.id.tvOk1) {
            this.fadeOutMain();
            this.activity.finish();
        }
    }

    /**
     * Example: a first call with 30 sets both lastTarget and target to 30, and steps come every
     * 100 ms. A later call with 60 while at 10 makes lastTarget 30, so steps come every 20 ms
     * until currentProgress reaches 30, then every 100 ms.
     */
    public void setTargetProgress(int progress) {
        // Both fields at zero means nothing has been set yet, so the first value also becomes
        // lastTarget and no catch-up speed applies.
        if (this.lastTarget == 0 && this.targetProgress == 0) {
            this.lastTarget = progress;
            this.targetProgress = progress;
        } else {
            this.lastTarget = this.targetProgress;
            this.targetProgress = progress;
        }
        if (!this.progressRunning) {
            this.progressRunning = true;
            this.progressHandler.sendEmptyMessage(1);
        }
    }

    void updateProgress(int value) {
        // Values outside 0..100 are dropped, so the extra step to 101 made by the progress
        // callback changes nothing on screen.
        if (value >= 0 && value <= 100) {
            DebugUtils.d("hxd", "progress:" + value);
            if (this.progressBar != null) {
                this.progressBar.setProgress(value);
            }
            if (this.progressValue != null) {
                this.progressValue.setText(value + "%");
            }
        }
    }

    public void showConnectStep(ConnectStep step) {
        if (this.progressText != null) {
            switch (step) {
                case one:
                    this.progressText.setText(this.stepTexts[0]);
                    break;
                case two:
                    this.progressText.setText(this.stepTexts[1]);
                    break;
                case three:
                    this.progressText.setText(this.stepTexts[2]);
                    break;
                case four:
                    this.progressText.setText(this.stepTexts[3]);
                    break;
            }
        }
    }

    public void showState(EnterState state) {
        switch (state) {
            case loading:
                this.showStateView(this.loadingLayout);
                break;
            case conf_problem:
                this.showStateView(this.confProblemLayout);
                break;
            case network_problem:
                this.showStateView(this.networkProblemLayout);
                break;
            case no_coursewares:
                this.showStateView(this.noCoursewaresLayout);
                break;
            case coursewares_error:
                this.showStateView(this.coursewaresErrorLayout);
                break;
            case no_mic_permission:
                this.showStateView(this.noMicLayout);
                break;
        }
    }

    private void showStateView(View stateView) {
        // Every panel is hidden first, so at most one state panel stays visible.
        this.hideAllStates();
        if (this.rootView != null) {
            stateView.setVisibility(View.VISIBLE);
        }
    }

    private void hideStateView(View stateView) {
        this.hideAllStates();
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    private void hideAllStates() {
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.GONE);
        }
        if (this.confProblemLayout != null) {
            this.confProblemLayout.setVisibility(View.GONE);
        }
        if (this.networkProblemLayout != null) {
            this.networkProblemLayout.setVisibility(View.GONE);
        }
        if (this.noCoursewaresLayout != null) {
            this.noCoursewaresLayout.setVisibility(View.GONE);
        }
        if (this.coursewaresErrorLayout != null) {
            this.coursewaresErrorLayout.setVisibility(View.GONE);
        }
        if (this.noMicLayout != null) {
            this.noMicLayout.setVisibility(View.GONE);
        }
    }

    public void showMainLayout() {
        if (this.mainLayout != null) {
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only starts the animation; FadeOutListener sets mainLayout to GONE when it ends, and
     * only then does isMainShowing report false.
     */
    public void fadeOutMain() {
        if (this.fadeOutAnimation != null) {
            this.mainLayout.startAnimation(this.fadeOutAnimation);
        }
    }

    public boolean isMainShowing() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return this.mainLayout.getVisibility() == View.VISIBLE;
    }

    public void startCountdown() {
        // countdownThread is kept after it starts, so only the first call launches a thread and
        // later calls do nothing.
        if (this.countdownThread == null) {
            this.countdownSeconds = 30;
            this.countdownThread = new Thread(new CountdownRunnable(this));
            this.countdownThread.setName("TimeBackWard");
            this.countdownThread.start();
        }
    }

    public void cancelCountdown() {
        // This only sets the flag; the thread sees it before its next sleep or after the current
        // one.
        this.countdownCancelled = true;
    }

    /**
     * Returns true when Wi-Fi or mobile data is reported. With neither, it reports the failure and
     * returns false; any exception also gives false.
     */
    public boolean checkNetwork(Context context) {
        try {
            boolean wifiOpen = DeviceUtils.isWifiNetwork(context);
            if (!wifiOpen && !DeviceUtils.isMobileNetwork(context)) {
                // With the loading screen up, the inline network_problem panel is used; otherwise
                // a one-button dialog appears whose button finishes the activity.
                boolean showing = this.isMainShowing();
                if (showing) {
                    this.showState(EnterState.network_problem);
                } else {
                    AlertDialogUtil.showDialogForOneButton(
                            context,
                            "重连教室失败，请稍后再试",
                            "确定",
                            new FinishClickListener(this, context));
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the permission result; when the permission is missing, the no-mic panel replaces the
     * current state panel.
     */
    public boolean checkMicPermission(Context context) {
        if (PermissionUtil.checkMicPermission(context)) {
            return true;
        }
        this.showState(EnterState.no_mic_permission);
        return false;
    }

    /**
     * Sets the cancel flag and removes message 1 already queued on both handlers, which ends the
     * step loop. progressRunning stays true, so a later setTargetProgress will not restart it.
     */
    public void release() {
        this.cancelCountdown();
        this.progressHandler.removeMessages(1);
        this.timeoutHandler.removeMessages(1);
    }

    /**
     * 进入课室进度监听器。
     */
    public interface EnterClassroomListener {
        /**
         * Called on the handler's thread when currentProgress reaches exactly 100, before the
         * fade-out starts.
         */
        void onProgressComplete();
    }
}
