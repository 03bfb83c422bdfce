/*
 * Extends Sketch1V1Bean so every list-item field is reused, and adds three assistant strings with
 * getters only; any unset one reads as null.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;

/**
 * 1对1草稿详情：草稿的进度(已上/总课时)、老师、学生，加上助教及助教电话
 */
public class Sketch1V1DetailResp extends Sketch1V1Bean {
	private String assistantName;
	private String assistantHeadImg;
	private String assistantPhone;

	public String getAssistantName() {
		return assistantName;
	}

	public String getAssistantHeadImg() {
		return assistantHeadImg;
	}

	public String getAssistantPhone() {
		return assistantPhone;
	}
}
