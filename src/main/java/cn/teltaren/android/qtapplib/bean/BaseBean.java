/*
 * Base for ORMLite-stored beans. Each row gets a database-generated id and a user label column.
 * Subclasses call the Parcel helpers first, and both helpers handle the id before the label.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;

/**
 * 数据库实体的基类：自增id与所属用户标识(角色_uid)
 */
public class BaseBean {
	@DatabaseField(generatedId = true)
	private int baseBeanId;

	@DatabaseField
	private String userUniqueLable;

	public BaseBean() {
	}

	protected BaseBean(Parcel in) {
		this.baseBeanId = in.readInt();
		this.userUniqueLable = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.baseBeanId);
		dest.writeString(this.userUniqueLable);
	}

	public int getBaseBeanId() {
		return baseBeanId;
	}

	public void setUserUniqueLable(String userUniqueLable) {
		this.userUniqueLable = userUniqueLable;
	}
}
