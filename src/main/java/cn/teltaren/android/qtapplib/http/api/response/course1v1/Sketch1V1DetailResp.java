package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 1对1草稿详情：进度(已上/总课时)、老师、学生、助教及助教电话
 */
public class Sketch1V1DetailResp {
	private String title;
	private int sketchType;
	private int status;
	private int courseCount;
	private int pastCourseCount;
	private String teaName;
	private String teaHeadImg;
	private String stuName;
	private String stuHeadImg;
	private String assistantName;
	private String assistantHeadImg;
	private String assistantPhone;

	public String getTitle() {
		return title;
	}

	public int getSketchType() {
		return sketchType;
	}

	public int getStatus() {
		return status;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getPastCourseCount() {
		return pastCourseCount;
	}

	public String getTeaName() {
		return teaName;
	}

	public String getTeaHeadImg() {
		return teaHeadImg;
	}

	public String getStuName() {
		return stuName;
	}

	public String getStuHeadImg() {
		return stuHeadImg;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public String getAssistantHeadImg() {
		return assistantHeadImg;
	}

	public String getAssistantPhone() {
		return assistantPhone;
	}
}
