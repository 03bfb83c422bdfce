// Stand-in for the FileDownloader library (com.liulishuo.filedownloader), which is not served: af is the downloader
// (a() the single instance) that makes tasks, tells a file's state and pauses every running task.
package com.liulishuo.filedownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class af {

    /** Status: the file is complete at its path. */
    public static final byte STATUS_COMPLETED = -3;
    /** Status: a part was received, then the download stopped. */
    public static final byte STATUS_PAUSED = -2;
    /** Status: nothing known for the url and path. */
    public static final byte STATUS_NONE = 0;
    /** Status: being downloaded. */
    public static final byte STATUS_RUNNING = 3;

    private static final af INSTANCE = new af();

    private final List<a_2> running = new ArrayList<a_2>();

    public static af a() {
        return INSTANCE;
    }

    /**
     * A new task for the url; set its path and listener, then start it with h().
     */
    public a_2 a(String url) {
        return new a_2(this, url);
    }

    /**
     * The state of the file of url at path: complete files are kept at the path itself, parts in
     * path + ".temp".
     */
    public byte a(String url, String path) {
        synchronized (running) {
            for (a_2 task : running) {
                if (task.m().equals(url) && task.p().equals(path)) {
                    return STATUS_RUNNING;
                }
            }
        }
        if (new File(path).exists()) {
            return STATUS_COMPLETED;
        }
        if (new File(a_2.tempPath(path)).exists()) {
            return STATUS_PAUSED;
        }
        return STATUS_NONE;
    }

    /**
     * Pauses every running task.
     */
    public void e() {
        synchronized (running) {
            for (a_2 task : running) {
                task.pause();
            }
        }
    }

    boolean add(a_2 task) {
        synchronized (running) {
            if (running.contains(task)) {
                return false;
            }
            running.add(task);
            return true;
        }
    }

    void remove(a_2 task) {
        synchronized (running) {
            running.remove(task);
        }
    }
}
