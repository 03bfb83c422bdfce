/*
 * Receives doodle entries from the script player's sink, logs them and appends each non-null one
 * to the activity's doodleQueue, where DoodleConsumerRunnable takes them; a null entry is only
 * logged.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.listener.DoodleSink;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class DoodleEntryListener extends DoodleSink
{

	final ScriptPlayerActivity activity;

	DoodleEntryListener(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDoodleBody(DoodleBody doodleBody) {

		if (doodleBody != null){
			DebugUtils.printLogD("czq", "DoodleBodyEntry t = "+doodleBody.getType()+" p="+doodleBody.getTimestamp()+", d="+doodleBody.getJson()+", page="+doodleBody.getPage());
			activity.doodleQueue.add(doodleBody);
		} else {
			DebugUtils.printLogD("czq", "DoodleBodyEntry = null ");
		}
	}

}
