/*
 * Push message row stored by ORMLite in the PushMessageBean table and passed between Android
 * components as a Parcelable. Sender, time, read flag, unread count and text are all columns. Of
 * these, only the read flag and the unread count have setters in this class.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PushMessageBean")
public class PushMessageBean extends BaseBean implements Parcelable {
	@DatabaseField
	private String senderName;
	@DatabaseField
	private int senderType;
	@DatabaseField
	private long ts;
	@DatabaseField
	private int isReaded;
	@DatabaseField
	private int unReadCount;
	@DatabaseField
	private String message;
	@DatabaseField
	private String senderHeadImg;

	public PushMessageBean() {
	}

	/**
	 * Must read the fields in the same order and with the same types as writeToParcel writes them;
	 * any mismatch shifts every later value.
	 */
	protected PushMessageBean(Parcel in) {
		super(in);
		this.senderName = in.readString();
		this.senderType = in.readInt();
		this.ts = in.readLong();
		this.isReaded = in.readInt();
		this.unReadCount = in.readInt();
		this.message = in.readString();
		this.senderHeadImg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, matching super(in) being the first read in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this.senderName);
		dest.writeInt(this.senderType);
		dest.writeLong(this.ts);
		dest.writeInt(this.isReaded);
		dest.writeInt(this.unReadCount);
		dest.writeString(this.message);
		dest.writeString(this.senderHeadImg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild the bean from a
	 * Parcel or to allocate arrays of it.
	 */
	public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
		@Override
		public PushMessageBean createFromParcel(Parcel source) {
			return new PushMessageBean(source);
		}

		@Override
		public PushMessageBean[] newArray(int size) {
			return new PushMessageBean[size];
		}
	};

	public String getSenderName() {
		return senderName;
	}

	public int getSenderType() {
		return senderType;
	}

	public long getTs() {
		return ts;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public String getMessage() {
		return message;
	}

	public String getSenderHeadImg() {
		return senderHeadImg;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
