/*
 * Thin SharedPreferences wrapper: save and remove commit synchronously, all returns a copy of
 * every entry, and size counts them.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 待上报记录的缓存，按写入时间(毫秒)为key存在SharedPreferences中
 */
class HcReportCache {

    private final SharedPreferences sp;

    HcReportCache(String spName) {
        sp = ProjectConfig.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    void save(String key, String value) {
        // commit() writes synchronously, so the entry is stored before save returns.
        sp.edit().putString(key, value).commit();
    }

    void remove(String key) {
        sp.edit().remove(key).commit();
    }

    Map<String, Object> all() {
        // Copies into a HashMap, so callers may change the result without touching the
        // preferences' own map.
        return new HashMap<String, Object>(sp.getAll());
    }

    int size() {
        return sp.getAll().size();
    }
}
