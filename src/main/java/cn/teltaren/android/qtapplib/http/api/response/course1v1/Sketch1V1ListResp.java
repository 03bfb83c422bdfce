/*
 * Wraps a list of Sketch1V1Bean items; the detail type Sketch1V1DetailResp extends the same bean.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;

import java.util.List;

public class Sketch1V1ListResp {
	private List<Sketch1V1Bean> items;

	public List<Sketch1V1Bean> getItems() {
		return items;
	}
}
