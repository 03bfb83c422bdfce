/*
 * Shows a one-time guide overlay for the student class screen on top of a root layout. showGuide
 * adds it only while the account preference says the guide has not yet been shown.
 * GuideOverlayClickListener later removes it, hides the mask, resets the fragment header and sets
 * that preference.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;

/**
 * 上课指导图
 */
public class GuideOverlay {
    private Context context;
    private ImageView classButton;

    private ImageView hintView;

    /**
     * These fields are package-visible because GuideOverlayClickListener reads them to dismiss the
     * guide.
     */
    RelativeLayout rootLayout;
    RelativeLayout mask;
    TeachingOneToManyPhoneFragment fragment;
    View guideView;
    private View.OnClickListener clickListener = new GuideOverlayClickListener(this);

    public GuideOverlay(Context context, RelativeLayout rootLayout, RelativeLayout mask, TeachingOneToManyPhoneFragment fragment) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.mask = mask;
        this.fragment = fragment;
    }

    public void showGuide() {
        // Once the preference is true, showGuide adds nothing.
        if (!AccountPreferences.getInstance().getStudentGuideShow()) {
            ImageView alterButton = (ImageView) rootLayout.findViewById(R.id.ivOrientationPortrait);
            // Inflating with a null root ignores the layout's own root parameters, which is why
            // MATCH_PARENT params are set by hand before the view is added.
            guideView = LayoutInflater.from(context).inflate(R.layout.student_oline_fragment_guide_layout, null);
            classButton = (ImageView) guideView.findViewById(R.id.guide_student_class_bt);
            hintView = (ImageView) guideView.findViewById(R.id.guide_student_class_hint);

            classButton.setOnClickListener(clickListener);
            hintView.setOnClickListener(clickListener);
            guideView.setOnClickListener(clickListener);

            // Set Position
            int[] position = new int[2];
            alterButton.getLocationInWindow(position);
            // The guide's class button takes the x position that the orientation button has in the
            // window, so the two line up horizontally.
            classButton.setX(position[0]);

            guideView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(guideView);
        }
    }
}
