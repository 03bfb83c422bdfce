/*
 * Receives push broadcasts and branches on the int "action" read from the intent extras.
 * Pass-through data is handled later through a Handler, while client id, online state and
 * tag-setting results are only logged. Handling a payload sends a feedback receipt through
 * PushManager, appends the decoded text to the shared static payloadData buffer and hands it to
 * the PushMessageHandler. That handler exists only after setUpUMengMsgExtraImpl has been called on
 * this same receiver instance.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.teltaren.android.qtapplib.account.PushMessageHandler;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.igexin.sdk.PushManager;

public class PushDemoReceiver extends BroadcastReceiver {
	
	/**
	 * 收到的透传数据.
	 */
	public static StringBuilder payloadData = new StringBuilder();
    private Handler mHandler;
    private PushMessageHandler mImpl;
    
    /**
     * Stores the handler, builds a fresh PushMessageHandler from it and calls reset on it. Until
     * this runs, mImpl is null, so payloads are logged and buffered but not passed on.
     */
    public void setUpUMengMsgExtraImpl(Context context,Handler mHandler){
    	this.mHandler = mHandler;
    	mImpl = new PushMessageHandler(context, mHandler);
    	mImpl.reset();
    }
    
    
	@Override
	public void onReceive(Context context, Intent intent) {
		final Context mContext = context;
		Bundle bundle = intent.getExtras();
		DebugUtils.printLogD("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
        	case 10001:
        		// 获取透传数据
        		Handler mHandler = new Handler();
        		final Bundle extras = bundle;
        		// The Handler is created on the thread running onReceive and bound to its Looper,
        		// so handlerMsg runs only after onReceive returns. Any exception is caught and
        		// printed instead of reaching that looper.
        		Runnable r = new Runnable() {
        			
        			@Override
        			public void run() {
        				try {
        					handlerMsg(mContext, extras);
        					
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("exception...");
						}
        			}
        		};
        		
        		mHandler.post(r);
        		break;
        	case 10002:
        		// 获取ClientID(CID)
        		String cid = bundle.getString("clientid");
        		DebugUtils.printLogD("GetuiSdkDemo", "rec get cid = " + cid);
        		Log.d("GetuiSdkDemo", "rec get cid = " + cid);
        		break;
        	case 10007:
        		DebugUtils.printLogD("GetuiSdkDemo", "rec online = " + bundle.getBoolean("onlineState"));
        		break;
        	case 10009:
        		String sn = bundle.getString("sn");
        		String code = bundle.getString("code");
        		DebugUtils.printLogD("GetuiSdkDemo", "rec set tag ret  =" + code);
        		String text = "设置标签失败, 未知异常";
        		// Maps the returned code string to a message. For example, "20002" gives the
        		// too-frequent text, while 20005 and any unlisted code keep the unknown-exception
        		// default.
        		switch(Integer.valueOf(code)) {
            		case 0:
            			text = "设置标签成功";
            			break;
            			
            		case 20001:
            			text = "设置标签失败, tag数量过大, 最大不能超过200个";
            			break;
            			
            		case 20002:
            			text = "设置标签失败, 频率过快, 两次间隔应大于1s";
            			break;
            			
            		case 20003:
            			text = "设置标签失败, 标签重复";
            			break;
            			
            		case 20004:
            			text = "设置标签失败, 服务未初始化成功";
            			break;
            		
            		case 20005:
            			text = "设置标签失败, 未知异常";
            			break;
            			
            		case 20006:
            			text = "设置标签失败, tag 为空";
            			break;
            			
            		case 20008:
            			text = "还未登陆成功";
            			break;
            			
            		case 20009:
            			text = "该应用已经在黑名单中,请联系售后支持!";
            			break;
            		
            		case 20010:
            			text = "已存 tag 超过限制";
            			break;
              		
            		default:
            			break;
        		}
        		
        		DebugUtils.printLogD("GetuiSdkDemo", "settag result sn = "  + sn + ", code = " + code);
        		DebugUtils.printLogD("GetuiSdkDemo", "settag result sn = "  + text);
        		break;
        }
	}

	/**
	 * 处理透传方法
	 */
	final void handlerMsg(Context context, Bundle bundle) {
		byte[] payload = bundle.getByteArray("payload");

		String taskid = bundle.getString("taskid");
		String messageid = bundle.getString("messageid");
		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		DebugUtils.printLogD("GetuiSdkDemo", "第三方回执接口调用" + (result ? "成功" : "失败"));

		if (payload != null) {
			// Decodes the bytes with the platform default charset.
			String data = new String(payload);

			Log.d("GetuiSdkDemo", "receiver payload : " + data);
			payloadData.append(data);
			payloadData.append("\n");

			if (mImpl != null) {
                mImpl.handleMessage(data);
            }
		}
	}
	
}
