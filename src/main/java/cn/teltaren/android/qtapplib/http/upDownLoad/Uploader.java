/*
 * Uploads one file, or a list of files one after another, as multipart form requests with fixed
 * text fields, and reports progress, errors and results to an HttpHandler under the upload's
 * label. Each start method builds a map of parts, sends it asynchronously through a fresh
 * UpDownLoadRetrofit that carries the shared progress listener, and handles the reply in an
 * UploadCallBack. The callbacks set uploadState to error or complete through the send helpers. The
 * single-file methods need the File constructor; startUploadFiles needs the list constructor.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import retrofit.Retrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传类
 *
 */
public class Uploader {


    /**
     * 上传初始状态
     */
    public final static int UPLOAD_START = 0;
    /**
     * 上传中
     */
    public final static int UPLOAD_UPLOADING = 1;
    /**
     * 上传暂停
     */
    public final static int UPLOAD_PAUSE = 2;
    /**
     * 上传取消
     */
    public final static int UPLOAD_CANCEL = 3;
    /**
     * 上传完成
     */
    public final static int UPLOAD_COMPLETE = 4;
    /**
     * 上传出错
     */
    public final static int UPLOAD_ERR = 5;


    /**
     * 上传标签
     */
    private String uniqueLable;
    /**
     * 上传状态
     */
    private int uploadState = UPLOAD_START;
    /**
     * 消息分发处理对象
     */
    private HttpHandler mHandler;


    /**
     * 线程数
     */
    private int threadCount;



    /**
     * Target of startUpload and startUpload2; it stays null when the list constructor is used.
     */
    private File uploadFile;

    /**
     * Sent as the userId form field in every request.
     */
    private String uid;
    private String spaceName;


    /**
     * 文件路径列表
     */
    ArrayList<String> fileurils;

    /**
     * Holds the most recent reply body; each success callback overwrites it, including each step
     * of a multi-file chain.
     */
    UploadFileResp uploadFileResp;
    /**
     * 已上传的文件文件地址
     */
    ArrayList<UploadFileResp.FileEntity> uploadedfilesurl = new ArrayList<>();
    /**
     * 文件数量
     */
    private int filessize = 0;
    /**
     * 多文件数组下标
     */
    int fileindex = 0;

    /**
     * 上传文件大小
     */
    long fileSize;
    /**
     * 已上传文件大小
     */
    long completeSize;


    /**
     * 获取进度
     */
    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done, boolean failed) {
            // Logs every callback, including ones with nothing read.
            DebugUtils.printLogE("upload", "cur:" + bytesRead + " len:" + contentLength);

            // Callbacks reporting zero or fewer bytes leave the counters unchanged. completeSize
            // adds each reported bytesRead, and fileSize takes the latest contentLength. Nothing
            // in this class resets completeSize between files or uploads, so it keeps growing
            // across a multi-file chain.
            if (bytesRead > 0) {
                completeSize = completeSize + bytesRead;
                fileSize = contentLength;
                // The int cast keeps only the low 32 bits, so a value above 2147483647 reaches the
                // handler wrapped.
                sendUpProgressMsg((int) bytesRead);
            }
        }
    };

    /**
     * Labels indexed by the state constants: position 0 is UPLOAD_START through position 5,
     * UPLOAD_ERR.
     */
    private String[] uploadStatus = new String[]{"未开始", "上传中", "暂停", "取消", "完成", "上传出错"};


    /**
     * Single-file form: fileurils stays null and filessize stays 0, so only startUpload and
     * startUpload2 can be used with it.
     */
    public Uploader(HttpHandler handler, String uid, File uploadFile, String uniqueLable, String spaceName) {
        this.mHandler = handler;
        this.uid = uid;
        this.uploadFile = uploadFile;
        this.uniqueLable = uniqueLable;
        this.spaceName = spaceName;

    }


    /**
     * Keeps the caller's list itself, so later changes to that list change what the chain uploads.
     * A null list throws here on size().
     */
    public Uploader(HttpHandler handler, String uid, ArrayList<String> fileurils, String uniqueLable, String spaceName) {
        this.mHandler = handler;
        this.uid = uid;
        this.fileurils = fileurils;
        this.uniqueLable = uniqueLable;
        this.spaceName = spaceName;
        this.filessize = fileurils.size();
        this.fileindex = 0;

    }


    /**
     * 开始上传
     */
    public void startUpload() {


        Map<String, RequestBody> map = new HashMap<String, RequestBody>();

        RequestBody file = RequestBody.create(MultipartBuilder.FORM, uploadFile);


        map.put("file\"; filename=\"" + uploadFile.getName(), file);
        map.put("userId", RequestBody.create(MediaType.parse("text/plain"), uid));
        map.put("dirID", RequestBody.create(MediaType.parse("text/plain"), "0"));
        map.put("productCode", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
        map.put("bizSystem", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
        map.put("isRandomName", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("spaceName", RequestBody.create(MediaType.parse("text/plain"), spaceName));
        map.put("fetchKey", RequestBody.create(MediaType.parse("text/plain"), uniqueLable));
        // A new UpDownLoadRetrofit is built for each request, and progressListener is attached to
        // it so that the request reports progress. enqueue returns at once, and the reply arrives
        // in the callback.
        new UpDownLoadRetrofit(null, progressListener).getRetrofitApi().uploadVideo(map).enqueue(new UploadCallBack<ResponseT<UploadFileResp>>() {

            @Override
            public void onSucceed(ResponseT<UploadFileResp> response, Retrofit retrofit) {

                // A missing biz body is reported with the local parse-failure string rather than a
                // server message.
                uploadFileResp = response.getBizData();
                if (uploadFileResp == null) {
                    sendErrMsg(context.getResources().getString(R.string.xml_parser_failed));
                } else {
                    // A reply that says it failed, or that carries no file entry, is reported with
                    // the server's own description.
                    if (!uploadFileResp.isResult()|| null==uploadFileResp.getFile()) {
                        sendErrMsg(uploadFileResp.getDes());
                    } else {
                        DebugUtils.printLogE("upload", "url:" + uploadFileResp.getFile().getFileUrl());
                        // The completion message carries the FileEntity object, not a percentage.
                        sendCompleteMsg(uploadFileResp.getFile());
                    }
                }
            }

            @Override
            public void onCodeError(String code, String desc) {
                // Only the description is forwarded, and the code is dropped.
                sendErrMsg(desc);
            }

        });

        uploadState = UPLOAD_UPLOADING;
    }


    /**
     * Same flow as startUpload, but it sends the token argument to uploadVideo2 and adds four more
     * text parts.
     */
    public void startUpload2() {

        Map<String, RequestBody> map = new HashMap<String, RequestBody>();

        RequestBody file = RequestBody.create(MultipartBuilder.FORM, uploadFile);


        map.put("file\"; filename=\"" + uploadFile.getName(), file);
        map.put("userId", RequestBody.create(MediaType.parse("text/plain"), uid));
        map.put("dirID", RequestBody.create(MediaType.parse("text/plain"), "0"));
        map.put("productCode", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
        map.put("bizSystem", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
        map.put("isRandomName", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("spaceName", RequestBody.create(MediaType.parse("text/plain"), spaceName));
        map.put("fetchKey", RequestBody.create(MediaType.parse("text/plain"), uniqueLable));

        // These four parts are fixed values. uid here is a separate field from userId above.
        map.put("uid", RequestBody.create(MediaType.parse("text/plain"), "1111111"));
        map.put("role", RequestBody.create(MediaType.parse("text/plain"), "4"));
        map.put("courseId", RequestBody.create(MediaType.parse("text/plain"), "3333"));
        map.put("fileName", RequestBody.create(MediaType.parse("text/plain"), "4444"));


        new UpDownLoadRetrofit(null, progressListener).getRetrofitApi().uploadVideo2("UPLOAD_TOKEN_PLACEHOLDER", map).enqueue(new UploadCallBack<ResponseT<UploadFileResp>>() {

            @Override
            public void onSucceed(ResponseT<UploadFileResp> response, Retrofit retrofit) {

                uploadFileResp = response.getBizData();
                if (uploadFileResp == null) {
                    sendErrMsg(context.getResources().getString(R.string.xml_parser_failed));
                } else {
                    if (!uploadFileResp.isResult()|| null==uploadFileResp.getFile()) {
                        sendErrMsg(uploadFileResp.getDes());
                    } else {
                        DebugUtils.printLogE("upload", "url:" + uploadFileResp.getFile().getFileUrl());
                        sendCompleteMsg(uploadFileResp.getFile());
                    }
                }
            }

            @Override
            public void onCodeError(String code, String desc) {
                sendErrMsg(desc);
            }

        });

        uploadState = UPLOAD_UPLOADING;
    }


    /**
     * 多个文件上传
     */
    public void startUploadFiles() {

        // When fileindex already equals the list size, nothing is sent: no message, and no state
        // change. An empty list therefore does nothing.
        if (fileindex != fileurils.size()) {
            // The result list is cleared only at the start of a chain, so results gather across
            // the recursive calls.
            if (fileindex == 0) {
                uploadedfilesurl = new ArrayList<>();
            }
            Map<String, RequestBody> map = new HashMap<String, RequestBody>();

            File file_ = new File(fileurils.get(fileindex));
            RequestBody file = RequestBody.create(MultipartBuilder.FORM, file_);

            map.put("file\"; filename=\"" + file_.getName(), file);
            map.put("userId", RequestBody.create(MediaType.parse("text/plain"), uid));
            map.put("dirID", RequestBody.create(MediaType.parse("text/plain"), "0"));
            map.put("productCode", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
            map.put("bizSystem", RequestBody.create(MediaType.parse("text/plain"), "qfd"));
            map.put("isRandomName", RequestBody.create(MediaType.parse("text/plain"), "1"));
            map.put("spaceName", RequestBody.create(MediaType.parse("text/plain"), spaceName));
            map.put("fetchKey", RequestBody.create(MediaType.parse("text/plain"), uniqueLable));
            // The next file starts only from this success callback, so the files go one request at
            // a time and in list order.
            new UpDownLoadRetrofit(null, progressListener).getRetrofitApi().uploadVideo(map).enqueue(new UploadCallBack<ResponseT<UploadFileResp>>() {

                @Override
                public void onSucceed(ResponseT<UploadFileResp> response, Retrofit retrofit) {

                    uploadFileResp = response.getBizData();
                    if (uploadFileResp == null) {
                        // The index goes back to 0 on failure, so the next call restarts from the
                        // first file and clears the gathered results.
                        fileindex = 0;
                        sendErrMsg(context.getResources().getString(R.string.xml_parser_failed));
                    } else {
                        if (!uploadFileResp.isResult()|| null==uploadFileResp.getFile()) {
                            fileindex = 0;
                            sendErrMsg(uploadFileResp.getDes());
                        } else {
                            DebugUtils.printLogE("upload", "url:" + uploadFileResp.getFile().getFileUrl());

                            // On the last file the whole list is delivered at once. For example,
                            // with three files, indices 0 and 1 recurse, and index 2 equals size
                            // minus one, so the list of three is sent.
                            if (fileindex == fileurils.size() - 1) {
                                fileindex = 0;
                                uploadedfilesurl.add(uploadFileResp.getFile());
                                sendCompleteMsgFiles(uploadedfilesurl);
                            } else {
                                uploadedfilesurl.add(uploadFileResp.getFile());
                                fileindex++;
                                startUploadFiles();
                            }
                        }
                    }
                }

                // This path leaves fileindex and uploadedfilesurl as they are, so a later call
                // resumes at the same file and keeps the earlier results.
                @Override
                public void onCodeError(String code, String desc) {
                    sendErrMsg(desc);
                }

            });
            uploadState = UPLOAD_UPLOADING;
        }
    }


    /**
     * The state becomes UPLOAD_ERR even when there is no handler to tell.
     */
    final void sendErrMsg(String message) {
        uploadState = UPLOAD_ERR;
        if (mHandler != null) {
            mHandler.sendErrMsg(uniqueLable, message);
        }
    }

    /**
     * The parameter carries the uploaded file entry. The state is set to complete before the
     * handler is called.
     */
    final void sendCompleteMsg(Object percent) {
        uploadState = UPLOAD_COMPLETE;
        if (mHandler != null) {
            mHandler.sendCompleteMsg(uniqueLable, percent);
        }
    }

    /**
     * Acts the same as sendCompleteMsg and is used with the gathered list of file entries.
     */
    final void sendCompleteMsgFiles(Object percent) {
        uploadState = UPLOAD_COMPLETE;
        if (mHandler != null) {
            mHandler.sendCompleteMsg(uniqueLable, percent);
        }
    }


    /**
     * Progress leaves uploadState unchanged.
     */
    final void sendUpProgressMsg(int percent) {

        if (mHandler != null) {
            mHandler.sendUpProgressMsg(uniqueLable, percent);
        }
    }


    public HttpHandler getHandler() {
        return mHandler;
    }

    /**
     * Callbacks read mHandler only when they send, so swapping it here redirects messages from a
     * request already in flight.
     */
    public void setHandler(HttpHandler handler) {
        this.mHandler = handler;
    }

    public String getUniqueLable() {
        return uniqueLable;
    }

    /**
     * Changes the label on later messages only; any request already sent keeps the old fetchKey.
     */
    public void setUniqueLable(String uniqueLable) {
        this.uniqueLable = uniqueLable;
    }

    public int getUploadState() {
        return uploadState;
    }


    /**
     * Takes any int; nothing in this class checks it against the constants.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * Only these accessors read or write threadCount in this class.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    /**
     * Lets a caller reset the running total, for example to 0 before a new upload, since the
     * listener only adds to it.
     */
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }


}
