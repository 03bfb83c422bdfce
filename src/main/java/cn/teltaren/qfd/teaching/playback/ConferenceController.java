/*
 * Connects the course model to a conference view. The constructor registers this object as the
 * model's chat listener, so model callbacks arrive here. The first group of overrides each run one
 * of the later handlers; for example, onLock runs onVideoStateChanged and onKick runs onMuteAll.
 * Those handlers pass the event on to the view while one is attached. The remaining public methods
 * pass camera, audio, view binding, participant queries and session control straight to the model,
 * three static calls expose engine-wide state, and releaseSession drops the view so later
 * callbacks go nowhere.
 */
package cn.teltaren.qfd.teaching.playback;

import android.content.Context;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.conference.listener.ConfJoinListener;
import cn.teltaren.android.qtapplib.conference.listener.ConfListener;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.List;

public class ConferenceController implements ConfListener, Callbacks.MeetingControlCallback {
    private final CourseModelManager conferenceModel;
    /**
     * Not final, because releaseSession sets it to null; every handler checks for null before
     * forwarding.
     */
    private ConfJoinListener conferenceView;


    /**
     * The model registration happens before the view is assigned, so a callback delivered during
     * setChatListener would meet a null view and be dropped.
     */
    public ConferenceController(Context context, CourseModelManager model,
                                ConfJoinListener view) {
        this.conferenceModel = model;
        this.conferenceModel.setChatListener(this);
        this.conferenceView = view;
    }

    @Override
    public void onUserMuted(String code) {
        // The muted code reaches the view's onWarning unchanged.
        onWarning(code);
    }

    @Override
    public void onUserUnmuted(String message) {
        // The unmute message reaches the view as a query result and is logged there.
        onQueryResult(message);
    }

    @Override
    public void onParticipantAdded(ParticipantModel participant) {
        // Added participants go to the view as updates, while removed ones below go as changes.
        onParticipantUpdated(participant);
    }

    @Override
    public void onParticipantRemoved(ParticipantModel participant) {
        onParticipantChanged(participant);
    }

    @Override
    public void onVolume(VolumnBean volumeInfo) {
        onVolumeChanged(volumeInfo);
    }

    @Override
    public void onLock() {
        // From here through onRaiseHand, each callback carries no data and runs one handler below.
        // Here the chain is onLock to onVideoStateChanged to the view's onVideoStateChanged.
        onVideoStateChanged();
    }

    @Override
    public void onUnlock() {
        onNetworkChanged();
    }

    @Override
    public void onShareStart() {
        onEnd();
    }

    @Override
    public void onShareStop() {
        onSpeakerChanged();
    }

    @Override
    public void onMicOn() {
        onReady();
    }

    @Override
    public void onMicOff() {
        onJoinSuccess();
    }

    @Override
    public void onCameraOn() {
        onLeave();
    }

    @Override
    public void onCameraOff() {
        onStart();
    }

    @Override
    public void onRecordStart() {
        onSpeakerRefresh();
    }

    @Override
    public void onRecordStop() {
        onLayoutChanged();
    }

    @Override
    public void onKick() {
        onMuteAll();
    }

    @Override
    public void onRaiseHand() {
        onUnmuteAll();
    }

    @Override
    public void onWarning(String code) {
        if (conferenceView != null) {
            conferenceView.onWarning(code);
        }
    }

    @Override
    public void onReady() {
        if (conferenceView != null) {
            conferenceView.onReady();
        }
    }

    @Override
    public void onJoinSuccess() {
        if (conferenceView != null) {
            conferenceView.onJoinSuccess();
            // The log line is written only when a view is attached.
            DebugUtils.d("confctl", "conf joinConfOk");
        }
    }

    @Override
    public void onLeave() {
        if (conferenceView != null) {
            conferenceView.onLeave();
        }
    }

    @Override
    public void onQueryResult(String message) {
        if (conferenceView != null) {
            conferenceView.onQueryResult(message);
            DebugUtils.d("confctl", "conf queryConfOk");
        }
    }

    @Override
    public void onStart() {
        if (conferenceView != null) {
            conferenceView.onStart();
        }
    }

    @Override
    public void onEnd() {
        if (conferenceView != null) {
            conferenceView.onEnd();
        }
    }

    @Override
    public void onParticipantUpdated(ParticipantModel participant) {
        if (conferenceView != null) {
            conferenceView.onParticipantUpdated(participant);
        }
    }

    @Override
    public void onSpeakerChanged() {
        if (conferenceView != null) {
            conferenceView.onSpeakerChanged();
        }
    }

    @Override
    public void onSpeakerRefresh() {
        if (conferenceView != null) {
            // Forwards to the view's onSpeakerChanged, so the view gets the same call for a
            // refresh as for a change.
            conferenceView.onSpeakerChanged();
        }
    }

    @Override
    public void onLayoutChanged() {
        if (conferenceView != null) {
            conferenceView.onLayoutChanged();
        }
    }

    @Override
    public void onVideoStateChanged() {
        if (conferenceView != null) {
            conferenceView.onVideoStateChanged();
        }
    }

    @Override
    public void onNetworkChanged() {
        if (conferenceView != null) {
            conferenceView.onNetworkChanged();
        }
    }

    @Override
    public void onParticipantChanged(ParticipantModel participant) {
        if (conferenceView != null) {
            conferenceView.onParticipantChanged(participant);
        }
    }

    @Override
    public void onVolumeChanged(VolumnBean volumeInfo) {
        if (conferenceView != null) {
            conferenceView.onVolumeChanged(volumeInfo);
        }
    }

    @Override
    public void onMuteAll() {
        if (conferenceView != null) {
            conferenceView.onMuteAll();
        }
    }

    @Override
    public void onUnmuteAll() {
        if (conferenceView != null) {
            conferenceView.onUnmuteAll();
        }
    }

    public void startPreview() {
        // Each of these four calls maps to a single model call: start, stop or pause recording, or
        // release the view.
        conferenceModel.startRecord();
    }

    public void enableCamera() {
        conferenceModel.stopRecord();
    }

    public void disableCamera() {
        conferenceModel.pauseRecord();
    }

    public void stopPreview() {
        conferenceModel.releaseView();
    }

    // 打开和关闭摄像头
    public void setCameraEnabled(boolean enabled) {
        // true goes through enableCamera, which calls the model's stopRecord; false goes through
        // disableCamera, which calls pauseRecord.
        if (enabled) {
            enableCamera();
        } else {
            disableCamera();
        }
    }

    // 打开和关闭自己的声音
    public void setAudioEnabled(boolean enabled) {
        // The local user is named by the Agora uid from the stored user info, narrowed to int by
        // the cast.
        conferenceModel.setAudioEnabled((int) UserInfoHelper.getUserInfo().getAgoraUId(), enabled);
    }

    public void bindVideoView(ViewGroup view) {
        conferenceModel.attachView(view);
    }

    public void setParticipantRole(String string, int level) {
        // Passes the user string and level unchanged to the model's setPeerStatus.
        conferenceModel.setPeerStatus(string, level);
    }

    // the fragments connect to the classroom through this call: it joins the course's channel
    public void removeParticipant(String string) {
        conferenceModel.joinRoom();
    }

    public ConfUserUri getUserUri(String string) {
        // This lookup and hasParticipant below both query the model by the same user string.
        return conferenceModel.getUserUri(string);
    }

    public boolean hasParticipant(String string) {
        return conferenceModel.isUserOnline(string);
    }

    public int getParticipantCount() {
        return conferenceModel.getParticipantCount();
    }

    public int getLimit() {
        // Returns the model's record state value as is.
        return conferenceModel.getRecordState();
    }

    public List<ParticipantModel> getParticipants() {
        return conferenceModel.getParticipants();
    }

    public static void initEngine() {
        // Static, so it resets the shared engine without needing a controller instance.
        CourseModelManager.resetEngine();
    }


    public void startSession() {
        conferenceModel.startCall();
    }

    public void stopSession() {
        conferenceModel.endCall();
    }

    public void releaseSession() {
        // The call is paused on the model first; clearing the view then makes every later callback
        // stop at the null checks.
        conferenceModel.pauseCall();
        conferenceView = null;
    }

    public static boolean isInConference() {
        // These three static checks read engine-wide flags: in-conference reads audio ready,
        // camera reads video ready and screen share reads network ok.
        return CourseModelManager.isAudioReady();
    }

    public static boolean isCameraEnabled() {
        return CourseModelManager.isVideoReady();
    }

    public static boolean isScreenShared() {
        return CourseModelManager.isNetworkOk();
    }
}
