/*
 * Request body for booking a free one-to-one lesson; the grade and subject ids travel as strings,
 * and no field is checked or read inside the class.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 预约免费一对一课：学生姓名、手机号、年级、学科
 */
public class AppointmentReq {
	private String studentName;
	private String phone;
	private String gradeId;
	private String subjectId;

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
