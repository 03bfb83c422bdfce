package cn.teltaren.android.qtapplib.model.manager;

import android.content.Context;

/**
 * Static access point to the CourseModelManager singleton.
 */
public class ModelFactory {
    public static CourseModelManager getManager(Context context) {
        return CourseModelManager.getInstance(context);
    }

    /**
     * Same rule as release(): a second call does nothing.
     */
    public static void releaseManager(Context context) {
        CourseModelManager.release(context);
    }


}
