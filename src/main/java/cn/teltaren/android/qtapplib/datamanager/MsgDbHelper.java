/*
 * Reads and writes three kinds of messages: push messages grouped by sender, class chat history
 * paged backward from a time, and per-course mute lists. Push and history queries are built with
 * ORMLite and scoped to the current user through the USER_UNIQUE_LABLE column. Their values are
 * passed as SelectArg, so they are bound rather than written into the SQL. On failure these
 * methods report the exception and, where they return a value, fall back to 0, null or an empty
 * list.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description 推送消息、课堂聊天记录、禁言名单的数据库操作
 */
public class MsgDbHelper extends BundleDbHelper {

	private static final String SENDER_NAME = "senderName";
	private static final String SENDER_TYPE = "senderType";
	private static final String IS_READED = "isReaded";
	private static final int HISTORY_PAGE_SIZE = 20;

	/**
	 * 当前用户的推送消息查询，按时间倒序
	 */
	private QueryBuilder<Object, Integer> pushMsgQuery() throws SQLException {
		// Orders newest first by ts; getPushMsgList relies on this order to take the first row
		// seen per sender as that sender's latest.
		return getDao(PushMessageBean.class).queryBuilder().orderBy("ts", false);
	}

	private Where<Object, Integer> whereUser(QueryBuilder<Object, Integer> builder) throws SQLException {
		return builder.where().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
	}

	/**
	 * 未读推送消息数
	 */
	public int getAllUnReadPushMsgCount() {
		try {
			QueryBuilder<Object, Integer> builder = pushMsgQuery();
			// An isReaded of 0 means unread; updateUnReadCount sets it to 1.
			whereUser(builder).and().eq(IS_READED, new SelectArg(0));
			return (int) builder.countOf();
		} catch (Exception e) {
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			return 0;
		}
	}

	/**
	 * 每个发送者一条(最新的)，unReadCount为该发送者的未读数
	 */
	public List<PushMessageBean> getPushMsgList() {
		try {
			LinkedHashMap<String, PushMessageBean> latest = new LinkedHashMap<String, PushMessageBean>();
			HashMap<String, Integer> unRead = new HashMap<String, Integer>();
			QueryBuilder<Object, Integer> builder = pushMsgQuery();
			whereUser(builder);
			for (Object item : builder.query()) {
				PushMessageBean bean = (PushMessageBean) item;
				// Senders are told apart by type and name together, so the same name under two
				// types gives two entries.
				String key = bean.getSenderType() + "_" + bean.getSenderName();
				// The LinkedHashMap keeps senders in the order of their newest message. For
				// example, rows A(ts 30, unread), B(ts 20, read), A(ts 10, unread) give A@30 with
				// unReadCount 2, then B@20 with 0.
				if (!latest.containsKey(key)) {
					latest.put(key, bean);
					unRead.put(key, 0);
				}
				if (bean.getIsReaded() == 0) {
					unRead.put(key, unRead.get(key) + 1);
				}
			}
			for (String key : latest.keySet()) {
				latest.get(key).setUnReadCount(unRead.get(key));
			}
			return new ArrayList<PushMessageBean>(latest.values());
		} catch (Exception e) {
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			return null;
		}
	}

	/**
	 * 某个发送者的全部消息，按时间倒序
	 */
	public List<PushMessageBean> getPushMsgDetailList(String senderName, int senderType) {
		try {
			QueryBuilder<Object, Integer> builder = pushMsgQuery();
			whereUser(builder).and().eq(SENDER_NAME, new SelectArg(senderName)).and().eq(SENDER_TYPE, new SelectArg(senderType));
			// The Dao is untyped, so the Object list is cast through List<?>.
			return (List<PushMessageBean>) (List<?>) builder.query();
		} catch (Exception e) {
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			return null;
		}
	}

	/**
	 * 把某个发送者的消息标为已读
	 */
	public void updateUnReadCount(String senderName, int senderType) {
		checkMainThread();
		Dao<Object, Integer> dao = getDao(PushMessageBean.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				builder.updateColumnValue(IS_READED, 1);
				// Marks as read only this user's rows from that sender.
				builder.where().eq(SENDER_NAME, new SelectArg(senderName)).and().eq(SENDER_TYPE, new SelectArg(senderType))
						.and().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
				builder.update();
				// 插入时开启了对象缓存，缓存中的旧对象不会随更新改变
				dao.clearObjectCache();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
	}

	/**
	 * 课堂的禁言名单
	 */
	public List<MuteListBean> getMuteList(String courseId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		return queryData(MuteListBean.class, map);
	}

	public List<MuteListBean> getMuteMember(String courseId, String userId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("userId", userId);
		return queryData(MuteListBean.class, map);
	}

	/**
	 * 保存收到的课堂聊天消息
	 */
	public void saveMessage(MessageBean message) {
		insertData(MessageBean.class, message);
	}

	/**
	 * 当前用户在ttl(毫秒)之前的课堂聊天记录，新的在前，pageCount页每页20条
	 */
	public List<MessageBean> getHistoryMsg(long ttl, int pageCount) {
		try {
			QueryBuilder<Object, Integer> builder = getDao(MessageBean.class).queryBuilder();
			// The limit grows with pageCount and is computed in long. For example, pageCount 3
			// asks for the newest 60 rows by baseBeanId, so each call returns every page up to
			// that one, not just the last page.
			builder.orderBy("baseBeanId", false).limit((long) HISTORY_PAGE_SIZE * pageCount);
			whereUser(builder).and().lt("dt", new SelectArg(String.valueOf(ttl)));
			List<MessageBean> list = new ArrayList<MessageBean>();
			for (Object item : builder.query()) {
				MessageBean message = (MessageBean) item;
				// dt 以文本保存，按数值再比较一次
				if (message.getDt() != null && Long.parseLong(message.getDt()) < ttl) {
					list.add(message);
				}
			}
			return list;
		} catch (SQLException e) {
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			return new ArrayList<MessageBean>();
		}
	}
}
