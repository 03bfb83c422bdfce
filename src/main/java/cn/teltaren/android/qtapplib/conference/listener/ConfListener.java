package cn.teltaren.android.qtapplib.conference.listener;

import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

/**
 * 会议事件: the conference events a controller hands on to its classroom view
 */
public interface ConfListener {

    void onWarning(String code);

    void onReady();

    void onJoinSuccess();

    void onLeave();

    void onQueryResult(String message);

    void onStart();

    void onEnd();

    void onParticipantUpdated(ParticipantModel participant);

    void onSpeakerChanged();

    void onSpeakerRefresh();

    void onLayoutChanged();

    void onVideoStateChanged();

    void onNetworkChanged();

    void onParticipantChanged(ParticipantModel participant);

    void onVolumeChanged(VolumnBean volumeInfo);

    void onMuteAll();

    void onUnmuteAll();
}
