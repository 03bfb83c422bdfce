/*
 * Adapts a base-data result listener to a grade callback: success responses go through unchanged,
 * failures go through as null, and a null callback makes both outcomes do nothing.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.grade.GradePresenter;

class CallbackWrapper implements BaseDataManager.ResultCallback{

    final AppLoginRegisterStepTwoChooseSectionFragment fragment;
    final GradePresenter.GradeCallback callback;

    CallbackWrapper(AppLoginRegisterStepTwoChooseSectionFragment fragment, GradePresenter.GradeCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onFailure(Object message) {
        if (callback != null) {
            // The failure message is not passed on; the grade callback always receives null here.
            callback.onFailure(null);
        }
    }
}
