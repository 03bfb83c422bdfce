/*
 * Handles the reply to the school-by-name search started by SchoolSearchTask, reading the fragment
 * and listener from that task rather than holding its own copies. A reply with a body and a
 * non-null items list goes to the task's listener. A null reply, null body or null items list logs
 * an error and shows the parse-failure toast. A server error code logs the code and message and
 * reports onFail(null). When the task has a fragment, its dialog is hidden on every path.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SchoolSearchCallback extends
		BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>> {
	/**
	 * This task is the source of fragment and callback; either may be null, and each is checked at
	 * every use.
	 */
	final SchoolSearchTask task;

	SchoolSearchCallback(SchoolSearchTask task, BaseFragment baseFragment,
			Object returnParam) {
		super(baseFragment, returnParam);
		this.task = task;
	}

	@Override
	public void onSucceed(ResponseT<SchoolResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);
		if (null != task.fragment) {
			task.fragment.hidenProgessDialog();
		}
		if (null == arg0) {
			AppLogger.getInstance().logError(1,
					"null == responseData");
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (null == arg0.getBizData() || arg0.getBizData().items == null) {
			AppLogger
					.getInstance()
					.logError(
							1,
							"responseData.getBizData() == null || responseData.getBizData().items == null");
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			return;
		}

		AppLogger.getInstance().logError(1, "");

		if (null != task.callback) {
			task.callback.onSuccess(arg0.getBizData());
		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);

		AppLogger.getInstance().logError(99,
				"errorCode" + arg0 + "_msg" + arg1);
		if (null != task.callback) {
			task.callback.onFail(null);
		}
		if (null != task.fragment) {
			task.fragment.hidenProgessDialog();
		}
	}

}
