package cn.teltaren.android.qtapplib.conference.listener;

/**
 * 会议事件: the conference events a controller hands on to its classroom view, and the speaker refresh it folds into them
 */
public interface ConfListener extends ConfJoinListener {

    void onSpeakerRefresh();
}
