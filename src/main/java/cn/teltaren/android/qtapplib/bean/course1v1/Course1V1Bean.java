/*
 * Holds one one-to-one course and passes it between components as a Parcelable. Course id, title,
 * start time and the four status codes are ORMLite columns of the Course1V1Bean table. End time
 * and the teacher, student and subject fields are not columns, but they are written to the Parcel.
 * Parceling runs BaseBean's part first and then this class's fields, and OTMScheduleDto extends
 * the class by appending its own fields after these.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程：status 1 待上课，2 已上课；classroomStatus 0 未开课，coursewareStatus 1/3 有课件，evaluateStatus 0 未评价
 */
@DatabaseTable(tableName = "Course1V1Bean")
public class Course1V1Bean extends BaseBean implements Parcelable {
	@DatabaseField
	private String courseId;
	@DatabaseField
	private String title;
	@DatabaseField
	private long startTime;
	private long endTime;
	@DatabaseField
	private int status;
	@DatabaseField
	private int classroomStatus;
	@DatabaseField
	private int coursewareStatus;
	@DatabaseField
	private int evaluateStatus;
	private String teaId;
	private String teaName;
	private String teaHeadImg;
	private String stuId;
	private String stuName;
	private String stuHeadImg;
	private String subjectName;

	/**
	 * ORMLite needs this no-argument constructor to build rows.
	 */
	public Course1V1Bean() {
	}

	public String getCourseId() {
		return courseId;
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public int getClassroomStatus() {
		return classroomStatus;
	}

	public int getCoursewareStatus() {
		return coursewareStatus;
	}

	public int getEvaluateStatus() {
		return evaluateStatus;
	}

	public long getEndTime() {
		return endTime;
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

	public String getStuId() {
		return stuId;
	}

	public String getStuName() {
		return stuName;
	}

	public String getStuHeadImg() {
		return stuHeadImg;
	}

	public String getSubjectName() {
		return subjectName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes BaseBean's part first, then each field in a fixed order. The Parcel constructor reads
	 * in exactly this order, so adding or reordering a field means changing both methods together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.courseId);
		dest.writeString(this.title);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeInt(this.status);
		dest.writeInt(this.classroomStatus);
		dest.writeInt(this.coursewareStatus);
		dest.writeInt(this.evaluateStatus);
		dest.writeString(this.teaId);
		dest.writeString(this.teaName);
		dest.writeString(this.teaHeadImg);
		dest.writeString(this.stuId);
		dest.writeString(this.stuName);
		dest.writeString(this.stuHeadImg);
		dest.writeString(this.subjectName);
	}

	/**
	 * Protected so OTMScheduleDto can chain to it and then read its own fields after these.
	 */
	protected Course1V1Bean(Parcel in) {
		super(in);
		this.courseId = in.readString();
		this.title = in.readString();
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.status = in.readInt();
		this.classroomStatus = in.readInt();
		this.coursewareStatus = in.readInt();
		this.evaluateStatus = in.readInt();
		this.teaId = in.readString();
		this.teaName = in.readString();
		this.teaHeadImg = in.readString();
		this.stuId = in.readString();
		this.stuName = in.readString();
		this.stuHeadImg = in.readString();
		this.subjectName = in.readString();
	}

	/**
	 * Parcel looks up this public static field to rebuild instances; createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Creator<Course1V1Bean> CREATOR = new Creator<Course1V1Bean>() {
		@Override
		public Course1V1Bean createFromParcel(Parcel source) {
			return new Course1V1Bean(source);
		}

		@Override
		public Course1V1Bean[] newArray(int size) {
			return new Course1V1Bean[size];
		}
	};
}
