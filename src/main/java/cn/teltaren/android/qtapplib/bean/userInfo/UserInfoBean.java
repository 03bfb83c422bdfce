/*
 * Holds a user's identity, session and profile values as one mutable object. Session fields such
 * as access_token, validToken and level have their own setters, and setDetail leaves them alone.
 * setDetail overwrites the profile fields in one pass from a UserDetailResp. The profile fields
 * also have individual setters for single edits. The teacher grade, subject and textbook strings
 * can only be set.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;

/**
 * 用户信息，role 1 老师，3 助教，4 学生
 */
public class UserInfoBean {
	/**
	 * Starts as an empty string rather than null; it has no setter, and setDetail does not touch
	 * it.
	 */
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
	private int sex;
	private String qq;
	/** 联系电话 */
	private String mobile;
	/** 绑定的手机号 */
	private String phone;
	private String provinceCode;
	private String provinceName;
	private String areaCode;
	private String areaName;
	private ThirdInfoBean bind3rdInfo;
	private String teaGrades;
	private String teaSubjects;
	private String teaTextbooks;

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

	public void setValidToken(long validToken) {
		this.validToken = validToken;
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

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	/**
	 * setDetail does not copy sectionId, so in this class this setter is the only way to change it
	 * after creation.
	 */
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public ThirdInfoBean getBind3rdInfo() {
		return bind3rdInfo;
	}

	public void setBind3rdInfo(ThirdInfoBean bind3rdInfo) {
		this.bind3rdInfo = bind3rdInfo;
	}

	/**
	 * The three teacher strings have setters only; nothing in this class reads them back.
	 */
	public void setTeaGrades(String teaGrades) {
		this.teaGrades = teaGrades;
	}

	public void setTeaSubjects(String teaSubjects) {
		this.teaSubjects = teaSubjects;
	}

	public void setTeaTextbooks(String teaTextbooks) {
		this.teaTextbooks = teaTextbooks;
	}

	/**
	 * 合并服务器返回的详细资料
	 */
	public void setDetail(UserDetailResp detail) {
		// Assigns 17 fields straight from detail, null values included, so a field the response
		// leaves null clears the stored one. Example: an old qq "123" with a null detail.qq
		// becomes qq null. uid, role, access_token, validToken, agoraUId, level, sectionId and the
		// three teacher strings keep their values. A null detail throws NullPointerException on
		// this first line, before any field changes.
		name = detail.name;
		nickname = detail.nickname;
		headImg = detail.headImg;
		schoolCode = detail.schoolCode;
		schoolName = detail.schoolName;
		gradeCode = detail.gradeCode;
		gradeName = detail.gradeName;
		popup = detail.popup;
		sex = detail.sex;
		qq = detail.qq;
		mobile = detail.mobile;
		phone = detail.phone;
		provinceCode = detail.provinceCode;
		provinceName = detail.provinceName;
		areaCode = detail.areaCode;
		areaName = detail.areaName;
		// Copies the reference, so this bean and detail share one ThirdInfoBean; a change made
		// through either one shows in both.
		bind3rdInfo = detail.bind3rdInfo;
	}
}
