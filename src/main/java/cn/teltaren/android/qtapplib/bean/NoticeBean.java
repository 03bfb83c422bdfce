/*
 * Server notice that is both an ORMLite row and a Parcelable. Only noticeId, type and ts are
 * database columns; the other fields travel through JSON or a Parcel. Both Parcel paths let
 * BaseBean handle its two fields first, then the notice fields in one fixed order, ending with the
 * button list.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 服务器通知，type 1 每天一次，2 只弹一次
 */
@DatabaseTable(tableName = "NoticeBean")
public class NoticeBean extends BaseBean implements Parcelable {
	@DatabaseField
	private String noticeId;
	@DatabaseField
	private int type;
	@DatabaseField
	private long ts;
	private String content;
	/** 版本更新通知的标题，其他通知为空 */
	private String title;
	private String bgUrl;
	private int canClose;
	private float topScale;
	private float bottomScale;
	private List<NoticeButtonBean> buttons;

	public NoticeBean() {
	}

	public String getNoticeId() {
		return noticeId;
	}

	public int getType() {
		return type;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public int getCanClose() {
		return canClose;
	}

	public float getTopScale() {
		return topScale;
	}

	public float getBottomScale() {
		return bottomScale;
	}

	public List<NoticeButtonBean> getButtons() {
		return buttons;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first to match super(in) in the Parcel constructor; otherwise every later
		// field is read from the wrong position.
		super.writeToParcel(dest, flags);
		dest.writeString(this.noticeId);
		dest.writeInt(this.type);
		dest.writeLong(this.ts);
		dest.writeString(this.content);
		dest.writeString(this.title);
		dest.writeString(this.bgUrl);
		dest.writeInt(this.canClose);
		dest.writeFloat(this.topScale);
		dest.writeFloat(this.bottomScale);
		// Pairs with createTypedArrayList and NoticeButtonBean.CREATOR. A null list is written as
		// a marker and is read back as null.
		dest.writeTypedList(this.buttons);
	}

	protected NoticeBean(Parcel in) {
		super(in);
		this.noticeId = in.readString();
		this.type = in.readInt();
		this.ts = in.readLong();
		this.content = in.readString();
		this.title = in.readString();
		this.bgUrl = in.readString();
		this.canClose = in.readInt();
		this.topScale = in.readFloat();
		this.bottomScale = in.readFloat();
		this.buttons = in.createTypedArrayList(NoticeButtonBean.CREATOR);
	}

	/**
	 * Lets Parcel readers rebuild notices, and arrays of notices, through the protected
	 * constructor.
	 */
	public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
		@Override
		public NoticeBean createFromParcel(Parcel source) {
			return new NoticeBean(source);
		}

		@Override
		public NoticeBean[] newArray(int size) {
			return new NoticeBean[size];
		}
	};
}
