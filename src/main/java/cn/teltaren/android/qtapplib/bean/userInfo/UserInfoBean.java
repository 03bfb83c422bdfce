package cn.teltaren.android.qtapplib.bean.userInfo;

/**
 * 用户信息，role 1 老师，3 助教，4 学生
 */
public class UserInfoBean {
	private String uid = "";
	private int role;
	private String name;
	private String nickname;
	private String schoolName;
	private String schoolCode;
	private String headImg;
	private String access_token;
	private long validToken;
	private long agoraUId;
	private int level;

	public String getUid() {
		return uid;
	}

	public int getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getValidToken() {
		return validToken;
	}

	public long getAgoraUId() {
		return agoraUId;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
