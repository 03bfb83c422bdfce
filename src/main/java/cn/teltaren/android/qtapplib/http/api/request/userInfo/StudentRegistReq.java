/*
 * Request body for registering a student: phone, password, username and verification code, plus
 * profile fields, all held as strings.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 学生注册；分步注册时另带昵称、地区、学校和年级
 */
public class StudentRegistReq {
	private String phone;
	private String password;
	/**
	 * username and nickName are separate fields, each with its own setter.
	 */
	private String username;
	private String verifyCode;
	private String schoolCode;
	private String nickName;
	/**
	 * areaCode and districtCode are independent strings; nothing here checks that they agree with
	 * each other or with schoolCode.
	 */
	private String areaCode;
	private String districtCode;
	private String gradeCode;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}
}
