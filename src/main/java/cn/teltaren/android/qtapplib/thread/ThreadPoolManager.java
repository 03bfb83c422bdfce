/*
 * Holds two static executors shared across the app, both using daemon threads. An unbounded cached
 * pool takes long tasks and async tasks, and a four-thread fixed pool takes short ones. It also
 * posts tasks to the main thread and offers a sleep that keeps the interrupt flag.
 */
package cn.teltaren.android.qtapplib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池管理：耗时任务和短任务分别排队执行
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();
	/**
	 * 后台线程，不阻止进程退出
	 */
	private static final ThreadFactory factory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		}
	};
	private static final ExecutorService longPool = Executors.newCachedThreadPool(factory);
	/**
	 * At most four short tasks run at once, and further tasks wait in the pool's queue.
	 */
	private static final ExecutorService shortPool = Executors.newFixedThreadPool(4, factory);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public static void postLongTask(ThreadPoolTask task) {
		longPool.execute(task);
	}

	public static void postShortTask(ThreadPoolTask task) {
		shortPool.execute(task);
	}

	public static void postAsyncTask(ThreadPoolAsyncTask<?, ?, ?> task) {
		longPool.execute(task);
	}

	/**
	 * 任务投递到主线程执行
	 */
	public static void postMainThread(ThreadPoolTask task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it after sleep returns
			// early.
			Thread.currentThread().interrupt();
		}
	}
}
