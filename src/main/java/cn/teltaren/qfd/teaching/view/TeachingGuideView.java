/*
 * Builds a one-time guide overlay over the teaching screen. showGuide inflates the guide layout,
 * lines its button and hint images up with existing views in parentLayout, attaches one shared
 * GuideClickListener and adds the overlay to parentLayout. That listener then steps through the
 * hints and removes the overlay. The views are package-private because the listener reads and
 * toggles them, so they stay null until showGuide has run.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.R;

public class TeachingGuideView {

    ImageView classHint,draftHint,previewHint;
    RelativeLayout parentLayout ;
    private ImageView skipButton;
    ImageView classButton;
    ImageView draftButton;
    ImageView previewButton;
    View guideView;
    private Context context;

    /**
     * 提示的监听
     */
    private View.OnClickListener guideClickListener = new GuideClickListener(this);

    public TeachingGuideView(Context context, RelativeLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
    }

    /**
     * 做展示
     */
    public void showGuide(){
        // Once the guide has been finished or skipped, the flag is stored and later calls return
        // here without building the overlay.
        if (AccountPreferences.getInstance().getTeachingGuideShow()){
            return;
        }

        View manageIcon = parentLayout.findViewById(R.id.ivTeaLessonStateIcon);
        View flFilpFrameLayout = parentLayout.findViewById(R.id.flFlipLeft);
        View flDraftFrameLayout = parentLayout.findViewById(R.id.flDraft);
        View flPreviewFrameLayout = parentLayout.findViewById(R.id.flPreView);

        guideView = LayoutInflater.from(context).inflate(R.layout.teaching_oline_fragment_guide_layout,null);
        skipButton = (ImageView) guideView.findViewById(R.id.guide_skip_bt);

        classButton = (ImageView) guideView.findViewById(R.id.guide_class_bt);
        draftButton = (ImageView) guideView.findViewById(R.id.guide_draft_bt);
        previewButton = (ImageView) guideView.findViewById(R.id.guide_preview_bt);

        classHint = (ImageView) guideView.findViewById(R.id.guide_class_hint);
        draftHint = (ImageView) guideView.findViewById(R.id.guide_draft_hint);
        previewHint = (ImageView) guideView.findViewById(R.id.guide_preview_hint);

        skipButton.setOnClickListener(guideClickListener);

        classButton.setOnClickListener(guideClickListener);
        classHint.setOnClickListener(guideClickListener);

        draftButton.setOnClickListener(guideClickListener);
        draftHint.setOnClickListener(guideClickListener);

        previewButton.setOnClickListener(guideClickListener);
        previewHint.setOnClickListener(guideClickListener);

        // Registering a listener on the overlay root makes it clickable, so taps on its empty area
        // are handled by it instead of reaching the screen below.
        guideView.setOnClickListener(guideClickListener);

        // Positions come from getY and getLocationInWindow of existing views, so this must run
        // after parentLayout has been laid out. Each hint sits a fixed offset above or to the left
        // of its button: 25, 190 and 300 dp.
        classButton.setY(manageIcon.getY());
        classHint.setY(manageIcon.getY() - DimensionUtil.dip2px(context,25));

        int[] location = new int[2];
        flFilpFrameLayout.getLocationInWindow(location);
        flDraftFrameLayout.getLocationInWindow(location);
        draftButton.setX(location[0]);
        draftHint.setX(location[0]-DimensionUtil.dip2px(context,190));

        flPreviewFrameLayout.getLocationInWindow(location);
        previewButton.setX(location[0]);
        previewHint.setX(location[0]-DimensionUtil.dip2px(context,300));

        parentLayout.addView(guideView);
    }

}
