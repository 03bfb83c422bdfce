/*
 * Plain holder for a school's code and name together with its area and province codes and names;
 * the class offers getters only and no way to set them.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

/**
 * 学校及其所在的地区和省份
 */
public class SchoolBean {
	private String schoolCode;
	private String schoolName;
	private String areaCode;
	private String areaName;
	private String provinceCode;
	private String provinceName;

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
