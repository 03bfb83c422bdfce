/*
 * Dismisses the guide overlay when its class button or its hint image is clicked. It hides the
 * mask, clears the fragment header text, removes the guide view and stores that the guide has been
 * shown.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.R;

class GuideOverlayClickListener implements View.OnClickListener {
    final GuideOverlay owner;

    GuideOverlayClickListener(GuideOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Clicks from views with any other id do nothing.
        if (viewId == R.id.guide_student_class_bt
                || viewId == R.id.guide_student_class_hint) {
            owner.mask.setVisibility(View.GONE);
            owner.fragment.showHeaderWithText("");
            owner.rootLayout.removeView(owner.guideView);

            // Remember that the guide has been shown
            AccountPreferences.getInstance().setStudentGuideShow(true);
        }
    }
}
