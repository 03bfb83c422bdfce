/*
 * Request body for completing a user profile; openId and type stay null and 0 unless the caller
 * sets them for a third-party login.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 完善资料：姓名、年级、省市、学校，第三方登录时带openId与type
 */
public class CompleteUserInfoReq {
	private int type;
	private String openId;
	private String realname;
	private String gradeId;
	private String province;
	private String city;
	private String schoolCode;
	/**
	 * completeType is an int separate from type; nothing here sets a default, so an unset value
	 * stays 0.
	 */
	private int completeType;

	public void setType(int type) {
		this.type = type;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public void setCompleteType(int completeType) {
		this.completeType = completeType;
	}
}
