/*
 * Section row stored by ORMLite with a long id and a name; the class exposes setters but no
 * getters.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 学段(小学、初中、高中)
 */
@DatabaseTable(tableName = "SectionBean")
public class SectionBean extends BaseBean {
	@DatabaseField
	private long id;
	@DatabaseField
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
