package cn.teltaren.android.qtapplib.http.api.request.course1v1;

public class Sketch1v1ListReq {
}
