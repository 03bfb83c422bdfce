/*
 * Runs account info screen work on the handler's thread, chosen by message code. Code 1 hides the
 * progress dialog and shows the province list. Code 2 only hides the dialog. Code 3 shows the
 * saved avatar file and starts its upload. Other codes are ignored.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

class HeadImageHandler extends Handler {
    final SettingPhoneAccountInfoActivity activity;

    HeadImageHandler(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.activity.hidenProgessDialog();
                this.activity.showProvinceList(this.activity.mainLayout, this.activity.screenWidth, this.activity.provinces);
                return;
            case 2:
                this.activity.hidenProgessDialog();
                return;
            case 3:
                // Wrapping the path with the FILE scheme gives Universal Image Loader a file URI
                // it can load. The profile head image holds this local URI before uploadAvatar
                // runs.
                this.activity.profileReq.setHeadImage(ImageDownloader.Scheme.FILE.wrap(this.activity.imageFile.getAbsolutePath()));
                ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(this.activity.imageFile.getAbsolutePath()), this.activity.avatarView);
                this.activity.hidenProgessDialog();
                this.activity.uploadAvatar(this.activity.imageFile, 1);
                return;
            default:
                return;
        }
    }
}
