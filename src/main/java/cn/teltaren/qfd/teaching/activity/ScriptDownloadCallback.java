package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.callback.PlaybackCallbacks;

/**
 * Download states of the script files: playback starts once every file is on the device, or
 * with what is there when the download cannot go on.
 */
class ScriptDownloadCallback implements PlaybackCallbacks.StateCallback {

	final ScriptPlayerActivity activity;

	ScriptDownloadCallback(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	/**
	 * 6 and 7 with no sizes tell that every file is on the device (7: with the voice).
	 */
	@Override
	public void onProgress(int code, long start, long end, int optimalSrc) {
		if ((code == 6 || code == 7) && start == 0 && end == 0) {
			activity.startPlay();
		}
	}

	@Override
	public void onStop() {
		if (!activity.isFinishing()) {
			activity.startPlay();
		}
	}
}
