/*
 * Handles image upload results. Message 1 only logs. Message 2, a failure, hides the progress
 * dialog and toasts a send failure. Message 3, a success, hides the dialog and, if the fragment
 * has teacher permission, sends the file URL through the canvas controller as a "file" message.
 * Both outcomes delete FileUtil's temp file and clear the field.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Message;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.teaching.R;

class UploadImageHandler extends HttpHandler {

    final TeachingOneToOnePhoneFragment fragment;

    public UploadImageHandler(TeachingOneToOnePhoneFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // The cast happens before the switch, but only message 3 reads the result object.
        HandlerPara handlerPara = (HandlerPara) msg.obj;
        switch (what) {
            case 1:
                DebugUtils.printLogI("qkz", "1");
                break;
            case 2:
                fragment.hidenProgessDialog();
                DebugUtils.printLogI("qkz", "上传图片失败");
                ToastUtils.toastShort(fragment.context, R.string.send_failed);
                // mTmpFile is a static field on FileUtil. Setting it to null after deleting keeps
                // later code from acting on this upload's file again.
                if (null != FileUtil.mTmpFile) {
                    FileUtil.mTmpFile.delete();
                    FileUtil.mTmpFile = null;
                }
                break;
            case 3:
                fragment.hidenProgessDialog();
                // Without teacher permission, a successful upload sends nothing and shows no
                // success toast, but the temp file is still removed below.
                if (fragment.hasTeacherPermission()) {
                    UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity) handlerPara.getResultObj();
                    String message = fileEntity.getFileUrl();

                    // The uploaded file's URL is the payload sent under the "file" type.
                    fragment.canvasController.sendMessage("file", message);
                    ToastUtils.toastShort(fragment.context, "图片上传成功，等待老师确认");
                    DebugUtils.printLogI("coursedev", "上传图片成功:" + fileEntity.getFileUrl());
                }
                if (null != FileUtil.mTmpFile) {
                    FileUtil.mTmpFile.delete();
                    FileUtil.mTmpFile = null;
                }
                break;
        }
    }
}
