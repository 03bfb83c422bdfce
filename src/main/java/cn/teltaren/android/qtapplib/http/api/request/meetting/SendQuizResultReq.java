/*
 * Request body syncing the outcome of a quiz; its first five fields have the same names and types
 * as in SendQuizReq, followed by counts and result lists.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import java.util.List;

/**
 * 同步随堂测验结果：作答人数、应答人数、各选项结果、作答排名与答对人数
 */
public class SendQuizResultReq {
	private String courseId;
	private int pageId;
	private int testOrder;
	private int testType;
	private String courseImage;
	/**
	 * answerCount and answerTotalCount are two separate ints, and nothing here checks that
	 * answerCount or rightCount stays within answerTotalCount.
	 */
	private int answerCount;
	private int answerTotalCount;
	/**
	 * Both lists are raw and stored by reference, so later changes to the caller's lists show up
	 * in this request.
	 */
	private List answerDetails;
	private List answerMemberRank;
	private int rightCount;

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

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public void setAnswerTotalCount(int answerTotalCount) {
		this.answerTotalCount = answerTotalCount;
	}

	public void setAnswerDetails(List answerDetails) {
		this.answerDetails = answerDetails;
	}

	public void setAnswerMemberRank(List answerMemberRank) {
		this.answerMemberRank = answerMemberRank;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}
}
