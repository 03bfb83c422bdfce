/*
 * ORMLite row for a push message. Its text, type and course id are database columns; the nested
 * ext object is not stored.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 个推透传消息：msgType 1-6 有通知，ext.objId 为相关课程(sketchId)
 */
@DatabaseTable(tableName = "GetuiMessageBean")
public class GetuiMessageBean extends BaseBean {

	/** 透传中课程相关的附加内容 */
	public static class Ext {
		private String objId;

		public String getObjId() {
			return objId;
		}
	}

	@DatabaseField
	private String msg;
	@DatabaseField
	private int msgType;
	@DatabaseField
	private String objId;
	private Ext ext;

	public String getMsg() {
		return msg;
	}

	public int getMsgType() {
		return msgType;
	}

	public Ext getExt() {
		return ext;
	}

	/** 课程id：透传ext中的objId，入库时记在本条 */
	public String getObjId() {
		// Prefers the stored objId and falls back to ext's objId, so a freshly parsed message that
		// only has ext still yields the id. Returns null when both are absent.
		return objId != null ? objId : ext == null ? null : ext.getObjId();
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}
}
