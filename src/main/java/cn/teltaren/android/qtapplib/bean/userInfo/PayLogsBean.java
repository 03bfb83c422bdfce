/*
 * Holds one payment-log entry (payId, price, payType, payTime) as a BaseResp subclass that Android
 * can pass in a Parcel. writeToParcel and the Parcel constructor share one fixed field order.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

public class PayLogsBean extends BaseResp implements Parcelable {

	private String payId;
	private String price;
	private int payType;
	private long payTime;
	public String getPayId() {
		// When StringUtils.isEmpty flags the stored value, the getter returns "" so callers always
		// get a string from it.
		return StringUtils.isEmpty(payId) ? "" : payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	public String getPrice() {
		return StringUtils.isEmpty(price) ? "" : price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public long getPayTime() {
		return payTime;
	}
	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is payId, price, payType, payTime. The Parcel constructor must read
		// the same sequence, or values land in the wrong fields.
		dest.writeString(this.payId);
		dest.writeString(this.price);
		dest.writeInt(this.payType);
		dest.writeLong(this.payTime);
	}

	public PayLogsBean() {
	}

	/**
	 * CREATOR calls this constructor, and it undoes writeToParcel field by field.
	 */
	protected PayLogsBean(Parcel in) {
		this.payId = in.readString();
		this.price = in.readString();
		this.payType = in.readInt();
		this.payTime = in.readLong();
	}

	/**
	 * Android's unparcelling code needs this public static CREATOR to rebuild instances and
	 * arrays.
	 */
	public static final Creator<PayLogsBean> CREATOR = new Creator<PayLogsBean>() {
		public PayLogsBean createFromParcel(Parcel source) {
			return new PayLogsBean(source);
		}

		public PayLogsBean[] newArray(int size) {
			return new PayLogsBean[size];
		}
	};

	@Override
	public String toString() {
		return "PayLogsBean [payId=" + payId + ", price=" + price + ", payType="
				+ payType + ", payTime=" + payTime + "]";
	}
	

}
