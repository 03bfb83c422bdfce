/*
 * A named ThreadPoolTask whose doTask ignores its data argument and only cancels the request of
 * the fragment's loader; both the fragment and the task name are fixed at construction.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * 学校数据后台加载的任务
 */
class BackgroundLoadTask extends ThreadPoolTask {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;


    BackgroundLoadTask(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object data) {
        fragment.loader.cancelRequest();
    }


}
