/*
 * Has no layout of its own: it shows a payment dialog built from the launch extras, and the
 * dialog's dismissal finishes the activity, so the screen lasts exactly as long as the dialog.
 */
package cn.teltaren.qfdapp.courselistphone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.payment.PaymentDialogFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

/**
 * 确认订单：以支付对话框显示发送方给的订单(bean、sketchId、courseType、orderId、fromType、isFree)，对话框关闭时界面一并关闭
 */
public class CourseStudentCoursEnsureOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentDialogFragment dialog = new EnsureOrderPaymentDialog();
        dialog.setArguments(getIntent().getExtras());
        // Uses the platform fragment manager from getFragmentManager(), not the support one.
        dialog.show(getFragmentManager(), "payment");
    }

    /**
     * 支付对话框的回调：支付成功后刷新课程列表并回到主界面的我的课程；返回键关闭
     */
    public static class EnsureOrderPaymentDialog extends PaymentDialogFragment {

        @Override
        public void successPay(boolean success) {
            BroadCastUtil.sendRereshMyCourseListBroadCast();
            // The broadcast moves a main screen that is already running to tab 1; the tab extra on
            // the intent covers a main screen that is created, or that receives the intent.
            BroadCastUtil.sendMainActivitySwitchTab(1);
            Intent intent = new Intent("cn.teltaren.qfd.MainActivity");
            intent.putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            dismiss();
        }

        @Override
        public void closePayDialog() {
            dismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
