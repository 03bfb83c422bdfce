/*
 * Mutable student evaluation holding text, ts and an int exp, each with a getter and setter;
 * EvaluteResp holds it as byStudent.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 学生的评价
 */
public class EvaluateByStudent {
	private String evaluate;
	private long ts;
	private int exp;

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}
}
