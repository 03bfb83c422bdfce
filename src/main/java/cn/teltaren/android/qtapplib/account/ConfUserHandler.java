/*
 * Handler that receives conference user-URI updates as message code 100, with a ConfUserUri in obj
 * and a state in arg1, on the looper of the thread that built it. For any state other than 2 it
 * re-applies mute status 1 to users found in the owner's mute list, then passes the update to
 * every still-live UserUriCallback in the owner's weakly held listener list.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class ConfUserHandler extends Handler {
    final ChatMuteManager owner;

    ConfUserHandler(ChatMuteManager chatMuteManager) {
        super();
        owner = chatMuteManager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 100) {
            ConfUserUri userUri = (ConfUserUri) message.obj;
            // The mute list entries are matched by comparing getUserid against this combined uid
            // and role key.
            String uidRole = StringUtils.getUidRole(userUri.uid, userUri.roleid);
            int state = message.arg1;
            // State 2 skips the mute pass only; listeners below are notified for every state.
            if (state != 2) {
                List<MuteListBean> list = owner.muteList;
                if (list != null) {
                    for (MuteListBean bean : list) {
                        if (bean.getUserid().equals(uidRole)) {
                            AgoraConfDelegate.setUserMuteStatus(bean.getUserid(), 1);
                        }
                    }
                }
            }
            if (owner.listeners != null) {
                for (int i = 0; i < owner.listeners.size(); ++i) {
                    // A collected callback yields null and is skipped but stays in the list.
                    UserUriCallback callback = (UserUriCallback) ((WeakReference) owner.listeners.get(i)).get();
                    if (callback != null) {
                        callback.onUserUri(userUri, state);
                    }
                }
            }
        }
    }
}
