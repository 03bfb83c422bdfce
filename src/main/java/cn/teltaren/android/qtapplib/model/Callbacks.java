/*
 * Collects listener interfaces as nested types. Because they are members of an interface, each is
 * implicitly public and static, and each of its methods is implicitly public and abstract, so an
 * implementation must declare every method public.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

import java.util.List;
import java.util.Map;

public interface Callbacks {

    /**
     * Its onMessage(String) and onError(String) have the same signatures as ChatCallback.onMessage
     * and SimpleCallback.onError, so a class implementing both pairs satisfies each pair with a
     * single method.
     */
    interface ConferenceCallback {

        void onConnected();

        void onStatus(int reason);

        void onVideoSize(int index, float xSize, float ySize, boolean fullscreen, boolean showUser);

        void onSize(int xSize, int ySize);

        void onQuality(int bandwidth, int xLoss, float yLoss, int xDelay);

        void onMessage(String text);

        void onUserEvent(String userId, String userName);

        void onFileEvent(String fileName, String userName, int state);

        void onBatch(Map<Integer, String> callMap, int state, String reason);

        void onCode(int state);

        void onName(String userName);

        void onProgress(String message, String reason, int state);

        void onTitle(String title);

        void onError(String message);
    }

    interface MeetingControlCallback {

        void onVolume(VolumnBean bean);

        void onParticipantAdded(ParticipantModel model);

        void onUserMuted(String message);

        void onParticipantRemoved(ParticipantModel model);

        void onUserUnmuted(String message);

        void onMicOn();

        void onMicOff();

        void onCameraOn();

        void onCameraOff();

        void onShareStart();

        void onShareStop();

        void onRecordStart();

        void onRecordStop();

        void onLock();

        void onUnlock();

        void onKick();

        void onRaiseHand();
    }

    /**
     * ParticipantCallback, DownloadCallback and CourseReplyCallback all declare onCancel(), so one
     * method in a class implementing several of them answers all of them.
     */
    interface ParticipantCallback {

        void onStart();

        void onResult(String uid, String userName);

        void onSuccess();

        void onFail();

        void onCancel();
    }

    interface DownloadCallback {

        void onFileReady(DownloadFileInfoBean bean);

        void onCancel();
    }

    interface CourseReplyCallback {

        void onReplyList(CourseReplyInfoList list);

        void onCancel();
    }

    /**
     * Declares onCancel2 rather than onCancel, so an implementer can keep its cancellation
     * separate from the other interfaces' onCancel.
     */
    interface SimpleCallback {

        void onError(String message);

        void onCancel2();
    }

    interface MessageCallback {

        void onMessages(List<MessageBean> beans, long time);

        void onText(String text);

        void onPair(String first, String second);
    }

    interface UserUriCallback {

        void onUserUri(ConfUserUri uri, int type);
    }

    interface ChatCallback {

        void onMessage(String text);

        void onFinish();
    }
}
