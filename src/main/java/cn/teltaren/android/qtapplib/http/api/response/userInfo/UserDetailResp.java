package cn.teltaren.android.qtapplib.http.api.response.userInfo;

/**
 * 当前用户的详细资料；popup 1 表示还未绑定年级
 */
public class UserDetailResp {
	public String name;
	public String nickname;
	public String headImg;
	public String schoolCode;
	public String schoolName;
	public String gradeCode;
	public String gradeName;
	public int popup;
}
