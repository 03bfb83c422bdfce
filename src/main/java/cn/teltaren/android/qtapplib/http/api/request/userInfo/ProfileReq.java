package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 修改个人资料：type 1 头像，8 年级
 */
public class ProfileReq {
	private int type;
	private String headImage;
	private String gradeCode;
	private String gradeName;

	public void setType(int type) {
		this.type = type;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
