/*
 * Read-only pair of the two evaluation objects; null-check each getter's result before reading its
 * scores.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 一节课的两份评价：学生的和老师的，未评价的一方为null
 */
public class EvaluteResp {
	private EvaluateByStudent byStudent;
	private EvaluateByTeacher byTeacher;

	public EvaluateByStudent getByStudent() {
		return byStudent;
	}

	public EvaluateByTeacher getByTeacher() {
		return byTeacher;
	}
}
