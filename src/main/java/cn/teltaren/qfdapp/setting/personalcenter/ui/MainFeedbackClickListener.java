package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.content.Intent;
import android.view.View;

import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;

/**
 * Opens the feedback screen from SettingPhoneMainFragment.
 */
class MainFeedbackClickListener implements View.OnClickListener {
    final SettingPhoneMainFragment fragment;
    MainFeedbackClickListener(SettingPhoneMainFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SettingPhoneFeedbackActivity.class);
        // Started through the fragment, so the fragment must be attached to an activity.
        fragment.startActivity(intent);
    }
}
