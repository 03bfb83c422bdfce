package cn.teltaren.android.qtapplib;

import android.app.Application;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.helper.AppInitializer;
import cn.teltaren.android.qtapplib.memory.ProcessMemoryManager;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportSender;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: 保存全局实例, 并启动各模块
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ProjectConfig.context = getApplicationContext();
        // pad界面只在sw600dp配置下使用
        ProjectConfig.IS_PAD_PROJECT = getResources().getBoolean(R.bool.is_pad_project);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppInitializer.init(this);
        ReportHelper.initCrashReport();
        PushMessageManager.getInstance().initPush(this);
        ReportSender.requestGuid();
        ProcessMemoryManager.startMonitoring(this);
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(this);
    }
}
