/*
 * Keeps one process-wide RtcEngine in static fields, so all callers share it. setRtcEngine creates
 * it lazily with the AgoraConfDelegate singleton as event handler, and destoryMediaController
 * releases it. getRtcEngine returns null until setRtcEngine has run.
 */
package cn.teltaren.android.qtapplib.agora.controller;

import android.content.Context;

import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import io.agora.rtc.RtcEngine;

public class MediaController {
    private static RtcEngine rtcEngine;
    private static AgoraConfDelegate messageHandler;

    public static String channelKey;

    /**
     * Builds the engine only when none exists, so repeated calls keep the first engine and ignore
     * the new context; volume indication is reported every 400 ms with smoothing factor 3.
     */
    public static void setRtcEngine(Context context) {
        if (rtcEngine == null) {
            messageHandler = AgoraConfDelegate.getInstance();
            rtcEngine = RtcEngine.create(context, AgoraConstant.appId, messageHandler);
            rtcEngine.setLogFile(FileUtil.getSDCardFilesPath() + "/agorasdk.log");
            rtcEngine.enableAudioVolumeIndication(400, 3);//开启音频评估
        }
    }

    public static RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Destroys the engine and drops the references, so the next setRtcEngine call builds a new engine.
     */
    public static void destoryMediaController() {
        if (rtcEngine != null) {
            RtcEngine.destroy();
        }
        rtcEngine = null;
        messageHandler = null;
    }

    /**
     * Does nothing when no engine has been created.
     */
    public static void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }
}
