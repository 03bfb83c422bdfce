package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class SyncPicUrlResp {
}
