/*
 * Request item for one sketchId and its teacher ids, also Parcelable so it can be passed between
 * Android components.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程动态状态请求项：课程及其老师id(","分隔)
 */
public class CourseDyncReq implements Parcelable {
	private String sketchId;
	private String teaId;

	public CourseDyncReq() {
	}

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public void setTeaId(String teaId) {
		this.teaId = teaId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes sketchId and then teaId; createFromParcel must read them back in this same order or
	 * the two values swap.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sketchId);
		dest.writeString(teaId);
	}

	/**
	 * Rebuilds an item through the no-argument constructor and assigns the private fields
	 * directly, so no setter runs.
	 */
	public static final Creator<CourseDyncReq> CREATOR = new Creator<CourseDyncReq>() {
		@Override
		public CourseDyncReq createFromParcel(Parcel in) {
			CourseDyncReq req = new CourseDyncReq();
			req.sketchId = in.readString();
			req.teaId = in.readString();
			return req;
		}

		@Override
		public CourseDyncReq[] newArray(int size) {
			return new CourseDyncReq[size];
		}
	};
}
