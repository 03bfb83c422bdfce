/*
 * Runnable that hides the script player activity's controls when run.
 */
package cn.teltaren.qfd.teaching.activity;

class ScriptStepRunnable implements Runnable{

	final ScriptPlayerActivity activity;

	ScriptStepRunnable(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideControls();
	}

}
