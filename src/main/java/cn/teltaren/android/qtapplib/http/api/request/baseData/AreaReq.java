package cn.teltaren.android.qtapplib.http.api.request.baseData;

public class AreaReq {
}
