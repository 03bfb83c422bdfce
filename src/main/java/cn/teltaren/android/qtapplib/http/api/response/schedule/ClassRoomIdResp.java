package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * type 课件方案：0 justalk，1 声网；status 教室状态：2、4 可进入，3 已下课
 */
public class ClassRoomIdResp {
	private String classroomId;
	private int type;
	private int status;

	public String getClassroomId() {
		return classroomId;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}
}
