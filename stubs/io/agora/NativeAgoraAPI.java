// Stand-in for the Agora signalling SDK's native layer (io.agora.NativeAgoraAPI): only the callback base class the app extends.
package io.agora;

public class NativeAgoraAPI {

    /** Every event does nothing unless overridden; AgoraAPIOnlySignal calls them on its dispatch thread. */
    public static class CallBack {
        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onUserAttrResult(String account, String name, String value) {
        }

        public void onUserAttrAllResult(String account, String value) {
        }
    }
}
