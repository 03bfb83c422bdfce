/*
 * Ends the lesson on a click: the click is forwarded to the owning fragment's endLesson(), reached
 * through the ClassOverHandler that built this listener for its confirmation dialog.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

final class ClassOverClickListener implements View.OnClickListener {
	
	final ClassOverHandler handler;
	
	ClassOverClickListener(ClassOverHandler parent){
		this.handler = parent;
	}

	@Override
	public void onClick(View v) {
		this.handler.fragment.endLesson();
	}

}
