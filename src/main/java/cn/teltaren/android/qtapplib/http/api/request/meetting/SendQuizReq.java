/*
 * Request body describing one in-class quiz to sync: where it sits in the course (page and order),
 * its type, an image and the answer list.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import java.util.List;

/**
 * 同步随堂测验：课程、题目所在页、第几题、题型、题目截图与正确答案
 */
public class SendQuizReq {
	private String courseId;
	private int pageId;
	private int testOrder;
	private int testType;
	private String courseImage;
	/**
	 * A raw List, so any element type compiles; the setter stores the caller's list reference
	 * without copying it.
	 */
	private List answer;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setTestOrder(int testOrder) {
		this.testOrder = testOrder;
	}

	public void setTestType(int testType) {
		this.testType = testType;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public void setAnswer(List answer) {
		this.answer = answer;
	}
}
