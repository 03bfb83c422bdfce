/*
 * Caches course data through BundleDbHelper's map-based queries. Ads are stored per ad slot under
 * a type column, and course sketches per section and subject pair. Each row is stamped with those
 * keys before insert, so later queries and deletes can find it.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 课程数据缓存：1对1课程、待上课程及各广告位的广告
 */
public class CourseDbHelper extends BundleDbHelper {

	private static final String AD_TYPE = "type";

	public List<AdBean> queryAdList(int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(AD_TYPE, type);
		return queryData(AdBean.class, map);
	}

	/**
	 * 替换该广告位缓存的广告
	 */
	public void insertAdList(List<AdBean> ads, int type) {
		// Deletes the slot's old rows before inserting, so the cache holds only the latest list
		// for that type.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(AD_TYPE, type);
		deleteData(AdBean.class, map);
		for (AdBean ad : ads) {
			ad.setType(type);
		}
		insertData(AdBean.class, ads);
	}

	/**
	 * Copies the String-valued conditions into an Object-valued map and delegates to the inherited
	 * overload.
	 */
	public <T> List<T> queryData(Class<T> c, Map<String, String> map) {
		return queryData(c, new HashMap<String, Object>(map));
	}

	public void deleteData(Class dbClass, Map<String, String> map) {
		deleteData(dbClass, new HashMap<String, Object>(map));
	}

	/**
	 * 首页某学段、科目缓存的一对多课程
	 */
	public List<SketchBean> querySketchList(long sectionId, long subjectId) {
		return queryData(SketchBean.class, sketchWhere(sectionId, subjectId));
	}

	public void insertSketchList(List<SketchBean> sketches, long sectionId, long subjectId) {
		// Only adds rows; existing rows for the same section and subject stay until
		// deleteSketchList removes them.
		for (SketchBean sketch : sketches) {
			sketch.setSectionId(sectionId);
			sketch.setSubjectId(subjectId);
		}
		insertData(SketchBean.class, sketches);
	}

	public void deleteSketchList(long sectionId, long subjectId) {
		deleteData(SketchBean.class, sketchWhere(sectionId, subjectId));
	}

	private HashMap<String, Object> sketchWhere(long sectionId, long subjectId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sectionId", sectionId);
		map.put("subjectId", subjectId);
		return map;
	}
}
