package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂聊天消息
 */
@DatabaseTable(tableName = "MessageBean")
public class MessageBean extends BaseBean {
	@DatabaseField
	private String userid;
	@DatabaseField
	private String msgtype;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	@DatabaseField
	private String recDt;

	public MessageBean() {
	}

	/**
	 * 从聊天记录的json文本(userid, msgtype, content, dt)生成
	 */
	public MessageBean(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		this.userid = jo.optString("userid");
		this.msgtype = jo.optString("msgtype");
		this.content = jo.optString("content");
		this.dt = jo.optString("dt");
	}

	public String getUserid() {
		return userid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public void setRecDt(String recDt) {
		this.recDt = recDt;
	}
}
