/*
 * Saves the body of a Retrofit download response to disk on a pool thread, reaching the service
 * through the RetrofitDownloadCallback for the target directory, the URL and the completion
 * handler. The file goes under fileDir, which is created when absent. Bytes are copied in
 * 4096-byte chunks. A failure while writing or closing the file is passed to the callback's
 * onFailure, while errors opening the file are only printed. Once the input stream has been
 * opened, it is closed in every case.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Response;

class ResponseFileSaveTask extends ThreadPoolTask {
    final Response response;
    final RetrofitDownloadCallback downloadHelper;

    ResponseFileSaveTask(RetrofitDownloadCallback downloadHelper,String type, Response response) {
        super(type);
        this.downloadHelper = downloadHelper;
        this.response = response;
    }

    @Override
    public void doTask(Object param) {
        InputStream is = null;
        try {
            // A missing body ends the task with neither a completion message nor an onFailure
            // call.
            if (response.body() == null) {
                return;
            }
            is = ((ResponseBody) response.body()).byteStream();
            File parentFile = new File(downloadHelper.service.fileDir);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The file name is the part of downloadUrl after its last slash, so
            // ".../files/app.apk" gives "app.apk"; a URL without a slash keeps the whole string
            // because lastIndexOf returns -1.
            File file = new File(downloadHelper.service.fileDir, downloadHelper.service.downloadUrl.substring(downloadHelper.service.downloadUrl.lastIndexOf("/") + 1));
            OutputStream fos = new FileOutputStream(file);
            try {
                try {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Completion (what 0) is signalled only after all bytes are written and
                    // flushed; an exception goes to the download's failure path instead.
                    downloadHelper.service.handler.sendEmptyMessage(0);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadHelper.onFailure(e);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
