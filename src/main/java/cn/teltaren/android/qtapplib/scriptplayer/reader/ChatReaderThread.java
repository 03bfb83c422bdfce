/*
 * Replays chat messages from the im_index and im_body files. The index and body files are opened
 * after the base item-count check, and every index entry is accepted. A seek always rewinds to the
 * first index entry, whatever the player's position is.
 */
package cn.teltaren.android.qtapplib.scriptplayer.reader;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.IndexRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;

class ChatReaderThread extends IndexedReaderThread {

    ChatReaderThread(ScriptPlayer source, int queueSize) {
        super(source, queueSize);
        this.setName("ChatReaderThread");
    }

    @Override
    protected ScriptRecord newRecord() {
        return newChatRecord();
    }

    @Override
    protected IndexRecord newIndexEntry() {
        return newChatIndexEntry();
    }

    @Override
    public String getTag() {
        return "Chat";
    }

    protected ChatRecord newChatRecord() {
        return new ChatRecord();
    }

    protected ChatIndex newChatIndexEntry() {
        return new ChatIndex();
    }

    @Override
    public boolean openIndex() {
        // The base check must pass first, because short-circuit evaluation skips opening the files
        // when the item count is zero.
        return super.openIndex() && openFiles("im_index", "im_body");
    }

    @Override
    protected boolean matches(ScriptRecord record, IndexRecord indexRecord) {
        // Chat entries never switch pages or need a replay, so each entry is read in index order.
        return true;
    }

    @Override
    public synchronized void seek() {
        // Seeking is set before the lock is taken, so a run loop that is waiting to queue a record
        // gives it up and releases the lock.
        seeking = true;
        clearQueue();

        synchronized (lock) {
            long seekedTimestamp = source.getPosition();
            // The timestamp is only logged. Chat always restarts at entry 0, and an empty index
            // throws here; the error is logged and the file is left where it was.
            position = 0;
            try {
                long offset = indexes.get(position).getOffset();
                bodyFile.seek(offset);
                ScriptLog.debug(getTag(), "seek pos=" + seekedTimestamp + "， offset=" + offset);
            } catch (Throwable e) {
                ScriptLog.error(getTag(), e.getMessage());
            }
            // This tells the run loop to clear the queue once more before it reads the next
            // record.
            resetPending = true;
        }
        seeking = false;
    }
}
