/*
 * Tracks chat muting for the current course across three places: a MuteListBean list held in
 * memory and in a local database, a per-course status string in AccountPreferences, and the mute
 * state of each conference user set through AgoraConfDelegate. initForCourse stores courseId,
 * loads the list and status, and applies them. getMuteCount, sendMuteStatus and isAllMuteOn later
 * read that stored courseId. Inserts, removals, server uploads and message clearing run as tasks
 * on ThreadPoolManager's long pool, while notices and mute lists go to MeettingApi with the user's
 * token. Per-user mute changes are handed to a Handler as messages.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.ChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.UploadChatMuteReq;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.Callbacks.ChatCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.SimpleCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMuteManager {

    /**
     * Statuses are stored in AccountPreferences as decimal strings, so STATUS_PARTIAL is compared
     * as "2". The code also tests the strings "3" and "4", which have no constant here.
     */
    public static final int STATUS_OFF = 0;

    public static final int STATUS_ALL = 1;

    public static final int STATUS_PARTIAL = 2;  //仅禁止部分人发言

	public static final int TYPE_NONE = 0;
	public static final int TYPE_USER = 1;
	public static final int TYPE_ALL = 2;


    /**
     * Marker placed before the hex text by compressString and stripped by decompressString.
     */
    public static final String GZIP_PREFIX = "gzip|";
    SimpleCallback muteStatusListener;
    ChatCallback chatMsgListener;
    // 全禁言开启状态
    private boolean allMuted = false;
    /**
     * 当前课堂
     */
    private String courseId;
    /**
     * Held as weak references, so registering a callback here does not by itself keep it
     * reachable.
     */
    List<WeakReference<UserUriCallback>> listeners = new ArrayList<WeakReference<UserUriCallback>>();
    private static final String TAG = "ChatMsgImpl";
    private static volatile ChatMuteManager instance = null;
    private Context context;
    private static final int MSG_USER_MUTE = 100;
    /**
     * Receives the MSG_USER_MUTE messages built by postUserMessage.
     */
    private Handler handler = new ConfUserHandler(this);
    /**
     * In-memory copy of the course's mute list. It is null until initForCourse, reloadMuteList or
     * addMuteMember sets it, and reloadMuteList sets it back to null for a null course id.
     */
    List<MuteListBean> muteList;


    /**
     * Rereads the database on every call, so the count reflects stored rows rather than unsaved
     * addMuteMember entries. Returns 0 when the list is null.
     */
    public int getMuteCount() {
        reloadMuteList(courseId);
        return muteList != null ? muteList.size() : 0;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean muted) {
        allMuted = muted;
    }

    public String getCourseId() {
        return courseId;
    }

    public void addListener(UserUriCallback listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<WeakReference<UserUriCallback>>();
            }
            listeners.add(new WeakReference<UserUriCallback>(listener));
        }
    }


    public void setMuteStatusListener(SimpleCallback muteStatusListener) {
        this.muteStatusListener = muteStatusListener;
    }

    public void setChatMsgListener(ChatCallback chatMsgListener) {
        this.chatMsgListener = chatMsgListener;
    }

    public void initForCourse(String courseid) {
        this.courseId = courseid;
        muteList = queryMuteList(courseid);
        if (muteList == null) {
            muteList = new ArrayList<>();

        }
        String myId = StringUtils.getUidRole(
                UserInfoHelper.getUserInfo().getUid(),
                UserInfoHelper.getUserInfo().getRole());

        // A missing or empty status is stored as STATUS_ALL and leaves allMuted false. Any stored
        // value sets allMuted true. Either way, mute ends up holding a string status for the loop
        // below.
        String mute = AccountPreferences.getInstance().getMuteStatus(
                courseId);
        if (mute == null || mute.equals("")) {
            AccountPreferences.getInstance().setMuteStatus(courseId, ChatMuteManager.STATUS_ALL);
            allMuted = false;
            mute = ChatMuteManager.STATUS_ALL+"";
        } else {
            allMuted = true;
        }

        // Every listed user is muted in the conference. When the current user, keyed as uid plus
        // role, is on the list and the status is neither "2" nor "3", the stored status becomes
        // STATUS_PARTIAL.
        for (MuteListBean muted : muteList) {
			AgoraConfDelegate.setUserMuteStatus(muted.getUserid(),
					ChatMuteManager.STATUS_ALL);

            if (myId.equals(muted.getUid())) {
                if (!mute.equals(STATUS_PARTIAL+"") && !mute.equals("3"))
                {
                    AccountPreferences.getInstance().setMuteStatus(courseId, STATUS_PARTIAL);
                }
            }
        }


    }

	public void reloadMuteList(String courseId) {
		muteList = queryMuteList(courseId);
	}

	/**
	 * With STATUS_ALL, only users in muteList get that status; muteList must already be loaded for
	 * this branch. Any other value goes to every conference participant that has a user URI, keyed
	 * by uid and role.
	 */
	public void applyMuteStatus(int setStatus) {
		if (ChatMuteManager.STATUS_ALL == setStatus) {
			// 禁言名单中的用户
			for (MuteListBean muted : muteList) {
				AgoraConfDelegate.setUserMuteStatus(muted.getUserid(),
                        setStatus);
			}
			
		}else {
			// 设置聊天室中所有人的禁言状态
			for (ParticipantModel model : AgoraConfDelegate.getConfUserArrayList()) {
				if(model.getUserUri() != null){
					AgoraConfDelegate.setUserMuteStatus(StringUtils.getUidRole(
                            model.getUserUri().uid, model.getUserUri().roleid), setStatus);
				}
			}
			
		}
	}
    /**
     * Builds one object per entry with keys uid, role, schoolCode and userId, in list order. An
     * empty list gives an empty array.
     */
    public JSONArray toJsonArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (MuteListBean item : muteList) {
            JSONObject obj = new JSONObject();
            obj.put("uid", item.getUid());
            obj.put("role", item.getRole());
            obj.put("schoolCode", item.getSchoolCode());
            obj.put("userId", item.getUserid());
            array.put(obj);
        }
        return array;
    }

	/**
	 * Changes only the in-memory list; saveMuteMember is the path that writes to the database.
	 */
	public void addMuteMember(MuteListBean mbean) {
		if (muteList != null) {
			muteList.add(mbean);
		}else {
			muteList = new ArrayList<MuteListBean>();
			muteList.add(mbean);
		}
	}


	/**
	 * Returns null only for a null course id. Otherwise it returns a list, which is empty when the
	 * database gives none.
	 */
	public final List<MuteListBean> queryMuteList(String courseId2) {
		List<MuteListBean> list = null;
		if(courseId2 != null)
		{
			MsgDbHelper helper = new MsgDbHelper();
			list = helper.getMuteList(courseId2);
			if(list == null){
				list = new ArrayList<MuteListBean>();
			}
		}
		return list;
	}


	/**
	 * True when the database holds at least one row for this course and user. Null arguments give
	 * false without a query.
	 */
	public final boolean isMuteMember(String courseId, String myId) {
		boolean isContain = false;
		if (myId != null && courseId != null) {
			MsgDbHelper helper = new MsgDbHelper();
			List<MuteListBean> list = helper.getMuteMember(courseId, myId);
			if(list != null && list.size() > 0){
				isContain = true;
			}
		}
		return isContain;
	}

	/**
	 * Null arguments are ignored. Otherwise the insert runs later on the long pool, so the row may
	 * not exist yet when this returns.
	 */
	public final void saveMuteMember(String courseId2, int school_code, String myId) {
		if (courseId2 != null && myId != null) {
            InsertMuteTask insertMuteTask = new InsertMuteTask(this, "saveMuteMember",
                    courseId2, school_code, myId);
            ThreadPoolManager.postLongTask(insertMuteTask);
		}
	}

	public final void removeMuteMember(String courseid, String myId) {
        if (courseid != null && myId != null) {
            MuteDeleteTask deleteTask = new MuteDeleteTask(this, "removeMuteMember", courseid,
                    myId);
            ThreadPoolManager.postLongTask(deleteTask);
        }
    }

	/**
	 * Deletes each entry's row by courseId and userId on the calling thread, then starts a new
	 * empty list. A null list is left null.
	 */
	public final void clearMuteList() {
		if(muteList != null){
			for (MuteListBean muted : muteList) {
				HashMap<String, Object> whereMap = new HashMap<String, Object>();
				whereMap.put("courseId", muted.getCourseId());
				whereMap.put("userId", muted.getUserid());

				BundleDbHelper helper = new BundleDbHelper();
				helper.deleteData(MuteListBean.class, whereMap);
			}
			muteList = new ArrayList<MuteListBean>();
		}
	}
	/**
	 * Uses the courseId argument rather than the stored field, along with the current user's uid
	 * and role. ChatNoticeCallBack handles the reply.
	 */
	public void fetchMeetingNotice(Context baseContext, String courseId) {
		ChatNoticeReq req = new ChatNoticeReq();
		req.setCourseId(courseId);
		req.setRole(UserInfoHelper.getUserInfo().getRole());
		req.setUid(UserInfoHelper.getUserInfo().getUid());
		BaseRequestT<ChatNoticeReq> request = new BaseRequestT<ChatNoticeReq>(
				ProjectConfig.REQUEST_STYLE, req);
		MeettingApi meetingApi = BaseApiService.getService().getApiImp(
				MeettingApi.class);
        meetingApi
				.getMeetingNotice(UserInfoHelper.getToken(), request)
				.enqueue(new ChatNoticeCallBack(this, baseContext));
	}

    /**
     * Unlike fetchMeetingNotice, the course comes from the stored courseId, and the content is
     * also handed to the callback.
     */
    final void sendChatNotice(Context baseContext, String content) {

		SendChatNoticeReq req = new SendChatNoticeReq();
		req.setCourseId(courseId);
		req.setRole(UserInfoHelper.getUserInfo().getRole());
		req.setUid(UserInfoHelper.getUserInfo().getUid());
		req.setContent(content);
		BaseRequestT<SendChatNoticeReq> request = new BaseRequestT<SendChatNoticeReq>(
				ProjectConfig.REQUEST_STYLE, req);
		MeettingApi meetingApi = BaseApiService.getService().getApiImp(
				MeettingApi.class);
        meetingApi
				.sendMeetingNotice(
						UserInfoHelper.getToken(), request)
				.enqueue(new SendChatNoticeCallBack(this,
				baseContext, content));
	}
    /**
     * disableUsers carries the comma-joined ids only when type equals STATUS_PARTIAL. Any other
     * type sends an empty string.
     */
    final void uploadChatMute(Context baseContext, String courseid, String muteUserIds, int type) {
		UploadChatMuteReq req = new UploadChatMuteReq();
        req.setCourseId(courseid);
		req.setType(type);
		req.setRole(UserInfoHelper.getUserInfo().getRole());
		req.setUid(UserInfoHelper.getUserInfo().getUid());
        if (STATUS_PARTIAL == type) {
            // 选择禁言的成员id，拼接字符串，用','分隔；
			req.setDisableUsers(muteUserIds);
        }
        else {
			req.setDisableUsers("");
        }

		final BaseRequestT<UploadChatMuteReq> request = new BaseRequestT<UploadChatMuteReq>(
				ProjectConfig.REQUEST_STYLE, req);

		MeettingApi meetingApi = BaseApiService.getService().getApiImp(
				MeettingApi.class);
        meetingApi
				.disableSendMsg(UserInfoHelper.getToken(), request)
				.enqueue(new UploadChatMuteCallBack(this, baseContext));
	}
    /**
     * Both async senders wrap their work in a task, post it to the long pool and return at once.
     */
    public void sendMuteListAsync(Context baseContext, String courseid, String muteUserIds, int type) {
        MuteUpdateTask muteUpdateTask = new MuteUpdateTask(this, "sendMuteList", baseContext, courseid,
                muteUserIds, type);
        ThreadPoolManager.postLongTask(muteUpdateTask);
    }
	public void sendNoticeAsync(Context baseContext, String content) {
        ConfInitTask confInitTask = new ConfInitTask(this, "sendNotice", baseContext, content);
        ThreadPoolManager.postLongTask(confInitTask);
    }

    /**
     * 向服务器发送当前会议状态
     * 
     * @param baseContext
     * @param courseid
     */
    public void sendMuteStatus(Context baseContext, String courseid) {
        // A null list is loaded first, and an empty result stops here. A list that is already
        // present but empty carries on.
        if (muteList == null) {
            muteList = queryMuteList(courseid);
            if (muteList == null || muteList.size() <= 0) {
                return;
            }
        }
        String muteUserIds = "";
        int sendMuteType = STATUS_PARTIAL;

        // Reads the status for the stored courseId, not the courseid argument. An unset status
        // defaults to the partial path.
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(courseId);
        if (muteStatus == null || muteStatus.equals("")) {
            muteStatus = STATUS_PARTIAL+"";
        }
        // Status "3" sends the literal isAll with STATUS_ALL, "4" sends nothing, and any other
        // value sends the mute list.
        if (muteStatus.equals("3")) {
			// 全体禁言
            muteUserIds = "isAll";
            sendMuteType = STATUS_ALL;
        } else if (muteStatus.equals("4")) {
			// 文字聊天里也不能发信息
            return;
        }

        // Joins the user ids with commas; for example, ids a, b and c give "a,b,c".
        if (STATUS_PARTIAL == sendMuteType) {
            int i = 0;
            for (MuteListBean muter : muteList) {
                if (i > 0) {
                    muteUserIds += ",";
                }
                muteUserIds += muter.getUserid();
                i++;
            }
        }
        sendMuteListAsync(baseContext, courseid, muteUserIds, sendMuteType);
    }

    /**
     * 清除课堂中所有个人消息
     */
    public void clearAllMessages() {
        ClearMessagesTask clearMessagesTask = new ClearMessagesTask(this, "cleanAllMsg");
        ThreadPoolManager.postLongTask(clearMessagesTask);
    }

    /**
     * True only when the stored status string is "3". It reads preferences and is separate from
     * the allMuted flag.
     */
    public boolean isAllMuteOn() {
        boolean isAllOn = false;
        String muteStatus = AccountPreferences.getInstance()
                .getMuteStatus(courseId);
        if (muteStatus != null && muteStatus.equals("3")) {
            isAllOn = true;
        }
        return isAllOn;
    }

    /** 对某个用户禁言 */
    public void postUserMessage(ConfUserUri user, int muted) {
        // The user travels in obj and the mute value in arg1, so the handler does the work instead
        // of this call.
        Message msg = new Message();
        msg.what = MSG_USER_MUTE;
        msg.arg1 = muted;
        msg.obj = user;
        handler.sendMessage(msg);
    }

    /**
     * gzip压缩字符串
     */
    public static String compressString(String str) {
        // The result is GZIP_PREFIX followed by the hex form of the compressed bytes. Both input
        // and result are logged through ReportHelper.
        byte[] compressStr = StringUtils.compressToByte(str);
        ReportHelper.logError("compressStr", "compressBtye, compress str = " + str);
        str = GZIP_PREFIX
                + StringUtils.bytesToHexString(compressStr);
        ReportHelper.logError("compressStr", "bytesToHexString, compress str = " + str);
        return str;
    }

    public static String decompressString(String sms) {
        ReportHelper.logError("unCompressStr", "start, compress str = " + sms);
        // Only text that starts with the prefix and has something after it is decoded. Anything
        // else, including the bare prefix, is returned unchanged.
        if (sms.startsWith(GZIP_PREFIX, 0) && sms.length() > GZIP_PREFIX.length()) {
            sms = sms.substring(GZIP_PREFIX.length());
            ReportHelper.logError("unCompressStr", "substring,  str = " + sms);
            byte[] data = StringUtils.hexStringToBytes(sms);
            ReportHelper.logError("unCompressStr", "hexStringToBytes,  str = " + Arrays.toString(data));
            sms = StringUtils.uncompressToString(data);
            ReportHelper.logError("unCompressStr", "uncompressToString,  str = " + sms);
        }
        return sms;
    }

    /**
     * A null user is dropped instead of being posted.
     */
    public void notifyUserMute(ConfUserUri user, int mute) {
        if (user != null)
        {
            postUserMessage(user, mute);
        }
    }
}
