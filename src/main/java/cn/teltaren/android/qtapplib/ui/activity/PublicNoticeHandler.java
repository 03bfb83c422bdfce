/*
 * Delivers the download-finished message to the notice pop-up: code 100 must match the activity's
 * loaderId, and it runs initUi on the looper the handler was created on.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.os.Handler;
import android.os.Message;

class PublicNoticeHandler extends Handler{

    final PublicNoticePopActivity activity;
    PublicNoticeHandler(PublicNoticePopActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.initUi();
                break;
        }
    }
}
