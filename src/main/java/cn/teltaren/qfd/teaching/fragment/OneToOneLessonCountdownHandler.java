/*
 * Counts down to lesson start on each message with what 1. While the fragment is not paused it
 * shows the remaining time as minutes and seconds, and when under a second remains it acts by user
 * role. Role 1 sets lesson state 1 and asks whether to start or delay; role 4 shows the courseware
 * pager if the courseware is ready and tells it the lesson started. The remaining time drops by
 * 1000 ms on each tick.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

class OneToOneLessonCountdownHandler extends Handler {
    final TeachingOneToOneFragment fragment;

    OneToOneLessonCountdownHandler(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what==1) {
            if(!this.fragment.isPaused) {
                this.fragment.panelController.setTimeBeforeLessonText(DateUtil.covertTimeToFormat(this.fragment.olineBean.getTimeBeforeLesson(), DateUtil.MM_SS));
                // Both under one second left, for example 900 ms, and a logged-in user are
                // required; null user info skips the role actions.
                if(this.fragment.olineBean.getTimeBeforeLesson() < 1000L && UserInfoHelper.getUserInfo() != null) {
                    if(UserInfoHelper.getUserInfo().getRole() == 1) {
                        this.fragment.setLessonState(1);
                        AlertDialogUtil.showAlertDialog(this.fragment.activity, 0, R.string.start_lesson_hint, R.string.delay, R.string.start_lesson, new DelayLessonClickListener(this), new StartLessonClickListener(this));
                    } else if(UserInfoHelper.getUserInfo().getRole() == 4) {
                        if(this.fragment.olineBean.isCourseWareReady()) {
                            this.fragment.courseViewPager.setVisibility(View.VISIBLE);
                        }

                        this.fragment.courseViewPager.onLessonStarted();
                    }
                }
            }

            // Runs even when paused, so a pause stops only the display and the start actions, not
            // the countdown.
            this.fragment.olineBean.setTimeBeforeLesson(this.fragment.olineBean.getTimeBeforeLesson() - 1000L);
        }

    }
}
