package cn.teltaren.android.qtapplib.scriptplayer.listener;

import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;

/**
 * Sink of the doodle reader: each record is passed on as a DoodleBody.
 */
public abstract class DoodleSink implements RecordSink {

    @Override
    public void onRecord(ScriptRecord record) {
        onDoodleBody((DoodleBody) record);
    }

    public abstract void onDoodleBody(DoodleBody doodleBody);
}
