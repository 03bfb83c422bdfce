/*
 * Quiz answer message; its own jsonToObject returns the AnswerExamData type rather than
 * SendExamData.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 问答的回答, read like SendExamData.
 */
public class AnswerExamData extends SendExamData {

    public static AnswerExamData jsonToObject(String json) {
        return fromJson(json, AnswerExamData.class);
    }
}
