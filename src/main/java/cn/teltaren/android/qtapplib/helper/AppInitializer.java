/*
 * Starts the course engine by passing the given context to CourseModelManager.initEngine.
 */
package cn.teltaren.android.qtapplib.helper;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;

public class AppInitializer {
	/**
	 * 初始化SDK
	 */
	public static void init(Context context) {
		CourseModelManager.initEngine(context);
	}
}
