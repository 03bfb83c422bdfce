/*
 * Plain public-field holder for one classroom member, with no logic of its own.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 课堂成员：roleid 1 老师，3 助教，4 学生
 */
public class ConfUserUri {
	public String uid;
	public int roleid;
	public String username;
	public String avatarUrl;
	public String schoolcode;
	public int level;
	public int muteStatus;
	public long agoraUId;
}
