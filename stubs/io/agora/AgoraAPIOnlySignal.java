// Stand-in for the Agora signalling SDK client (io.agora.AgoraAPIOnlySignal). Each instance is one client of a
// signalling network inside this process: login (one client per account; a second login pushes the first off with
// code 100), channels, user attributes, channel and peer messages. Every request is answered asynchronously, in
// order, on one dispatch thread, through the clients' NativeAgoraAPI.CallBack, as the SDK does from its own thread.
package io.agora;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgoraAPIOnlySignal {
    static final int LOGOUT_KICKED = 100, LOGOUT_SELF = 101, ERR_NOT_LOGGED_IN = 1, ERR_PEER_OFFLINE = 2, ERR_TOKEN = 206;

    private static final ExecutorService DISPATCH = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agora-signal");
        t.setDaemon(true);
        return t;
    });
    // Touched only on the dispatch thread.
    private static final Map<String, AgoraAPIOnlySignal> ONLINE = new HashMap<>();
    private static final Map<String, List<AgoraAPIOnlySignal>> CHANNELS = new HashMap<>();
    private static final Map<String, Map<String, String>> ATTRS = new HashMap<>();
    private static int lastUid;

    private volatile NativeAgoraAPI.CallBack callBack = new NativeAgoraAPI.CallBack();
    private volatile boolean online;
    private String account;
    private int uid;
    private final List<String> channels = new ArrayList<>();

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack;
    }

    public int isOnline() {
        return online ? 1 : 0;
    }

    /**
     * appId and deviceId are ignored, so clients of different app ids share one network here,
     * whereas in the SDK an app id keeps its users apart; any non-empty token is accepted without
     * the check against the app certificate that the SDK's server makes.
     */
    public void login(String appId, final String account, final String token, final int uid, String deviceId) {
        DISPATCH.execute(() -> {
            if (online || account == null || account.isEmpty() || token == null || token.isEmpty()) {
                callBack.onLoginFailed(ERR_TOKEN);
                return;
            }
            AgoraAPIOnlySignal previous = ONLINE.put(account, this);
            if (previous != null) {
                previous.dropOut(LOGOUT_KICKED);
            }
            this.account = account;
            this.uid = uid != 0 ? uid : ++lastUid;
            online = true;
            callBack.onLoginSuccess(this.uid, 0);
        });
    }

    public void logout() {
        DISPATCH.execute(() -> {
            if (online) {
                ONLINE.remove(account);
                dropOut(LOGOUT_SELF);
            }
        });
    }

    private void dropOut(int reason) {
        for (String channel : new ArrayList<>(channels)) {
            leave(channel);
        }
        online = false;
        callBack.onLogout(reason);
    }

    public void channelJoin(final String channelName) {
        DISPATCH.execute(() -> {
            if (!online) {
                callBack.onChannelJoinFailed(channelName, ERR_NOT_LOGGED_IN);
                return;
            }
            List<AgoraAPIOnlySignal> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            if (!members.contains(this)) {
                for (AgoraAPIOnlySignal member : members) {
                    member.callBack.onChannelUserJoined(account, uid);
                }
                members.add(this);
                channels.add(channelName);
            }
            callBack.onChannelJoined(channelName);
            String[] accounts = new String[members.size()];
            int[] uids = new int[members.size()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = members.get(i).account;
                uids[i] = members.get(i).uid;
            }
            callBack.onChannelUserList(accounts, uids);
        });
    }

    public void channelLeave(final String channelName) {
        DISPATCH.execute(() -> {
            if (channels.contains(channelName)) {
                leave(channelName);
            }
        });
    }

    private void leave(String channelName) {
        channels.remove(channelName);
        List<AgoraAPIOnlySignal> members = CHANNELS.get(channelName);
        members.remove(this);
        callBack.onChannelLeaved(channelName, 0);
        for (AgoraAPIOnlySignal member : members) {
            member.callBack.onChannelUserLeaved(account, uid);
        }
    }

    /** Every member of the channel, the sender too, receives the message. */
    public void messageChannelSend(final String channelName, final String msg, final String msgID) {
        DISPATCH.execute(() -> {
            if (!online || !channels.contains(channelName)) {
                callBack.onMessageSendError(msgID, ERR_NOT_LOGGED_IN);
                return;
            }
            for (AgoraAPIOnlySignal member : CHANNELS.get(channelName)) {
                member.callBack.onMessageChannelReceive(channelName, account, uid, msg);
            }
            callBack.onMessageSendSuccess(msgID);
        });
    }

    public void messageInstantSend(final String peerAccount, int peerUid, final String msg, final String msgID) {
        DISPATCH.execute(() -> {
            AgoraAPIOnlySignal peer = ONLINE.get(peerAccount);
            if (!online || peer == null) {
                callBack.onMessageSendError(msgID, online ? ERR_PEER_OFFLINE : ERR_NOT_LOGGED_IN);
                return;
            }
            peer.callBack.onMessageInstantReceive(account, uid, msg);
            callBack.onMessageSendSuccess(msgID);
        });
    }

    public void setAttr(final String name, final String value) {
        DISPATCH.execute(() -> {
            if (online) {
                ATTRS.computeIfAbsent(account, k -> new LinkedHashMap<>()).put(name, value);
            }
        });
    }

    public void getUserAttrAll(final String peerAccount) {
        DISPATCH.execute(() -> {
            Map<String, String> attrs = ATTRS.get(peerAccount);
            callBack.onUserAttrAllResult(peerAccount, new JSONObject(attrs == null ? new HashMap<>() : attrs).toString());
        });
    }
}
