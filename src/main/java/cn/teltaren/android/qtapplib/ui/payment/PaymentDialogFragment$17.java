/*
 * Click handler that only dismisses the fragment's dialog field, leaving dialog1 and pending
 * Handler messages as they are.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.view.View;

class PaymentDialogFragment$17
  implements View.OnClickListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$17(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.this$0.dialog.dismiss();
  }
}
