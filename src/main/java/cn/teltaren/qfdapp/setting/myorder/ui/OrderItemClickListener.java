/*
 * Opens the matching screen when an order row is tapped. Unpaid orders (type 2) of course type 1
 * or 2 go through the fragment's detail request. Other unpaid orders open the confirmation screen
 * directly. Every other type opens the order detail activity with the bean as a parcelable.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final SettingMyOrder2Fragment fragment;

    OrderItemClickListener(SettingMyOrder2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is offset by one before reading the adapter, so position 3 reads item
        // 2 and position 0 asks for index -1.
        CourseOrderBean bean = fragment.orderAdapter.getItem(i - 1);
        if (bean != null) {
            if (bean.getType() == 2) {
                // These course types go through fragment.requestDetail instead of starting the
                // confirmation screen here.
                if(bean.getCourseType() == 1 || bean.getCourseType() == 2){
                    fragment.requestDetail(bean);//课程简述
                }else{
                    // This uses the same action and extras as the detail callback path, without
                    // the parcelable detail bean.
                    Intent intent = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("sketchId", bean.getCourseId());
                    bundle.putInt("courseType", bean.getCourseType());
                    bundle.putString("orderId", bean.getOrderId());
                    bundle.putInt("fromType", 1); // 标记是从订单中进入的
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(fragment.getActivity(), SettingMyOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("coursebean", bean);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
    }
}
