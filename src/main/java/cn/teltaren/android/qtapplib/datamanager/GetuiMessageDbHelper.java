/*
 * Stores pushed messages and treats those with a non-empty objId as course messages, which can be
 * listed and deleted by that id.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号收到的个推透传消息；带课程id(objId)的为课程消息
 */
public class GetuiMessageDbHelper extends BundleDbHelper {

	private static final String OBJ_ID = "objId";

	public void insertMessage(GetuiMessageBean message) {
		// ext中的课程id记到本条，以便按课程查询、删除
		message.setObjId(message.getObjId());
		insertData(GetuiMessageBean.class, message);
	}

	/**
	 * 课程消息(有课程id的)
	 */
	public List<GetuiMessageBean> queryClassMessage() {
		// Loads every row through queryForAll and filters in memory, since the course test is a
		// non-empty objId rather than a match on a column value.
		List<GetuiMessageBean> all = queryForAll(GetuiMessageBean.class);
		List<GetuiMessageBean> classMessages = new ArrayList<GetuiMessageBean>();
		if (all != null) {
			for (GetuiMessageBean message : all) {
				if (message.getObjId() != null && message.getObjId().length() > 0) {
					classMessages.add(message);
				}
			}
		}
		return classMessages;
	}

	public void deleteClassMessage(String objId) {
		deleteData(GetuiMessageBean.class, OBJ_ID, objId);
	}
}
