/*
 * Describes one step of a course schedule, with its number, title, description and status plus the
 * int column oTMScheduleDtoId, as an ORMLite row in table CourseStatusBean. The step can also hold
 * a CourseStepExtBean, but stepExt has no @DatabaseField, so ORMLite neither stores nor loads it.
 * It travels only inside this class's parcel. Unlike the other beans here, this class leaves out
 * the BaseBean part on both sides of parceling.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "CourseStatusBean")
public class CourseStatusBean extends BaseBean implements Parcelable {
    @DatabaseField
    private int stepNum;

    @DatabaseField
    private String stepTitle;

    @DatabaseField
    private String stepDesc;

    @DatabaseField
    private int stepStatus;

    @DatabaseField
    private int oTMScheduleDtoId;

    private CourseStepExtBean stepExt;

    public CourseStatusBean() {
        super();
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * Returns "" instead of the stored title whenever StringUtils.isEmpty judges it empty. The
     * setter keeps the raw value, so the field and the getter's result can differ.
     */
    public String getStepTitle() {
        return StringUtils.isEmpty(stepTitle) ? "" : stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    /**
     * Uses the same "" substitution as getStepTitle, applied to the description.
     */
    public String getStepDesc() {
        return StringUtils.isEmpty(stepDesc) ? "" : stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public int getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(int stepStatus) {
        this.stepStatus = stepStatus;
    }

    public CourseStepExtBean getStepExt() {
        return stepExt;
    }

    public void setStepExt(CourseStepExtBean stepExt) {
        this.stepExt = stepExt;
    }

    public int getoTMScheduleDtoId() {
        return oTMScheduleDtoId;
    }

    public void setoTMScheduleDtoId(int oTMScheduleDtoId) {
        this.oTMScheduleDtoId = oTMScheduleDtoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no super.writeToParcel call here, and the Parcel constructor has no super(in).
        // Both sides must keep skipping the base part or both must add it; otherwise every value
        // shifts by the size of that part.
        dest.writeInt(this.oTMScheduleDtoId);
        dest.writeInt(this.stepNum);
        dest.writeString(this.stepTitle);
        dest.writeString(this.stepDesc);
        dest.writeInt(this.stepStatus);
        // writeParcelable writes the nested bean's class name before its data, which lets
        // readParcelable rebuild it through CourseStepExtBean.CREATOR. A null stepExt is written
        // as a null marker and reads back as null.
        dest.writeParcelable(this.stepExt, flags);
    }

    protected CourseStatusBean(Parcel in) {
        this.oTMScheduleDtoId = in.readInt();
        this.stepNum = in.readInt();
        this.stepTitle = in.readString();
        this.stepDesc = in.readString();
        this.stepStatus = in.readInt();
        // Passing CourseStepExtBean's class loader lets readParcelable resolve the nested class by
        // name while unparceling.
        this.stepExt = in.readParcelable(CourseStepExtBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and typed arrays, delegating each read to the Parcel
     * constructor.
     */
    public static final Creator<CourseStatusBean> CREATOR = new Creator<CourseStatusBean>() {
        @Override
        public CourseStatusBean createFromParcel(Parcel source) {
            return new CourseStatusBean(source);
        }

        @Override
        public CourseStatusBean[] newArray(int size) {
            return new CourseStatusBean[size];
        }
    };
}
