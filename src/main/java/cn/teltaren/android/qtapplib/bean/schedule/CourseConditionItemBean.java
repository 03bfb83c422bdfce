/*
 * Holds an id, a name and a selected flag; it has only setters, so nothing here reads them back.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * 课程筛选条件的一项(如年级)
 */
public class CourseConditionItemBean {
	private int id;
	private String name;
	private boolean isSelected;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
