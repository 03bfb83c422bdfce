/*
 * Read-only progress holder whose two counts are ints that read 0 when unset; any ratio must guard
 * against a courseCount of 0.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

/**
 * 学习进度：已上课时/总课时，及助教电话
 */
public class StudyInfoResp {
	private int courseCount;
	private int pastCourseCount;
	private String assistantPhone;

	public int getCourseCount() {
		return courseCount;
	}

	public int getPastCourseCount() {
		return pastCourseCount;
	}

	public String getAssistantPhone() {
		return assistantPhone;
	}
}
