/*
 * Base for presenters that receive numbered requests and report results, keeping the callback and
 * Context in package-private fields for subclasses.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

/**
 * 按请求码发请求的presenter，结果交给PresenterCallback
 */
public abstract class BasePresenter {
	final PresenterCallback callback;
	final Context context;

	public BasePresenter(PresenterCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	public abstract void request(int requestCode, Object... args);
}
