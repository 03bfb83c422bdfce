// Stand-in for the Agora RTC SDK engine (io.agora.rtc.RtcEngine). No audio or video is captured, sent or rendered;
// the engine only keeps which engines of this process sit in which media channel and reports joins and leaves to
// the event handlers on a background thread, as the SDK does. Every setting call succeeds (returns 0).
// Its recording engine (startRecording/stopRecording) leaves, on stop, an MP4 part as long as the recording lasted (at least a
// second): a plain picture and silence, made by the machine's ffmpeg (Debian's package), so that the parts merge for real.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-rtc");
        t.setDaemon(true);
        return t;
    });
    // Touched only on the event thread (as are uid and joinedAt).
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    /** The channel joined or being joined (set and cleared on the caller's thread). */
    private volatile String channel;
    private int uid;
    private long joinedAt;
    private String recordPath;
    private long recordStart;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Nothing native is held, so there is nothing to release. */
    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Joining again while in a channel is rejected (ERR_JOIN_CHANNEL_REJECTED, -17) with no event, as the SDK does. */
    public int joinChannel(String channelKey, final String channelName, String optionalInfo, final int optionalUid) {
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        EVENTS.execute(() -> {
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            for (RtcEngine member : members) {
                member.handler.onUserJoined(optionalUid, 0);
                handler.onUserJoined(member.uid, 0);
            }
            members.add(this);
            uid = optionalUid;
            joinedAt = System.currentTimeMillis();
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        });
        return 0;
    }

    public int leaveChannel() {
        final String left = channel;
        channel = null;
        if (left != null) {
            EVENTS.execute(() -> leave(left));
        }
        return 0;
    }

    private void leave(String left) {
        List<RtcEngine> members = CHANNELS.get(left);
        members.remove(this);
        for (RtcEngine member : members) {
            member.handler.onUserOffline(uid, 0);
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        handler.onLeaveChannel(stats);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setLocalRenderMode(int mode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    /** Starts recording into filePath (a recording already running goes on). */
    public synchronized int startRecording(String filePath) {
        if (recordPath == null) {
            recordPath = filePath;
            recordStart = System.currentTimeMillis();
        }
        return 0;
    }

    /** Stops the recording and writes its part; -1 when none runs or the part could not be written. */
    public synchronized int stopRecording() {
        if (recordPath == null) {
            return -1;
        }
        String path = recordPath;
        recordPath = null;
        String seconds = String.format(java.util.Locale.ROOT, "%.1f", Math.max(1000, System.currentTimeMillis() - recordStart) / 1000.0);
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=white:s=320x240:r=10",
                    "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono", "-t", seconds, "-c:v", "mpeg4", "-c:a", "aac", path)
                    .redirectErrorStream(true).start();
            ffmpeg.getInputStream().readAllBytes();
            return ffmpeg.waitFor() == 0 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
