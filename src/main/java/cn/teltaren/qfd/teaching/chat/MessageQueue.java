/*
 * Process-wide holder for incoming chat messages. enqueue appends to an unbounded blocking queue,
 * wakes a handler with an empty message when one is attached, and records the time of the last
 * post. clear empties that queue. Listeners for message batches and commands are kept in a list
 * that is created on first use, and saveMessage writes a message to the local database.
 */
package cn.teltaren.qfd.teaching.chat;

import android.os.Handler;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueue {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static MessageQueue instance = new MessageQueue();
    private static int timeoutMillis = 10000;
    private Handler handler;
    private long pollInterval = 0;
    private int pendingCount = 0;
    private int status = 0;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int BATCH_SIZE = 15;
    private static final int DELAY_MILLIS = 500;
    private long lastPostedAt = 0;
    private List<MessageQueueListener> listeners;
    /**
     * Unbounded, so put never waits for space, only for the queue's lock.
     */
    private LinkedBlockingQueue<MessageBean> messageQueue = new LinkedBlockingQueue();
    private LinkedList<MessageBean> backlog = new LinkedList<MessageBean>();

    public static MessageQueue getInstance() {
        return instance;
    }

    private MessageQueue() {

    }

    public void setPollInterval(long interval) {
        this.pollInterval = interval;
    }

    public void enqueue(MessageBean message) {
        // A null message is ignored entirely: nothing is queued, no wake-up is sent and the
        // timestamp stays the same.
        if (message != null) {
            try {
                messageQueue.put(message);
            } catch (InterruptedException e) {
            }
            if (handler != null) {
                DebugUtils.printLogE("msgqueue", "threadHandler");
                // Sends what=0 with no payload; the message itself stays in the queue for the
                // handler's side to take.
                handler.sendEmptyMessage(0);
            }
            lastPostedAt = System.currentTimeMillis();
        }
    }

    public void clear() {
        // Only the blocking queue is emptied; backlog and listeners are left as they are.
        messageQueue.clear();
    }


    public void addListener(MessageQueueListener listener) {
        if (listener != null) {
            // The list is created on the first add. Duplicates are not checked, so a listener
            // added twice is stored twice.
            if (listeners == null)
                listeners = new ArrayList<MessageQueueListener>(0);
            listeners.add(listener);
        }
    }

    public boolean removeListener(MessageQueueListener listener) {
        if (listener != null && listeners != null) {
            // ArrayList.remove drops only the first match, so a listener added twice needs two
            // removals. It returns false when no listener was ever added.
            return listeners.remove(listener);
        }
        return false;
    }

    private void saveMessage(MessageBean message) {
        // Builds a new helper for each call and stores the row under the MessageBean class.
        new BundleDbHelper().insertData(MessageBean.class, message);
    }

    /**
     * Receives message batches with a time span, and command pairs with flags.
     */
    public interface MessageQueueListener {
        void onMessages(List<MessageBean> messages, long timespan);

        void onCommand(String pair, String flags);
    }
}
