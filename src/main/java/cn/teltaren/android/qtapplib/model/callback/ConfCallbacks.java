/*
 * Declares two listener interfaces for conference events and holds no logic of its own.
 * ConfEventListener and ConfListener carry largely matching callbacks under different method
 * names, with the same parameter types. Those shared callbacks cover peer changes, state, the user
 * list, video layout, recording, the timer, switches, doodles and image confirmation.
 * CourseModelManager.setConfListener forwards a ConfListener to the engine. Neither interface
 * fixes a call order or a thread.
 */
package cn.teltaren.android.qtapplib.model.callback;

import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;

import java.util.Map;

public class ConfCallbacks {
    /**
     * Besides the shared events, adds plain-text notice, warning and tip messages, a session
     * request carrying an id and a nickname, and onReset with no arguments.
     */
    public interface ConfEventListener {
        void onPeerAdded(String id, String name);

        void onPeerStatusUpdated(String id, String name, int status);

        void onPeerMuteUpdated(String id, String name, int mute);

        void onStateUpdated(int state);

        void onNoticeReceived(String msg);

        void onWarningReceived(String msg);

        void onTipReceived(String msg);

        void requestSession(String id, String nick);

        void onVolumeChanged(int uid, int percent);

        void onUserListRefreshed(Map<Integer, String> users, int size, String user);

        void onVideoLayoutChanged(int uid, float left, float top, boolean enabled, boolean enableAudio);

        void onRecordingUpdated(String id, String name, String user);

        void onTimeTick(int ticks);

        void onSwitchUpdated(int uid, int value);

        void onDoodleUpdated(int type, int page, float scale, int uid);

        void onImageAccepted(ConfImageConfirmData.Data data);

        void onReset();
    }

    /**
     * Besides the shared events, adds start, leave, removal and error signals, plus raw message
     * data delivered as a single string.
     */
    public interface ConfListener {

        void onConfStarted();

        void onPeerJoined(String id, String name);

        void onPeerRemoved(String id, String name);

        void onPeerLeft(String id);

        void onStateChanged(int state);

        void onError(String code);

        void onPeerStatusChanged(String id, String name, int status);

        void onPeerMuted(String id, String name, int mute);

        void onMessageReceived(String data);

        void onUserListUpdated(Map<Integer, String> users, int size, String user);

        void onUserChanged(int uid, int volume);

        void onVideoViewChanged(int uid, float left, float top, boolean enabled, boolean enableAudio);

        void onRecordingChanged(String id, String name, String user);

        void onTimeUpdated(int ticks);

        void onSwitchChanged(int uid, int value);

        void onDoodleChanged(int type, int page, float scale, int uid);

        void onImageConfirmed(ConfImageConfirmData.Data data);
    }
}
