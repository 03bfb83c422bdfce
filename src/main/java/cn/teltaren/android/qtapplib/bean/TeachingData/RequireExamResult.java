/*
 * Request for quiz results; jsonToObject here hides SendExamData's, so parsing returns a
 * RequireExamResult.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 问答的结果要求, read like SendExamData.
 */
public class RequireExamResult extends SendExamData {

    public static RequireExamResult jsonToObject(String json) {
        return fromJson(json, RequireExamResult.class);
    }
}
