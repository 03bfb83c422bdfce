/*
 * Receives results from the Uploader started by HeadImageUploader. what 2 is an upload failure
 * that is only logged. what 3 carries an UploadFileResp.FileEntity whose file URL is handed to
 * changeProfileHeadImage to continue the profile update.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Message;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class UploadHeadHandler extends HttpHandler {

    final HeadImageUploader parent;

    UploadHeadHandler(HeadImageUploader parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        HttpHandler.HandlerPara para = (HttpHandler.HandlerPara) msg.obj;
        // Other what values are ignored, and a failure here never calls the uploader's listener.
        switch (what) {
            // upload failed
            case 2:
                DebugUtils.d("[app]", "上传头像失败：" + para.getMsg());
                break;

            // upload succeeded
            case 3:
                String fileUrl = ((UploadFileResp.FileEntity) para
                        .getResultObj()).getFileUrl();
                parent.changeProfileHeadImage(fileUrl);
                break;
        }
    }
}
