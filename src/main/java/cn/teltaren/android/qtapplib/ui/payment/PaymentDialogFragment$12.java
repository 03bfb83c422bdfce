/*
 * Enables bindphone_btn only when both the watched text and bindphone_ed_psw_again are non-empty,
 * then calls changeFinishButtonView to restyle it.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.text.Editable;
import android.text.TextWatcher;

class PaymentDialogFragment$12
  implements TextWatcher
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$12(PaymentDialogFragment paramPaymentDialogFragment)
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
    // The other field's text is read at the moment of this change, and a length of 0 on either
    // side disables the button.
    this.this$0.bindphone_btn.setEnabled((this.this$0.bindphone_ed_psw_again.getText().toString().length() > 0) && (paramCharSequence.length() > 0));
    this.this$0.changeFinishButtonView();
  }
}
