/*
 * Wraps one list of courseware images; Coursewares1V1Resp holds three of these, one for each
 * source.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.ImageBean;

import java.util.List;

/**
 * 一个角色的课件
 */
public class Coursewares {
	private List<ImageBean> coursewares;

	public List<ImageBean> getCoursewares() {
		return coursewares;
	}
}
