/*
 * Holds a rating code and comment text; Serializable, and read only through getters.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import java.io.Serializable;

/**
 * 课程评价：rating 1 好评、2 中评、3 差评
 */
public class CommentBean implements Serializable {
	private int rating;
	private String content;

	public int getRating() {
		return rating;
	}

	public String getContent() {
		return content;
	}
}
