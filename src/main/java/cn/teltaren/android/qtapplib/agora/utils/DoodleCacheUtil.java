/*
 * Keeps doodle actions in memory, grouped by the page id of each action's data and in the order
 * they were added. The static map exists only between init and onDestroy. Before init or after
 * onDestroy, every method does nothing and getActions returns null.
 */
package cn.teltaren.android.qtapplib.agora.utils;

import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoodleCacheUtil {

    private static Map<Integer, List<DoodleActionData>> DOODLE_CACHE;

    public static void init() {
        if (DOODLE_CACHE == null) {
            DOODLE_CACHE = new HashMap<>();
        }
    }

    public static void addAction(DoodleActionData data) {
        if (isDoodleCacheNotNull() && data != null) {
            // data.getData() must be non-null here. The first action of a page creates that page's
            // list.
            int pageId = data.getData().getPageId();
            List<DoodleActionData> list = DOODLE_CACHE.get(pageId);
            if (list == null) {
                list = new ArrayList<>();
                DOODLE_CACHE.put(pageId, list);
            }
            list.add(data);
        }
    }

    /**
     * Returns the cache's own list, so a caller's changes show up in the cache. Returns null for a
     * page that never had an action added.
     */
    public static List<DoodleActionData> getActions(int pageId) {
        return isDoodleCacheNotNull() ? DOODLE_CACHE.get(pageId) : null;
    }

    public static void cleanActions(int pageId) {
        if (isDoodleCacheNotNull()) {
            List<DoodleActionData> list = DOODLE_CACHE.get(pageId);
            if (list != null) {
                // The list is emptied but stays mapped, so getActions then returns an empty list
                // rather than null.
                list.clear();
            }
        }
    }

    public static void cleanActions() {
        if (isDoodleCacheNotNull()) {
            Set<Integer> keySet = DOODLE_CACHE.keySet();
            // Only lists are cleared and no map keys change, so iterating the key set while
            // clearing is allowed.
            for (int key : keySet) {
                cleanActions(key);
            }
        }
    }

    private static boolean isDoodleCacheNotNull() {
        return DOODLE_CACHE != null;
    }

    public static void onDestroy() {
        DOODLE_CACHE = null;
    }
}
