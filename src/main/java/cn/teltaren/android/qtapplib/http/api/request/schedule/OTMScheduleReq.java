/*
 * Request body for a paged list of one-to-many courses or topics; each filter is set separately,
 * and any filter never set keeps its default, so an unset section, grade or subject is 0, which
 * means all.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 一对多课程/专题列表请求：分页，按学段、年级、科目(0 全部)筛选，sortBy 0 综合 1 价格 2 人气
 */
public class OTMScheduleReq {
	private int pageNo;
	private int pageSize;
	/**
	 * topicId and teacherId are strings, while the section, grade and subject ids are ints.
	 */
	private String topicId;
	private int sectionId;
	private int gradeId;
	private int subjectId;
	/**
	 * isDync, schoolTime and courseType are further int switches with no values defined in this
	 * class.
	 */
	private int isDync;
	private int schoolTime;
	private int sortBy;
	private int courseType;
	private String teacherId;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setIsDync(int isDync) {
		this.isDync = isDync;
	}

	public void setSchoolTime(int schoolTime) {
		this.schoolTime = schoolTime;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
