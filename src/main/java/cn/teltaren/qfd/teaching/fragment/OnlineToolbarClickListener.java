/*
 * Handles clicks on the online classroom toolbar. Button-specific work runs first, then the click
 * goes on to the fragment's tool controller. Preview toggles the courseware list; color, shape,
 * match-parent and camera hide it; draft selects the draft page. The only click that never reaches
 * the tool controller is a camera click while doodle data cannot be sent.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.teaching.R;

class OnlineToolbarClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;

    OnlineToolbarClickListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flDrawer) {
            // only handled by the tool controller below
        } else {
            if (id == R.id.flPreView) {
                // Toggle rule: a GONE list is shown, and any other visibility hides it.
                fragment.setCoursewareVisible(fragment.coursewareList.getVisibility() == View.GONE);
            } else if (id == R.id.flFlipLeft) {
                // A page turn needs isDraftShowing to be set and is skipped whenever
                // isFastDoubleClick2 returns true.
                if (!BtnClickUtils.isFastDoubleClick2() && TeachingOlineFragment.isDraftShowing) {
                    fragment.goToPreviousPage(false);
                }
            } else if (id == R.id.flFlipRight) {
                if (!BtnClickUtils.isFastDoubleClick2() && TeachingOlineFragment.isDraftShowing) {
                    fragment.goToNextPage(false);
                }
            } else if (id == R.id.flColor) {
                fragment.setCoursewareVisible(false);
            } else if (id == R.id.flShape) {
                fragment.setCoursewareVisible(false);
            } else if (id == R.id.flErase) {
                // only handled by the tool controller below
            } else if (id == R.id.flDraft) {
                // Jumps to the draft page position stored in the fragment's online bean.
                fragment.selectPage(fragment.onlineBean.getDRAFTSELECTPOSITION());
            } else if (id == R.id.flClear) {
                // only handled by the tool controller below
            } else {
                if (id == R.id.flCamera) {
                    // When doodle data cannot be sent yet, a toast appears and the method returns,
                    // so the tool controller never receives this click.
                    if (!fragment.onlineBean.isCanSendDoodleData()) {
                        ToastUtils.toastShort(fragment.context, R.string.lesson_on_usable);
                        return;
                    }
                    fragment.setCoursewareVisible(false);
                } else if (id == R.id.vMatchParent) {
                    fragment.setCoursewareVisible(false);
                }
            }
        }
        // Drawer, erase and clear are handled only here; every other button also ends up here
        // after its own step.
        fragment.toolController.onClick(v);
    }

}
