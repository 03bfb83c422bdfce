package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PushMessageBean")
public class PushMessageBean extends BaseBean {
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

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
