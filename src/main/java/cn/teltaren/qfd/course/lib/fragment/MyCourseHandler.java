package cn.teltaren.qfd.course.lib.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;

import java.util.List;

/**
 * Applies the presenter's callbacks to MyCourseFragment on the main thread. Showing the loading
 * state starts a pull-down refresh, which reloads through the refresh listener.
 */
class MyCourseHandler extends Handler {
    final MyCourseFragment fragment;

    MyCourseHandler(MyCourseFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // The codes are MyCourseFragment's MSG_* constants.
        switch (msg.what) {
            case 1:
                fragment.updateBanner((List<AdBean>) msg.obj);
                break;
            case 2:
                fragment.updateCourseAdapter((List<Course1V1Bean>) msg.obj);
                break;
            case 3:
                fragment.updateSketchList((List<Sketch1V1Bean>) msg.obj, msg.arg1 == 1);
                break;
            case 4:
                fragment.pullListView.onRefreshComplete();
                break;
            case 5:
                fragment.pullListView.setRefreshing();
                break;
            case 6:
                fragment.showSketchEmpty();
                break;
            case 7:
                fragment.showNoNetworkState();
                break;
        }
    }
}
