/*
 * Read-only teacher profile; the three strings read null and the five ints read 0 when unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * 老师主页信息：isFollowing 1 已关注；onceLessonCount 单节课数，multiLessonCount 系列课数
 */
public class TeacherInfoResp {
	private String teaName;
	private String teaHeadImg;
	private String description;
	private int fans;
	private int students;
	/**
	 * An int flag rather than a boolean, and an unset value reads 0; test for 1 instead of
	 * treating any non-zero value as followed.
	 */
	private int isFollowing;
	private int onceLessonCount;
	private int multiLessonCount;

	public String getTeaName() {
		return teaName;
	}

	public String getTeaHeadImg() {
		return teaHeadImg;
	}

	public String getDescription() {
		return description;
	}

	public int getFans() {
		return fans;
	}

	public int getStudents() {
		return students;
	}

	public int getIsFollowing() {
		return isFollowing;
	}

	public int getOnceLessonCount() {
		return onceLessonCount;
	}

	public int getMultiLessonCount() {
		return multiLessonCount;
	}
}
