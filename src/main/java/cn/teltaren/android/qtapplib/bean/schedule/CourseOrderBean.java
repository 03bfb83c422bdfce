/*
 * Holds one order and crosses component boundaries as a Parcelable. writeToParcel writes the eight
 * fields in a fixed order, and CREATOR reads them back in that same order into a fresh instance,
 * so both sides must change together. Only type has a setter.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程订单：type 1 已支付，2 待支付，3 已取消
 */
public class CourseOrderBean implements Parcelable {
	private String orderId;
	private String courseId;
	private int courseType;
	private int type;
	private long orderTime;
	private String title;
	private String coverUrl;
	private String payPrice;

	public CourseOrderBean() {
	}

	public String getOrderId() {
		return orderId;
	}

	public String getCourseId() {
		return courseId;
	}

	public int getCourseType() {
		return courseType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPayPrice() {
		return payPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(courseId);
		dest.writeInt(courseType);
		dest.writeInt(type);
		dest.writeLong(orderTime);
		dest.writeString(title);
		dest.writeString(coverUrl);
		dest.writeString(payPrice);
	}

	/**
	 * Sits inside the class, so it assigns the private fields directly with no Parcel constructor
	 * or setters. A read out of order would shift values, for example putting courseType's int
	 * into type.
	 */
	public static final Creator<CourseOrderBean> CREATOR = new Creator<CourseOrderBean>() {
		@Override
		public CourseOrderBean createFromParcel(Parcel in) {
			CourseOrderBean bean = new CourseOrderBean();
			bean.orderId = in.readString();
			bean.courseId = in.readString();
			bean.courseType = in.readInt();
			bean.type = in.readInt();
			bean.orderTime = in.readLong();
			bean.title = in.readString();
			bean.coverUrl = in.readString();
			bean.payPrice = in.readString();
			return bean;
		}

		@Override
		public CourseOrderBean[] newArray(int size) {
			return new CourseOrderBean[size];
		}
	};
}
