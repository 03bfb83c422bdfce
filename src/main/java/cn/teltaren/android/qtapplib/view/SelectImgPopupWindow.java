/*
 * Popup window offering two photo actions, take and pick, plus a title, with both buttons sharing
 * one click listener supplied by the caller. The main constructor inflates the layout, wires the
 * buttons, and sets size, focus and outside-touch dismissal. It then fills the texts from the
 * titles array, and setText repeats that fill later. onShowTitle shows or hides the title bar.
 */
package cn.teltaren.android.qtapplib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

    /**
     * Popup实现类（选择图片窗口）
     *
     */

public class SelectImgPopupWindow extends PopupWindow{
	
    /**
     * Text layout: index 0 is the title, 1 the take-photo button and 2 the pick-photo button.
     */
    private String[] titles;
	
	private View mMenuView;
	private LinearLayout linear_popup_title_id;
	private TextView mtitleview;
	private TextView btn_take_photo,btn_pick_photo;

	@SuppressLint("InflateParams") public SelectImgPopupWindow(Activity context,View.OnClickListener itemsOnClick,int width,String[] titles){
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.pop_select_img_layout, null);
		this.titles=titles;
		
		linear_popup_title_id=(LinearLayout) mMenuView.findViewById(R.id.linear_popup_title_id);
		mtitleview=(TextView)mMenuView.findViewById(R.id.popup_title);
		btn_take_photo=(TextView)mMenuView.findViewById(R.id.tv_take_pic);
		btn_pick_photo=(TextView)mMenuView.findViewById(R.id.tv_select_pic);
    
		// One listener serves both buttons, so it has to tell them apart by the clicked view's id,
		// tv_take_pic or tv_select_pic.
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
    
		//设置弹出窗体的View 
		this.setContentView(mMenuView);
		//设置弹出窗体的宽 
		this.setWidth(width);
		//设置弹出窗体的高 
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获取焦点 
		this.setFocusable(true);
		//实例化一个透明的ColorDrawable（未使用）
		ColorDrawable dw=new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// With the background and focus set above, a tap outside the window dismisses it.
		this.setOutsideTouchable(true);
	
		//mMenuView添加OnTouchListener监听，手指抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			// Gets only touches that the buttons did not consume. It dismisses on finger-up and
			// consumes every event it sees.
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					dismiss();
				}			
				return true;
			}
		});

        // When the array is non-empty, indexes 0 to 2 are all read, so it is expected to hold at
        // least three entries.
        if(titles!=null&&titles.length>0){
           mtitleview.setText(titles[0]);
           btn_take_photo.setText(titles[1]);
           btn_pick_photo.setText(titles[2]);
        }
	}

	public SelectImgPopupWindow(Activity context,View.OnClickListener itemsOnClick,int width){
	}

	public void setText(){
		// Reapplies the stored titles with the same index layout as the constructor; does nothing
		// for a null or empty array.
		if(titles!=null&&titles.length>0){
			mtitleview.setText(titles[0]);
			btn_take_photo.setText(titles[1]);
			btn_pick_photo.setText(titles[2]);
		}
	}
	
	/**
	 * Hiding with GONE also frees the title bar's space, so the two buttons move up.
	 */
	public void onShowTitle(boolean isShow){
		if (linear_popup_title_id!=null) {
		     if (isShow) {
		           linear_popup_title_id.setVisibility(View.VISIBLE);
		    } else {
		    	linear_popup_title_id.setVisibility(View.GONE);
		           
		    }
	    }
    }
	
}
