/*
 * Chat sink that queues a record's content into msgQueue only when it is non-null and its
 * timestamp trails the media controller's position by at most 20 seconds; position 65000 with
 * timestamp 40000 differs by 25000 and is dropped.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.scriptplayer.index.ChatRecord;
import cn.teltaren.android.qtapplib.scriptplayer.listener.ChatSink;

class ScriptRecordListener extends ChatSink{
	final ScriptPlayerActivity activity;

	ScriptRecordListener(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChatRecord(ChatRecord record){
		if(null != record && null != record.getContent() && activity.mediaController.getControlCurrentPos() - record.getTimestamp() <= 20*1000){
			activity.msgQueue.add(record.getContent());
		}
	}


}
