/*
 * Watches the phone-number field. It enables the get-code button only while no code countdown is
 * running, and enables Next only when both the number and the code have text.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.text.Editable;
import android.text.TextWatcher;

import cn.teltaren.android.qtapplib.utils.StringUtils;

class PaymentDialogFragment$10
  implements TextWatcher
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$10(PaymentDialogFragment paramPaymentDialogFragment)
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
    // A blank or whitespace-only number empties the code field, which leaves Next disabled by the
    // check below.
    if (StringUtils.isEmpty(paramCharSequence.toString().trim())) {
      this.this$0.bindphone_ed_code.setText("");
    }
    // mTime equals 60 only while the Handler's code countdown is idle, so typing cannot re-enable
    // the button in the middle of a countdown.
    if (this.this$0.mTime == 60) {
      this.this$0.bindphone_btn_getcode.setEnabled(paramCharSequence.length() > 0);
    }
    this.this$0.bindphone_btn_next.setEnabled((this.this$0.bindphone_ed_code.getText().toString().length() > 0) && (paramCharSequence.length() > 0));
    this.this$0.changeNextButtonView();
  }
}
