/*
 * Splits the home page into two parts. The View shows the subject tabs, the grade list and title,
 * and a load-error state. The Presenter owns the subject list, follows the screen's lifecycle,
 * reacts to grade picks, reloads subjects and builds one Fragment per tab position.
 */
package cn.teltaren.android.qtapplib.contract.homepage;

import android.support.v4.app.Fragment;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;

import java.util.List;

/**
 * 首页：学段/年级选择与科目tab
 */
public interface HomePageContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showSubjects(List<SubjectBean> subjects);

        void showGrades(List<GradeBean> grades);

        void setGradeTitle(String title);

        void showLoadError(boolean show);
    }

    interface Presenter {
        void start();

        void onPause();

        void onStop();

        void onDestroy();

        List<SubjectBean> getSubjectList();

        void onSubjectsLoaded(List<SubjectBean> subjects);

        void onGradeSelected(int which);

        Fragment createSubjectFragment(int position);

        void reloadSubjects();
    }
}
