package cn.teltaren.android.qtapplib.http.api.request;

/**
 * 无业务参数的请求体
 */
public class BaseReq {
}
