package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一对多课程：课程、专题、时间、类型与老师信息
 */
public class OTMScheduleDto implements Parcelable, Serializable {
	private String courseId;
	private String sketchId;
	private String title;
	private long startTime;
	private long endTime;
	private int type;
	private String teaId;
	private String teaName;
	private String teaHeadImg;
	private String subjectName;

	public OTMScheduleDto() {
	}

	protected OTMScheduleDto(Parcel in) {
		this.courseId = in.readString();
		this.sketchId = in.readString();
		this.title = in.readString();
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.type = in.readInt();
		this.teaId = in.readString();
		this.teaName = in.readString();
		this.teaHeadImg = in.readString();
		this.subjectName = in.readString();
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSketchId() {
		return sketchId;
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getType() {
		return type;
	}

	public String getTeaId() {
		return teaId;
	}

	public String getTeaName() {
		return teaName;
	}

	public String getTeaHeadImg() {
		return teaHeadImg;
	}

	public String getSubjectName() {
		return subjectName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseId);
		dest.writeString(this.sketchId);
		dest.writeString(this.title);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeInt(this.type);
		dest.writeString(this.teaId);
		dest.writeString(this.teaName);
		dest.writeString(this.teaHeadImg);
		dest.writeString(this.subjectName);
	}

	public static final Creator<OTMScheduleDto> CREATOR = new Creator<OTMScheduleDto>() {
		@Override
		public OTMScheduleDto createFromParcel(Parcel source) {
			return new OTMScheduleDto(source);
		}

		@Override
		public OTMScheduleDto[] newArray(int size) {
			return new OTMScheduleDto[size];
		}
	};
}
