/*
 * Maps the device rotation in degrees to a layout for the phone fragment. Near upright it shows
 * the discussion and portrait-only panels, sizes the course area to three quarters of the screen
 * width, locks portrait and clears the doodle margins. In one landscape band it hides those
 * panels, gives the course area the full screen width, adds side margins to the doodle view and
 * locks landscape. Other angles change nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;

class OrientationChangeListener extends OrientationEventListener {
    final TeachingOneToOnePhoneFragment fragment;

    OrientationChangeListener(TeachingOneToOnePhoneFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        RelativeLayout.LayoutParams layoutParams;
        // The else branch covers 0 to 30 and 330 upward. ORIENTATION_UNKNOWN (-1, device flat)
        // enters this branch and changes nothing.
        if((orientation < 0 || orientation > 30) && orientation < 330) {
            // Only 230 to 310 switches to landscape; 270 does, while 100 or 200 leave the layout
            // as it is.
            if(orientation >= 230 && orientation <= 310) {
                this.fragment.teacherDiscussLayout.setVisibility(View.GONE);
                this.fragment.verticalOnlyLayout.setVisibility(View.GONE);
                this.fragment.setCourseAreaHeight(this.fragment.screenWidth);
                layoutParams = (RelativeLayout.LayoutParams)this.fragment.doodleView.getLayoutParams();
                // 48 dp left and right margins, converted to pixels for this screen.
                layoutParams.setMargins(DimensionUtil.dip2px(this.fragment.context, 48.0F), 0, DimensionUtil.dip2px(this.fragment.context, 48.0F), 0);
                this.fragment.doodleView.setLayoutParams(layoutParams);
                // 0 is SCREEN_ORIENTATION_LANDSCAPE; the 1 below is SCREEN_ORIENTATION_PORTRAIT.
                this.fragment.activity.setRequestedOrientation(0);
            }
        } else {
            this.fragment.teacherDiscussLayout.setVisibility(View.VISIBLE);
            this.fragment.verticalOnlyLayout.setVisibility(View.VISIBLE);
            // Example: a 1080 px wide screen gives an 810 px course area.
            this.fragment.setCourseAreaHeight(this.fragment.screenWidth * 3 / 4);
            this.fragment.activity.setRequestedOrientation(1);
            layoutParams = (RelativeLayout.LayoutParams)this.fragment.doodleView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            this.fragment.doodleView.setLayoutParams(layoutParams);
        }

    }
}
