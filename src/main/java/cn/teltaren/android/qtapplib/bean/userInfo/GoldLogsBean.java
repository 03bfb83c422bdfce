/*
 * Carries one coin-log entry (payId, coins, payType, payTime, payInfo) as a BaseResp subclass that
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor must handle
 * the five fields in one fixed order.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

public class GoldLogsBean extends BaseResp implements Parcelable {

	private String payId;
	private String coins;
	private int payType;
	private long payTime;
	private String payInfo;
	public String getPayId() {
		// The String getters return "" whenever StringUtils.isEmpty flags the stored value, so
		// callers do not handle that case themselves.
		return StringUtils.isEmpty(payId)?"":payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	public String getCoins() {
		return StringUtils.isEmpty(coins)?"":coins;
	}
	public void setCoins(String coins) {
		this.coins = coins;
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

	public String getPayInfo() {
		return StringUtils.isEmpty(payInfo)?"":payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order payId, coins, payType, payTime, payInfo is the parcel layout, and the
		// Parcel constructor reads it back in the same order. Reordering or adding a field on one
		// side only shifts every later field, for example putting the coins string into payId.
		dest.writeString(this.payId);
		dest.writeString(this.coins);
		dest.writeInt(this.payType);
		dest.writeLong(this.payTime);
		dest.writeString(this.payInfo);
	}

	public GoldLogsBean() {
	}

	/**
	 * CREATOR.createFromParcel calls this constructor to rebuild an instance from a parcel filled
	 * by writeToParcel.
	 */
	protected GoldLogsBean(Parcel in) {
		this.payId = in.readString();
		this.coins = in.readString();
		this.payType = in.readInt();
		this.payTime = in.readLong();
		this.payInfo = in.readString();
	}

	/**
	 * Android's Parcelable contract looks up this public static CREATOR field to rebuild single
	 * instances and arrays while unparcelling.
	 */
	public static final Creator<GoldLogsBean> CREATOR = new Creator<GoldLogsBean>() {
		public GoldLogsBean createFromParcel(Parcel source) {
			return new GoldLogsBean(source);
		}

		public GoldLogsBean[] newArray(int size) {
			return new GoldLogsBean[size];
		}
	};

	@Override
	public String toString() {
		return "PayLogsBean [payId=" + payId + ", coins=" + coins
				+ ", payType=" + payType + ", payTime=" + payTime + ","
				+"]";
	}
	
	
}
