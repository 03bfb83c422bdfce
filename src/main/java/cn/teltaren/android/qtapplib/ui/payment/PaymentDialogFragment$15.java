/*
 * Click handler that only dismisses dialog1, leaving the payment dialog and any pending Handler
 * messages untouched.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.view.View;

class PaymentDialogFragment$15
  implements View.OnClickListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$15(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.this$0.dialog1.dismiss();
  }
}
