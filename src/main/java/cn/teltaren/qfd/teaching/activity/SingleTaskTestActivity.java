/*
 * getTask builds a new AsyncTask that logs "task" and its id under the SingleTaskTest tag in the
 * background. The two fields can hold such tasks.
 */
package cn.teltaren.qfd.teaching.activity;

import android.app.Activity;
import android.os.AsyncTask;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 测试单任务：按编号生成的任务依次在AsyncTask的串行线程上执行
 */
public class SingleTaskTestActivity extends Activity {
	AsyncTask<Void, Void, Void> startTask;
	AsyncTask<Void, Void, Void> stopTask;

	AsyncTask<Void, Void, Void> getTask(final int id) {
		return new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DebugUtils.d("SingleTaskTest", "task " + id);
				return null;
			}
		};
	}
}
