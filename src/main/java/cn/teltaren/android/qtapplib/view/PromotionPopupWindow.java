/*
 * Builds a dropdown popup that lists promotion descriptions, one inflated row per string, inside a
 * container layout. The constructor does all the inflating and window setup through init, so
 * getPopupWindow and setShowAsDropDown only work with a window that is already built. The popup is
 * shown below an anchor view and shifted left by about half its width.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

/**
 * 促销提示框
 */
public class PromotionPopupWindow {
	private PopupWindow mPopupWindow;
	private View contain;
	private LinearLayout linearLayout;
	public PromotionPopupWindow(Context context,String[] promotionDescs) {
		init(context,promotionDescs);
	}

	private void init(Context context,String[] promotionDescs) {
		contain=View.inflate(context, R.layout.courseslist_return_coin_dialog_content, null);
		linearLayout=(LinearLayout) contain.findViewById(R.id.courseslist_return_coin__content_linearlayout);
		// Clears any children that came from inflating the container, so only the rows added below
		// appear.
		linearLayout.removeAllViews();
		// A null array is treated like an empty one: no rows are added, but the window is still
		// built.
		int length=promotionDescs!=null?promotionDescs.length:0;
		if(promotionDescs!=null&&length>0){
			View content_Item;
			TextView promotionDesc;
			for(int i=0;i<length;i++){
				content_Item=View.inflate(context, R.layout.public_courseslist_return_coin_dialog_content_item, null);
				promotionDesc=(TextView) content_Item.findViewById(R.id.app_courselist_return_promotionDesc);
				promotionDesc.setText(promotionDescs[i]);
				linearLayout.addView(content_Item);
			}
		}
		mPopupWindow=new PopupWindow(contain);
		// A non-null background is what lets PopupWindow act on outside touches, so the
		// outside-touchable flag below can dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Fixed width of 230dp converted to pixels; the height wraps the rows.
		mPopupWindow.setWidth(DimensionUtil.dip2px(context, 230));
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
	}
	public PopupWindow getPopupWindow(){
		return mPopupWindow;
	}
	public void setShowAsDropDown(View v,Context context){
		if(mPopupWindow!=null){
			int[] location=new int[2];
			v.getLocationOnScreen(location);
			// The x offset moves the popup left by half its width, then back right by 10dp; e.g.
			// at density 2 the width is 460px, giving an offset of -230+20 = -210px.
			mPopupWindow.showAsDropDown(v, -mPopupWindow.getWidth()/2+DimensionUtil.dip2px(context, 10), 0);
		}
	}
}
