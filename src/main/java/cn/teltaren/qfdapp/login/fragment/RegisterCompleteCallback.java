/*
 * Handles the outcome of the final registration request. Success marks registration complete, sets
 * state 8, logs the eight captured values, opens the main login activity in a fresh task, sets
 * result 10 and finishes the current activity. Failure sets state 9 and logs the same values. The
 * values are fixed at construction, so both outcomes report what was captured then.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Intent;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;

class RegisterCompleteCallback implements AccountManager.AccountListener {

    /**
     * The eight strings go to AppLogger.logEvent in this order; the caller decides their content.
     */
    final AppLoginRegisterStepThreeFragment fragment;
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    final String fourthValue;
    final String fifthValue;
    final String sixthValue;
    final String seventhValue;
    final String eighthValue;

    RegisterCompleteCallback(AppLoginRegisterStepThreeFragment fragment, String firstValue,
                             String secondValue, String thirdValue, String fourthValue,
                             String fifthValue, String sixthValue, String seventhValue, String eighthValue) {
        this.fragment = fragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
        this.seventhValue = seventhValue;
        this.eighthValue = eighthValue;
    }

    @Override
    public void onSuccess(Object response) {
        UserRegisterInfo.getInstance().setRegisterComplete(true);
        UserRegisterInfo.getInstance().setState(8);
        AppLogger.getInstance().logEvent(firstValue, secondValue,
                thirdValue, fourthValue, fifthValue, sixthValue, seventhValue,
                eighthValue);

        Intent firstIntent = new Intent(fragment.getBaseActivity(), AppLoginMainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the activities in the existing task, so the login
        // activity starts as the new root.
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.getBaseActivity().startActivity(firstIntent);
        // setResult must come before finish for code 10 to be delivered.
        fragment.getBaseActivity().setResult(10);
        fragment.getBaseActivity().finish();

    }

    @Override
    public void onFail(Object message) {
        UserRegisterInfo.getInstance().setState(9);
        AppLogger.getInstance().logEvent(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue, eighthValue);
    }
}
