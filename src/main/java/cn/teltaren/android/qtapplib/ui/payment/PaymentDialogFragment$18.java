/*
 * Click handler for leaving the QR screen. While the QR panel is VISIBLE it defers to
 * rechargeStatusForBack. Otherwise it closes the pay dialog, re-enables recharge, stops polling
 * through isBreak and shows the payment panel again.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.view.View;

class PaymentDialogFragment$18
  implements View.OnClickListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$18(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.this$0.qrcode_pay_fragment.getVisibility() == 0)
    {
      this.this$0.rechargeStatusForBack();
      return;
    }
    this.this$0.closePayDialog();
    this.this$0.changeRechargeButton(true);
    this.this$0.isBreak = true;
    this.this$0.qrcode_pay_fragment.setVisibility(4);
    this.this$0.payment.setVisibility(0);
  }
}
