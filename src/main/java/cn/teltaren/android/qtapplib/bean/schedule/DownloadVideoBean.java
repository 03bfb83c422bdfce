/*
 * Holds a subject id, subject name and cover URL, all read only through getters.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

public class DownloadVideoBean {
	private String subjectId;
	private String subjectName;
	private String coverUrl;

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
