package cn.teltaren.qfd.course.lib.fragment;

import com.gc.flashview.listener.PageClickListener;

/**
 * Hands the tapped banner page to the presenter, which opens that ad.
 */
class MyCourseBannerListener implements PageClickListener {
    final MyCourseFragment fragment;

    MyCourseBannerListener(MyCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int position) {
        fragment.presenter.setEmptyVisibility(position);
    }
}
