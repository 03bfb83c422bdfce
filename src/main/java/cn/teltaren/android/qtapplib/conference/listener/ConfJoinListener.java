/*
 * Declares the conference callbacks a classroom screen implements: join and leave, class start and
 * end, participant, speaker, layout, video, network and volume changes, and muting of everyone.
 * ConfListener extends it with onSpeakerRefresh.
 */
package cn.teltaren.android.qtapplib.conference.listener;

import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

/**
 * 课堂界面接收的会议事件(由ConferenceController转发)
 */
public interface ConfJoinListener {

    void onWarning(String code);

    void onReady();

    void onJoinSuccess();

    void onLeave();

    void onQueryResult(String message);

    void onStart();

    void onEnd();

    void onParticipantUpdated(ParticipantModel participant);

    void onSpeakerChanged();

    void onLayoutChanged();

    void onVideoStateChanged();

    void onNetworkChanged();

    void onParticipantChanged(ParticipantModel participant);

    void onVolumeChanged(VolumnBean volumeInfo);

    void onMuteAll();

    void onUnmuteAll();
}
