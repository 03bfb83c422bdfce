/*
 * Handles the server reply to an order cancellation started from SettingMyOrderDetailActivity, and
 * hides that activity's progress dialog on success and on error codes. After a confirmed
 * cancellation it shows a toast, sends refresh broadcasts through BroadCastUtil for the course
 * lists, the course introduction and this order with the value 3, and then closes the detail
 * activity.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;

import retrofit.Retrofit;

class CancelOrderCallBack extends BaseCallBackContext<CancelOrderResp, ResponseT<CancelOrderResp>> {

	/**
	 * Detail screen that supplies the courses and order used to build the broadcasts, and that is
	 * finished after a successful cancellation.
	 */
	private final SettingMyOrderDetailActivity detailActivity;

	CancelOrderCallBack(SettingMyOrderDetailActivity detailActivity,
			BaseActivity context, Object token) {
		super(context, token);
		this.detailActivity = detailActivity;
	}

	@Override
	public void onSucceed(ResponseT<CancelOrderResp> e, Retrofit retrofit) {
		super.onSucceed(e, retrofit);
		detailActivity.hidenProgessDialog();
		CancelOrderResp resp = e.getBizData();
		if (resp == null) {//如果这个数据为空，处理一下
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}else {
			// The success toast needs an empty alert and success equal to 1. The broadcasts below
			// are sent only in that case; otherwise the alert is shown and the activity stays open.
			if (!StringUtils.isEmpty(resp.getAlert()) || resp.getSuccess() != 1) {
				if (!StringUtils.isEmpty(resp.getAlert())) {
					ToastUtils.showShortToast(context, resp.getAlert());
				}
				return;
			}
			ToastUtils.showShortToast(context, "退课成功");
			// Builds one CourseDyncReq per course, with the teacher ids and the course id as
			// sketch id, so the student course list can refresh those courses. With a null or
			// empty course list this broadcast is skipped, but the others are still sent.
			if (detailActivity.courses!=null && detailActivity.courses.size()>0) {
				ArrayList<CourseDyncReq> courseDyncs = new ArrayList<CourseDyncReq>();
				for (CourseOrderDetailCourseBean courseBean : detailActivity.courses) {
					CourseDyncReq temp = new CourseDyncReq();
					temp.setTeaId(courseBean.getAllTeachersId());
					temp.setSketchId(courseBean.getCourseId());
					courseDyncs.add(temp);
				}
				BroadCastUtil.sendRereshStuCourseListBroadCast(courseDyncs);
			}
			BroadCastUtil.sendRereshMyCourseListBroadCast();
			BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();
			// finish comes after every broadcast, so the activity's courses and order are still
			// readable while the broadcasts are built.
			BroadCastUtil.sendRereshSettingMyOrderBroadCast(detailActivity.order.getOrderId(), 3);
			detailActivity.finish();
		}
	}
	
	@Override
	public void onCodeError(String code, String msg) {
		// After the base handling this only hides the dialog, and the activity stays open.
		super.onCodeError(code, msg);
		detailActivity.hidenProgessDialog();
	}
}
