/*
 * Popup window that shows a list of grades through PublicGradeSelectAdapter and hands item clicks
 * to the caller's listener. The constructor inflates the layout, wires the list, and sets size,
 * focus and outside-touch dismissal, so the window is ready to show once constructed. The width
 * comes from the caller and the height wraps the content. onShowTitle can then show or hide the
 * title bar.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.adapter.PublicGradeSelectAdapter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * Popup实现类（选择年纪窗口）
 *
 */

public class SelectGradePopupWindow extends PopupWindow{
	
    /**
     * Same list that is handed to the adapter.
     */
    private List<GradeBean> gradeBeanList;
	
	private View mMenuView;
	private LinearLayout linear_popup_title_id;
	private TextView mtitleview;
	private ListView public_grade_nslv;
	private PublicGradeSelectAdapter publicGradeSelectAdapter;
	
	@SuppressLint("InflateParams") 
	public SelectGradePopupWindow(Activity context,AdapterView.OnItemClickListener onItemClickListener,int width,List<GradeBean> gradeBeanList){
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.pop_select_grade_layout, null);
		this.gradeBeanList=gradeBeanList;
		
		linear_popup_title_id=(LinearLayout) mMenuView.findViewById(R.id.linear_popup_title_id);
		mtitleview=(TextView)mMenuView.findViewById(R.id.popup_title);
		public_grade_nslv=(ListView)mMenuView.findViewById(  R.id.public_grade_nslv);
		// Item clicks go straight to the caller's listener; this class does not dismiss the window
		// when an item is clicked.
		public_grade_nslv.setOnItemClickListener(onItemClickListener);
		
		publicGradeSelectAdapter=new PublicGradeSelectAdapter(context, gradeBeanList);
		public_grade_nslv.setAdapter(publicGradeSelectAdapter);
    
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
		// Together with the background drawable and focus set above, a tap outside the window
		// dismisses it.
		this.setOutsideTouchable(true);
		
		//mMenuView添加OnTouchListener监听，手指抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			// Gets only touches that no child view, such as the list, consumed. It dismisses on
			// finger-up, and returning true consumes the rest of the gesture.
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					dismiss();
				}			
				return true;
			}
		});
	}

	public void setText(){
	}
	
	/**
	 * The null check covers a layout without the title bar. GONE also removes the bar's space, so
	 * the list moves up.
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
