/*
 * Read-only pending-order detail. The type and courseType codes read 0 when unset, which matches
 * none of their documented values, and prices are Strings that must be parsed before use.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean;

import java.util.List;

/**
 * 待支付订单的课程详情：订单状态(type 1 已支付 2 待支付 3 已取消)、剩余支付时间(秒)、课程类型(1 专题 2 系列 3 团购)、
 * 价格(元：总价、团购优惠、已付)及课程
 */
public class CoursePayDetailResp {
	private int type;
	/**
	 * Whole seconds as an int; for example, 90 means one minute thirty seconds left.
	 */
	private int paySurplusTime;
	private int courseType;
	private String payPrice;
	private String salePrice;
	private String payedPrice;
	private List<CoursePayDetailCourseBean> courses;

	public int getType() {
		return type;
	}

	public int getPaySurplusTime() {
		return paySurplusTime;
	}

	public int getCourseType() {
		return courseType;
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

	public List<CoursePayDetailCourseBean> getCourses() {
		return courses;
	}
}
