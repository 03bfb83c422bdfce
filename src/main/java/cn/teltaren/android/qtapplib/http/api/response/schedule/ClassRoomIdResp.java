package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * type 课件方案：0 justalk，1 声网
 */
public class ClassRoomIdResp {
	private String classroomId;
	private int type;

	public String getClassroomId() {
		return classroomId;
	}

	public int getType() {
		return type;
	}
}
