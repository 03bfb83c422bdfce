/*
 * Request body wrapping a list of CourseDyncReq items; the setter keeps the caller's list
 * reference.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import java.util.List;

public class CourseDyncListReq {
	private List<CourseDyncReq> items;

	public void setItems(List<CourseDyncReq> items) {
		this.items = items;
	}
}
