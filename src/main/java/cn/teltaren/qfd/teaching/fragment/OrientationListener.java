/*
 * Follows the device's sensor angle and switches the phone class screen between portrait and
 * landscape layouts. Near upright (0 to 30, or 330 and above) it shows the discussion and vertical
 * layouts, sizes the course area to three quarters of the screen width, locks portrait and clears
 * the doodle margins. Between 230 and 310 it hides those layouts, uses the full width, gives the
 * doodle view 48 dp side margins and locks landscape. Any other angle changes nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;

/** 方向感应监听器 */
class OrientationListener extends OrientationEventListener {
	final TeachingOneToManyPhoneFragment fragment;
	
	OrientationListener(TeachingOneToManyPhoneFragment fragment, Context context) {
		super(context);
		this.fragment=fragment;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// OrientationEventListener reports -1 when the device lies flat; that matches neither
		// range, so the layout stays as it is.
		if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
			// 竖屏时候的状态
			fragment.discussLayout.setVisibility(View.VISIBLE);
			// With screenWidth 1080, the course area becomes 1080*3/4 = 810 px high here and 1080
			// px in landscape.
			fragment.verticalLayout.setVisibility(View.VISIBLE);
			// 竖屏是全宽的3/4
			fragment.setCourseAreaHeight(fragment.screenWidth * 3 / 4);
			//设置为竖屏模式
			fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) fragment.doodleView.getLayoutParams();
			para.setMargins(0, 0, 0, 0);
			fragment.doodleView.setLayoutParams(para);
		} else if (orientation >= 230 && orientation <= 310) {
			// 横屏时候的状态
			fragment.discussLayout.setVisibility(View.GONE);
			fragment.verticalLayout.setVisibility(View.GONE);
			// 横屏是全宽
			fragment.setCourseAreaHeight(fragment.screenWidth);
			
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) fragment.doodleView.getLayoutParams();
			para.setMargins(DimensionUtil.dip2px(fragment.context, 48), 0, DimensionUtil.dip2px(fragment.context, 48), 0);
			
			fragment.doodleView.setLayoutParams(para);
			
			fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
