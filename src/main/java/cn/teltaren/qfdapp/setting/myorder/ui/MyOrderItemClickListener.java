/*
 * Opens a screen when a row of SettingMyOrderFragment's order list is tapped. For unpaid orders
 * (type 2), course types 1 and 2 go through the fragment's loadOrderDetail, and any other course
 * type starts the confirm-order activity by its action name. Orders of any other type open
 * SettingMyOrderDetailActivity with the bean as a parcelable.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

class MyOrderItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingMyOrderFragment fragment;

    MyOrderItemClickListener(SettingMyOrderFragment fragment) {
		this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted down by one before the adapter is read, so tapping position 1 reads
		// item 0.
		CourseOrderBean bean = fragment.adapter.getItem(position - 1);
		if (bean != null) {
		    if (bean.getType() == 2) {//未支付的订单，点击进入确认订单的界面
		    	if (bean.getCourseType() == 1 || bean.getCourseType() == 2) {
		    		fragment.loadOrderDetail(bean);
		    	} else {
		    		// This path sends no detail request, and the bundle carries only the ids, the
		    		// course type and fromType 1.
		    		Intent intent1;
		    		intent1 = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
		    		Bundle bundle = new Bundle();
		    		bundle.putString("sketchId", bean.getCourseId());
		    		bundle.putInt("courseType", bean.getCourseType());
		    		bundle.putString("orderId", bean.getOrderId());
		    		bundle.putInt("fromType", 1);
		    		intent1.putExtras(bundle);
		    		fragment.startActivity(intent1);
		    	}
		    } else {//其他状态点击，进入详情界面
		    	Intent it = new Intent(fragment.getActivity(), SettingMyOrderDetailActivity.class);
				Bundle b = new Bundle();
				b.putParcelable("coursebean", bean);
				it.putExtras(b);
				fragment.startActivity(it);
		    }
		}
	
    }

}
