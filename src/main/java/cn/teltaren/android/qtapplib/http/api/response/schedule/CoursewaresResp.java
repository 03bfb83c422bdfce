/*
 * Wraps a list of ImageBean pages; nothing here sorts them, so they keep the order in which they
 * were received.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.ImageBean;

/**
 * 课件图片列表，按页码排序
 */
public class CoursewaresResp {
	private List<ImageBean> items;

	public List<ImageBean> getItems() {
		return items;
	}
}
