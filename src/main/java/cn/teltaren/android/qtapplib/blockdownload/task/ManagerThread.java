/*
 * Gives TaskManager a looper thread: the handler is published under the manager's lock, waking
 * startWorker, before the message loop starts.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import android.os.Looper;

class ManagerThread implements Runnable {
    final TaskManager manager;

    ManagerThread(TaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (manager) {
            manager.handler = new ManagerHandler(this);
            manager.notifyAll();
        }
        Looper.loop();
    }
}
