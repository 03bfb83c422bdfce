/*
 * Serializable quiz statistics. quizResultList starts empty and has no setter, so callers fill it
 * in place through the live list the getter returns, for example counts [5, 12, 3, 0] for a
 * four-option question.
 */
package cn.teltaren.android.qtapplib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 随堂测验的统计：题型(1 单选，2 多选，4 判断)、正确答案、作答人数与每个选项的选择人数
 */
public class StatisticsResultBean implements Serializable {
	private int type;
	private int[] answer;
	private int studentCount;
	private List<Integer> quizResultList = new ArrayList<Integer>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int[] getAnswer() {
		return answer;
	}

	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setAnswer(int[] answer) {
		this.answer = answer;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	/**
	 * 每个选项(按顺序)的选择人数
	 */
	public List<Integer> getQuizResultList() {
		return quizResultList;
	}
}
