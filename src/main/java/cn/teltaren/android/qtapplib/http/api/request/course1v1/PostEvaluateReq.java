/*
 * Request body for submitting an evaluation of one user in a course: a text comment and four int
 * scores, all written only through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 提交评价：被评价人、评语、总体评价(exp)，老师评学生时另有课堂表现、知识掌握、综合三项
 */
public class PostEvaluateReq {
	private String courseId;
	private String targetUid;
	private String evaluate;
	private int exp;
	/**
	 * When a student rates a teacher these three are never set, so they keep the int default 0.
	 */
	private int classroomExp;
	private int knowledgeExp;
	private int comboExp;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setClassroomExp(int classroomExp) {
		this.classroomExp = classroomExp;
	}

	public void setKnowledgeExp(int knowledgeExp) {
		this.knowledgeExp = knowledgeExp;
	}

	public void setComboExp(int comboExp) {
		this.comboExp = comboExp;
	}
}
