package cn.teltaren.android.qtapplib.agora.bean;

import com.google.gson.Gson;

/**
 * One signaling message, sent as {"ActionTypeKey": type, "data": payload}. The TeachingData beans
 * extend it with their own payload class.
 */
public class AgoraMessage<T> {
    private String ActionTypeKey;
    private T data;

    public AgoraMessage() {
    }

    protected AgoraMessage(String actionTypeKey, T data) {
        this.ActionTypeKey = actionTypeKey;
        this.data = data;
    }

    public void setActionTypeKey(String actionTypeKey) {
        this.ActionTypeKey = actionTypeKey;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    protected static <M> M fromJson(String json, Class<M> type) {
        return new Gson().fromJson(json, type);
    }
}
