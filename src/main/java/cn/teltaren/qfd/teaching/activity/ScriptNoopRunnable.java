/*
 * Runnable bound to the script player activity whose run does nothing.
 */
package cn.teltaren.qfd.teaching.activity;

class ScriptNoopRunnable implements Runnable{
	final ScriptPlayerActivity activity;

	ScriptNoopRunnable(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
	}

}
