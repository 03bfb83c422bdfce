/*
 * Click handler that ends the whole payment flow. It first drops every pending Handler message so
 * no poll or countdown fires later, then dismisses dialog1 and the fragment's dialog and calls
 * closePayDialog.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.view.View;

class PaymentDialogFragment$16
  implements View.OnClickListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$16(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.this$0.handler.removeCallbacksAndMessages(null);
    this.this$0.dialog1.dismiss();
    this.this$0.getDialog().dismiss();
    this.this$0.closePayDialog();
  }
}
