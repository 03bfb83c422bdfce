/*
 * City or district row stored by ORMLite and also Parcelable. provinceBean is a foreign field, so
 * the table keeps only the province's id to link each city to its province.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市(区县)，属于一个省份
 */
@DatabaseTable(tableName = "CityBean")
public class CityBean extends BaseBean implements Parcelable {
	@DatabaseField
	private String areaCode;
	@DatabaseField
	private String areaName;
	@DatabaseField(foreign = true)
	private ProvinceBean provinceBean;

	public CityBean() {
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	/**
	 * Must be set before the city is saved, or the row has no province and ProvinceBean's areaList
	 * cannot find it.
	 */
	public void setProvinceBean(ProvinceBean provinceBean) {
		this.provinceBean = provinceBean;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the parent part, areaCode and areaName go into the parcel, in the order the Parcel
		// constructor reads them; provinceBean does not.
		super.writeToParcel(dest, flags);
		dest.writeString(this.areaCode);
		dest.writeString(this.areaName);
	}

	protected CityBean(Parcel in) {
		super(in);
		this.areaCode = in.readString();
		this.areaName = in.readString();
	}

	public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
		@Override
		public CityBean createFromParcel(Parcel source) {
			return new CityBean(source);
		}

		@Override
		public CityBean[] newArray(int size) {
			return new CityBean[size];
		}
	};
}
