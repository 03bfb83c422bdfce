/*
 * Wraps a list of FocusTeacherBean entries behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.focusTea;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;

import java.util.List;

public class FocusTeaResp {
	private List<FocusTeacherBean> items;

	public List<FocusTeacherBean> getItems() {
		return items;
	}
}
