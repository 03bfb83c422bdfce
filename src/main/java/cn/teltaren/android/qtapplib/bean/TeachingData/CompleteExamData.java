/*
 * Quiz completion message; its own jsonToObject keeps the parsed result typed as CompleteExamData.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 问答的完成消息, read like SendExamData.
 */
public class CompleteExamData extends SendExamData {

    public static CompleteExamData jsonToObject(String json) {
        return fromJson(json, CompleteExamData.class);
    }
}
