package cn.teltaren.android.qtapplib.agora.constant;

public class AgoraConstant {
    /**
     * Agora app id, passed to signaling login and the RTC engine.
     */
    public static final String appId = "app-qfd-local";

    /**
     * Media uid the teacher joins with; students render this uid's video.
     */
    public static final int TeacherUid = 20002;
}
