/*
 * Holds the extra details of a course step, namely exp, count, a classroom id and a video URL, as
 * ORMLite rows in table CourseStepExtBean. It is also carried nested inside CourseStatusBean's
 * parcel. courseStatusBeanId is a plain int column that this class never fills itself. Unlike
 * CourseStatusBean, this class parcels its BaseBean part first, and the Parcel constructor reads
 * that part back with super(in).
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "CourseStepExtBean")
public class CourseStepExtBean extends BaseBean implements Parcelable {
    @DatabaseField
    private int exp;

    @DatabaseField
    private String classroomId;

    @DatabaseField
    private String videoUrl;

    @DatabaseField
    private int count;

    @DatabaseField
    private int courseStatusBeanId;

    public CourseStepExtBean() {
        super();
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * Returns "" whenever StringUtils.isEmpty judges the stored id empty; the field itself keeps
     * whatever the setter was given.
     */
    public String getClassroomId() {
        return StringUtils.isEmpty(classroomId) ? "" : classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    /**
     * Uses the same "" substitution for the video URL, so callers get "" rather than the stored
     * value when it is judged empty.
     */
    public String getVideoUrl() {
        return StringUtils.isEmpty(videoUrl) ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCourseStatusBeanId() {
        return courseStatusBeanId;
    }

    public void setCourseStatusBeanId(int courseStatusBeanId) {
        this.courseStatusBeanId = courseStatusBeanId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes courseStatusBeanId, classroomId, videoUrl, exp and then count, an order the
        // Parcel constructor reads back exactly.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.courseStatusBeanId);
        dest.writeString(this.classroomId);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.exp);
        dest.writeInt(this.count);
    }

    /**
     * Mirrors writeToParcel: the base part first, then the five fields in the same sequence.
     * Changing the order on one side only would misalign every value after the change.
     */
    protected CourseStepExtBean(Parcel in) {
        super(in);
        this.courseStatusBeanId = in.readInt();
        this.classroomId = in.readString();
        this.videoUrl = in.readString();
        this.exp = in.readInt();
        this.count = in.readInt();
    }

    /**
     * Called through readParcelable when CourseStatusBean unparcels its stepExt, and also whenever
     * this bean is unparceled directly.
     */
    public static final Creator<CourseStepExtBean> CREATOR = new Creator<CourseStepExtBean>() {
        @Override
        public CourseStepExtBean createFromParcel(Parcel source) {
            return new CourseStepExtBean(source);
        }

        @Override
        public CourseStepExtBean[] newArray(int size) {
            return new CourseStepExtBean[size];
        }
    };
}
