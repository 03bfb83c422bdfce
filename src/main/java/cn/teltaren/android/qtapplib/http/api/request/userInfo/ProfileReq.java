/*
 * Request body for editing one profile item: type names the item being changed, e.g. 2 for the
 * nickname, and the value fields sit alongside it. Unlike the other request bodies it has getters
 * as well as setters, so callers can read back what they set.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 修改个人资料：type 1 头像，2 昵称，3 地区，4 性别，5 联系电话，6 QQ，7 学校，8 年级
 */
public class ProfileReq {
	private int type;
	private String nickname;
	/**
	 * An area change (type 3) uses four strings, a code and a name each for the province and the
	 * city.
	 */
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	/**
	 * sex is an int and keeps 0 when it is not set.
	 */
	private int sex;
	private String phone;
	private String headImage;
	private String qq;
	/**
	 * School (type 7) and grade (type 8) each carry both a code and a name.
	 */
	private String schoolCode;
	private String schoolName;
	private String gradeCode;
	private String gradeName;

	/**
	 * The getters and setters come in pairs for all fourteen fields, with no logic between them.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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
}
