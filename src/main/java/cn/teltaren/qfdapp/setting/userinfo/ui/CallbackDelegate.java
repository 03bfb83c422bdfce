/*
 * Adapts a BaseDataManager result callback to a GradePresenter.GradeCallback, passing success
 * payloads through unchanged. Both methods do nothing when no callback was given.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.grade.GradePresenter;

class CallbackDelegate implements BaseDataManager.ResultCallback {
    final SettingPhoneCompleteGradeActivity activity;
    final GradePresenter.GradeCallback callback;

    CallbackDelegate(SettingPhoneCompleteGradeActivity activity, GradePresenter.GradeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override 
    public void onSuccess(Object obj) {
        if (this.callback != null) {
            this.callback.onSuccess(obj);
        }
    }

    @Override 
    public void onFailure(Object obj) {
        if (this.callback != null) {
            // The failure object is not passed on; the grade callback receives null.
            this.callback.onFailure(null);
        }
    }
}
