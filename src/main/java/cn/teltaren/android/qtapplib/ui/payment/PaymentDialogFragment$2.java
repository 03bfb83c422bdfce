/*
 * Back-key handler for the payment dialog that consumes key code 4 (KEYCODE_BACK) unless it is a
 * fast repeat press. On the success panel it sets isBreak, drops all Handler messages and closes
 * the dialog. On the payment panel (QR panel INVISIBLE) it asks for exit confirmation. On the QR
 * panel it returns to the payment panel and sets isBreak.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.teltaren.android.qtapplib.utils.BtnClickUtils;

class PaymentDialogFragment$2
  implements DialogInterface.OnKeyListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$2(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    // back key
    if ((!BtnClickUtils.isFastDoubleClick()) && (paramInt == 4))
    {
      if ((this.this$0.course_pay_suc_fragment != null) && (this.this$0.course_pay_suc_fragment.getVisibility() == 0))
      {
        this.this$0.isBreak = true;
        this.this$0.handler.removeCallbacksAndMessages(null);
        this.this$0.dismiss();
      }
      else if ((this.this$0.qrcode_pay_fragment != null) && (this.this$0.qrcode_pay_fragment.getVisibility() == 4))
      {
        this.this$0.showExitConfirmDialog();
      }
      else if ((this.this$0.qrcode_pay_fragment != null) && (this.this$0.qrcode_pay_fragment.getVisibility() == 0))
      {
        this.this$0.changeRechargeButton(true);
        this.this$0.isBreak = true;
        this.this$0.qrcode_pay_fragment.setVisibility(4);
        this.this$0.payment.setVisibility(0);
        this.this$0.course_pay_suc_fragment.setVisibility(4);
      }
      // The back key is consumed even when none of the three panel states matched.
      bool = true;
    }
    return bool;
  }
}
