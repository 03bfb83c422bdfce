package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

/**
 * 一对多课程的一节课：课程字段同一对一课程，另有所属课程sketchId
 */
public class OTMScheduleDto extends Course1V1Bean {
	private String sketchId;

	public OTMScheduleDto() {
	}

	public String getSketchId() {
		return sketchId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.sketchId);
	}

	protected OTMScheduleDto(Parcel in) {
		super(in);
		this.sketchId = in.readString();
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
