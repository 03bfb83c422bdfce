/*
 * Click handler that passes every click to the fragment's cancelOrder and ignores which view was
 * clicked.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.view.View;

class PaymentDialogFragment$14
  implements View.OnClickListener
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$14(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.this$0.cancelOrder();
  }
}
