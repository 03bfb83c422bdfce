/*
 * Parcelable holder of one sectionId string, which lets the object travel in an Intent or Bundle.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一对多课程详情
 */
public class OTMScheduleDetailDto implements Parcelable {
	private String sectionId;

	public OTMScheduleDetailDto() {
	}

	public String getSectionId() {
		return sectionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly one string, and createFromParcel must read the same fields in the same
		// order, so any new field has to be added to both.
		dest.writeString(sectionId);
	}

	public static final Creator<OTMScheduleDetailDto> CREATOR = new Creator<OTMScheduleDetailDto>() {
		@Override
		public OTMScheduleDetailDto createFromParcel(Parcel in) {
			OTMScheduleDetailDto dto = new OTMScheduleDetailDto();
			dto.sectionId = in.readString();
			return dto;
		}

		@Override
		public OTMScheduleDetailDto[] newArray(int size) {
			return new OTMScheduleDetailDto[size];
		}
	};
}
