/*
 * Runs file downloads in an Android Service driven by Intent actions. Each action carries a
 * DownloadFileInfoBean and is handed to the TaskManager singleton. Starting a new file takes two
 * steps: InitDownloadTask sends an HTTP GET, then FileInfoResponseCallback sizes and allocates the
 * local file and queues a DownloadTask. Status codes go back to one client Messenger through
 * sendWhat and sendWithFileInfo. Clients register that Messenger by sending MSG_REGISTER_REPLY to
 * the binder returned from onBind. The reply Messenger and the client list are static, so every
 * instance of the service shares them.
 */
package cn.teltaren.android.qtapplib.blockdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.task.DownloadTask;
import cn.teltaren.android.qtapplib.blockdownload.task.TaskManager;
import cn.teltaren.android.qtapplib.blockdownload.task.http.HttpClientManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Intent extra key under which every action expects its DownloadFileInfoBean.
     */
    public static final String EXTRA_FILE_INFO = "download_fileInfo";

    /**
     * Filled by MSG_ADD_CLIENT and emptied by MSG_CLEAR_CLIENTS. It is static and shared across
     * service instances.
     */
    private static List<Messenger> clientMessengers = new ArrayList<Messenger>();
    /**
     * Clients reach ClientMessageHandler through this Messenger's binder, which onBind hands out.
     */
    private Messenger messenger = new Messenger(new ClientMessageHandler());
    /**
     * The single destination for every status reply. While no client has sent MSG_REGISTER_REPLY
     * it stays null, and sendWhat then drops the message.
     */
    static Messenger replyMessenger;

    private static final String TAG = "DownloadService";

    /**
     * Priority given to DownloadTask when a partly downloaded file is resumed.
     */
    private static final int DEFAULT_PRIORITY = 3;

    public static final String START_ACTION = "ACTION_START";

    public static final String STOP_ACTION = "ACTION_STOP";

    public static final String RESUME_ACTION = "ACTION_RESUME";

    public static final String CONNECT_ACTION = "ACTION_CONNECT";

    public static final String DELETE_ACTION = "ACTION_DELETE";

    public static final String START_WAITING_TASK_ACTION = "ACTION_START_WAITING_TASK";


    public static final int MSG_IDLE = 1000;

    public static final int MSG_FAILED = 1001;         //下载失败

    public static final int MSG_CLEAR_CLIENTS = 1002;

    public static final int MSG_REGISTER_REPLY = 1003;

    public static final int MSG_ADD_CLIENT = 1004;

    public static final int MSG_ALREADY_RUNNING = 1005;   //已经在下载队列中

    public static final int MSG_PAUSED = 1006;            //暂停成功

    public static final int MSG_RESUMED = 1007;           //恢复成功

    public static final int MSG_NO_SPACE = 1008;          //没有足够的空间

    public static final int MSG_DELETED = 1009;           //删除成功

    public static final int MSG_STOPPED = 1010;           //停止成功

    public static final int MSG_WAITING = 1011;           //下载等待中

    public static final int MSG_PROGRESS = 1012;          //下载进度

    public static final int MSG_COMPLETED = 1013;         //下载完成

    public static final int MSG_FINISHED = 1014;          //下载文件

    public static final int MSG_STARTED = 1015;           //下载开始

    public static final int MSG_DOWNLOAD_READY = 1015;    //准备下载

    /**
     * Holds the most recently started InitDownloadTask; each START or RESUME that needs setup
     * replaces it.
     */
    private InitDownloadTask downloadTask = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The stop callback is installed before any task is queued, so TaskManager can stop the
        // service once the callback reports true.
        TaskManager.getInstance().setListener(new StopServiceCallback(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system may restart the service with a null intent, so that case
        // does nothing.
        if (null != intent) {

            if (START_ACTION.equals(intent.getAction())) {

                DownloadFileInfoBean fileInfo = intent.getParcelableExtra(EXTRA_FILE_INFO);
                // A file_id already known to TaskManager is not queued again; the client gets
                // MSG_ALREADY_RUNNING instead.
                if (TaskManager.getInstance().hasTask(fileInfo.getFile_id())) {
                    sendWhat(replyMessenger, MSG_ALREADY_RUNNING);
                    return Service.START_STICKY;
                }
                // The task runs the HTTP size check off this thread. FileInfoResponseCallback
                // queues the real DownloadTask when the response arrives.
                downloadTask = new InitDownloadTask(fileInfo);
                downloadTask.postLongTask();
            } else if (STOP_ACTION.equals(intent.getAction())) {
                DownloadFileInfoBean fileInfo = intent.getParcelableExtra(EXTRA_FILE_INFO);
                if (null != fileInfo) {
                    TaskManager.getInstance().stopTask(fileInfo.getFile_id());
                } else {
                    sendWhat(replyMessenger, MSG_FAILED);
                }

            } else if (RESUME_ACTION.equals(intent.getAction())) {
                DownloadFileInfoBean fileInfo = intent.getParcelableExtra(EXTRA_FILE_INFO);
                if (null != fileInfo) {
                    // If the local file from an earlier run is still there, downloading continues
                    // into it. Otherwise the file is set up again through InitDownloadTask, like a
                    // fresh START.
                    if (FileUtil.checkFileExists(fileInfo.getLocal_url())) {
                        DownloadTask task = new DownloadTask(fileInfo, DEFAULT_PRIORITY, 1);
                        TaskManager.getInstance().addTask(task);
                        registerListener(fileInfo.getFile_id());
                    } else {
                        downloadTask = new InitDownloadTask(fileInfo);
                        downloadTask.postLongTask();
                    }
                } else {
                    sendWhat(replyMessenger, MSG_FAILED);
                }

            } else if (DELETE_ACTION.equals(intent.getAction())) {
                DownloadFileInfoBean fileInfo = intent.getParcelableExtra(EXTRA_FILE_INFO);
                if (null != fileInfo) {
                    TaskManager.getInstance().pauseTask(fileInfo.getFile_id());
                } else {
                    sendWhat(replyMessenger, MSG_FAILED);
                }

            } else if (START_WAITING_TASK_ACTION.equals(intent.getAction())) {
                DownloadFileInfoBean fileInfo = intent.getParcelableExtra(EXTRA_FILE_INFO);
                if (null != fileInfo) {
                    TaskManager.getInstance().startTask(fileInfo.getFile_id());
                } else {
                    sendWhat(replyMessenger, MSG_FAILED);
                }

            }
        }
        // Every branch, including the null-intent case, asks the system to recreate the service
        // after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // All bound clients get the same Messenger binder, so their messages are handled one at a
        // time by ClientMessageHandler.
        IBinder binder = messenger.getBinder();
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases TaskManager's tasks when the service is torn down.
        TaskManager.getInstance().destroy();
        DebugUtils.printLogE("Dev", "Download Service onDestroy");
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    void registerListener(String fileId) {
        TaskManager.getInstance().registerListener(fileId, new DownloadTaskListener(DownloadService.this));
    }

    /**
     * Sends a Message that carries only the status code. If replyMessenger is null nothing is
     * sent, and a RemoteException (for example, the client process died) is only printed.
     */
    final void sendWhat(Messenger replyMessenger, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        if (null != replyMessenger) {
            try {
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like sendWhat, but adds the file's id under "file_id" in the data Bundle so the client knows
     * which download the code refers to.
     */
    final void sendWithFileInfo(Messenger replyMessenger, int what, DownloadFileInfoBean fileInfoBean) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("file_id", fileInfoBean.getFile_id());
        msg.setData(bundle);
        if (null != replyMessenger) {
            try {
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    void updateFileInfo(DownloadFileInfoBean fileInfo) {
    }


    /**
     * Static, so the handler keeps no reference to a service instance. It only updates the static
     * messenger fields.
     */
    static class ClientMessageHandler extends Handler {


        public ClientMessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_CLIENT: {
                    if (null != msg.replyTo) {
                        // A client Messenger that is already in the list is added again, because
                        // List.add does not skip repeats.
                        clientMessengers.add(msg.replyTo);
                    }
                    break;
                }
                case MSG_REGISTER_REPLY: {
                    if (null != msg.replyTo) {
                        // A later registration replaces the earlier one, so only the newest client
                        // gets status replies.
                        replyMessenger = msg.replyTo;
                    }
                    break;
                }
                case MSG_CLEAR_CLIENTS: {
                    clientMessengers.clear();
                    break;
                }
            }
        }
    }

    /**
     * First step of a new download: it fetches the remote file so FileInfoResponseCallback can
     * learn its length and prepare local storage.
     */
    class InitDownloadTask extends ThreadPoolTask {

        final DownloadService service = DownloadService.this;

        DownloadFileInfoBean fileInfo = null;

        /**
         * Uses the shared OkHttpClient from HttpClientManager instead of building a new one for
         * each download.
         */
        OkHttpClient httpClient = HttpClientManager.getInstance().getOkHttpClient();

        /**
         * Set by FileInfoResponseCallback when it creates the local file, and closed by that
         * callback's finally block.
         */
        RandomAccessFile accessFile = null;

        public InitDownloadTask(DownloadFileInfoBean fileInfo) {
            super("init_download_file_thread");
            this.fileInfo = fileInfo;
        }

        @Override
        public void doTask(Object data) {
            sendFileInfoRequest();
        }

        void sendFileInfoRequest() {
            Request request = new Request.Builder().url(fileInfo.getFile_url()).get().build();
            httpClient.newCall(request).enqueue(new FileInfoResponseCallback(this));
        }

    }

}
