package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * 在线支付(微信/QQ)下单返回的支付参数
 */
public class WxPayBean {
}
