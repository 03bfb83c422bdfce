/*
 * Main-thread handler for message 1003, which carries a list of stopped uploads. When the list is
 * non-empty and the fragment still has an activity, it clears VideoUploadService.ready and starts
 * that service with the list and the isUploadList flag, so uploading resumes. Other message codes
 * are ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.service.VideoUploadService;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

/**下课恢复上次未完成上传的Handler*/
class OnlineUploadHandler extends Handler {
	
	final TeachingOlineFragment fragment;
	
	OnlineUploadHandler(TeachingOlineFragment fragment)
	{
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1003:
			@SuppressWarnings("unchecked")
			List<CourseReplyInfoList> stopUploadList=(List<CourseReplyInfoList>) msg.obj;
			if (stopUploadList!=null&&stopUploadList.size()>0) {
				// getActivity is null once the fragment is detached, so a list that arrives after
				// leaving the screen starts nothing.
				if(fragment.getActivity()!=null){
					//重新启动服务,开始上传
					DebugUtils.d("[app]", "\u4e0b\u8bfe\u5f00\u542f\u7ee7\u7eed\u4e0a\u4f20\u89c6\u9891");
					VideoUploadService.ready = false;
					Intent startIntent = new Intent(fragment.getActivity(), VideoUploadService.class);
					startIntent.putExtra("isUploadList", true);
					// The list object must be an ArrayList at runtime, or this cast throws.
					startIntent.putParcelableArrayListExtra("UploadList",(ArrayList<? extends Parcelable>) stopUploadList);
					fragment.hostActivity.startService(startIntent);
				}
			}
			break;
		default:
			break;
		}
	}
}
