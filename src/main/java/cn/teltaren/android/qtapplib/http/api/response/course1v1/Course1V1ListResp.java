/*
 * Wraps the one-to-one course list behind a getter; the list is null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

import java.util.List;

public class Course1V1ListResp {
	private List<Course1V1Bean> items;

	public List<Course1V1Bean> getItems() {
		return items;
	}
}
