/*
 * Queues DownloadTask objects and lets a task start only while no slot is held. Public methods
 * only post messages to a handler on a worker looper thread; ManagerHandler runs them by calling
 * the package methods here, so list changes and slot counting happen on that thread while callers
 * may still read the copy-on-write list. Once polling starts, pollTasks runs each second,
 * reporting progress, retiring tasks that finished, failed or were paused, and starting a waiting
 * task when the slot is free. Status changes reach the listener registered for the file id through
 * dispatchStatus.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.task.callback.StopCallback;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {

    /**
     * Assigned on the worker thread by ManagerThread; the constructor waits until it is set.
     */
    Handler handler;
    /**
     * True while a poll chain is scheduled; set and cleared by ManagerHandler and cleared by
     * destroy.
     */
    boolean running = false;
    List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private static volatile TaskManager INSTANCE;
    /**
     * Shared field, but each post obtains a fresh Message from the pool before sending.
     */
    private Message message;
    /**
     * Slots held by started tasks: acquired on start, released when pollTasks retires a task or
     * handleStart demotes one.
     */
    private int activeTaskCount;//当前处于活动的状态的队列数量
    /**
     * Codes match the literal cases in ManagerHandler; MSG_ENQUEUE_TASK has the same value as
     * MSG_ADD_TASK.
     */
    private static final int MSG_ADD_TASK = 1;
    private static final int MSG_STOP_TASK = 2;
    private static final int MSG_POLL_TASKS = 3;
    private static final int MSG_STOP_ALL = 4;
    private static final int MSG_CANCEL_TASK = 5;
    private static final int MSG_DELETE_TASK = 6;
    private static final int MSG_RESUME_TASK = 7;
    private static final int MSG_ENQUEUE_TASK = 1;


    /**
     * File id to listener; only the first registration per id is kept.
     */
    private Map<String, DownloadStateListener> listeners =new ConcurrentHashMap<>();

    StopCallback listener;


    /**
     * handler is assigned by the worker thread; the constructor waits for it, so the public
     * methods can post at once.
     */
    private TaskManager() {
        startWorker();
    }

    /**
     * Double-checked creation on the volatile INSTANCE; the first caller also waits for the worker
     * thread to start.
     */
    public static TaskManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskManager();
                }
            }
        }
        return INSTANCE;
    }

    //添加任务
    public void addTask(DownloadTask task) {
        // Handled as message 1 on the worker thread, so the task is started or queued after this
        // returns.
        message = Message.obtain();
        message.obj = task;
        message.what = MSG_ADD_TASK;
        handler.sendMessage(message);
    }

    /**
     * 停止这个任务
     *
     * @param fileid
     */
    public void stopTask(String fileid) {
        message = Message.obtain();
        message.what = MSG_STOP_TASK;
        message.obj = fileid;
        handler.sendMessage(message);
    }

    /**
     * 将ID一致的等待中任务改为暂停并移除
     *
     * @param file_id
     */
    final void removePausedTask(String file_id) {
        // Only waiting (4) tasks are affected: their database status becomes paused (3), the
        // listener gets onPause and is then dropped.
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (task.getFileId().equals(file_id)
                    && task.getStatus() == 4) {
                task.saveStatus(3);
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(3);
                dispatchStatus(fileInfoBean);
                unregisterListener(task.getFileId());
                tasks.remove(i);
            }
        }
    }


    public void startTask(String file_id) {
        message = Message.obtain();
        message.what = MSG_RESUME_TASK;
        message.obj = file_id;
        handler.sendMessage(message);
    }

    /**
     * Every downloading task is marked ended so its callbacks stop without writing a status, set
     * to waiting, stripped of its slot and reported through onStop; the matching task that is not
     * downloading is started and takes a slot.
     */
    final void handleStart(String file_id) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (task.getStatus() == 2) {
                task.setEnded(true);
                task.setStatus(4);
                task.saveStatus(4);
                releaseSlot();
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(4);
                dispatchStatus(fileInfoBean);
            } else if (task.getFileId().equals(file_id)) {
                task.start();//启动这个任务
                task.setStatus(2);
                task.saveStatus(2);
                acquireSlot();
            }
        }
    }


    /**
     * 暂停改任务，如果是暂停等待中任务直接从列表删除
     *
     * @param file_id
     */
    public void pauseTask(String file_id) {
        message = Message.obtain();
        message.what = MSG_CANCEL_TASK;
        message.obj = file_id;
        handler.sendMessage(message);
    }


    /**
     * 处理暂停下载的任务
     *
     * @param file_id
     */
    final void handlePause(String file_id) {
        // A downloading task gets the pause flag, which its callbacks act on and pollTasks
        // reports; a task in any other status is removed at once without notice.
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (task.getFileId().equals(file_id)) {
                if (task.getStatus() == 2) {
                    task.setPauseRequested(true);
                } else {
                    tasks.remove(i);
                }
            }
        }
    }

    /**
     * 通过ID判读是否有在下载队列
     *
     * @param file_id
     * @return
     */
    public boolean hasTask(String file_id) {
        // Counts tasks in any status, waiting ones included.
        for (DownloadTask task : tasks) {
            if (task.getFileId().equals(file_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stop uses the pause flag for a downloading task, so the task ends as paused (3), not failed.
     */
    final void handleStop(String fild) {
        // The flagged task stays in the list until pollTasks sees the flag and reports it paused.
        for (DownloadTask task : tasks) {
            if (task.getFileId().equals(fild) && task.getStatus() == 2) {
                task.setPauseRequested(true);
            }
        }
        removePausedTask(fild);
    }


    /**
     * 是否有任务正在进行
     *
     * @return
     */
    final boolean isSlotBusy() {
        // Any held slot counts as busy; e.g. with one task started activeTaskCount is 1, so a
        // second add is queued as waiting.
        DebugUtils.d("Eric","from is currentTaskCount ="+activeTaskCount);
        return activeTaskCount >= 1;
    }

    /**
     * 当前下载数量加一
     */
    synchronized final void acquireSlot() {
        activeTaskCount++;
        DebugUtils.d("Eric","from add currentTaskCount ="+activeTaskCount);
    }

    /**
     * 当前下载数量减一
     */
    synchronized private void releaseSlot() {
        activeTaskCount--;
        DebugUtils.d("Eric","from release currentTaskCount ="+activeTaskCount);
    }

    /**
     * 轮询任务状态的变化
     * 定时检查任务的状态更改
     */
    final void pollTasks() {
        // Checks run in a fixed order, finished, failed, pause flag, downloading, then waiting,
        // and the first match decides the task's handling in this pass.
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            /**
             * 任务完成
             */
            if (task.isAllFinished()) {
                task.saveProgress();
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(6);
                dispatchStatus(fileInfoBean);//完成状态
                unregisterListener(task.getFileId());
                // Removal shifts later tasks down one place, so i-- keeps the next one from being
                // skipped.
                tasks.remove(i);
                releaseSlot();//下载队列减一
                i--;
                continue;
            }
            /**
             * 任务下载失败
             */
            if (task.getStatus() == 5) {
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(5);
                dispatchStatus(fileInfoBean);
                unregisterListener(task.getFileId());
                tasks.remove(i);
                releaseSlot();//下载队列减一
                i--;
                continue;
            }
            /**
             * 暂停任务
             */
            if (task.isPauseRequested()) {
                task.saveProgress();
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(3);
                dispatchStatus(fileInfoBean);
                unregisterListener(task.getFileId());
                tasks.remove(i);
                releaseSlot();//下载队列减一
                i--;
                continue;
            }
            /**
             * 任务正在下载中
             */
            if (task.getStatus() == 2) {
                task.saveProgress();//保存任务进度
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                // Bytes read since the last poll; e.g. 204800 bytes over the last 1000 ms are
                // reported and the counter goes back to 0.
                fileInfoBean.setDownload_speed(task.downloadSpeed);
                task.downloadSpeed = 0;
                fileInfoBean.setFinished_size(task.finishedSize);
                fileInfoBean.setFile_status(2);
                dispatchStatus(fileInfoBean);
                continue;
            }
            /**
             * 等待状态，并且为空闲时唤醒
             */
            if (!isSlotBusy()
                    && task.getStatus() == 4) {
                task.start();
                task.setStatus(2);
                task.saveStatus(2);
                DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                fileInfoBean.setFile_id(task.getFileId());
                fileInfoBean.setFile_status(2);
                acquireSlot();
                dispatchStatus(fileInfoBean);
                continue;
            }
        }
    }


    public void registerListener(String id_string, DownloadStateListener listener) {
        // A second registration for the same id is ignored until the first is removed.
        if (!listeners.containsKey(id_string)) {
            listeners.put(id_string, listener);
        }
    }

    /**
     * Receives onStop(true) from the handler when polling finds the list empty.
     */
    public void setListener(StopCallback listener) {
        this.listener = listener;
    }

    public void clearListeners() {
        listeners.clear();
    }

    private void unregisterListener(String id_string) {
        listeners.remove(id_string);
    }

    /**
     * 通知数据刷新
     *
     */
    void dispatchStatus(DownloadFileInfoBean fileInfoBean) {
        // Calls the file id's listener by status: 2 onProgress, 3 onPause, 4 onStop, 5 onDelete, 6
        // onFinish; other statuses and ids without a listener are dropped. It runs on the caller's
        // thread, here the worker thread.
        String fid = fileInfoBean.getFile_id();
        if (listeners.containsKey(fid)) {

            DownloadStateListener listener = listeners.get(fid);
            switch (fileInfoBean.getFile_status()) {
                case 2:
                    listener.onProgress(fileInfoBean);
                    break;
                case 3:
                    listener.onPause(fileInfoBean);
                    break;
                case 4:
                    listener.onStop(fileInfoBean);
                    break;
                case 5:
                    listener.onDelete(fileInfoBean);
                    break;
                case 6:
                    listener.onFinish(fileInfoBean);
                    break;
            }
        }
    }

    public void destroy(){
        // Listeners are cleared first, so the tasks ended by the stop message are not reported to
        // them.
        clearListeners();
        stopAllTasks();
        DebugUtils.d("Eric","taskManagerDestory");
        running=false;
    }

    /**
     * 停止下载队列中所有任务
     */
    public void stopAllTasks() {
        // Handled on the worker thread by setting every listed task's stop flag.
        handler.sendEmptyMessage(MSG_STOP_ALL);
    }


    /**
     * wait releases this monitor so ManagerThread can enter synchronized(manager) and notify; the
     * loop rechecks handler after each wake, and an interrupt restores the flag and returns,
     * possibly with handler still null.
     */
    private synchronized void startWorker() {
        new Thread(new ManagerThread(this)).start();
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

}
