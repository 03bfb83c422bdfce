/*
 * Read-only teacher evaluation held by EvaluteResp as byTeacher; each of the three int scores
 * reads 0 when unset, a value outside the 1-5 range.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 老师对学生的评价：课堂表现、知识掌握、综合三项(1-5)及评语
 */
public class EvaluateByTeacher {
	private String evaluate;
	private long ts;
	private int classroomExp;
	private int knowledgeExp;
	private int comboExp;

	public String getEvaluate() {
		return evaluate;
	}

	public long getTs() {
		return ts;
	}

	public int getClassroomExp() {
		return classroomExp;
	}

	public int getKnowledgeExp() {
		return knowledgeExp;
	}

	public int getComboExp() {
		return comboExp;
	}
}
