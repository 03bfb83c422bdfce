/*
 * Stores itself as the global instance, then starts the app's modules in a fixed order in
 * onCreate: shared context and pad flag, image loader, app initializer, crash reporting, push
 * setup, a receiver for push pass-through broadcasts, the push message service, a GUID request and
 * memory monitoring. Broadcasts that reach the receiver end in a handler that asks
 * PushMessageManager to refresh the message center.
 */
package cn.teltaren.android.qtapplib;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.account.PushMessageHandler;
import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.broadcast.PushDemoReceiver;
import cn.teltaren.android.qtapplib.helper.AppInitializer;
import cn.teltaren.android.qtapplib.memory.ProcessMemoryManager;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportSender;
import cn.teltaren.android.qtapplib.service.PushMessageHandleService;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: 保存全局实例, 并启动各模块
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    /** 个推SDK发给应用的广播：前缀加应用的appid(此处为包名) */
    public static final String PUSH_ACTION_PREFIX = "com.igexin.sdk.action.";
    /** 一对一课堂上课时的服务器时间，离开课堂时清零 */
    public static long stayTime = 0L;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        instance = this;
        // Set before the module setup below; QuizManager.restoreState, for one, skips restoring
        // while this context is null.
        ProjectConfig.context = getApplicationContext();
        // pad界面只在sw600dp配置下使用
        ProjectConfig.IS_PAD_PROJECT = getResources().getBoolean(R.bool.is_pad_project);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppInitializer.init(this);
        ReportHelper.initCrashReport();
        PushMessageManager.getInstance().initPush(this);
        // 个推的透传消息由此接收：处理器保存消息后通知刷新消息中心
        PushDemoReceiver pushReceiver = new PushDemoReceiver();
        // The Handler is created on the main thread here, so handleMessage runs on the main
        // looper; only MESSAGE_REFRESH is acted on and other codes are ignored.
        pushReceiver.setUpUMengMsgExtraImpl(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PushMessageHandler.MESSAGE_REFRESH) {
                    PushMessageManager.getInstance().refreshPushMessages(BaseApplication.this);
                }
            }
        });
        // The action is the push prefix plus the package name; RECEIVER_NOT_EXPORTED keeps
        // broadcasts sent by other apps out.
        registerReceiver(pushReceiver, new IntentFilter(PUSH_ACTION_PREFIX + getPackageName()), RECEIVER_NOT_EXPORTED);
        startService(new Intent(this, PushMessageHandleService.class));
        ReportSender.requestGuid();
        ProcessMemoryManager.startMonitoring(this);
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(this);
    }
}
