/*
 * Adapts the data manager's result callback to GradePresenter.GradeCallback: success results pass
 * through unchanged, failures reach the listener with a null payload, and a null callback drops
 * both.
 */
package cn.teltaren.android.qtapplib.grade;

import cn.teltaren.android.qtapplib.account.BaseDataManager;

class GradeCallbackAdapter implements BaseDataManager.ResultCallback {

	final GradePresenter presenter;
	final GradePresenter.GradeCallback callback;
	
	GradeCallbackAdapter(GradePresenter presenter, GradePresenter.GradeCallback callback) {
		this.presenter = presenter;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onFailure(Object result) {
		if (callback != null) {
			callback.onFailure(null);
		}
	}
}
