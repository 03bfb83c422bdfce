/*
 * Keeps one shared AudioViewReleaser and moves it between containers.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 多选题的答题统计(单例，加在给定的布局上)
 */
public class AudioViewReleaser extends QuizChoicePanel {

    private static AudioViewReleaser instance;

    private AudioViewReleaser(ViewGroup container, View doodleView) {
        super(container, doodleView);
    }

    public static AudioViewReleaser create(ViewGroup container, View doodleView) {
        if (instance == null) {
            // doodleView is used only the first time; later calls keep the original one and only
            // call moveTo with the new container.
            instance = new AudioViewReleaser(container, doodleView);
        } else {
            instance.moveTo(container);
        }
        return instance;
    }

    public static AudioViewReleaser getInstance(ViewGroup container, View doodleView) {
        return create(container, doodleView);
    }

    /**
     * 移除面板并释放单例(离开教室时)
     */
    public static void release() {
        if (instance != null) {
            instance.detach();
            // Clearing the field makes the next create build a fresh instance.
            instance = null;
        }
    }
}
