/*
 * Carries out photo commands from a WebView page: taking a photo, picking several images,
 * uploading a batch and downloading an image to the device. Uploads form a chain. uploadImages
 * resets the shared state, uploadNext posts CompressImageTask for the current index,
 * ImageMessageHandler starts the Uploader on the compressed file, and UploadResponseHandler
 * records the returned URL, advances uploadIndex and calls uploadNext again. When all images are
 * done, the URL list goes as a JSON array to the JavaScript callback of resultBridge. The
 * package-private fields hold the shared state that these helper classes read and write.
 */
package cn.teltaren.android.qtapplib.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoController {

    final Activity activity;
    private WebView webView;
    private WebViewBridge bridge;
    private WebViewBridge resultBridge;
    /**
     * Receives messages that show, change and hide the progress dialog; it may be null, and every
     * sender checks for that first.
     */
    Handler progressHandler;
    public static final String URL_SCHEME = "qfdapp://";
    public static final int REQUEST_PICK = 0;
    public static final int REQUEST_CAMERA = 1;
    private static final int MSG_UPLOAD=1;
    private static final int MSG_COMPRESS_FAILED=2;
    private static final int MSG_DOWNLOAD_OK=3;
    private static final int MSG_DOWNLOAD_FAILED=4;
    private static final int MSG_SAVE_FAILED=5;
    /**
     * The last compressed output, set by CompressImageTask and deleted by UploadResponseHandler
     * when its path lies in the account cache image dir.
     */
    File compressedFile;

    /**
     * Paths of the current batch, copied in uploadImages so later changes to the caller's list
     * have no effect; uploadedUrls collects the server URLs in upload order.
     */
    List<String> selectedPaths=new ArrayList<String>();
    List<String> uploadedUrls=new ArrayList<String>();

    /**
     * One task instance serves every image; its parameter is replaced before each post, so images
     * are handed to it one at a time.
     */
    private ThreadPoolTask compressTask=new CompressImageTask(this,"compressImageFileTask");
    /**
     * Index into selectedPaths of the image being uploaded; only UploadResponseHandler advances
     * it, after a successful upload.
     */
    int uploadIndex=0;
    HttpHandler uploadHandler=new UploadResponseHandler(this);
    Handler imageHandler=new ImageMessageHandler(this);

    public PhotoController(Activity act, WebView webView){
        this.activity=act;
        this.webView=webView;
    }

    public void setProgressHandler(Handler h){
        this.progressHandler=h;
    }

    /**
     * A new bridge for each command keeps that command's callback name and argument; the bridge
     * registers itself on this controller when its result comes later.
     */
    public void dispatchJsCommand(String param) {
        WebViewBridge bridge = new WebViewBridge(activity, webView, this);
        bridge.setMessageHandler(this.progressHandler);
        bridge.handleCommand(param);
    }

    public void takePhoto(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // The camera writes into a temp file from FileUtil, and the result returns to the
            // activity under REQUEST_CAMERA.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.createTmpFile(activity)));
            activity.startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }else {
            Toast.makeText(activity, R.string.msg_no_camera,Toast.LENGTH_SHORT).show();
        }
    }

    public void pickPhotos(int count){
        Intent intent=new Intent(activity,MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", count);
        // Mode 0 is used when only one image may be chosen and 1 otherwise; the result returns to
        // the activity under REQUEST_PICK.
        if (count==1){
            intent.putExtra("select_count_mode", 0);
        } else {
            intent.putExtra("select_count_mode", 1);
        }
        MultiImageSelectorActivity.CameraState=2;
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Clears the paths, URLs and index before starting, so a new batch replaces any earlier one;
     * with an empty list, uploadNext sends an empty JSON array at once.
     */
    public void uploadImages(List<String> paths){
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        uploadedUrls.clear();
        uploadIndex=0;
        uploadNext(selectedPaths);
    }

    void uploadNext(List<String> paths) {
        // With 3 paths, indexes 0, 1 and 2 are uploaded and index 3 ends the chain; the dialog
        // shows index + 1, so the first image is numbered 1.
        if (paths.size() <= 0 || uploadIndex>=paths.size()) {
            sendUploadedUrls();
        } else {
            if (progressHandler != null) {
                Message msg = progressHandler.obtainMessage();
                msg.what = BaseWebViewFragment.HANDLER_WHAT_CHANGE_PROGRESS_DIALOG;
                Bundle data = new Bundle();
                data.putString("title", "提示");
                data.putString("content", "上传第" + (uploadIndex + 1) + "张图片中...");
                msg.setData(data);
                progressHandler.sendMessage(msg);
            }
            uploadFile(paths.get(uploadIndex));
        }
    }

    public void uploadFile(String path){
        File file=new File(path);
        // A missing file hides the dialog and ends the chain, so no URL list is sent to the page
        // for this batch.
        if (!file.exists()){
            Toast.makeText(activity,"Image file no exist!",Toast.LENGTH_SHORT).show();
            if (progressHandler!=null){
                progressHandler.sendEmptyMessage(BaseWebViewFragment.HANDLER_WHAT_HIDE_PROGRESS_DIALOG);
            }
        } else {
            compressTask.setParameter(file);
            ThreadPoolManager.postShortTask(compressTask);
        }
    }

    /**
     * Copies the collected URLs into an array and passes the JSON text to the result bridge's
     * callback; nothing is sent when resultBridge is null. The JSONArray(Object) constructor needs
     * API 19, hence the KITKAT target. A JSON error is reported and returns without calling the
     * page.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void sendUploadedUrls(){
        int nLen=uploadedUrls.size();
        String[] tmp=new String[nLen];
        for (int i=0;i<nLen;i++){
            tmp[i]=uploadedUrls.get(i);
        }
        JSONArray array=null;
        try {
            array=new JSONArray(tmp);
        }   catch (JSONException e){
            e.printStackTrace();
            ReportHelper.reportException(new Exception("JSONArray Err:"+e.toString()),ReportHelper.getReportId());
            return;
        }
        if (array!=null){
            if (this.resultBridge!=null){
                resultBridge.callJavascript(array.toString());
            }
        }
    }

    /**
     * Calls the callback of the bridge stored by a nav command with an empty argument; a nav
     * command must have been handled first so that bridge is set.
     */
    public void reportEmptyResult(){
        bridge.callJavascript("");
    }



    /**
     * Shows the progress dialog, then fetches the image on a pool thread; ImageMessageHandler
     * hides the dialog on message 3, 4 or 5.
     */
    public void downloadImage(String url){
        if (progressHandler != null) {
            Message msg = progressHandler.obtainMessage();
            msg.what = BaseWebViewFragment.HANDLER_WHAT_CHANGE_PROGRESS_DIALOG;
            Bundle data = new Bundle();
            data.putString("title", "提示");
            data.putString("content", "图片下载中...");
            msg.setData(data);
            progressHandler.sendMessage(msg);
        }
        ThreadPoolManager.getInstance();
        ThreadPoolManager.postShortTask(new ImageDownloadTask(this,"downLoadImage",url));
    }

    public WebViewBridge getBridge() {
        return bridge;
    }

    public void setBridge(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    public WebViewBridge getResultBridge() {
        return resultBridge;
    }

    public void setResultBridge(WebViewBridge resultBridge) {
        this.resultBridge = resultBridge;
    }

}
