/*
 * Replays doodle drawing actions that are stored as one index file and one body file per page.
 * When an entry's page differs from the open one, the reader queues a cleared marker for the old
 * page and opens the new page's body file. It then walks back to the latest clean command on that
 * page, so the page's drawing is rebuilt from there. During that replay, matches skips entries of
 * other pages until the entry that triggered the switch is reached again. A seek forces the same
 * walk-back even when the page does not change.
 */
package cn.teltaren.android.qtapplib.scriptplayer.reader;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleIndex;
import cn.teltaren.android.qtapplib.scriptplayer.index.IndexRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

class DoodleReaderThread extends IndexedReaderThread {

    /**
     * This is the page whose body file is currently open in bodyFile.
     */
    private int currentPage = 0;
    /**
     * While true, matches replays entries from the clean command up to lastIndex instead of
     * checking for page switches.
     */
    private boolean searchingClean = false;
    /**
     * This is the index entry that started the current replay; it is set to -1 once no replay is
     * active.
     */
    private int lastIndex;

    DoodleReaderThread(ScriptPlayer source, int queueSize) {
        super(source, queueSize);
        this.setName("DoodleReaderThread");
    }

    @Override
    protected ScriptRecord newRecord() {
        return newDoodleRecord();
    }

    @Override
    protected IndexRecord newIndexEntry() {
        return newDoodleIndexEntry();
    }

    @Override
    public String getTag() {
        return "Doodle";
    }

    protected DoodleBody newDoodleRecord() {
        return new DoodleBody();
    }

    protected DoodleIndex newDoodleIndexEntry() {
        return new DoodleIndex();
    }

    @Override
    public boolean openIndex() {
        // This first open only loads the index list, so the first entry's page can choose which
        // body file to open.
        boolean indexFile = super.openIndex() && openFiles("doodle_index", null);
        boolean ready = indexFile;
        // An empty or missing index falls back to page 0.
        if (indexes != null && indexes.size() > 0) {
            DoodleIndex index = (DoodleIndex) indexes.get(0);
            currentPage = index.getPage();
        } else {
            currentPage = 0;
        }
        if (ready) {
            // This reopens and reloads the index together with the body file of the starting page;
            // ready stays false if the first open failed.
            ready = openFiles("doodle_index", "doodle_body_" + currentPage);
        }
        ScriptLog.debug(getTag(), "init & open doodle_index and doodle_body_" + currentPage);
        return ready;
    }

    @Override
    public void seek() {
        seeking = true;
        clearQueue();
        synchronized (lock) {
            long seekedTimestamp = source.getPosition();
            // findIndex returns -1 only for an empty list, so a seek with no entries just sets
            // resetPending.
            position = findIndex(indexes, seekedTimestamp);
            if (position >= 0) {
                ScriptLog.debug(getTag(), "seek pos=" + seekedTimestamp + ", search index=" + position);
                DoodleIndex index = (DoodleIndex) indexes.get(position);
                // Clearing this makes the forced switchPage start a new walk-back instead of
                // continuing an old replay.
                searchingClean = false;
                switchPage(index, true);
            }
            resetPending = true;
        }
        seeking = false;
    }

    @Override
    protected boolean matches(ScriptRecord record, IndexRecord indexRecord) {
        boolean result = true;
        DoodleIndex index;
        // This is the replay mode: it moves position forward to the next entry on currentPage, and
        // it ends the replay on reaching lastIndex.
        if (searchingClean) {
            result = false;
            while (true) {
                // For example, with pages [0,0,1,1,1], a clean command at 3 and lastIndex 4,
                // position 3 is accepted first and position 4 then ends the replay.
                if (position <= lastIndex) {
                    index = (DoodleIndex) indexes.get(position);
                    if (index.getPage() == currentPage) {
                        result = true;
                        if (position == lastIndex) {
                            searchingClean = false;
                        }
                        break;
                    }
                    position++;
                } else {
                    // When position runs past lastIndex, the replay ends and the entry is
                    // accepted.
                    searchingClean = false;
                    result = true;
                    break;
                }
            }
        } else {
            index = (DoodleIndex) indexRecord;
            // This is normal mode: the entry is accepted unless a page switch fails to open the
            // new body file.
            result = switchPage(index, false);
        }
        return result;
    }

    private boolean switchPage(DoodleIndex index, boolean force) {
        int nextPage = index.getPage();
        // Nothing happens on the same page unless force is set by seek.
        if (currentPage != nextPage) {
            ScriptLog.debug(getTag(), "switch page from " + currentPage + " to " + nextPage);
            // The cleared marker carries the old page number and the new entry's timestamp;
            // enqueue drops it silently if the queue is full.
            DoodleBody switchPageFlag = newDoodleRecord();
            switchPageFlag.setCleared(true);
            switchPageFlag.setPage(currentPage);
            switchPageFlag.setTimestamp(index.getTimestamp());
            enqueue(switchPageFlag);

            currentPage = nextPage;
            // The old page's body is closed first, so a failed open leaves no body to read the new
            // page's entries from: they fail and are skipped.
            FileUtil.closeStream(bodyFile);
            if (!openFiles(null, "doodle_body_" + nextPage)) {
                ScriptLog.error(getTag(), "open doodle_body_" + nextPage + " failed");
                return false;
            } else {
                ScriptLog.debug(getTag(), "open doodle_body_" + nextPage + " successful");
            }
        } else if (!force) {
            // When the page is unchanged and force is not set, the entry is read normally with no
            // walk-back.
            return true;
        }
        try {
            // From here on, nextRecord continues at the position this walk leaves behind, because
            // it fetches the entry again after matches returns.
            searchingClean = true;
            lastIndex = position;
            long cleanCutOffset = -1;
            ScriptLog.debug(getTag(), "searching clean command from index " + lastIndex + " in page " + currentPage);
            // The walk goes backwards over entries of currentPage and stops at the latest clean
            // command. If none is found, position ends on the earliest entry of that page.
            for (int i = lastIndex; i >= 0; i--) {
                DoodleIndex dindex = (DoodleIndex) indexes.get(i);
                int page = dindex.getPage();

                if (page == currentPage) {
                    position = i;
                    bodyFile.seek(dindex.getOffset());
                    DoodleBody doodleBody = newDoodleRecord();
                    doodleBody.read(bodyFile, dindex);
                    try {
                        // An entry whose JSON cannot be decoded counts as an ordinary action, not
                        // a clean command.
                        String actionType = AgoraDoodleDelegate.decodeActionTypeKey(doodleBody.getJson());
                        if (actionType.equals("data_name_clean")) {
                            cleanCutOffset = dindex.getOffset();
                            position = i;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Without a clean command, the page is replayed from the start of its body file.
            if (cleanCutOffset == -1) {
                ScriptLog.debug(getTag(), "Do not found the clean command, index=" + position + ", offset=" + 0);
                bodyFile.seek(0);
            } else {
                ScriptLog.debug(getTag(), "Found the clean command, index=" + position + ", offset=" + cleanCutOffset);
                bodyFile.seek(cleanCutOffset);
            }
            // This moves position to the first entry of the target page at or after it, within the
            // replay range.
            if (searchingClean) {
                DoodleIndex index2 = (DoodleIndex) indexes.get(lastIndex);
                int targetPage = index2.getPage();
                for (int i = position; i <= lastIndex; i++) {
                    index2 = (DoodleIndex) indexes.get(i);
                    if (index2.getPage() == targetPage) {
                        position = i;
                        break;
                    }
                }
            }
            // If the clean command is the triggering entry itself, there is nothing to replay, so
            // normal mode resumes.
            if (searchingClean && position >= lastIndex) {
                searchingClean = false;
                lastIndex = -1;
            }
        } catch (Throwable t) {
            ScriptLog.debug(getTag(), t.getMessage());
        }
        return true;
    }
}
