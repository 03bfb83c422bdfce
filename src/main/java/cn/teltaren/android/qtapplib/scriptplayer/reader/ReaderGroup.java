/*
 * Owns one chat reader and one doodle reader, created for the same player, and applies start,
 * seek, stop and finished checks to both. A restart builds new reader threads but keeps the sinks
 * of the old ones.
 */
package cn.teltaren.android.qtapplib.scriptplayer.reader;

import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;
import cn.teltaren.android.qtapplib.scriptplayer.listener.ChatSink;
import cn.teltaren.android.qtapplib.scriptplayer.listener.DoodleSink;

// reader group
public class ReaderGroup {

    /**
     * Slot numbers index into readers; SLOT_COUNT must cover both of them.
     */
    private static final int DOODLE_SLOT = 0;
    private static final int CHAT_SLOT = 1;
    private static final int SLOT_COUNT = 2;
    /**
     * Each reader's queue holds this many records.
     */
    public static final int QUEUE_CAPACITY = 25;
    private ScriptReaderThread[] readers;

    public ReaderGroup(ScriptPlayer source) {
        createReaders(source);
    }

    private void createReaders(ScriptPlayer source) {
        // New thread objects are needed for a restart, because a Java thread can be started only
        // once.
        readers = new ScriptReaderThread[SLOT_COUNT];
        readers[CHAT_SLOT] = new ChatReaderThread(source, QUEUE_CAPACITY);
        readers[DOODLE_SLOT] = new DoodleReaderThread(source, QUEUE_CAPACITY);
    }

    public ScriptReaderThread[] getReaders() {
        return readers;
    }

    /**
     * Set sink of chat reader
     */
    public void setChatSink(ChatSink sink) {
        readers[CHAT_SLOT].setSink(sink);
    }

    /**
     * Set sink of doodle reader.
     */
    public void setDoodleSink(DoodleSink sink) {
        readers[DOODLE_SLOT].setSink(sink);
    }

    /**
     * Recreate all readers for the given source, keeping the current sinks.
     *
     * @param source the related source
     */
    public void restart(ScriptPlayer source) {
        // The sinks are read before createReaders replaces the array, which would otherwise lose
        // them.
        ChatSink chatSink = (ChatSink) readers[CHAT_SLOT].getSink();
        DoodleSink doodleSink = (DoodleSink) readers[DOODLE_SLOT].getSink();
        createReaders(source);
        setChatSink(chatSink);
        setDoodleSink(doodleSink);
    }

    public void stopAll() {
        // All readers are signalled first, so that they shut down in parallel before any join.
        for (ScriptReaderThread reader : readers) {
            if (reader != null) {
                reader.shutdown();
            }
        }
        for (ScriptReaderThread reader : readers) {
            if (reader != null) {
                try {
                    // Each join waits at most one second, and an interrupted join is ignored.
                    reader.join(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void seekAll() {
        for (ScriptReaderThread reader : readers) {
            if (reader != null) {
                reader.seek();
            }
        }
    }

    public void startAll() {
        for (ScriptReaderThread reader : readers) {
            // start does nothing on a reader that is already running.
            if (reader != null) {
                reader.start();
            }
        }
    }

    public synchronized boolean allFinished() {
        boolean finished = true;
        for (ScriptReaderThread reader : readers) {
            if (reader != null) {
                // Null slots are ignored, so a group with no readers counts as finished.
                finished &= reader.isFinished();
            }
        }
        return finished;
    }
}
