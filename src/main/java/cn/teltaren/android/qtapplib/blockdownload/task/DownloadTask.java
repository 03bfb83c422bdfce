/*
 * Downloads one file as several byte ranges in parallel: start() loads the stored ranges or splits
 * the file length into new ones, then posts one DownloadThread per range, and each sends an
 * asynchronous OkHttp Range request whose DownloadCallback writes into the common local file.
 * Range rows and the file row are kept through BundleDbHelper so a later start() resumes where the
 * ranges stopped. The callbacks share finishedSize, downloadSpeed, threadProgress and the pause,
 * stop and ended flags with TaskManager, which polls them. start() must run before checkComplete,
 * since it creates the thread list.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import android.util.Log;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.task.http.HttpClientManager;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTask {
    private static final  String TAG = "DownloadTask";
    /**
     * Callbacks add to this under this object's lock.
     */
    public long finishedSize = 0;//总完成的文件大小
    /**
     * Bytes written since pollTasks last read and zeroed it, so with its 1000 ms period it
     * approximates bytes per second.
     */
    public long downloadSpeed = 0;//网速每秒
    DownloadFileInfoBean fileInfo;
    /**
     * Thread id to bytes finished in that range; created in start(), so null before the first
     * start, which saveProgress allows for.
     */
    Map<Integer, Long> threadProgress;
    /**
     * In-memory status using the codes in the comments: 2 downloading, 3 paused, 4 waiting, 5
     * failed; finished (6) is only written to the database.
     */
    public int status;
    private boolean pauseRequested = false;
    private boolean stopRequested = false;
    /**
     * Set by TaskManager.handleStart so running callbacks return without writing a status.
     */
    private boolean ended = false;//是否放停止队列
    /**
     * Set by checkComplete and read by pollTasks to retire the task.
     */
    private boolean allFinished = false;//可以移除的完成任务
    private int threadCount = 5;
    private List<DownloadThread> threads = null;

    /**
     * threadCount must be positive, since start() divides the file length by it when no ranges are
     * stored.
     */
    public DownloadTask(DownloadFileInfoBean fileInfo, int threadCount, int status) {
        this.fileInfo = fileInfo;
        this.threadCount = threadCount;
        this.status = status;
    }

    public void start() {
        // Clears the flags so a paused, stopped or displaced task object can be started again.
        setEnded(false);
        setPauseRequested(false);
        setStopRequested(false);
        List<DownloadThreadInfoBean> threadInfos = loadThreadInfos();//先从数据库读取线程
        boolean resumed = threadInfos.size() > 0;
        if (threadInfos.size() == 0) {//如果数据库没有线程，需要计算线程
            // The last range takes the remainder: a 1000-byte file over 3 threads gives block 333
            // and ranges 0-332, 333-665 and 666 to 1000.
            long block = fileInfo.getFile_length() / threadCount;
            String file_url = fileInfo.getFile_url();
            for (int i = 0; i < threadCount; i++) {
                // Thread ids are the loop index, which updateThreadProgress later uses with the
                // url to find the row.
                DownloadThreadInfoBean threadInfoBean = new DownloadThreadInfoBean(i, file_url, i * block, (i + 1) * block - 1, 0);
                if (i == threadCount - 1) {
                    threadInfoBean.setEnd_position(fileInfo.getFile_length());
                }
                threadInfos.add(threadInfoBean);//获取载数据库或根据大小算出的数据
                insertThreadInfo(threadInfoBean);//将算出的数据插入数据库
            }
        }
        threads = new ArrayList<>();
        // Fresh per start and seeded with stored progress, so saveProgress writes back correct
        // values even before new bytes arrive.
        threadProgress = new ConcurrentHashMap<>();
        for (DownloadThreadInfoBean info : threadInfos) {//初始化每条线程的起始位置
            threadProgress.put(info.getThread_id(), info.getFinished_size());
        }
        // A resumed run's total comes from the stored file row; ranges computed afresh (none stored yet, or those of a
        // finished download, dropped) start from nothing.
        long finished_size = resumed ? loadFinishedSize(fileInfo.getId_string()) : 0;
        fileInfo.setFinished_size(finished_size);
        // Replaces the file row with the reset or loaded size before any range request can add to
        // it.
        saveFileInfo(fileInfo);//更新DB状态
        finishedSize = finished_size;
        for (DownloadThreadInfoBean info : threadInfos) {
            threads.add(new DownloadThread(info));
        }
        for (DownloadThread thread : threads) {
            // Each thread is posted through its ThreadPoolTask base; its doTask sends the first
            // range request.
            thread.postLongTask();
        }
    }


    /**
     * Called from each range's callback thread as that range ends, hence synchronized; allFinished
     * becomes true only when every thread is finished.
     */
    synchronized public void checkComplete() {
        allFinished = true;
        for (DownloadThread thread : threads) {
            if (!thread.finished) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            // With the range rows gone, a later start() finds none and splits the file afresh from
            // zero.
            deleteThreadInfo();
            saveFinishedSize(finishedSize);
            saveStatus(6);//下载完成
            saveDownloadDate(new Date().getTime());
            Log.i(TAG,"course resources item name "+fileInfo.getFile_name()+" download finish");
        }

    }

    class DownloadThread extends ThreadPoolTask {

        /**
         * Outer task as a field, so DownloadCallback can reach its counters and flags.
         */
        final DownloadTask task = DownloadTask.this;//所属的下载任务
        DownloadThreadInfoBean threadInfo = null;
        OkHttpClient client = null;
        RandomAccessFile file = null;
        InputStream stream = null;
        /**
         * Failures in a row, raised and reset by DownloadCallback.
         */
        int retryCount = 0;
        public boolean finished = false;
        /**
         * Start of the latest request, kept so the callback seeks to the place the Range header
         * names.
         */
        long requestOffset;
        HttpClientManager httpClientManager=HttpClientManager.getInstance();

        DownloadThread(DownloadThreadInfoBean threadInfo) {
            super("download thread");
            this.threadInfo = threadInfo;
            client = httpClientManager.getOkHttpClient();
        }

        @Override
        public void doTask(Object obj) {
            sendRequest();
        }

        /**
         * Also called by DownloadCallback to retry; the offset counts bytes already written, so a
         * retry continues the range rather than restarting it. For start 0, end 332 and 100 bytes
         * done the header is bytes=100-332.
         */
        void sendRequest() {
            requestOffset = threadInfo.getStart_position()
                    + threadInfo.getFinished_size();
            String range = "bytes=" + requestOffset + "-"
                    + threadInfo.getEnd_position();

            Request request = new Request.Builder()
                    .url(threadInfo.getUrl())
                    .addHeader("Range", range)
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once; OkHttp runs the callback on its own background thread.
            call.enqueue(new DownloadCallback(this));
        }
    }


    public void pause() {
        // Only records waiting (4) in the file row; running range requests are not touched.
        fileInfo.setFile_status(4);//等待下载
        saveFileInfo(fileInfo);//更新DB状态
    }


    public String getFileId() {
        return fileInfo.getFile_id();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Writes each range's progress, matched by url and thread id, then the task total; pollTasks
     * calls it on every poll while downloading and when retiring a task.
     */
    public void saveProgress() {
        if (threadProgress != null) {
            for (Map.Entry<Integer, Long> progress : threadProgress.entrySet()) {
                updateThreadProgress(fileInfo.getFile_url(), progress.getKey(),
                        progress.getValue());
            }
        }

        saveFinishedSize(finishedSize);
    }

    private void deleteThreadInfo() {
        BundleDbHelper dbHelper=new BundleDbHelper();
        // Removes every range row for this url.
        dbHelper.deleteDataNoRole(DownloadThreadInfoBean.class,"url", fileInfo.getFile_url());
    }

    /**
     * Updates the file row matched by file_url, as do saveStatus and saveDownloadDate, while
     * saveFileInfo matches id_string.
     */
    void saveFinishedSize(long finishedSize) {
        BundleDbHelper dbHelper=new BundleDbHelper();
        HashMap<String,Object> whereArgs=new HashMap<>();
        whereArgs.put("file_url", fileInfo.getFile_url());
        HashMap<String, Object> params=new HashMap<>();
        params.put("finished_size",finishedSize);
        dbHelper.updateDataNoRole(DownloadFileInfoBean.class,whereArgs,params);
    }

    /**
     * Persists the status only; callers set the in-memory value separately with setStatus.
     */
    public void saveStatus(int status) {
        BundleDbHelper dbHelper=new BundleDbHelper();
        HashMap<String,Object> whereArgs=new HashMap<>();
        whereArgs.put("file_url", fileInfo.getFile_url());
        HashMap<String, Object> params=new HashMap<>();
        params.put("file_status",status);
        dbHelper.updateDataNoRole(DownloadFileInfoBean.class,whereArgs,params);
    }

    private void insertThreadInfo(DownloadThreadInfoBean threadInfoBean) {
        BundleDbHelper dbHelper=new BundleDbHelper();
        dbHelper.insertDataNoRole(DownloadThreadInfoBean.class,threadInfoBean);
    }

    /**
     * Replaces the row with the same id_string by delete then insert, first copying the stored
     * watched flag so the new row keeps it.
     */
    private void saveFileInfo(DownloadFileInfoBean fileInfo) {
        BundleDbHelper dbHelper=new BundleDbHelper();
       List<DownloadFileInfoBean> downloadLists = dbHelper.queryDataNoRole(DownloadFileInfoBean.class,
                "id_string",fileInfo.getId_string());
        if(downloadLists!=null&&downloadLists.size()>0){
            DownloadFileInfoBean downloadFileInfoBean=downloadLists.get(0);
            fileInfo.setIswatched(downloadFileInfoBean.iswatched());
        }
        dbHelper.deleteDataNoRole(DownloadFileInfoBean.class,"id_string",fileInfo.getId_string());
        dbHelper.insertDataNoRole(DownloadFileInfoBean.class,fileInfo);
    }

    /**
     * 更新数据库中的下载信息
     *
     * @param finished
     */
    private void updateThreadProgress(String url, int threadId, long finished) {
        BundleDbHelper dbHelper=new BundleDbHelper();
        HashMap<String,Object> whereArgs=new HashMap<>();
        whereArgs.put("url",url);
        whereArgs.put("thread_id", threadId);
        HashMap<String, Object> params=new HashMap<>();
        params.put("finished_size",finished);
        dbHelper.updateDataNoRole(DownloadThreadInfoBean.class,whereArgs,params);
    }

    private  void saveDownloadDate(long download_date){
        BundleDbHelper dbHelper=new BundleDbHelper();
        HashMap<String,Object> whereArgs=new HashMap<>();
        whereArgs.put("file_url", fileInfo.getFile_url());
        HashMap<String, Object> params=new HashMap<>();
        params.put("download_date",download_date);
        dbHelper.updateDataNoRole(DownloadFileInfoBean.class,whereArgs,params);
    }

    /**
     * Never returns null, so start() can add computed ranges to the result.
     */
    private  List<DownloadThreadInfoBean> loadThreadInfos(){
        BundleDbHelper dbHelper=new BundleDbHelper();
        List<DownloadThreadInfoBean> list = dbHelper.queryDataNoRole(DownloadThreadInfoBean.class,
                "url",fileInfo.getFile_url());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

    /**
     * Falls back to 0 when no file row exists for the id.
     */
    private long loadFinishedSize(String id_string){
        BundleDbHelper dbHelper=new BundleDbHelper();
        long finished_size=0;
        List<DownloadFileInfoBean> downloadLists = dbHelper.queryDataNoRole(DownloadFileInfoBean.class,
                "id_string",id_string);
        if(downloadLists!=null&&downloadLists.size()>0){
            DownloadFileInfoBean downloadFileInfoBean=downloadLists.get(0);
            finished_size=downloadFileInfoBean.getFinished_size();
        }
        return finished_size;
    }



    /**
     * Read by pollTasks; true only after checkComplete has seen every range finished.
     */
    public boolean isAllFinished() {
        return allFinished;
    }

    public void setPauseRequested(boolean pauseRequested) {
        this.pauseRequested = pauseRequested;
    }

    public boolean isPauseRequested() {
        return pauseRequested;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
