/*
 * Receives upload result messages from the uploader started on submit. Code 2 is a failure: the
 * dialog is hidden and the error text shown. Code 3 carries the uploaded file entries. Each
 * entry's URL is copied into the matching selected image as both original and thumbnail, then the
 * feedback is submitted with those images. Other codes are ignored.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

import java.util.List;

class UploadResultHandler extends HttpHandler {
    final SettingPhoneFeedbackActivity activity;

    UploadResultHandler(SettingPhoneFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        HttpHandler.HandlerPara data = (HttpHandler.HandlerPara) msg.obj;
        switch (what) {
            case 2:
                activity.hidenProgessDialog();
                ToastUtils.toastLong(activity, "上传文件失败：" + data.getMsg());
                break;
            case 3:
                List<UploadFileResp.FileEntity> files = (List<UploadFileResp.FileEntity>) data.getResultObj();
                // Entries are matched to selectedImages by index, so their order must follow the
                // path order built in onClick.
                for(int i=0;i<files.size();i++){
                    activity.selectedImages.get(i).setOriginal(files.get(i).getFileUrl());
                    activity.selectedImages.get(i).setThumbnail(files.get(i).getFileUrl());
                }
                // Submits the untrimmed text. The progress dialog stays up; submitFeedback shows
                // it again and SubmitCallback hides it.
                activity.submitFeedback(activity.contentEdit.getEditableText().toString(), activity.selectedImages);

                break;
            default:
                break;
        }
    }
}
