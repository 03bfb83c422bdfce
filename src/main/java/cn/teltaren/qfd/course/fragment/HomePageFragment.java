/*
 * Home screen with a grade picker at the top and a row of subject tabs above a content area that
 * holds one child fragment per subject. onCreateView binds the views and starts a
 * HomePagePresenter, which sends grades and subjects back through the view methods. showSubjects,
 * showGrades and showLoadError post their work onto rootView, so it runs on the UI thread. Tapping
 * a tab calls selectSubject, which asks the presenter for that subject's page and swaps it in.
 * Picking a grade updates the shared grades list and tells the presenter, and lifecycle callbacks
 * are forwarded to the presenter as well.
 */
package cn.teltaren.qfd.course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.contract.homepage.HomePageContract;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.schedule.HomePagePresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.view.SelectGradePopupWindow;
import cn.teltaren.qfdapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：年级选择和科目tab，tab内容为该科目的课程页。
 * presenter可能在后台线程回调，界面更新都post到主线程
 */
public class HomePageFragment extends BaseFragment implements HomePageContract.View, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Assigned only in setPresenter; the click handlers, selectSubject and the lifecycle forwards
     * all dereference it.
     */
    private HomePageContract.Presenter presenter;
    private View rootView;
    private TextView gradeTitle;
    private LinearLayout subjectTabs;
    private View loadError;
    private SelectGradePopupWindow gradePopup;
    /**
     * Copy of the latest grade list; the popup lists it, and onItemClick flags the chosen entry in
     * it by index.
     */
    private final List<GradeBean> grades = new ArrayList<>();
    /**
     * Index of the tab last selected, kept so that a reloaded subject list reopens the same tab
     * when that index still exists.
     */
    private int currentSubject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_page_fragment, container, false);
        gradeTitle = (TextView) rootView.findViewById(R.id.home_grade_title);
        subjectTabs = (LinearLayout) rootView.findViewById(R.id.home_subject_tabs);
        loadError = rootView.findViewById(R.id.home_load_error);
        gradeTitle.setOnClickListener(this);
        loadError.setOnClickListener(this);
        // The presenter built here is stored only when setPresenter receives it; start() runs
        // after the views it will update are bound.
        new HomePagePresenter(this, this, context, new HomePageModel(context)).start();
        return rootView;
    }

    @Override
    public void setPresenter(HomePageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSubjects(final List<SubjectBean> subjects) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadError.setVisibility(View.GONE);
                // Tabs are rebuilt from scratch on each call, so a reload never leaves stale tabs
                // behind.
                subjectTabs.removeAllViews();
                for (int i = 0; i < subjects.size(); i++) {
                    TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.public_grade_select_item, subjectTabs, false);
                    tab.setText(subjects.get(i).getName());
                    // The tag is the tab's index; onClick casts it back to Integer to choose the
                    // subject.
                    tab.setTag(i);
                    tab.setOnClickListener(HomePageFragment.this);
                    subjectTabs.addView(tab);
                }
                // Keeps the previous tab when the new list is long enough and otherwise falls back
                // to the first; for example, currentSubject 3 with two subjects selects index 0.
                selectSubject(currentSubject < subjects.size() ? currentSubject : 0);
            }
        });
    }

    @Override
    public void showGrades(final List<GradeBean> grades) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                HomePageFragment.this.grades.clear();
                HomePageFragment.this.grades.addAll(grades);
                // If several grades are flagged as selected, the last one's name wins; if none is
                // flagged, the title keeps its old text.
                for (GradeBean grade : grades) {
                    if (grade.isSelected()) {
                        gradeTitle.setText(grade.getName());
                    }
                }
            }
        });
    }

    @Override
    public void setGradeTitle(String title) {
        gradeTitle.setText(title);
    }

    @Override
    public void showLoadError(final boolean show) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadError.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 切换科目：重新创建该科目的课程页
     */
    private void selectSubject(int position) {
        currentSubject = position;
        for (int i = 0; i < subjectTabs.getChildCount(); i++) {
            // Only the tab at position is marked selected, so exactly one tab shows the selected
            // look.
            subjectTabs.getChildAt(i).setSelected(i == position);
        }
        Fragment fragment = presenter.createSubjectFragment(position);
        // commitAllowingStateLoss lets the swap go through even after the fragment's state has
        // been saved, where commit would throw; the new page is then left out of that saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.home_subject_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == gradeTitle) {
            // A new popup is built on every tap, half as wide as the root view and listing the
            // current grades; its item clicks come back to onItemClick.
            gradePopup = new SelectGradePopupWindow(getActivity(), this, rootView.getWidth() / 2, grades);
            gradePopup.showAsDropDown(gradeTitle);
        } else if (v == loadError) {
            // The error view hides at once and the presenter fetches the subjects again;
            // showLoadError can show the view again.
            loadError.setVisibility(View.GONE);
            presenter.reloadSubjects();
        } else {
            selectSubject((Integer) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gradePopup.dismiss();
        // Clears every other grade's flag so that only the tapped grade stays selected before the
        // presenter is told its position.
        for (int i = 0; i < grades.size(); i++) {
            grades.get(i).setIsSelected(i == position);
        }
        presenter.onGradeSelected(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
