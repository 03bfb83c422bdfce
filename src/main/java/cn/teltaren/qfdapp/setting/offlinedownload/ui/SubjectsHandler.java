/*
 * Applies the loaded subject names to the activity's views and handles edit-change messages. A
 * subjects result either sets up the tabs, with an all-courses entry first, or hides the edit
 * controls and shows the empty state. Listeners and the adapter are bound in both cases.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

class SubjectsHandler extends Handler {

    final SettingStudentOfflineDownloadActivity activity;

    SubjectsHandler(SettingStudentOfflineDownloadActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){

            case LoadSubjectsTask.WHAT_SUCCESS_QUERY_SUBJECTS:
                // A null result becomes an empty list, so the size check below alone picks the tab
                // branch or the empty branch.
                activity.subjectNames = msg.obj != null ? (List<String>)msg.obj : new ArrayList<String>();
                //有课程名称时候设置放进科目选项卡
                if(activity.subjectNames != null && activity.subjectNames.size() > 0){
                    // Inserting at 0 shifts each subject's page index up by one. With two subjects
                    // there are three pages, and the offscreen limit of 3 keeps all of them.
                    activity.subjectNames.add(0, activity.getString(R.string.course_all));
                    activity.viewPager.setOffscreenPageLimit(activity.subjectNames.size());
                    activity.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
                    activity.editDividerText.setVisibility(View.VISIBLE);
                }else{
                    //无科目时候隐藏编辑按钮等等
                    activity.editButton.setVisibility(View.GONE);
                    activity.finishButton.setVisibility(View.GONE);
                    activity.tabIndicator.setVisibility(View.GONE);
                    activity.editDividerText.setVisibility(View.GONE);
                    activity.updateEmptyState();
                }
                // Runs after either branch, so listeners and the adapter are bound even when there
                // are no subjects.
                activity.setListener();
                activity.setAdapter();
                break;

            case LoadSubjectsTask.WHAT_EDIT_CHANGED:
                activity.setEditMode(false);
                activity.loadSubjects();
                break;
        }
    }
}
