/*
 * A Runnable that carries one parameter set before posting. run names the thread and calls doTask
 * with that parameter, and the post methods hand the task to ThreadPoolManager's pools.
 */
package cn.teltaren.android.qtapplib.thread;

/**
 * 线程池任务，doTask在线程池的线程上执行
 */
public abstract class ThreadPoolTask<T> implements Runnable {

	private final String name;
	private T parameter;

	public ThreadPoolTask(String name) {
		this.name = name;
	}

	public void setParameter(T parameter) {
		this.parameter = parameter;
	}

	public abstract void doTask(T data);

	@Override
	public void run() {
		Thread.currentThread().setName(name);
		doTask(parameter);
	}

	public void postLongTask() {
		ThreadPoolManager.postLongTask(this);
	}

	public void postShortTask() {
		ThreadPoolManager.postShortTask(this);
	}
}
