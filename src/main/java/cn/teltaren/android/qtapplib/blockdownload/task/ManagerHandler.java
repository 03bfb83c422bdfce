/*
 * Runs on the manager's looper thread and carries out every message TaskManager posts, so the task
 * list and slot count change from this one thread. The what codes match TaskManager's MSG_
 * constants. Adding starts a task when no slot is held and otherwise queues it as waiting; the
 * poll message repeats every second while tasks remain.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

class ManagerHandler extends Handler {
    final ManagerThread thread;

    ManagerHandler(ManagerThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://添加任务
                DownloadTask task = (DownloadTask) msg.obj;
                // Added while a slot is held, the task is recorded as waiting (4) and reported
                // through onStop; pollTasks starts it once the slot frees.
                if (!thread.manager.isSlotBusy()) {//下载任务判读
                    task.setStatus(2);//处于正在下载
                    task.start();//启动这个任务
                    task.saveStatus(2);//数据库改变状态
                    thread.manager.acquireSlot();//队列加一个
                } else {
                    task.setStatus(4);//一旦超过最大任务数 设为等待下载状态
                    task.saveStatus(4);
                    task.pause();//然后暂停这个任务
                    DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
                    fileInfoBean.setFile_id(task.getFileId());
                    fileInfoBean.setFile_status(4);
                    thread.manager.dispatchStatus(fileInfoBean);
                }
                // Started and waiting tasks alike join the list that pollTasks walks.
                thread.manager.tasks.add(task);

                // Polling starts with the first add, and running stops a second poll chain from
                // forming. Polling ends itself when the list is empty and calls onStop(true), so
                // setListener must be called before the queue drains.
                if (!thread.manager.running) {
                    sendEmptyMessage(3);
                }
                thread.manager.running = true;
                break;
            case 3://轮询任务
                if (thread.manager.tasks != null&&thread.manager.tasks.size()>0) {
                    thread.manager.pollTasks();
                    // Reposts itself, so one chain of polls runs every 1000 ms while tasks remain.
                    sendEmptyMessageDelayed(3, 1000);
                } else {
                    thread.manager.running = false;
                    // Called with true each time a poll finds the list empty.
                    thread.manager.listener.onStop(true);
                }
                break;
            case 2://停止任务
                String fid = (String) msg.obj;
                thread.manager.handleStop(fid);
                break;
            case 4://停止所有任务
                for (DownloadTask t : thread.manager.tasks) {
                    // Only sets the flag; each running callback sees it after its next chunk and
                    // records failure (5), which pollTasks then reports and removes.
                    t.setStopRequested(true);
                }
                break;
            case 5://暂停任务
                String file_id = (String) msg.obj;
                thread.manager.handlePause(file_id);
                break;
            case 6://移除等待中任务
                String file_id1 = (String) msg.obj;
                thread.manager.removePausedTask(file_id1);
                break;
            case 7://开始任务
                String file_id2 = (String) msg.obj;
                thread.manager.handleStart(file_id2);
                break;
        }

    }
}
