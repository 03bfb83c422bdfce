/*
 * Runs the results of the photo background tasks on the handler's thread, where toasts and dialog
 * updates are made. Message 1 starts an upload of the compressed file for the current user, with
 * replies going to the controller's uploadHandler. Messages 2 to 5 each hide the progress dialog
 * when a progressHandler is set, then show a toast for compression failure, saved download, failed
 * download or failed save. The what values match the MSG_ constants in PhotoController and the
 * codes sent by CompressImageTask and ImageDownloadTask.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.io.File;

class ImageMessageHandler extends Handler {
    final PhotoController controller;
    ImageMessageHandler(PhotoController ctl){
        this.controller=ctl;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // upload compressed file
                // The progress dialog stays open here because UploadResponseHandler either
                // continues with the next image or hides it when the batch ends.
                new Uploader(controller.uploadHandler, UserInfoHelper.getUserInfo().getUid(), (File)msg.obj, "", "qfd_image")
                        .startUpload();
                break;
            case 2: // compression failed
                // Nothing advances uploadIndex or calls uploadNext on this path, so the upload
                // batch ends at the image that failed to compress.
                if (controller.progressHandler!=null){
                    controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                }
                Toast.makeText(controller.activity,"compress ImageFile:"+((File)msg.obj).getAbsolutePath()+"Failed!",Toast.LENGTH_SHORT).show();
                break;
            case 3: // download saved
                if (controller.progressHandler!=null){
                    controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                }
                ToastUtils.toastLong(controller.activity,"下载成功，图片保存在:"+msg.obj);
                break;
            case 4: // download failed
                if (controller.progressHandler!=null){
                    controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                }
                ToastUtils.toastLong(controller.activity,"图片下载失败！");
                break;
            case 5: // saving failed
                if (controller.progressHandler!=null){
                    controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                }
                ToastUtils.toastLong(controller.activity,"图片保存失败，请检查存储空间是否异常");
                break;
        }
    }
}
