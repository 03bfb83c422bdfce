/*
 * A Runnable for the thread pools. It names its thread, runs doInBackground with the constructor's
 * params, then posts onPostExecute(result) to the main looper.
 */
package cn.teltaren.android.qtapplib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 在线程池中执行的异步任务：doInBackground在后台线程，onPostExecute回到主线程
 */
public abstract class ThreadPoolAsyncTask<Params, Progress, Result> implements Runnable {

	private final String name;
	private final Params[] params;

	@SafeVarargs
	public ThreadPoolAsyncTask(String name, Params... params) {
		this.name = name;
		this.params = params;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@Override
	public void run() {
		Thread.currentThread().setName(name);
		final Result result = doInBackground(params);
		// A new main-looper Handler is made for each run, so this works from any pool thread
		// without a prepared looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onPostExecute(result);
			}
		});
	}
}
