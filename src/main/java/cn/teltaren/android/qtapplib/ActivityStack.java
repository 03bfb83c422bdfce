/*
 * Tracks created activities in one shared list of weak references, so the list never keeps an
 * activity alive. push drops cleared or finishing entries and then appends, and finishByClassNames
 * finishes the live entries that match; both lock the single instance.
 */
package cn.teltaren.android.qtapplib;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 已创建的Activity栈，弱引用保存，已销毁的在入栈时清除
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();
	private final LinkedList<WeakReference<Activity>> stack = new LinkedList<WeakReference<Activity>>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void push(Activity activity) {
		Iterator<WeakReference<Activity>> iterator = stack.iterator();
		while (iterator.hasNext()) {
			Activity item = iterator.next().get();
			// Pruning happens only here, so an activity finished by finishByClassNames stays
			// listed until the next push.
			if (item == null || item.isFinishing()) {
				iterator.remove();
			}
		}
		stack.addLast(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭栈中类名在列表内的Activity
	 */
	public synchronized void finishByClassNames(List<String> classNames) {
		for (WeakReference<Activity> reference : stack) {
			Activity item = reference.get();
			// The runtime class name must match exactly, so a subclass of a listed class is not
			// finished.
			if (item != null && !item.isFinishing() && classNames.contains(item.getClass().getName())) {
				item.finish();
			}
		}
	}
}
