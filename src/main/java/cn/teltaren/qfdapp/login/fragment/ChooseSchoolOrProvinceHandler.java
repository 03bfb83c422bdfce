/*
 * Runs the fragment's search and load results on this Handler's looper, chosen by msg.what: 1
 * searches schools for the fragment's current searchText with the page number carried in msg.obj,
 * 2 refreshes the provinces and shows the list, and 3 only hides the progress dialog.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 非UI线程搜索结构的处理
 */
class ChooseSchoolOrProvinceHandler extends Handler {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;

    ChooseSchoolOrProvinceHandler(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            //执行学校搜索
            case 1: {
                fragment.searchSchools(fragment.searchText, (Integer) msg.obj);
            }
            break;
            //数据加载结果处理
            case 2: {
                // A null or empty provincesCopy leaves the current provinces as they are; msg.obj
                // must be a Boolean or the unboxing below fails.
                if (fragment.provincesCopy != null && fragment.provincesCopy.size() > 0) {
                    fragment.provinces.clear();
                    fragment.provinces.addAll(fragment.provincesCopy);
                }
                boolean isOnLine = (Boolean) msg.obj;
                fragment.showSchoolList(isOnLine);
                fragment.hidenProgessDialog();
            }
            break;
            case 3: {
                fragment.hidenProgessDialog();
            }
            break;
        }
    }
}
