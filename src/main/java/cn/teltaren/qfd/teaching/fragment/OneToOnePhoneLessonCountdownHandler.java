package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.teaching.R;

class OneToOnePhoneLessonCountdownHandler extends Handler {

    final TeachingOneToOnePhoneFragment fragment;

    OneToOnePhoneLessonCountdownHandler(TeachingOneToOnePhoneFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled; other messages do nothing.
        switch (msg.what) {
            case 1:
                if(!fragment.isPaused) {
                    fragment.lessonStateView.setTimeBeforeLesson(DateUtil.covertTimeToFormat(fragment.onlineState.getTimeBeforeLesson(),DateUtil.MM_SS));
                    fragment.lessonStateView.setLessonStateText(R.string.teaching_lesson_preparing);
                    // Only when not paused is 1000 subtracted here; the subtraction of 1 at the
                    // end runs only while paused.
                    fragment.onlineState.setTimeBeforeLesson(fragment.onlineState.getTimeBeforeLesson() - 1000);
                    // This holds on the tick that reaches or passes zero, the last one the countdown
                    // runs. The viewPager is refreshed whether or not the courseware is ready.
                    if(fragment.onlineState.getTimeBeforeLesson() <= 0) {
                        if(fragment.onlineState.isCourseWareReady()){
                            //课件刷新过一次,才显示课件
                            fragment.viewPager.setVisibility(View.VISIBLE);
                        }
                        fragment.viewPager.refresh();
                    }
                }
                DebugUtils.d("qkz", "mTimeBeforeLesson:"
                        + fragment.onlineState.getTimeBeforeLesson() + "s");
                if(fragment.isPaused) {
                    fragment.onlineState.setTimeBeforeLesson(fragment.onlineState.getTimeBeforeLesson() - 1);
                }
                break;
            default:
                break;
        }
    }
}
