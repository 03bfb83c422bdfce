package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.ImageBean;

import java.util.List;

/**
 * 课件图片列表
 */
public class CoursewaresResp {
	private List<ImageBean> items;

	public List<ImageBean> getItems() {
		return items;
	}
}
