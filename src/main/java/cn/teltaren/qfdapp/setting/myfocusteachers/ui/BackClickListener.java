/*
 * Handles the back tap on the teacher home page: it reports the back action through homePageModel,
 * then finishes the activity.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TeacherHomePageActivity activity;

    BackClickListener(final TeacherHomePageActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View v) {
        activity.homePageModel.reportBack();
        activity.finish();
    }
}
