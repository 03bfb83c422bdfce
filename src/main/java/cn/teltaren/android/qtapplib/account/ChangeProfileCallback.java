/*
 * Handles the server's reply to the head-image profile change that HeadImageUploader sends after
 * the image has been uploaded. On success it writes the new URL into the uploader's shared
 * userInfo, stores that bean through UserInfoHelper and AppPreferences, deletes the cached JPEG
 * and reports success. A code error reports failure.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ChangeProfileCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

	final HeadImageUploader parent;
	final String headImageUrl;

	ChangeProfileCallback(HeadImageUploader parent, Context context, BaseContextInterface baseContext, Object tag, String headImageUrl) {
		super(context, baseContext, tag);
		this.parent = parent;
		this.headImageUrl = headImageUrl;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
		parent.userInfo.setHeadImg(headImageUrl);
		UserInfoHelper.setUserInfo(parent.userInfo);
		AppPreferences.getInstance().setUserInfoOnce(parent.userInfo);
		// This is the same path and file name that downloadAndUpload wrote, so the temporary copy
		// is removed only after the profile change succeeds.
		FileUtil.deleteFile(FileUtil.getCacheImageDir() + "headImage.jpg");
		parent.notifySuccess();
	}

	@Override
	public void onCodeError(String systemCode, String msg) {
		super.onCodeError(systemCode, msg);
		parent.notifyFailure();
	}
}
