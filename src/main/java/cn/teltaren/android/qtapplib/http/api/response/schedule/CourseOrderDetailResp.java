/*
 * Read-only order detail with getters only. All seven prices are Strings rather than numbers, so
 * parse them before any arithmetic. Codes and times are ints and longs that read 0 when unset, and
 * a refundType of 0 matches none of the documented codes.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;

import java.util.List;

/**
 * 课程订单详情：价格(元)、支付方式(payType 各位 1/0 余额 2 微信 4 QQ 5 支付宝，payMode 2 家长代付)、
 * 退课信息(refundType 1 手动取消 2 超时未支付 3 课程被取消 4 已退课)及客服信息
 */
public class CourseOrderDetailResp {
	private int type;
	private String payType;
	private String payMode;
	private String payPrice;
	private String salePrice;
	private String payedPrice;
	private String payByCoins;
	private String actualPrice;
	private String refundPrice;
	/**
	 * An int flag rather than a boolean; an unset value reads 0.
	 */
	private int canRefund;
	private int refundType;
	/**
	 * Both times are longs, and refundTime stays 0 when the response omits it.
	 */
	private long payTime;
	private long refundTime;
	private String servicePhone;
	private String serviceTime;
	/**
	 * Both lists are null rather than empty when not set.
	 */
	private List<String> refundPolicy;
	private List<CourseOrderDetailCourseBean> courses;

	public int getType() {
		return type;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getPayedPrice() {
		return payedPrice;
	}

	public String getPayByCoins() {
		return payByCoins;
	}

	public String getActualPrice() {
		return actualPrice;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public int getCanRefund() {
		return canRefund;
	}

	public int getRefundType() {
		return refundType;
	}

	public long getPayTime() {
		return payTime;
	}

	public long getRefundTime() {
		return refundTime;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public List<String> getRefundPolicy() {
		return refundPolicy;
	}

	public List<CourseOrderDetailCourseBean> getCourses() {
		return courses;
	}
}
