/*
 * Background step of the PhotoController upload chain: compresses the file given as the task
 * parameter and reports to the controller's imageHandler, with message 1 carrying the compressed
 * file for upload or message 2 carrying the original file on failure.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Message;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import java.io.File;

class CompressImageTask extends ThreadPoolTask {
    final PhotoController controller;
    CompressImageTask(PhotoController ctl,String key) {
        super(key);
        this.controller=ctl;
    }

    @Override
    public void doTask(Object param) {
        File src=(File)param;
        // The size argument is 1*1024*1024 = 1,048,576 bytes; a null result is treated as failure.
        File dst= ImageUtil.compressImageFile(src,1*1024*1024);
        if (dst==null){
            // compression failed
            Message msg=controller.imageHandler.obtainMessage(2);
            msg.obj=param;
            controller.imageHandler.sendMessage(msg);
        } else {
            // Stored before the message is sent, so UploadResponseHandler can find and delete it
            // once the upload ends.
            controller.compressedFile=dst;
            // start upload of the compressed file
            Message msg=controller.imageHandler.obtainMessage(1);
            msg.obj=dst;
            controller.imageHandler.sendMessage(msg);
        }
    }
}
