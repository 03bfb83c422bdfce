/*
 * Read-only holder with no setters; its getters return the stored values, and getItems returns the
 * list itself rather than a copy.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

import java.util.List;

/**
 * 课程订单列表的一页及待支付订单数
 */
public class CourseOrderListResp {
	private int stayOrderCount;
	private List<CourseOrderBean> items;

	public int getStayOrderCount() {
		return stayOrderCount;
	}

	public List<CourseOrderBean> getItems() {
		return items;
	}
}
