/*
 * Subject row stored by ORMLite and tied to a section by sectionId, with the user's choice
 * persisted in isChecked so it survives reloads.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 科目，属于一个学段；isChecked 为用户选中的科目
 */
@DatabaseTable(tableName = "SubjectBean")
public class SubjectBean extends BaseBean {
	@DatabaseField
	private long id;
	@DatabaseField
	private String name;
	@DatabaseField
	private long sectionId;
	/**
	 * Unlike GradeBean.isSelected, this flag is a DatabaseField, so setIsChecked only sticks once
	 * the row is saved.
	 */
	@DatabaseField
	private boolean isChecked;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
