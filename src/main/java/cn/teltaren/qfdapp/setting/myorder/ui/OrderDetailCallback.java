/*
 * Network callback for a course detail request made from an order-list fragment. On success it
 * hides the fragment's progress dialog. When both the response and its biz data are present, it
 * opens the order-confirmation screen by action name. It passes the detail DTO together with the
 * course id, course type and order id of the bean it was built with. Missing data shows a
 * parse-failure toast. A code error only hides the dialog, after the base class has handled it.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class OrderDetailCallback extends BaseCallBackContext<OTMScheduleDetailDto, ResponseT<OTMScheduleDetailDto>> {
    final SettingMyOrder2Fragment fragment;
    final CourseOrderBean orderBean;

    OrderDetailCallback(SettingMyOrder2Fragment fragment, BaseFragment context, Object callBackTag, CourseOrderBean bean) {
        super(context, callBackTag);
        this.fragment = fragment;
        this.orderBean = bean;
    }

    @Override
    public void onSucceed(ResponseT<OTMScheduleDetailDto> resp, Retrofit retrofit) {
        super.onSucceed(resp, retrofit);
        // The dialog is hidden before the null checks, so it closes on every success path, the
        // toast cases included.
        fragment.hidenProgessDialog();
        if (resp == null) {
            Toast.makeText(context, cn.teltaren.qfdapp.setting.R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {

            OTMScheduleDetailDto rb = resp.getBizData();
            if (rb == null) {
                Toast.makeText(context, cn.teltaren.qfdapp.setting.R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            } else {
                // The screen is opened by implicit action name in a new task. The extras match
                // those the item click listener sends for other course types, plus the parcelable
                // "bean".
                Intent intent = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", rb);
                bundle.putString("sketchId", orderBean.getCourseId());
                bundle.putInt("courseType", orderBean.getCourseType());
                bundle.putString("orderId", orderBean.getOrderId());
                bundle.putInt("fromType", 1); // 标记是从订单中进入的
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onCodeError(String code, String msg) {
        super.onCodeError(code, msg);
        // The progress dialog would otherwise stay on screen after a failed request.
        fragment.hidenProgessDialog();
    }
}
