/*
 * Drives the three-step teaching guide overlay. Each click on the current step's button or hint
 * hides that step and reveals the next, going from class to draft to preview, and the last step
 * removes the overlay. Skipping removes it at once. Both ways of leaving store the guide-shown
 * flag in AccountPreferences, so TeachingGuideView.showGuide returns early next time.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.R;

class GuideClickListener implements View.OnClickListener{

    final TeachingGuideView owner;

    GuideClickListener(TeachingGuideView teachingGuideView)
    {
        owner = teachingGuideView;
    }

    @Override
    public void onClick(View view) {
        // Clicks from views whose id matches no branch change nothing.
        int viewId = view.getId();
        if (viewId == R.id.guide_skip_bt) {
            owner.parentLayout.removeView(owner.guideView);
            AccountPreferences.getInstance().setTeachingGuideShow(true);
        }
        else if (viewId == R.id.guide_class_bt || viewId == R.id.guide_class_hint) {
            owner.classButton.setVisibility(View.GONE);
            owner.classHint.setVisibility(View.GONE);
            owner.draftButton.setVisibility(View.VISIBLE);
            owner.draftHint.setVisibility(View.VISIBLE);
        }
        else if (viewId == R.id.guide_draft_bt || viewId == R.id.guide_draft_hint) {
            owner.draftButton.setVisibility(View.GONE);
            owner.draftHint.setVisibility(View.GONE);
            owner.previewButton.setVisibility(View.VISIBLE);
            owner.previewHint.setVisibility(View.VISIBLE);
        }
        else if (viewId == R.id.guide_preview_bt || viewId == R.id.guide_preview_hint) {
            owner.previewButton.setVisibility(View.GONE);
            owner.previewHint.setVisibility(View.GONE);
            owner.parentLayout.removeView(owner.guideView);
            AccountPreferences.getInstance().setTeachingGuideShow(true);
        }
    }
}
