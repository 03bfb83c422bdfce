package cn.teltaren.android.qtapplib.scriptplayer.listener;

import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;

/**
 * Receives the records a reader emits when the playback position reaches them.
 */
public interface RecordSink {
    void onRecord(ScriptRecord record);
}
