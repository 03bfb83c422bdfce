/*
 * Wraps the Agora signaling client in static state shared across the app. setAgoraAPI creates the
 * client once and installs the callback. login signs in with signalingKey, channelJoin enters a
 * channel, and messageChannelSend broadcasts to TeachingConstant.CHANNEL_NAME. The callback routes
 * login, channel, member and message events to three delegate slots and to messageController, and
 * counts reconnect attempts in retryTime. destoryAgoraAPI clears all of this state so the next
 * setAgoraAPI call starts over.
 */
package cn.teltaren.android.qtapplib.agora.controller;

import android.content.Context;

import cn.teltaren.android.qtapplib.account.ChatMuteManager;
import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraLoginDelegate;
import cn.teltaren.android.qtapplib.agora.utils.TokenUtils;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalingController {
    /**
     * Null until setAgoraAPI runs; messageChannelSend uses it without a null check, so setAgoraAPI
     * must come first.
     */
    private static AgoraAPIOnlySignal agoraAPI;
    /**
     * Passed as the token argument of login, so it must be set before login is called.
     */
    public static String signalingKey;
    public static MessageController messageController;
    /**
     * Incremented by onReconnecting and reset to 0 by onReconnected and destoryAgoraAPI.
     */
    public static int retryTime = 0;//重连次数
    static AgoraConfDelegate agoraConfDelegate;
    static AgoraDoodleDelegate agoraDoodleDelegate;
    static AgoraLoginDelegate agoraLoginDelegate;

    /**
     * Gets the client and registers the callback only once; later calls are no-ops and their
     * context is ignored.
     */
    public static void setAgoraAPI(Context context) {
        if (agoraAPI == null) {
            agoraAPI = AgoraAPI.getInstance(context, AgoraConstant.appId);
            initSignalingListener();
        }
    }

    public static AgoraAPIOnlySignal getAgoraAPI() {
        return agoraAPI;
    }

    /**
     * Returns false without sending when the client is not online (isOnline() returns 1 when
     * logged in); true only means the message was handed to the SDK, and the outcome arrives later
     * in onMessageSendSuccess or onMessageSendError.
     */
    public static boolean messageChannelSend(String message) {
        boolean isLoginSuccess = true;
        printLog("信令发送消息 content:" + message + " channelName:" + TeachingConstant.CHANNEL_NAME);
        if (agoraAPI.isOnline() == 1) {//已登陆
            agoraAPI.messageChannelSend(TeachingConstant.CHANNEL_NAME, message, null);
        } else {
            isLoginSuccess = false;
        }
        return isLoginSuccess;
    }

    /**
     * Each of the three delegate setters only fills an empty slot, so a second delegate is ignored
     * until destoryAgoraAPI clears the slot.
     */
    public static void setAgoraLoginDelegate(AgoraLoginDelegate delegate) {
        if (agoraLoginDelegate == null) {
            agoraLoginDelegate = delegate;
        }
    }

    public static void setAgoraDoodleDelegate(AgoraDoodleDelegate delegate) {
        if (agoraDoodleDelegate == null) {
            agoraDoodleDelegate = delegate;
        }
    }

    public static void setAgoraConfDelegate(AgoraConfDelegate delegate) {
        if (agoraConfDelegate == null) {
            agoraConfDelegate = delegate;
        }
    }

    public static void initSignalingListener() {
        agoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {
            // Accounts reported by onChannelUserList; onUserAttrAllResult uses them to choose the
            // isSelf flag and removes each one once it is reported.
            private List<String> mAccounts = new ArrayList<>();

            //尝试信令重连
            @Override
            public void onReconnecting(int nretry) {
                super.onReconnecting(nretry);
                retryTime++;
                // Compares with == 12, so the offline notice fires once, on the 12th attempt;
                // later attempts do not notify again until retryTime is reset.
                if (retryTime == 12) { // 告知调用方
                    if (agoraConfDelegate != null) {
                        agoraConfDelegate.onConfDidOffline();
                    }
                }
                printLog("信令重连" + nretry + "次");
            }

            //信令重连成功
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                retryTime = 0;
                printLog("信令重连成功 fd:" + fd);
            }

            //信令登陆成功
            public void onLoginSuccess(int uid, int fd) {
                printLog("信令登录成功 uid:" + uid + " fd:" + fd);
                if (agoraLoginDelegate != null) {
                    agoraLoginDelegate.agoraLoginOk();
                }
            }

            //信令登陆失败
            public void onLoginFailed(int ecode) {
                String message = "信令登录失败 ecode:" + ecode;
                printLog(message);
                if (agoraLoginDelegate != null) {
                    agoraLoginDelegate.agoraLoginFail();
                }
                ReportHelper.reportErrorEvent(1200002, ecode, message);
            }

            //信令退出
            public void onLogout(int ecode) {
                // When no login delegate is set, the whole handler is skipped, including the 102
                // path that notifies the conf delegate; codes other than 100 to 103 only log an
                // empty reason.
                if (agoraLoginDelegate != null) {
                    String ecodeStr = "";
                    if (ecode == 100) {//被挤下线
                        ecodeStr = "被挤下线或其他原因";
                        if (agoraLoginDelegate != null) {
                            agoraLoginDelegate.logouted();
                        }
                    } else if (ecode == 101) {//主动退出
                        ecodeStr = "主动退出";
                        if (agoraLoginDelegate != null) {
                            agoraLoginDelegate.logoutOk();
                        }
                    } else if (ecode == 102) {//网络断开
                        ecodeStr = "网络断开";
                        if (agoraConfDelegate != null) {
                            agoraConfDelegate.onConfDidOffline();
                        }
                    } else if (ecode == 103) {//被T下线
                        ecodeStr = "被T下线";
                        if (agoraLoginDelegate != null) {
                            agoraLoginDelegate.logouted();
                        }
                    }
                    printLog("信令退出登录成功 " + " reason:" + ecodeStr + " ecode:" + ecode);
                }
            }

            public void onLog(String txt) {

            }

            //信令频道加入成功
            public void onChannelJoined(String channelID) {
                printLog("信令频道加入成功 chatID:" + channelID);
                // The join is reported only when CHANNEL_NAME is non-empty.
                if (agoraConfDelegate != null && !StringUtils.isEmpty(TeachingConstant.CHANNEL_NAME)) {
                    agoraConfDelegate.onJoinSignalingOk(channelID);
                }
            }

            //信令频道加入失败
            public void onChannelJoinFailed(String channelID, int ecode) {
                String message = "信令频道加入失败 chatID:" + channelID + " ecode:" + ecode;
                printLog("信令频道加入失败 chatID:" + channelID + " ecode:" + ecode);
                if (agoraConfDelegate != null) {
                    agoraConfDelegate.onJoinSignalingFail();
                }
                ReportHelper.reportErrorEvent(1200007, ecode, message);
            }

            //信令频道离开成功
            public void onChannelLeaved(String channelID, int ecode) {
                printLog("信令频道离开成功 chatID:" + channelID + " ecode:" + ecode);
                super.onChannelLeaved(channelID, ecode);
            }

            //信令频道有用户加入，查询其属性
            public void onChannelUserJoined(String account, int uid) {
                printLog("信令频道有用户加入 account:" + account + " uid:" + uid);
                if (agoraConfDelegate != null) {
                    // Requests all of the member's attributes; the reply arrives in
                    // onUserAttrAllResult, which reports the join to the conf delegate.
                    getAgoraAPI().getUserAttrAll(account);
                }
            }

            public void onChannelUserLeaved(final String account, int uid) {
                printLog("信令频道有用户离开 account:" + account + " uid:" + uid);
                if (agoraConfDelegate != null) {
                    agoraConfDelegate.onMemberLeave(account);
                }
            }

            //收到其他人信令邀请
            public void onInviteReceived(String channelID, String account, int uid) {
            }

            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
            }

            //对方拒绝了信令邀请
            public void onInviteEndByPeer(String channelID, String account, int uid) {
            }

            //自己拒绝了信令邀请
            public void onInviteEndByMyself(String channelID, String account, int uid) {
            }

            public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
            }

            //信令消息广播
            public void onMessageChannelReceive(String channelID, String accounts, int uid, String msg) {
                try {
                    // Broadcasts sent under this client's own login account, which is also
                    // produced by getUidRoleAgoraUId, are dropped.
                    if (StringUtils.getUidRoleAgoraUId().equals(accounts)) {
                        DebugUtils.d("agora", "发送人是自己，忽略");
                    } else {
                        //接收群组消息
                        printLog("信令频道 收到消息 msg:" + msg + " account:" + accounts + " uid:" + uid + " 当前账号:" + StringUtils.getUidRoleAgoraUId() + " 发送方:" + accounts + " 从userinfo:" + UserInfoHelper.getUserInfo().getUid());
                        /**
                         * 1. 判断msg 是否是gzip|. 需要解压数据
                         * 2. 如果msg是json， 使用jsonobjcet.
                         * 3. 再根据数据ActionTypeKey处理是哪一块的数据
                         */
                        //如果是进过压缩的字符串
                        if (msg.startsWith("gzip|", 0) && msg.length() > "gzip|".length()) {
                            msg = ChatMuteManager.decompressString(msg);
                        }
                        JSONObject json = new JSONObject(msg);
                        // Routes by ActionTypeKey: chat passes only the "data" field to
                        // messageController, teacher_camera_status passes the whole message to
                        // onVideoHandler, and every other key goes to the doodle delegate. Any
                        // exception, such as a missing key or an unset controller or delegate, is
                        // only printed and the message is dropped.
                        if (json.get("ActionTypeKey").equals("chat")) {
                            messageController.receiveMessage(channelID, accounts, uid, new JSONObject(msg).get("data").toString());
                        } else if (json.get("ActionTypeKey").equals("teacher_camera_status")) {
                            agoraConfDelegate.onVideoHandler(msg);
                        } else {
                            agoraDoodleDelegate.AgoraConfDataReceived(msg, accounts);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //消息单播
            public void onMessageInstantReceive(String account, int uid, String msg) {
                // Unlike the channel path, there is no self-filter and no gzip handling here, so
                // msg must be plain JSON.
                super.onMessageInstantReceive(account, uid, msg);
                printLog("信令频道 单播 收到消息 msg:" + msg + " account:" + account + " uid:" + uid + " 当前账号:" + StringUtils.getUidRoleAgoraUId() + " 发送方:" + account + " 从userinfo:" + UserInfoHelper.getUserInfo().getUid());
                JSONObject json = null;
                try {
                    json = new JSONObject(msg);
                    if (json.get("ActionTypeKey").equals("teacher_camera_status")) {
                        // A role 1 user answers a camera-status unicast with handleVideoRequire
                        // for the sender; any other role hands the message to onVideoHandler.
                        if (UserInfoHelper.getUserInfo().getRole() == 1) {
                            agoraConfDelegate.handleVideoRequire(account);
                        } else {
                            agoraConfDelegate.onVideoHandler(msg);
                        }
                    } else {
                        agoraDoodleDelegate.AgoraConfDataReceived(msg, account);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //发送信令消息成功
            public void onMessageSendSuccess(String messageId) {
                printLog("信令发送消息试成功 messageID:" + messageId);
                super.onMessageSendSuccess(messageId);
            }

            //发送信令消息失败
            public void onMessageSendError(String messageId, int ecode) {
                printLog("信令发送消息试失败 messageID:" + messageId + " ecode:" + ecode);
                super.onMessageSendError(messageId, ecode);
            }

            // Records every listed account, then requests each one's attributes; each reply comes
            // back through onUserAttrAllResult.
            public void onChannelUserList(String[] accounts, int[] uid) {
                for (String s : accounts) {
                    mAccounts.add(s);

                }
                for (int i = 0; i < accounts.length; i++) {
                    getAgoraAPI().getUserAttrAll(accounts[i]);
                }
            }

            @Override
            public void onUserAttrResult(String account, String name, String value) {
                super.onUserAttrResult(account, name, value);
            }

            @Override
            public void onUserAttrAllResult(String account, String value) {
                AgoraUserInfo item = new AgoraUserInfo();
                try {
                    JSONObject obj = new JSONObject(value);
                    // Splits the account at its first and last underscore: for "15_2_300", uid is
                    // "15", role is "2" and agoraUId is 300. Only JSONException is caught, so a
                    // missing underscore or a non-numeric role or agoraUId throws out of this
                    // callback.
                    int position1 = account.indexOf("_");
                    String uid = account.substring(0, position1);
                    int position2 = account.lastIndexOf("_");
                    String role = account.substring(position1 + 1, position2);
                    long agoraUId = Long.parseLong(account.substring(position2 + 1, account.length()));
                    DebugUtils.printLogD("zhangsan", uid);
                    item.setUid(uid);
                    item.setName(obj.getString("name"));
                    item.setRole(Integer.parseInt(role));
                    item.setSchoolCode(obj.getString("schoolCode"));
                    item.setHeadimg(obj.getString("headImg"));
                    item.setLevel(obj.getInt("level"));
                    item.setAgoraUId(agoraUId);
                    if (null != agoraConfDelegate) {
                        // isSelf is false only for accounts recorded by onChannelUserList, each
                        // consumed once; accounts queried from onChannelUserJoined are reported
                        // with true.
                        boolean isSelf = true;
                        if (mAccounts.contains(account)) {
                            isSelf = false;
                            mAccounts.remove(account);
                        }
                        agoraConfDelegate.onMemberJoin(item, isSelf);
                        DebugUtils.printLogI("zhangsan", "解析信令成员成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugUtils.printLogI("zhangsan", "解析信令成员失败" + e.getMessage());
                }
                super.onUserAttrAllResult(account, value);
            }
        });
    }

    /**
     * Drops the client reference, all delegates, the controller and the retry count without
     * logging out or leaving the channel; the next setAgoraAPI call gets the instance again and
     * installs a new callback.
     */
    public static void destoryAgoraAPI() {
        agoraAPI = null;
        agoraConfDelegate = null;
        agoraDoodleDelegate = null;
        agoraLoginDelegate = null;
        messageController = null;
        retryTime = 0;
        TokenUtils.destoryChannelKey();
    }

    public static void setMessageController(MessageController m) {
        messageController = m;
    }

    public interface MessageController {
        void receiveMessage(String channelID, String account, int uid, String msg);
    }

    static void printLog(String str) {
        DebugUtils.d("[Agora]", str);
    }

    /**
     * Returns true once the login request is issued, not when it succeeds; the result arrives in
     * onLoginSuccess or onLoginFailed, and false means setAgoraAPI has not run.
     */
    public static boolean login() {
        boolean eng = false;
        if (agoraAPI != null) {
            final String account = StringUtils.getUidRoleAgoraUId();
            agoraAPI.login(AgoraConstant.appId, account, signalingKey, 0, "");
            printLog("执行信令登录 account:" + account);
            eng = true;
        }
        return eng;
    }

    /**
     * Maps isOnline() == 1 to true, logs the state, and returns false when the client was never
     * created.
     */
    public static boolean isOnline() {
        boolean isOnline = false;
        if (agoraAPI != null) {
            isOnline = agoraAPI.isOnline() == 1 ? true : false;
            if (isOnline) {
                printLog("信令在线");
            } else {
                printLog("信令离线");
            }
        } else {
            printLog("信令未初始化");
        }
        return isOnline;
    }

    public static void channelJoin(String channelName) {
        if (agoraAPI != null) {
            agoraAPI.channelJoin(channelName);
        }
    }

    /**
     * Always leaves TeachingConstant.CHANNEL_NAME, whatever name was passed to channelJoin.
     */
    public static void channelLeave() {
        if (agoraAPI != null) {
            agoraAPI.channelLeave(TeachingConstant.CHANNEL_NAME);
        }
    }
}
