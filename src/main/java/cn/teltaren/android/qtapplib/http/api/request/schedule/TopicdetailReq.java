/*
 * topicId is given only through the constructor; there is no setter and no no-argument
 * constructor.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 课程专题详情请求
 */
public class TopicdetailReq {
	private String topicId;

	public TopicdetailReq(String topicId) {
		this.topicId = topicId;
	}
}
