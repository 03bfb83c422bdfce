package cn.teltaren.android.qtapplib.agora.utils;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;

public class TokenUtils {
    /**
     * Drops the media channel key, so the next join uses a freshly fetched one.
     */
    public static void destoryChannelKey() {
        MediaController.channelKey = null;
    }
}
