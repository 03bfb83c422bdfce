package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 课程订单列表请求：dt 上一页最后一条的下单时间(首页 0)，pullType 1 下拉刷新 2 上拉加载，
 * type 0 全部 1 已支付 2 待支付 3 已取消
 */
public class CourserOrderReq {
	private long dt;
	private int pullType;
	private int size;
	private int type;

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setPullType(int pullType) {
		this.pullType = pullType;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
	}
}
