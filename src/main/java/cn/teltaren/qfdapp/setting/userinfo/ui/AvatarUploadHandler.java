/*
 * Takes the result of an avatar upload and updates the account info activity. Message what 2 is a
 * failure: it copies between the profiles, redraws the views, hides the dialog and shows a toast
 * with the error. Message what 3 is a success: it stores the returned file URL as the head image
 * and submits the profile.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.os.Message;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

class AvatarUploadHandler extends HttpHandler {
    final SettingPhoneAccountInfoActivity activity;

    AvatarUploadHandler(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        HttpHandler.HandlerPara httpHandlerPara = (HttpHandler.HandlerPara) msg.obj;
        switch (what) {
            case 2:
                // The copy uses the same argument order as the save-failure path in
                // SaveAccountInfoCallback. Views are redrawn and the dialog is closed before the
                // error toast appears.
                activity.copyOriginalProfile(activity.profileReq, activity.originalProfileReq);
                activity.refreshProfileViews();
                activity.hidenProgessDialog();
                ToastUtils.toastLong(activity, "上传头像失败：" + httpHandlerPara.getMsg());
                return;
            case 3:
                // For what 3, the HandlerPara result object must be an UploadFileResp.FileEntity.
                // Its URL becomes the head image, fills the avatar view, and is sent with
                // submitProfile(1).
                String downloadUrl = ((UploadFileResp.FileEntity) httpHandlerPara.getResultObj()).getFileUrl();
                activity.avatarView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                activity.profileReq.setHeadImage(downloadUrl);
                ImageLoaderTools.displayImage(downloadUrl, activity.avatarView);
                activity.submitProfile(1);
                return;
            default:
                return;
        }
    }
}
