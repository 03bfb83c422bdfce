package cn.teltaren.qfdapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.bean.TeachingData.MicStateData;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

/**
 * What the classroom tests share: the logged-in user, waiting on the main looper's clock, reading the screens and dialogs,
 * and the test's own Agora clients that play the other side, sending what the other side's app sends.
 */
final class Classrooms {

    private Classrooms() {
    }

    /** The user the app keeps after its login, with the microphone the classroom asks for. */
    static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        AppPreferences.getInstance().setIsLoginComplete(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper and its clock on (the classroom's timers) until the condition holds. */
    static boolean advanceUntil(Callable<Boolean> condition) throws Exception {
        return Screens.runUntil(condition, Duration.ofMillis(200), 20, 300);
    }

    static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    static TextView dialogView(int id) {
        return (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id);
    }

    /** The text of the showing dialog's view, or null while none shows it. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().findViewById(id) : null;
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The action button of a lesson row in a course's detail. */
    static TextView action(ListView lessons, int row) {
        return (TextView) lessons.getAdapter().getView(row, null, lessons).findViewById(R.id.course_item_action_bt);
    }

    /** The texts the rows of a list show. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                collectTexts(row, texts);
            }
        }
        return texts;
    }

    /** The texts of the text views under a view that are shown (in a window, all their parents visible). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView text : viewsOf(view, TextView.class)) {
            if (text.isShown()) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The views of a kind under a view, in order. */
    static <T extends View> List<T> viewsOf(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) {
            found.add(kind.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), kind));
            }
        }
        return found;
    }

    /** A finger on the board at (x, y): down, move or up. */
    static void touch(View board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A client of the test's own: logs in to signalling with the attributes the app's login sets and joins the lesson's channel.
     * The channel's messages from others go to heard.
     */
    static AgoraAPI joins(String lesson, String account, String name, String level, List<String> heard) {
        return joins(lesson, account, name, level, heard, ConcurrentHashMap.newKeySet());
    }

    /** As above; the accounts the client sees in the channel go to members. */
    static AgoraAPI joins(String lesson, String account, String name, String level, List<String> heard, Set<String> members) {
        AgoraAPI client = AgoraAPI.getInstance(RuntimeEnvironment.getApplication(), "appId");
        client.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                members.addAll(Arrays.asList(accounts));
            }

            @Override
            public void onChannelUserJoined(String joined, int uid) {
                members.add(joined);
            }

            @Override
            public void onMessageChannelReceive(String channelID, String from, int uid, String msg) {
                if (!account.equals(from)) {
                    heard.add(msg);
                }
            }
        });
        client.login("appId", account, "signalingKey", 0, "");
        client.setAttr("name", name);
        client.setAttr("headImg", "");
        client.setAttr("schoolCode", "");
        client.setAttr("level", level);
        client.channelJoin(lesson);
        return client;
    }

    /** The lesson state as the teacher's app sends it over the channel ("6" class on, "2" class over). */
    static void sendLessonState(AgoraAPI client, String lesson, String state) {
        CoursestateData message = new CoursestateData();
        message.getData().setStateKey(state);
        client.messageChannelSend(lesson, message.toJson(), null);
    }

    /** A chat message as the sender's app sends it over the channel. */
    static void sendChat(AgoraAPI client, String lesson, String uid, int role, String name, String content) {
        Map<String, Object> chat = new HashMap<>();
        chat.put("content", content);
        chat.put("uid", uid);
        chat.put("roleId", role);
        chat.put("name", name);
        chat.put("dt", System.currentTimeMillis());
        AgoraMessage<Map<String, Object>> message = new AgoraMessage<>();
        message.setActionTypeKey(TeachingConstant.SEND_CHAT);
        message.setData(chat);
        client.messageChannelSend(lesson, message.toJson(), null);
    }

    /** A quiz message (send_exam, answer_exam, report_exam, complete_exam) with its JSON text, as the sender's app sends it. */
    static void sendQuiz(AgoraAPI client, String lesson, String action, String json) {
        AgoraMessage<String> message = new AgoraMessage<>();
        message.setActionTypeKey(action);
        message.setData(json);
        client.messageChannelSend(lesson, message.toJson(), null);
    }

    /** The last page a client was told to show, or -1. */
    static int pageHeard(List<String> heard) {
        int page = -1;
        for (String message : heard) {
            if (message.contains(AgoraDoodleDelegate.DATA_NAME_SELECT)) {
                page = new Gson().fromJson(message, DoodleSelectData.class).getData().getPageIdKey();
            }
        }
        return page;
    }

    /** The last state of a role's microphone (1 teacher, 4 student; status 1 on, 0 off) a client heard, or null. */
    static Integer micHeard(List<String> heard, int roleType) {
        Integer status = null;
        for (String message : heard) {
            MicStateData mic = message.contains(TeachingConstant.SEND_MICROPHONE_STATUS) ? MicStateData.jsonToObject(message) : null;
            if (mic != null && mic.getData().getRoleType() == roleType) {
                status = mic.getData().getStatus();
            }
        }
        return status;
    }
}
