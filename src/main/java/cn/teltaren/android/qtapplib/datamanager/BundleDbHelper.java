/*
 * Wraps ORMLite DAOs to read and write bean tables, scoping most operations to the current account
 * through a label column. The NoRole methods first warn in debug builds if they run on the main
 * thread. They then refresh the cached account label from UserInfoHelper and fetch a per-class DAO
 * from a cache filled by DatabaseHelper before running the SQL. Methods without the NoRole suffix
 * add the label as an extra filter or stamp it on the beans, then delegate to their NoRole twins.
 * Whole-bean updates are a delete followed by an insert, and SQL errors are logged and reported
 * rather than thrown, so callers see null, false or nothing.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.android.qtapplib.db.util.DatabaseHelper;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * @Description 数据库帮助类
 */
public class BundleDbHelper {
	
	String TAG = BundleDbHelper.class.getSimpleName();

	protected DatabaseHelper dbHelper;
	/**
	 * Per-instance cache of DAOs keyed by bean class, filled lazily by getDao.
	 */
	private HashMap<Class, Dao<Object, Integer>> daoMap;
	private String uid = TOURIST_UID;
	private int role = TOURIST_ROLE;

	// 用户唯一标识，格式为 角色_uid
	protected String userUniqueLable = "";

	/**
	 * Used as the column name in every label filter and update map, so it must match the label
	 * column of the bean tables.
	 */
	protected static final String USER_UNIQUE_LABLE = "userUniqueLable";

	private static final String TOURIST_UID = "XXX";
	private static final String TOURIST_SCHOOLCODE = "XXX";
	private static final int TOURIST_ROLE = 168;
	
	public BundleDbHelper() {
		// Builds the label from the signed-in user if there is one; otherwise uid and role keep
		// the tourist constants and the label stays empty. The shared DatabaseHelper is fetched
		// once per instance.
		daoMap = new HashMap<Class, Dao<Object, Integer>>();
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		if (userInfo != null) {
			uid = userInfo.getUid();
			role = userInfo.getRole();
			userUniqueLable = role + "_" + uid;
		}
		dbHelper = DatabaseHelper.getHelper();
	}

	/**
	 * @Description 当前账户是否发生改变
	 */
	public void checkUserUniqueLable() {
		// Re-reads the user on each call so a long-lived helper follows login and logout. The
		// label is rebuilt only when uid or role differs, e.g. switching from role 2 uid "a" to
		// uid "b" yields "2_b". On logout the fields fall back to the tourist values and the label
		// becomes empty, so later label-filtered calls match rows stored with an empty label.
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		String tempUid = TOURIST_UID;
		int tempRole = TOURIST_ROLE;
		if (userInfo != null) {
			tempUid = userInfo.getUid();
			tempRole = userInfo.getRole();
		}
		if (!uid.equals(tempUid) || role != tempRole) {
			uid = tempUid;
			role = tempRole;
			userUniqueLable = userInfo != null ? role + "_" + uid : "";
		}
	}
	
	// 获取类对象的dao
	public Dao<Object, Integer> getDao(Class c) {
		// A cache hit skips DatabaseHelper entirely. A failed lookup is not cached, so the next
		// call retries, and null is returned, which the other callers here check before use.
		Dao dao = daoMap.get(c);
		if (dao == null) {
			try {
				dao = dbHelper.getClassDao(c);
				daoMap.put(c, dao);
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		if (dao == null) {
			DebugUtils.printLogE(TAG, "get Class " + c.getSimpleName() + " dao failed!");
		}
		return dao;
	}
	
	public <T> List<T> queryData(Class<T> c, String key, String data) {
		List<T> datas = null;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(c);
		if (dao != null) {
			try {
				// Key and label go into one field-value map, so a row must match both. The method
				// returns null when the DAO is missing or the query throws, so callers must tell
				// null apart from an empty list.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(key, data);
				map.put(USER_UNIQUE_LABLE, userUniqueLable);
				datas = (List<T>) dao.queryForFieldValues(map);
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			} catch (Exception e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return datas;
	}

	public <T> List<T> queryDataNoRole(Class<T> c, String key, String data) {
		List<T> datas = null;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(c);
		if (dao != null) {
			try {
				// Same single-column match but without the label, so rows of every account come
				// back.
				datas = (List<T>) dao.queryForEq(key, data);
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			} catch (Exception e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return datas;
	}
	
	public <T> List<T> queryData(Class<T> c, HashMap<String, Object> map) {
		// The label entry is written into the caller's own map, so that map is changed after this
		// call.
		map.put(USER_UNIQUE_LABLE, userUniqueLable);
		return queryDataNoRole(c, map);
	}
	
	public <T> List<T> queryDataNoRole(Class<T> c, HashMap<String, Object> map) {
		List<T> datas = null;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(c);
		if (dao != null) {
			try {
				// The Args variant binds the map values as query arguments instead of placing them
				// in the SQL text.
				datas = (List<T>) dao.queryForFieldValuesArgs(map);
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			} catch (Exception e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return datas;
	}
	
	public <T> List<T> queryForAll(Class<T> c) {
		List<T> datas = null;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(c);
		if (dao != null) {
			try {
				// An equality on the label column alone yields every row of the current account.
				datas = (List<T>) dao.queryForEq(USER_UNIQUE_LABLE, userUniqueLable);
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return datas;
	}
	
	public <T> List<T> queryForAllNoRole(Class<T> c) {
		List<T> datas = null;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(c);
		if (dao != null) {
			try {
				// Every row in the table, regardless of account.
				datas = (List<T>) dao.queryForAll();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return datas;
	}
	
	// 插入一条新数据
	public <T extends BaseBean> boolean insertData(Class dbClass, T data) {
		// Overwrites whatever label the bean carried with the current one before the plain insert.
		data.setUserUniqueLable(userUniqueLable);
		return insertDataNoRole(dbClass, data);
	}
	
	public  boolean insertDataNoRole(Class dbClass, Object data) {
		// True only when create completes without an SQLException.
		boolean suc = false;
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				dao.create(data);
				suc = true;
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " insert failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return suc;
	}
	
	
	public <T extends BaseBean> boolean insertData(Class dbClass, Collection<T> data) {
		boolean suc = false;
		// A null or empty collection returns false before any bean is stamped; otherwise the whole
		// batch goes through the transactional insert.
		if (data == null || data.size() == 0) {
			return suc;
		}
		for (T t : data) {
			t.setUserUniqueLable(userUniqueLable);
		}
		return insertDataNoRole(dbClass, data);
	}
	
	public <T> boolean insertDataNoRole(final Class dbClass, final Collection<T> data) {
		boolean suc = false;
		checkMainThread();
		checkUserUniqueLable();
		if (data == null || data.size() == 0) {
			return suc;
		}
		try {
			// All creates run in one transaction, so a failure on any item rolls back the earlier
			// ones and the method returns false. Create counts are not checked, so any run that
			// does not throw counts as success.
			TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
				public Void call() throws Exception {
					try {
						// If getDao returns null, the next line throws NullPointerException, which
						// the second catch reports and rethrows, so the transaction still rolls
						// back.
						Dao<Object, Integer> dao = getDao(dbClass);
						dao.setObjectCache(true);
						for (Object temp : data) {
							dao.create(temp);
						}
					} catch (SQLException e) {
						e.printStackTrace();
						DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " insert failed!");
						ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
						// Rethrowing is what lets callInTransaction roll back. Swallowing the
						// exception here would commit a partial batch.
						throw e;
					} catch (Exception e) {
						e.printStackTrace();
						ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
						throw e;
					}
					return null;
				}
			});
			suc = true;
		} catch (SQLException e) {
			e.printStackTrace();
			DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " insert failed!");
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
		} catch (Exception e) {
			e.printStackTrace();
			ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
		}
		return suc;
	}
	
	public void deleteData(Class dbClass, String key, String data) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				// Rows must match both key and the current label. The value passes through
				// String.valueOf, so a null data becomes the text "null".
				DeleteBuilder<Object, Integer> dBuilder = dao.deleteBuilder();
				Where<Object, Integer> where = dBuilder.where();
				where.eq(key, String.valueOf(data)).and().eq(USER_UNIQUE_LABLE, userUniqueLable);
				dBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " delete failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}

	}

	public void deleteDataNoRole(Class dbClass, String key, String data) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				// No label clause, so matching rows of every account are removed.
				DeleteBuilder<Object, Integer> dBuilder = dao.deleteBuilder();
				Where<Object, Integer> where = dBuilder.where();
				where.eq(key, String.valueOf(data));
				dBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " delete failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}

	}
	
	public void deleteData(Class dbClass, HashMap<String, Object> map) {
		// Mutates the caller's map by adding the label entry before the delete.
		map.put(USER_UNIQUE_LABLE, userUniqueLable);
		deleteDataNoRole(dbClass, map);
	}
	
	public void deleteDataNoRole(Class dbClass, HashMap<String, Object> map) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				DeleteBuilder<Object, Integer> dBuilder = dao.deleteBuilder();
				Where<Object, Integer> where = dBuilder.where();
				// Entries are joined with AND: the first becomes a plain eq and each later one
				// adds and().eq(). For example, {a=1, b=2} gives a = 1 AND b = 2, in HashMap
				// iteration order.
				Set<Entry<String, Object>> entrySet = map.entrySet();
				Iterator<Entry<String, Object>> iterator = entrySet.iterator();
				if (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					where.eq(next.getKey(), next.getValue());
				}
				while (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					where.and().eq(next.getKey(), next.getValue());
				}
				dBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " delete failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}

	}
	
	public <T extends BaseBean> void updateData(Class dbClass, Collection<T> lists, String key, String data) {
		// Deletion is limited to rows matching both the key and the current label. The items in
		// lists are stamped with the current label and then inserted.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, data);
		// Wraps key and data in a map so the map overload can add the label to the filter and
		// stamp the beans.
		updateData(dbClass, lists, map);
	}
	
	public void updateDataNoRole(Class dbClass, Collection<?> lists, String key, String data) {
		checkMainThread();
		checkUserUniqueLable();
		// Delete and insert are separate steps, not one transaction, so if the insert fails the
		// matched rows are already gone.
		deleteDataNoRole(dbClass, key, data);
		insertDataNoRole(dbClass, lists);
	}
	
	public <T extends BaseBean> void updateData(Class dbClass, Collection<T> lists, HashMap<String, Object> map) {
		// The label goes into the delete filter and onto every new bean, so only this account's
		// rows are replaced. A null lists skips stamping, and the insert then returns false
		// without writing anything.
		map.put(USER_UNIQUE_LABLE, userUniqueLable);
		if (lists != null) {
			for (T t : lists) {
				t.setUserUniqueLable(userUniqueLable);
			}
		}
		updateDataNoRole(dbClass, lists, map);
	}
	
	public void updateDataNoRole(Class dbClass, Collection<?> lists, HashMap<String, Object> map) {
		checkMainThread();
		checkUserUniqueLable();
		deleteDataNoRole(dbClass, map);
		insertDataNoRole(dbClass, lists);
	}
	
	public <T extends BaseBean> void updateData(Class dbClass, T data,
			String key, String value) {
		checkMainThread();
		checkUserUniqueLable();
		// deleteData filters by key, value and label, and insertData stamps the single bean before
		// creating it.
		deleteData(dbClass, key, value);
		insertData(dbClass, data);
	}
	
	public void updateDataNoRole(Class dbClass, Object data,
			String key, String value) {
		checkMainThread();
		checkUserUniqueLable();
		// Neither step uses the label, so matching rows of all accounts are deleted before the
		// insert.
		deleteDataNoRole(dbClass, key, value);
		insertDataNoRole(dbClass, data);
	}
	
	public <T extends BaseBean> void updateData(Class dbClass, HashMap<String, Object> newValueMap, 
			HashMap<String, Object> oldValueMap) {
		// The label is added to newValueMap, which the NoRole method uses as the filter, so only
		// this account's rows change.
		newValueMap.put(USER_UNIQUE_LABLE, userUniqueLable);
		updateDataNoRole(dbClass, newValueMap, oldValueMap);
	}
	
	public <T> void updateDataNoRole(Class dbClass, HashMap<String, Object> newValueMap, 
			HashMap<String, Object> oldValueMap) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> updateBuilder = dao.updateBuilder();
				Where<Object, Integer> where = updateBuilder.where();
				
				//where begin
				Set<Entry<String, Object>> entrySet = newValueMap.entrySet();
				Iterator<Entry<String, Object>> iterator = entrySet.iterator();
				if (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					where.eq(next.getKey(), next.getValue());
				}
				while (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					where.and().eq(next.getKey(), next.getValue());
				}
				//where end
				
				// set begin
				Set<Entry<String, Object>> oldValueSet = oldValueMap.entrySet();
				Iterator<Entry<String, Object>> oldValueiterator = oldValueSet.iterator();
				while (oldValueiterator.hasNext()) {
					Entry<String, Object> next = oldValueiterator.next();
					updateBuilder.updateColumnValue(next.getKey(), next.getValue());
				}
				
				updateBuilder.update();// 设置完毕
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " update failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
	}
	
	public void deleteAll(Class dbClass) {
		// Deletes through the key-based NoRole call with the label column as the key, so only rows
		// carrying the current label go.
		deleteDataNoRole(dbClass, USER_UNIQUE_LABLE, userUniqueLable);
	}
	
	public void deleteAllNoRole(Class dbClass) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(dbClass);
		if (dao != null) {
			try {
				// A delete builder with no where clause removes every row of the table.
				DeleteBuilder<Object, Integer> dBuilder = dao.deleteBuilder();
				dBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
				DebugUtils.printLogE(TAG, dbClass.getSimpleName() + " delete failed!");
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
	}
	/**
	 * 
	 * @Description 检查当前线程是否在主线程上，调试模式下在主线程操作数据库时给出提示并打印堆栈
	 */
	public static void checkMainThread() {
		// Acts only in debug builds on the main thread and only warns, so the database call still
		// proceeds on the main thread.
		if (ProjectConfig.DEBUG_MODE && Thread.currentThread() == Looper.getMainLooper().getThread()) {
			ToastUtils.toast(ProjectConfig.context, "你Y的，又在主线程上搞DB. 堆栈信息看adb log, TAG是qfd", Toast.LENGTH_LONG);
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			// Starting at index 2 skips the leading frames of the stack capture itself. Each
			// remaining caller frame is logged with its file, method and line under tag qfd.
			for (int i = 2; i < stackTrace.length; i++) {
				StackTraceElement stackTraceElement = stackTrace[i];
				Log.e("qfd", stackTraceElement.getFileName() + " " +
									stackTraceElement.getMethodName() + "() -line:" +
									stackTraceElement.getLineNumber());
			}
		}
	}
	
	/**
	 * 
	 * @Description 通用方法，在后台线程中先清除该类对应的数据，再保存新数据
	 * @param clazz
	 * @param dataList
	 */
	public <T extends BaseBean> void saveDbData(final Class<T> clazz, List<T> dataList) {
		// Copying on the caller's thread keeps later changes to the caller's list from reaching
		// the background task.
		final List<T> copyList = new ArrayList<T>();
		copyList.addAll(dataList);
		ThreadPoolManager.postLongTask(new ThreadPoolTask("saveDbData") {
			@Override
			public void doTask(Object data) {
				// A fresh helper on the worker thread builds its label from the user at run time,
				// not from the state when saveDbData was called.
				BundleDbHelper dbHelper = new BundleDbHelper();
				// Deletion comes first and always runs. With an empty list, insertData returns
				// early, so the net effect is that all of this user's rows for the class are
				// cleared. Saves of one class run one at a time, so two saves never both insert.
				synchronized (clazz) {
					dbHelper.deleteAll(clazz);
					dbHelper.insertData(clazz, copyList);
				}
			}
		});
	}
}
