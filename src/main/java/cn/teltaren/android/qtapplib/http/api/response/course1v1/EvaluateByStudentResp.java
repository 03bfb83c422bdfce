/*
 * Same three fields as EvaluateByStudent but read-only; an unset exp reads 0, which lies outside
 * the 1-3 range.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 学生对本节课的评价：exp 1 差评，2 中评，3 好评
 */
public class EvaluateByStudentResp {
	private String evaluate;
	private long ts;
	private int exp;

	public String getEvaluate() {
		return evaluate;
	}

	public long getTs() {
		return ts;
	}

	public int getExp() {
		return exp;
	}
}
