/*
 * Watches the code field. It enables Next only when both the code and bindphone_ed_number are
 * non-empty, then calls changeNextButtonView to restyle the button.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.text.Editable;
import android.text.TextWatcher;

class PaymentDialogFragment$11
  implements TextWatcher
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$11(PaymentDialogFragment paramPaymentDialogFragment)
  {
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Lengths are not trimmed here, so a single space counts as input in either field.
    this.this$0.bindphone_btn_next.setEnabled((paramCharSequence.length() > 0) && (this.this$0.bindphone_ed_number.getText().toString().length() > 0));
    this.this$0.changeNextButtonView();
  }
}
