/*
 * Runs when script playback finishes: logs, refreshes the play UI, stops the script player and
 * shows page 0 with true, which makes the image task clear the doodle view.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.scriptplayer.listener.ReaderCallback;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class PlayEndListener implements ReaderCallback
{
	final ScriptPlayerActivity activity;

	PlayEndListener(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		DebugUtils.printLogE("czq", "play end");
		activity.updatePlayUI();
		activity.scriptPlayer.stop();
		activity.showImage(0, true);
	}


}
