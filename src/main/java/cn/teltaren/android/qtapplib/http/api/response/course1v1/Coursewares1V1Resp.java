package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class Coursewares1V1Resp {
	private Coursewares teacher;
	private Coursewares assistant;

	public Coursewares getTeacher() {
		return teacher;
	}

	public Coursewares getAssistant() {
		return assistant;
	}
}
