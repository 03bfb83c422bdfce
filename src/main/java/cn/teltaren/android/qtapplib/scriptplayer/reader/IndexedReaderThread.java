/*
 * Reads script records from a pair of random-access files: an index file holding fixed-size
 * entries, and a body file holding the records. The whole index is loaded into a list, and
 * position walks through it. For each entry, subclasses decide through matches whether to read it
 * now; the record is then read from bodyFile using that entry. openFiles can reopen either file
 * alone, which lets subclasses swap body files. findIndex maps a player timestamp onto a list
 * position for seeking.
 */
package cn.teltaren.android.qtapplib.scriptplayer.reader;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.IndexRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public abstract class IndexedReaderThread extends ScriptReaderThread {

    /**
     * This stays open after loadIndex has read it, and it is closed only on shutdown or when an
     * open fails.
     */
    protected RandomAccessFile indexFile;
    protected RandomAccessFile bodyFile;
    protected ArrayList<IndexRecord> indexes;
    /**
     * This is the next index entry to read; subclasses move it during seeks and replays.
     */
    protected int position = 0;

    IndexedReaderThread(ScriptPlayer source, int queueSize) {
        super(source, queueSize);
    }

    /**
     * Returns null without advancing when matches rejects the entry or the body read fails, so the
     * same entry is tried again on the next call. Any exception yields null and skips the entry.
     */
    @Override
    public ScriptRecord nextRecord() {
        ScriptRecord record = null;
        try {
            // Once position reaches the end, each further call sets finished and returns null.
            if (position < indexes.size()) {
                record = newRecord();
                if (!matches(record, indexes.get(position))) {
                    record = null;
                } else {
                    // The entry is fetched again because matches may have moved position.
                    IndexRecord indexRecord = indexes.get(position);
                    if (!record.read(bodyFile, indexRecord)) {
                        // read failed
                        if (record instanceof DoodleBody) {
                            DoodleIndex dindex = (DoodleIndex) indexRecord;
                            DoodleBody doodleBody = (DoodleBody) record;
                            ScriptLog.debug(getTag(), "Doodle, read file error.: pos:" + dindex.getTimestamp() + ", size:" + dindex.getSize() + ", offset:" + dindex.getOffset() + ", page:" + dindex.getPage() + ", data:" + doodleBody.getJson());
                        } else if (record instanceof ChatRecord) {
                            ChatIndex chatIndex = (ChatIndex) indexRecord;
                            ChatRecord chatRecord = (ChatRecord) record;
                            ScriptLog.debug(getTag(), "Chat, read file error.: pos:" + chatIndex.getTimestamp() + ", size:" + chatIndex.getSize() + ", offset:" + chatIndex.getOffset() + ", data:" + chatRecord.getContent());
                        }
                        record = null;
                    } else {
                        if (record instanceof DoodleBody) {
                            DoodleIndex dindex = (DoodleIndex) indexRecord;
                            DoodleBody doodleBody = (DoodleBody) record;
                            ScriptLog.debug(getTag(), "Doodle, read file: pos:" + dindex.getTimestamp() + ", size:" + dindex.getSize() + ", offset:" + dindex.getOffset() + ", page:" + dindex.getPage() + ", data:" + doodleBody.getJson());
                        } else if (record instanceof ChatRecord) {
                            ChatIndex chatIndex = (ChatIndex) indexRecord;
                            ChatRecord chatRecord = (ChatRecord) record;
                            ScriptLog.debug(getTag(), "Chat, read file: pos:" + chatIndex.getTimestamp() + ", size:" + chatIndex.getSize() + ", offset:" + chatIndex.getOffset() + ", data:" + chatRecord.getContent());
                        }
                        // Position advances only after a successful read.
                        position++;
                    }
                }
            } else {
                finished = true;
            }
        } catch (Throwable t) {
            ScriptLog.error(t.getMessage());
            // Skipping the entry here keeps one bad entry from being retried forever.
            position++;
            record = null;
        }
        return record;
    }

    protected abstract boolean matches(ScriptRecord record, IndexRecord indexRecord);

    @Override
    public void shutdown() {
        super.shutdown();

        FileUtil.closeStream(bodyFile);
        FileUtil.closeStream(indexFile);
    }

    protected ArrayList<IndexRecord> loadIndex(RandomAccessFile dataFile) throws Throwable {
        IndexRecord indexEntry = newIndexEntry();
        // The capacity is the number of entries the file can hold plus one; for example, a
        // 120-byte file with 12-byte entries gives 11.
        ArrayList<IndexRecord> indexList = new ArrayList<IndexRecord>((int) (dataFile.length() / indexEntry.getRecordSize() + 1));
        try {
            // The loop reads entries until EOFException ends it. Any other error is logged, and
            // the entries read so far are returned.
            while (true) {
                IndexRecord entry = newIndexEntry();
                entry.read(dataFile);
                indexList.add(entry);
            }
        } catch (EOFException e) {
            // read index to end of file
        } catch (Throwable e) {
            ScriptLog.error(e.getMessage());
        }
        return indexList;
    }

    protected boolean openFiles(String indexName, String bodyName) {
        boolean ready = false;
        try {
            String path = source.getPath();
            File file = null;
            // A null name leaves that file and its field unchanged, so a body file can be swapped
            // without reloading the index.
            if (indexName != null) {
                file = ScriptFiles.getFile(path, indexName, false);
                // A missing file returns false without closing files that were already opened.
                if (file == null) {
                    return false;
                }
                indexFile = new RandomAccessFile(file, "r");
                // This replaces the whole index list; the subclass resets position itself.
                indexes = loadIndex(indexFile);
            }
            if (bodyName != null) {
                file = ScriptFiles.getFile(path, bodyName, false);
                if (file == null) {
                    return false;
                }
                bodyFile = new RandomAccessFile(file, "r");
            }
            ready = true;
        } catch (Throwable t) {
            ready = false;
            // Any failure closes both current streams, including ones opened by earlier calls.
            FileUtil.closeStream(bodyFile);
            FileUtil.closeStream(indexFile);
        }
        return ready;
    }

    protected int findIndex(ArrayList<IndexRecord> indexes, long timestamp) {
        // The scan is linear from the first entry, and found stays -1 if no entry reaches the
        // timestamp.
        int found = -1, size = indexes.size();
        IndexRecord indexRecord;
        for (int i = 0; i < size; i++) {
            indexRecord = indexes.get(i);
            if (indexRecord.getTimestamp() == timestamp) {
                found = i;
                break;
            } else if (indexRecord.getTimestamp() > timestamp) {
                found = i - 1;
                if (found < 0) {
                    found = 0;
                }
                break;
            }
        }
        // A timestamp past every entry gives the last index, so 400 gives 2; an empty list gives
        // -1.
        return found < 0 ? indexes.size() - 1 : found;
    }
}
