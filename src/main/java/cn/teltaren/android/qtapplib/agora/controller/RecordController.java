package cn.teltaren.android.qtapplib.agora.controller;

/**
 * Keys and path for recording, set by AgoraLoginDelegate from the dynamic key response.
 */
public class RecordController {
    public static String recordingKey;
    public static String recordsavepath;
}
