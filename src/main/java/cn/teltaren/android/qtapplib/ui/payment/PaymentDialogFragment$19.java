/*
 * Handles the balance query reply. It shows the cash balance with a 元 suffix, reads the gold
 * exchange rate and the user's gold, and works out how much of the course price the gold could
 * cover. It then sets up the gold and balance checkboxes and calls changeOrderMethod. Results are
 * stored in the outer fragment's coinExchange, userGold and userBalance. A failed parse leaves
 * coins at 0 and leaves coinExchange or userBalance unchanged.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PaymentDialogFragment$19
  extends BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>
{
  final PaymentDialogFragment this$0;
  
  PaymentDialogFragment$19(PaymentDialogFragment paramPaymentDialogFragment, BaseActivity paramBaseActivity, Object paramObject)
  {
    super(paramBaseActivity, paramObject);
    this.this$0 = paramPaymentDialogFragment;
  }
  
  @Override
  public void onCodeError(String paramString1, String paramString2)
  {
    super.onCodeError(paramString1, paramString2);
  }
  
  @Override
  public void onSucceed(ResponseT<MyBalanceResp> paramResponseT, Retrofit paramRetrofit)
  {
    MyBalanceResp localMyBalanceResp = paramResponseT.getBizData();
    if (localMyBalanceResp == null)
    {
      // A missing payload only shows a parse-failure toast, and nothing on screen is updated.
      Toast.makeText(this.context, R.string.xml_parser_failed, 0).show();
      return;
    }
    String str = localMyBalanceResp.getBalance();
    if ((str == null) || (str.length() == 0)) {
      str = "0.00元";
    }
    try
    {
      if ((localMyBalanceResp.getCoinExchange() != null) && (localMyBalanceResp.getCoinExchange().length() > 0)) {
        this.this$0.coinExchange = Float.valueOf(localMyBalanceResp.getCoinExchange());
      }
    }
    catch (Exception localException1) {}
    // The 元 suffix is added only when it is absent. "12.50" shows as "12.50元", and the "0.00元"
    // default is left as it is.
    String str1 = str.indexOf("元") <= -1 ? str + "元" : str;
    this.this$0.balanceValueText.setText(str1);
    float coins = 0.0F;
    try
    {
      coins = Float.valueOf(localMyBalanceResp.getCoins());
    }
    catch (Exception localException2) {}
    // value of the user's gold in course price units
    float coinsAsPrice = this.this$0.coinExchange > 0.0F ? coins / this.this$0.coinExchange : coins;
    // deductPrice is the gold's value in price units, rounded to 2 decimals. For example, 250
    // coins at rate 100 gives 2.5. A rate of 0 or below treats one coin as one price unit.
    float deductPrice = this.this$0.coinExchange > 0.0F ? Math.round(coins * 100.0F / this.this$0.coinExchange) / 100.0F : coins;
    float deductCoins;
    // When the gold covers the whole course, only the course price is deducted. The coins used are
    // coursePrice × rate rounded to 2 decimals, so price 1.99 at rate 100 uses 199 coins.
    // Otherwise every coin is spent against deductPrice.
    if (this.this$0.coursePrice <= coinsAsPrice)
    {
      deductPrice = this.this$0.coursePrice;
      deductCoins = this.this$0.coinExchange > 0.0F ? Math.round(this.this$0.coursePrice * this.this$0.coinExchange * 100.0F) / 100.0F : this.this$0.coursePrice;
    }
    else
    {
      deductCoins = coins;
    }
    // With no gold the gold checkbox cannot be clicked, and the zero-gold text replaces the
    // summary of coins, coins used and price covered.
    if (coins == 0.0F)
    {
      this.this$0.goldCheckBox.setClickable(false);
      this.this$0.goldCountText.setText(R.string.course_order_gold_pay_0_count_text);
    }
    else
    {
      this.this$0.goldCheckBox.setClickable(true);
      this.this$0.goldCountText.setText(this.this$0.getString(R.string.course_order_gold_pay_count_text, Float.valueOf(coins), Float.valueOf(deductCoins), Float.valueOf(deductPrice)));
    }
    this.this$0.userGold = coins;
    try
    {
      try
      {
        if ((localMyBalanceResp.getBalance() != null) && (localMyBalanceResp.getBalance().length() > 0)) {
          this.this$0.userBalance = Float.valueOf(localMyBalanceResp.getBalance());
        }
      }
      catch (Exception localException3)
      {
        DebugUtils.d("[app]", localException3.toString());
      }
      // A free course selects balance and hides the balance price. A zero userBalance locks the
      // box unchecked. Any other balance shows the price in the theme colour and selects balance.
      if (this.this$0.coursePrice == 0.0F)
      {
        this.this$0.balanceCheckBox.setChecked(true);
        this.this$0.balancePayPriceText.setVisibility(8);
      }
      else if (this.this$0.userBalance == 0.0F)
      {
        this.this$0.balanceCheckBox.setClickable(false);
        this.this$0.balanceCheckBox.setChecked(false);
      }
      else
      {
        this.this$0.balancePayPriceText.setTextColor(this.this$0.mActivity.getResources().getColor(R.color.app_theme_color));
        this.this$0.balanceCheckBox.setChecked(true);
      }
      this.this$0.changeOrderMethod();
    }
    catch (Exception localException4)
    {
      localException4.printStackTrace();
    }
  }
}
