/*
 * Quiz report message; its own jsonToObject keeps the parsed result typed as ReportExamData.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 问答的上传报告, read like SendExamData.
 */
public class ReportExamData extends SendExamData {

    public static ReportExamData jsonToObject(String json) {
        return fromJson(json, ReportExamData.class);
    }
}
