/*
 * Runs after CourseDetailFragment posts it and moves the count label horizontally to match the
 * fraction of lessons past.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.widget.RelativeLayout;

/**
 * Moves the progress label so that it is centred above the current position of the progress bar.
 */
class ProgressMarkerUpdater implements Runnable {
    final CourseDetailFragment fragment;
    final int courseCount;
    final int pastCount;

    ProgressMarkerUpdater(CourseDetailFragment fragment, int courseCount, int pastCount) {
        this.fragment = fragment;
        this.courseCount = courseCount;
        this.pastCount = pastCount;
    }

    @Override
    public void run() {
        // A course count of 0 leaves the label where it is and avoids a division by zero.
        if (courseCount > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.progressTextLayout.getLayoutParams();
            int myOffset = fragment.progressBar.getLeft();
            int width = fragment.progressBar.getWidth();
            int markerWidth = fragment.progressTextLayout.getWidth();
            // Bar left plus the past share of its width, minus half the label width: with left 20,
            // width 400, 3 of 8 past and a label 60 wide, 20 + 150 - 30 gives a left margin of
            // 140.
            myOffset += (width * pastCount / courseCount);
            myOffset -= markerWidth / 2;
            // Assumes the label's parent is a RelativeLayout, since its layout params are cast to
            // RelativeLayout.LayoutParams; only the left margin is set, and the other three
            // margins are set to 0.
            params.setMargins(myOffset, 0, 0, 0);
            fragment.progressTextLayout.setLayoutParams(params);
        }
    }
}
