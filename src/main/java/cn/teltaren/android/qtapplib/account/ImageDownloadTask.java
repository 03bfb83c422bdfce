/*
 * Background download for PhotoController.downloadImage: opens the image URL, decodes the stream
 * into a bitmap, saves it as a .jpg under the system camera path and reports to the controller's
 * imageHandler. Message 3 carries the saved path, message 4 means the fetch or decode failed and
 * message 5 means the save failed.
 */
package cn.teltaren.android.qtapplib.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import java.io.InputStream;
import java.net.URL;

class ImageDownloadTask extends ThreadPoolTask {
    final PhotoController controller;
    final String imageUrl;
    ImageDownloadTask(PhotoController ctl,String key,String url){
        super(key);
        this.controller=ctl;
        this.imageUrl=url;
    }

    @Override
    public void doTask(Object o) {
        String name= FileUtil.getPicFileName(imageUrl);
        // When no file name can be taken from the URL, a name such as qfd_ followed by the current
        // milliseconds is used instead.
        if (name==null || name.equals("")){
            name="qfd_"+System.currentTimeMillis();
        }
        Bitmap bitmap=null;
        String file=null;
        InputStream in=null;
        // Any exception while opening, decoding or building the path sends message 4 and returns
        // early; the finally block still closes the stream.
        try {
            in=new URL(imageUrl).openStream();
            bitmap= BitmapFactory.decodeStream(in);
            file= FileUtil.getSystemCameraPath(controller.activity)+name+".jpg";
        }   catch (Exception e){
            e.printStackTrace();
            controller.imageHandler.sendEmptyMessage(4);
            return ;
        }   finally {
            FileUtil.closeStream(in);
        }
        // Saving runs after the stream is closed, and its failure is reported separately as
        // message 5 so the user gets a storage-related message.
        try {
            ImageUtil.saveBitmapAsFile(bitmap,file);
            Message msg=controller.imageHandler.obtainMessage(3);
            msg.obj=file;
            controller.imageHandler.sendMessage(msg);
        }   catch (Exception e){
            e.printStackTrace();
            controller.imageHandler.sendEmptyMessage(5);
        }
    }
}
