/*
 * Parcelable notice button that holds an action code and a link. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them: action, then link.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * action 1 关闭，其它按 link 处理
 */
public class NoticeButtonBean implements Parcelable {
	private int action;
	private String link;

	public NoticeButtonBean() {
	}

	public int getAction() {
		return action;
	}

	public String getLink() {
		return link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.action);
		dest.writeString(this.link);
	}

	protected NoticeButtonBean(Parcel in) {
		this.action = in.readInt();
		this.link = in.readString();
	}

	/**
	 * NoticeBean's createTypedArrayList uses this to rebuild its button list from a Parcel.
	 */
	public static final Creator<NoticeButtonBean> CREATOR = new Creator<NoticeButtonBean>() {
		@Override
		public NoticeButtonBean createFromParcel(Parcel source) {
			return new NoticeButtonBean(source);
		}

		@Override
		public NoticeButtonBean[] newArray(int size) {
			return new NoticeButtonBean[size];
		}
	};
}
