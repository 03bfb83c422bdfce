/*
 * Handles results of a picture upload in a one-to-one lesson, keyed by the message's what code.
 * Code 2 is a failure that hides the progress dialog and shows a send-failed toast. Code 3 is a
 * success: the returned file URL goes either to the fragment's picture-URL sync or straight to the
 * doodle conference as a student image, depending on the user's role and the camera state. Code 1
 * only logs.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import android.os.Message;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.playback.ConferenceController;

class UploadHandler extends HttpHandler{
    final TeachingOneToOneFragment fragment;

    UploadHandler(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // The payload is cast for every code, but only code 3 uses its result.
        HandlerPara para = (HandlerPara)msg.obj;
        switch(what) {
            case 1:
                DebugUtils.printLogI("hxd", "1");
                break;
            // Hides the progress dialog before the toast, so the failure message is not shown
            // behind it.
            case 2:
                this.fragment.hidenProgessDialog();
                DebugUtils.printLogI("hxd", "上传图片失败");
                ToastUtils.toastShort(this.fragment.context, R.string.send_failed);
                break;
            // Code 3 is the last case, so the success log line below runs for every role,
            // including roles not listed.
            case 3:
                this.fragment.hidenProgessDialog();
                UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity)para.getResultObj();
                String fileUrl = fileEntity.getFileUrl();
                // Role 1 syncs the URL with the server instead of sending it to the conference
                // directly.
                if(UserInfoHelper.getUserInfo().getRole() == 1) {
                    this.fragment.syncPictureUrl(fileUrl);
                } else if(UserInfoHelper.getUserInfo().getRole() == 4) {
                    if(this.fragment.canSendImage()) {
                        AgoraDoodleDelegate.sendConfImageStu("file", fileUrl);
                        ToastUtils.toastShort(this.fragment.context, "图片上传成功，等待老师确认");
                    }
                } else if(UserInfoHelper.getUserInfo().getRole() == 3) {
                    if(ConferenceController.isCameraEnabled()) {
                        AgoraDoodleDelegate.sendConfImageStu("file", fileUrl);
                    } else if(!ConferenceController.isCameraEnabled()) {
                        this.fragment.syncPictureUrl(fileUrl);
                    }
                }

                DebugUtils.printLogI("hxd", "上传图片成功:" + fileEntity.getFileUrl());
        }

    }
}
