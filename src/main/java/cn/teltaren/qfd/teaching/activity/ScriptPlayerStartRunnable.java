/*
 * Runnable that has the script player activity recompute its doodle view size when run.
 */
package cn.teltaren.qfd.teaching.activity;

class ScriptPlayerStartRunnable implements Runnable{

	final ScriptPlayerActivity activity;

	ScriptPlayerStartRunnable(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateDoodleViewSize();
	}

}
