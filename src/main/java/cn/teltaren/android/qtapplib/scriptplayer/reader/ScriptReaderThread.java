/*
 * Runs a background thread that fills a bounded queue with records from a subclass's nextRecord,
 * while a consumer peeks and polls that queue. openIndex must succeed before the loop runs. A seek
 * sets seeking and, under the shared lock, moves the reader; it then sets resetPending so the loop
 * clears the queue before reading again. shutdown stops the loop by clearing running and
 * interrupting the thread.
 */
package cn.teltaren.android.qtapplib.scriptplayer.reader;

import cn.teltaren.android.qtapplib.scriptplayer.index.IndexRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;
import cn.teltaren.android.qtapplib.scriptplayer.stats.ScriptStats;
import cn.teltaren.android.qtapplib.scriptplayer.listener.RecordSink;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class ScriptReaderThread extends Thread {
    private BlockingQueue<ScriptRecord> queue;
    protected ScriptPlayer source;
    private RecordSink sink;

    /**
     * The empty array serves only as the monitor shared by the run loop and the seek methods.
     */
    protected final byte[] lock = new byte[0];
    /**
     * This is read inside the lock to pause reading, and it is set by seek before the lock is
     * taken.
     */
    protected boolean seeking;
    protected boolean resetPending = false;

    private int itemCount;
    private boolean running;

    protected boolean finished = false;

    ScriptReaderThread(ScriptPlayer source, int queueSize) {
        this.source = source;
        queue = new ArrayBlockingQueue<ScriptRecord>(queueSize);
    }

    public void setSink(RecordSink sink) {
        this.sink = sink;
    }

    public RecordSink getSink() {
        return sink;
    }

    public ScriptRecord peekRecord() {
        return queue.peek();
    }

    public ScriptRecord pollRecord() {
        return queue.poll();
    }

    public void enqueue(ScriptRecord record) {
        queue.offer(record);
    }

    void clearQueue() {
        queue.clear();
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * Init this reader before reading
     *
     * @return true if successful
     */
    public boolean openIndex() {
        // The reader starts only if the player's path has a positive item count.
        itemCount = ScriptStats.count(source.getPath());
        return itemCount > 0;
    }

    public abstract String getTag();

    /**
     * Seek the reader to fit the source's position.
     */
    public abstract void seek();

    public void shutdown() {
        running = false;
        // The interrupt wakes the thread if it is blocked or sleeping, so it sees running is false
        // sooner.
        interrupt();
    }

    @Override
    public synchronized void start() {
        // A second call while running is ignored, and a call after run has ended reaches
        // Thread.start, which throws.
        if (!running) {
            running = true;
            super.start();
        }
    }

    @Override
    public void run() {
        boolean isHandled = true;
        // If opening fails, the thread ends without setting finished.
        if (!openIndex()) {
            return;
        }

        // The loop keeps the queue at most 20 records; with ReaderGroup's capacity of 25, the
        // remaining slots are filled only by enqueue.
        int MAX_COUNT = 20;

        while (running) {
            ScriptRecord record = null;
            synchronized (lock) {
                if (seeking) {
                    // skip while a seek is in progress
                    continue;
                }
                if (resetPending) {
                    resetPending = false;
                    clearQueue();
                }

                record = nextRecord();
                if (record != null) {
                    if (record.isSkipped()) {
                        // A skipped record goes straight to the next read, without the one-second
                        // pause.
                        continue;
                    }
                    isHandled = false;
                    // The lock is held while this waits for space, and a seek ends the wait by
                    // setting seeking; the record is then dropped.
                    while (!isHandled && !seeking) {
                        if (queue.size() < MAX_COUNT) {
                            isHandled = queue.offer(record);
                        }
                        if (!isHandled) {
                            ThreadPoolManager.sleep(10);
                        }
                    }
                }
            }
            // A null record, whether from the end of the data, a rejected entry or a failed read,
            // pauses reading for a second.
            if (null == record) {
                // wait for more records and leave cpu to others
                ThreadPoolManager.sleep(1000);
            }
        }
        // Records that were queued but not yet consumed are discarded when the thread stops.
        clearQueue();
        running = false;
    }

    public void emit(ScriptRecord record) {
        // A sink must be set before emit is called.
        sink.onRecord(record);
    }

    /**
     * Read next record from file.
     *
     * @return Next record, or null if none could be read.
     */
    public abstract ScriptRecord nextRecord();

    protected abstract ScriptRecord newRecord();

    protected abstract IndexRecord newIndexEntry();
}
