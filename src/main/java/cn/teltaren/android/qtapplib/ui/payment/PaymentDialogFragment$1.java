/*
 * Runs the payment dialog's timed work on one Handler, chosen by message code. Code 1 polls the
 * recharge status, 3 counts the payment deadline down one second at a time, 998 counts down the
 * verification-code button, and 999 closes the keyboard. Any other code, or a code-1 poll that
 * fails its limits, ends the polling round. Polling shares count and firstReqTime with the outer
 * fragment: a round starts when count is 0, and the final branch resets both so the next round
 * starts fresh. Each countdown repeats by posting its own code again after 1000 ms through
 * this$0.handler.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class PaymentDialogFragment$1
  extends Handler
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$1(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    DebugUtils.d("[app]", "=========recharge=status_count=" + this.this$0.count + ",firstReqTime=" + this.this$0.firstReqTime + ",disTime=" + (paramMessage.getWhen() - this.this$0.firstReqTime));
    // poll the recharge status at most 3 times within 5 seconds
    if ((paramMessage.what == 1) && (!this.this$0.isBreak) && (this.this$0.count < 3) && ((this.this$0.firstReqTime == 0L) || (paramMessage.getWhen() - this.this$0.firstReqTime <= 5000L)))
    {
      if (this.this$0.count == 0) {
        // getWhen is the uptime at which the message was due, so the 5000 ms window is measured
        // from the first poll's scheduled time.
        this.this$0.firstReqTime = paramMessage.getWhen();
      }
      this.this$0.count++;
      this.this$0.rechargeStatus();
    }
    else if (paramMessage.what == 3)
    {
      if (this.this$0.mPayTime > 0)
      {
        if (this.this$0.timeSurplusText != null)
        {
          this.this$0.timeSurplusText.setVisibility(0);
          this.this$0.timeSurplusText.setText("支付剩余时间：" + DateUtil.convertDate2String(this.this$0.mPayTime, "mm分ss秒"));
          // mPayTime is in milliseconds and drops by 1000 per tick. The re-post sits inside the
          // null check, so ticking continues only while the label exists.
          this.this$0.mPayTime = this.this$0.mPayTime - 1000;
          this.this$0.handler.sendEmptyMessageDelayed(3, 1000L);
        }
      }
      else
      {
        this.this$0.timeSurplusText.setVisibility(8);
        ToastUtils.showShortToast(this.this$0.mActivity, "超时未支付，订单已取消");
        // When the deadline reaches zero, the order is broadcast with state 3 before the dialog
        // closes.
        BroadCastUtil.sendRereshSettingMyOrderBroadCast(this.this$0.orderId, 3);
        this.this$0.dismiss();
      }
    }
    else if (paramMessage.what == 999)
    {
      KeyboardUtil.closeKeyboard((Activity)this.this$0.mActivity);
    }
    else if (paramMessage.what == 998)
    {
      if (this.this$0.mTime > 0)
      {
        this.this$0.mTime--;
        if (this.this$0.bindphone_btn_getcode != null)
        {
          this.this$0.bindphone_btn_getcode.setEnabled(false);
          this.this$0.bindphone_btn_getcode.setText("重新获取(" + this.this$0.mTime + ")");
          this.this$0.bindphone_btn_getcode.setTextColor(this.this$0.mActivity.getResources().getColor(R.color.color_black_text));
        }
        this.this$0.handler.sendEmptyMessageDelayed(998, 1000L);
      }
      else
      {
        // Setting mTime back to 60 marks the code button as idle. The phone-number watcher only
        // toggles that button while mTime equals 60.
        this.this$0.mTime = 60;
        if (this.this$0.bindphone_btn_getcode != null)
        {
          this.this$0.bindphone_btn_getcode.setEnabled(true);
          this.this$0.bindphone_btn_getcode.setText(this.this$0.mActivity.getResources().getText(R.string.login_getcode));
          this.this$0.bindphone_btn_getcode.setTextColor(this.this$0.mActivity.getResources().getColor(R.color.app_theme_color));
        }
      }
    }
    else
    {
      // The timeout dialog appears only after 3 polls, or once 5000 ms have passed since the first
      // poll. For example, count=3 shows it, while count=1 at 2000 ms only resets the round.
      if ((this.this$0.count >= 3) || ((this.this$0.firstReqTime != 0L) && (paramMessage.getWhen() - this.this$0.firstReqTime >= 5000L)))
      {
        if (this.this$0.progressDialog2 != null)
        {
          this.this$0.progressDialog2.dismiss();
          this.this$0.progressDialog2 = null;
        }
        this.this$0.showTimeDialog();
      }
      this.this$0.firstReqTime = 0L;
      this.this$0.count = 0;
    }
    super.handleMessage(paramMessage);
  }
}
