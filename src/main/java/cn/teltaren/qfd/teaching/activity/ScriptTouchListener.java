/*
 * Touch listener that feeds every event to the activity's gesture detector and returns true,
 * consuming the event whatever the detector reports.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.MotionEvent;
import android.view.View;

class ScriptTouchListener implements View.OnTouchListener{

	final ScriptPlayerActivity activity;

	ScriptTouchListener(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.gestureDetector.onTouchEvent(event)){
		}
		return true;
	}

}
