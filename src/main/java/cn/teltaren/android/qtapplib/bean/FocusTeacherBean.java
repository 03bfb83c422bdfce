/*
 * Read-only holder for one followed teacher. It has no setters and no constructor arguments, so
 * its fields can only be filled by reflection, as JSON parsers do. teaRate is kept as a String and
 * may be null.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 关注的老师：teaRate 好评率(为空时界面显示默认值)，fans 粉丝数，students 学生数
 */
public class FocusTeacherBean {
	private String teaId;
	private String teaName;
	private String teaHeadImg;
	private String subjectName;
	private String sectionName;
	private int fans;
	private int students;
	private String teaRate;

	public String getTeaId() {
		return teaId;
	}

	public String getTeaName() {
		return teaName;
	}

	public String getTeaHeadImg() {
		return teaHeadImg;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public int getFans() {
		return fans;
	}

	public int getStudents() {
		return students;
	}

	public String getTeaRate() {
		return teaRate;
	}
}
