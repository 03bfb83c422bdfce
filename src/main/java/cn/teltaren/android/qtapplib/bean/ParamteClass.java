/*
 * Mutable holder with no logic that carries one recording's parameters between callers: where to
 * record, which course, its thumbnail and the finished video file.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 课堂录像的参数：录像目录、课程、缩略图与录好的文件
 */
public class ParamteClass {
	private String filepath;
	private String coursdId;
	/**
	 * Typed as Object, so whoever reads it must cast it back to the type the writer stored.
	 */
	private Object mCourseBean;
	private String mVideoThumb;
	private String videoFilePath;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getCoursdId() {
		return coursdId;
	}

	public void setCoursdId(String coursdId) {
		this.coursdId = coursdId;
	}

	public Object getmCourseBean() {
		return mCourseBean;
	}

	public void setmCourseBean(Object mCourseBean) {
		this.mCourseBean = mCourseBean;
	}

	public String getmVideoThumb() {
		return mVideoThumb;
	}

	public void setmVideoThumb(String mVideoThumb) {
		this.mVideoThumb = mVideoThumb;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}
}
