package cn.teltaren.android.qtapplib.bean.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;

/**
 * 用户信息，role 1 老师，3 助教，4 学生
 */
public class UserInfoBean {
	private String uid = "";
	private int role;
	private String name;
	private String nickname;
	private String schoolName;
	private String schoolCode;
	private String headImg;
	private String access_token;
	private long validToken;
	private long agoraUId;
	private int level;
	private long sectionId;
	private String gradeCode;
	private String gradeName;
	/** 1 还未绑定年级 */
	private int popup;

	public String getUid() {
		return uid;
	}

	public int getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getValidToken() {
		return validToken;
	}

	public long getAgoraUId() {
		return agoraUId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getSectionId() {
		return sectionId;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public int getPopup() {
		return popup;
	}

	/**
	 * 合并服务器返回的详细资料
	 */
	public void setDetail(UserDetailResp detail) {
		name = detail.name;
		nickname = detail.nickname;
		headImg = detail.headImg;
		schoolCode = detail.schoolCode;
		schoolName = detail.schoolName;
		gradeCode = detail.gradeCode;
		gradeName = detail.gradeName;
		popup = detail.popup;
	}
}
