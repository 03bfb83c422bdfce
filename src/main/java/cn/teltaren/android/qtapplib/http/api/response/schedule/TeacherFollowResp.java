package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * 关注/取消关注老师的返回，无业务字段
 */
public class TeacherFollowResp {
}
