package cn.teltaren.android.qtapplib.scriptplayer.listener;

import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;

/**
 * Sink of the chat reader: each record is passed on as a ChatRecord.
 */
public abstract class ChatSink implements RecordSink {

    @Override
    public void onRecord(ScriptRecord record) {
        onChatRecord((ChatRecord) record);
    }

    public abstract void onChatRecord(ChatRecord record);
}
