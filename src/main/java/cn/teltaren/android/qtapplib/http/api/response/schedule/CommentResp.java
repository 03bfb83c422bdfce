package cn.teltaren.android.qtapplib.http.api.response.schedule;

public class CommentResp {
}
