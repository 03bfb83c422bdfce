/*
 * Drives the PhotoController upload chain from the Uploader's replies. On failure (what 2) it
 * hides the progress dialog, deletes the cached compressed file and shows the server's message,
 * and the batch stops there. On success (what 3) it deletes the cached file, adds the returned URL
 * to uploadedUrls and advances uploadIndex. It then uploads the next selected image, or hides the
 * dialog and sends the URL list to the page.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Message;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

class UploadResponseHandler extends HttpHandler {
    final PhotoController controller;
    UploadResponseHandler(PhotoController ctl){
        this.controller=ctl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int id=msg.what;
        HttpHandler.HandlerPara hp = (HandlerPara) msg.obj;
        switch (id) {
            case 2:
                if (controller.progressHandler!=null){
                    controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                }
                if (controller.compressedFile!=null){
                    // Only a compressed file whose path contains the account cache image dir is
                    // deleted and the field cleared; any other path is left on disk.
                    if (controller.compressedFile.getAbsolutePath().indexOf(FileUtil.getAccountCacheImageDir())!=-1){
                        controller.compressedFile.delete();
                        controller.compressedFile=null;
                    }
                }
                ToastUtils.toastLong(controller.activity,"上传文件失败："+hp.getMsg());
                break;
            case 3:
                if (controller.compressedFile!=null){
                    if (controller.compressedFile.getAbsolutePath().indexOf(FileUtil.getAccountCacheImageDir())!=-1){
                        controller.compressedFile.delete();
                        controller.compressedFile=null;
                    }
                }
                UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity) hp.getResultObj();
                controller.uploadedUrls.add(fileEntity.getFileUrl());
                // With 2 selected paths and index 1 before this reply, the index becomes 2, which
                // equals the size, so both URLs are sent to the page.
                controller.uploadIndex++;
                if (controller.selectedPaths.size() <= 0 || controller.uploadIndex>=controller.selectedPaths.size()) {
                    if (controller.progressHandler!=null){
                        controller.progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
                    }
                    controller.sendUploadedUrls();
                } else {
                    controller.uploadNext(controller.selectedPaths);
                }
                break;
        }
    }
}
