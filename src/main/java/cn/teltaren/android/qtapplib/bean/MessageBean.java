package cn.teltaren.android.qtapplib.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课堂聊天消息：发送者(uid、角色、名字)、内容、类型(1 文字)、发送时间dt与收到时间recDt(毫秒)
 */
@DatabaseTable(tableName = "MessageBean")
public class MessageBean extends BaseBean {
	@DatabaseField
	@SerializedName("uid")
	private String userid;
	@DatabaseField
	@SerializedName("name")
	private String username;
	@DatabaseField
	@SerializedName("roleId")
	private int role;
	@DatabaseField
	private String content;
	@DatabaseField
	private String msgtype = "1";
	@DatabaseField
	private String dt;
	@DatabaseField
	private String recDt;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public int getRole() {
		return role;
	}

	public String getContent() {
		return content;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getDt() {
		return dt;
	}

	public String getRecDt() {
		return recDt;
	}

	public void setRecDt(String recDt) {
		this.recDt = recDt;
	}
}
