/*
 * Whiteboard clear-screen command: reuses DoodleSelectData's page-id payload under the
 * DATA_NAME_CLEAN action type, and parses back to its own type.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 白板清屏, same payload as a page select.
 */
public class DoodleCleanData extends DoodleSelectData {

    public DoodleCleanData() {
        super(TeachingConstant.DATA_NAME_CLEAN);
    }

    public static DoodleCleanData jsonToObject(String json) {
        return fromJson(json, DoodleCleanData.class);
    }
}
