/*
 * Opens the confirm-order screen by its action name once the schedule detail for an order arrives.
 * It passes the detail as a parcelable together with the order's course id, course type, order id
 * and fromType 1. A null reply or a null payload shows the parse-failure toast instead. The
 * progress dialog is hidden on success and on error codes.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ScheduleDetailCallBack extends
		BaseCallBackContext<OTMScheduleDetailDto, ResponseT<OTMScheduleDetailDto>> {

	/**
	 * Order whose ids and course type fill the intent bundle alongside the fetched detail.
	 */
	private final CourseOrderBean orderBean;
	private final SettingMyOrderFragment fragment;

	ScheduleDetailCallBack(SettingMyOrderFragment fragment,BaseFragment context, Object token, CourseOrderBean orderBean) {
		super(context, token);
		this.fragment = fragment;
		this.orderBean = orderBean;
	}

	@Override
	public void onSucceed(ResponseT<OTMScheduleDetailDto> e,
						  Retrofit retrofit) {
		super.onSucceed(e, retrofit);
		fragment.hidenProgessDialog();
		if (e == null) {//如果这个数据为空，处理一下
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		} else {
			OTMScheduleDetailDto resp = e.getBizData();
			if (resp == null) {
				Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent;
	    		intent = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
				// This intent has the same action and flag as the one built directly from a row
				// click, and it sends the same keys plus the bean.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bean", resp);
				bundle.putString("sketchId", orderBean.getCourseId());
				bundle.putInt("courseType", orderBean.getCourseType());
				bundle.putString("orderId", orderBean.getOrderId());
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				fragment.startActivity(intent);
			}
		}
	}

	@Override
	public void onCodeError(String code, String msg) {
		super.onCodeError(code, msg);
		fragment.hidenProgessDialog();
	}
}
