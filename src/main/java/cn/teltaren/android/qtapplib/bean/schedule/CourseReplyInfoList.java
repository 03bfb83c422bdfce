/*
 * Records one item of course review content as an ORMLite row in table CourseReplyInfoList,
 * together with its progress, sizes, finish time, local file path and upload address. The int type
 * selects one of the TYPE_ constants and starts at TYPE_CAMERA; status starts at 2. courseDataUrl,
 * callBack and uploadHander have no @DatabaseField and no parcel slot, so they exist only on the
 * live object, which can hand an upload handler and callback along with the record. Parceling
 * writes the BaseBean part and then fifteen fields in a fixed order that the Parcel constructor
 * mirrors.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;

import java.io.Serializable;
import java.util.Collection;

/**
 * 复习内容列表
 */
@DatabaseTable(tableName = "CourseReplyInfoList")
public class CourseReplyInfoList extends BaseBean implements Parcelable {

	/**
	 * 复习内容类型
	 */
	public static final int TYPE_COURSEWARE = 1;
	public static final int TYPE_CAMERA = 2;//答题卡
	public static final int TYPE_DOODLEBODY = 3;//白板主体
	public static final int TYPE_DOODLEBODY_INDEX = 4;//白板索引
	public static final int TYPE_IMBODY = 5;
	public static final int TYPE_IM_INDEX = 6;
	public static final int TYPE_VOICE = 7;
	/**
	 * setType stores any int, so nothing in this class keeps type within these eight values.
	 */
	public static final int TYPE_VER = 8;

	@DatabaseField
	private int isattendclass;

	@DatabaseField
	private int issyncsuc;

	@DatabaseField
	private long fileId;

	@DatabaseField
	private int isfinishclass;

	@DatabaseField
	private String courseId;

	/**
	 * 复习内容类型
	 */
	@DatabaseField
	private int type = TYPE_CAMERA;

	/**
	 * 状态
	 */
	@DatabaseField
	private int status = 2;

	/**
	 * percent is stored as given; nothing here derives it from downloadedfilesize and filesize.
	 */
	@DatabaseField
	private int percent;

	/**
	 * Held as a double, unlike the long filesize, and parceled with writeDouble so any fraction is
	 * kept.
	 */
	@DatabaseField
	private double downloadedfilesize;

	@DatabaseField
	private String videothumburl;

	@DatabaseField
	private String videoname;

	@DatabaseField
	private long filesize;

	@DatabaseField
	private long finishdt;

	@DatabaseField
	private int isTeacher;

	/**
	 * 录像文件的本地路径
	 */
	@DatabaseField
	private String filepath;

	/**
	 * 录像上传后的地址
	 */
	@DatabaseField
	private String uploadurl;

	/**
	 * 数据（用于上传文件使用）
	 */

	private Collection<CourseReplayInfoBean> courseDataUrl;
	/**
	 * Both upload objects are held only in memory, with no column and no parcel slot. A copy
	 * loaded from the database or rebuilt from a parcel therefore has null here until the setters
	 * are called.
	 */
	private IUploadCallBack callBack;
	private IUploadHandler uploadHander;


	public IUploadHandler getUploadHander() {
		return uploadHander;
	}

	public void setUploadHander(IUploadHandler uploadHander) {
		this.uploadHander = uploadHander;
	}

	public IUploadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IUploadCallBack callBack) {
		this.callBack = callBack;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}

	public long getFinishdt() {
		return finishdt;
	}

	public void setFinishdt(long finishdt) {
		this.finishdt = finishdt;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getVideothumburl() {
		return videothumburl;
	}

	public void setVideothumburl(String videothumburl) {
		this.videothumburl = videothumburl;
	}

	public double getDownloadedfilesize() {
		return downloadedfilesize;
	}

	public void setDownloadedfilesize(double downloadedfilesize) {
		this.downloadedfilesize = downloadedfilesize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getIsattendclass() {
		return isattendclass;
	}

	public void setIsattendclass(int isattendclass) {
		this.isattendclass = isattendclass;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public int getIsfinishclass() {
		return isfinishclass;
	}

	public void setIsfinishclass(int isfinishclass) {
		this.isfinishclass = isfinishclass;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public Collection<CourseReplayInfoBean> getCourseDataUrl() {
		return courseDataUrl;
	}

	public void setCourseDataUrl(Collection<CourseReplayInfoBean> courseDataUrl) {
		this.courseDataUrl = courseDataUrl;
	}

	public CourseReplyInfoList(){
		super();
	}

	/**
	 * Reads values in the same order writeToParcel writes them, starting with courseId even though
	 * that field is declared after the first four ints. Any change in order must be made on both
	 * sides.
	 */
	protected CourseReplyInfoList(Parcel in) {
		super(in);
		courseId = in.readString();
		isattendclass = in.readInt();
		issyncsuc = in.readInt();
		fileId = in.readLong();
		isfinishclass = in.readInt();
		type = in.readInt();
		status = in.readInt();
		percent = in.readInt();
		downloadedfilesize = in.readDouble();
		videothumburl = in.readString();
		videoname = in.readString();
		filesize = in.readLong();
		finishdt = in.readLong();
		isTeacher = in.readInt();
		filepath = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base part comes first to match super(in) in the constructor. After it, the order
		// must stay in step with the constructor field by field.
		super.writeToParcel(dest, flags);
		dest.writeString(courseId);
		dest.writeInt(isattendclass);
		dest.writeInt(issyncsuc);
		dest.writeLong(fileId);
		dest.writeInt(isfinishclass);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(percent);
		dest.writeDouble(downloadedfilesize);
		dest.writeString(videothumburl);
		dest.writeString(videoname);
		dest.writeLong(filesize);
		dest.writeLong(finishdt);
		dest.writeInt(isTeacher);
		dest.writeString(filepath);
	}

	/**
	 * Android uses this to rebuild instances and typed arrays, delegating each read to the Parcel
	 * constructor.
	 */
	public static final Creator<CourseReplyInfoList> CREATOR = new Creator<CourseReplyInfoList>() {
		@Override
		public CourseReplyInfoList createFromParcel(Parcel in) {
			return new CourseReplyInfoList(in);
		}

		@Override
		public CourseReplyInfoList[] newArray(int size) {
			return new CourseReplyInfoList[size];
		}
	};
}
