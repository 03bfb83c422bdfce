/*
 * Grade row stored by ORMLite and tied to its section through sectionId; id is a String here,
 * while SectionBean's id is a long.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 年级，属于一个学段
 */
@DatabaseTable(tableName = "GradeBean")
public class GradeBean extends BaseBean {
	@DatabaseField
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private long sectionId;
	/**
	 * Not a DatabaseField, so the selection is never stored and is false on every object ORMLite
	 * builds; compare SubjectBean.isChecked, which is persisted.
	 */
	private boolean isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
