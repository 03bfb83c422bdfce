/*
 * Ends the session on a click: the click is forwarded to the owning fragment's exitClassroom(),
 * reached through the CountdownHandler that created this listener.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

final class ClassClosedClickListener implements View.OnClickListener {
	
	final CountdownHandler handler;
	
	ClassClosedClickListener(CountdownHandler parent){
		this.handler = parent;
	}

	@Override
	public void onClick(View v) {
		this.handler.fragment.exitClassroom();
	}

}
