/*
 * Extends the one-to-one course with a sketchId and a type code, which travel through the Parcel
 * after all of the parent's fields.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

/**
 * 一对多课程的一节课：课程字段同一对一课程，另有所属课程sketchId和课程类型
 */
public class OTMScheduleDto extends Course1V1Bean {
	private String sketchId;
	private int type;

	public OTMScheduleDto() {
	}

	public String getSketchId() {
		return sketchId;
	}

	public int getType() {
		return type;
	}

	/**
	 * Calls the parent first so its fields come first. The Parcel constructor reads in the same
	 * order: super(in), then sketchId, then type.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.sketchId);
		dest.writeInt(this.type);
	}

	protected OTMScheduleDto(Parcel in) {
		super(in);
		this.sketchId = in.readString();
		this.type = in.readInt();
	}

	/**
	 * Hides the parent's CREATOR, so Parcel rebuilds an OTMScheduleDto rather than a plain
	 * Course1V1Bean.
	 */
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
