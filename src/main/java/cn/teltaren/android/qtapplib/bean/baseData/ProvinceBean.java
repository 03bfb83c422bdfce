/*
 * Province row stored by ORMLite, with its cities as a foreign collection. It is also Parcelable,
 * but only the codes and names cross a parcel.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * 省份及其下属城市
 */
@DatabaseTable(tableName = "ProvinceBean")
public class ProvinceBean extends BaseBean implements Parcelable {
	@DatabaseField
	private String provinceCode;
	@DatabaseField
	private String provinceName;
	/**
	 * Eager, so ORMLite loads every CityBean whose provinceBean points at this province whenever
	 * the province is queried; cities without that link never appear.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<CityBean> areaList;

	public ProvinceBean() {
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public Collection<CityBean> getAreaList() {
		return areaList;
	}

	public void setAreaList(Collection<CityBean> areaList) {
		this.areaList = areaList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent part first, then code and name, matching the read order in the Parcel
		// constructor; areaList is left out, so a parcelled copy has it null.
		super.writeToParcel(dest, flags);
		dest.writeString(this.provinceCode);
		dest.writeString(this.provinceName);
	}

	protected ProvinceBean(Parcel in) {
		super(in);
		this.provinceCode = in.readString();
		this.provinceName = in.readString();
	}

	public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
		@Override
		public ProvinceBean createFromParcel(Parcel source) {
			return new ProvinceBean(source);
		}

		@Override
		public ProvinceBean[] newArray(int size) {
			return new ProvinceBean[size];
		}
	};
}
