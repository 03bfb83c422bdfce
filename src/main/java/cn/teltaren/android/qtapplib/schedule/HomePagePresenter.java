/*
 * Drives the home page's grade picker and subject tabs. start restores the saved section and
 * grade, starts a BaseDataManager load whose listener builds the grades and tabs, and registers a
 * local broadcast receiver that onDestroy removes. Choosing a grade saves it, switches section
 * when needed and broadcasts a course-list refresh. Per-tab flags decide whether each newly
 * created subject fragment is told to reload.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.contract.homepage.HomePageContract;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

import java.util.ArrayList;
import java.util.List;

public class HomePagePresenter implements HomePageContract.Presenter {

    final HomePageContract.View view;
    private HomePageModel model;
    private Context context;
    private BaseContextInterface contextInterface;
    /**
     * Registered in start and unregistered in onDestroy; it only marks refresh flags.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * These three package-private fields are shared with GradeLoadListener, which sets sections
     * and reads the other two.
     */
    BaseDataManager subjectLoader;
    List<SectionMixBean> sections;
    long sectionId;
    private long gradeId;

    /**
     * Keyed by tab position; a position with no entry counts as needing refresh.
     */
    private SparseBooleanArray refreshFlags = new SparseBooleanArray();

    private ArrayList<SubjectBean> subjects = new ArrayList<>();
    private List<GradeBean> grades = new ArrayList<GradeBean>();

    public HomePagePresenter(HomePageContract.View view, BaseContextInterface contextInterface,
                             Context context, HomePageModel model) {
        this.view = view;
        view.setPresenter(this);
        this.context = context;
        this.contextInterface = contextInterface;
        this.model = model;
    }


    @Override
    public void start() {

        sectionId = AccountPreferences.getInstance().getSlectSectionId();
        gradeId = AccountPreferences.getInstance().getSlectGradeId();
        // 保存的学段不是2或3时，回退到学段3并清空年级
        if (sectionId != 2L &&
                sectionId != 3L) {
            sectionId = 3L;
            gradeId = 0;
        }

        // Each call to start creates a new loader; reloadSubjects reuses it with the same
        // argument.
        subjectLoader = new BaseDataManager(context, contextInterface, gradeListener);
        subjectLoader.loadAllData(0L);

        registerRefreshReceiver();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
    }

    @Override
    public List<SubjectBean> getSubjectList() {

        // Returns the loader's list for the section, without the leading recommend entry that the
        // subjects field holds.
        return subjectLoader.getSubjectsBySection(sectionId);
    }

    @Override
    public void onSubjectsLoaded(List<SubjectBean> subjects) {

        if (subjects != null) {
            buildSubjectList(subjects);
            view.showSubjects(this.subjects);
            // The loader gets the list exactly as passed, not the filtered tab list.
            subjectLoader.updateSubjects(subjects, sectionId);
        }
    }

    @Override
    public void onGradeSelected(int which) {

        GradeBean gb = grades.get(which);
        // If the id does not parse, gradeId keeps its previous value. The "all" entries use "0",
        // which parses to 0.
        try {
            gradeId = Long.parseLong(gb.getId());
        } catch (Throwable ex) {
        }

        view.setGradeTitle(gb.getName());
        AccountPreferences.getInstance().setSlectGradeId(gradeId);
        DebugUtils.printLogE("jdoe", "gradeId:" + gradeId);
        // Picking a grade from another section moves the selection there, saving the new section
        // and rebuilding the tabs. Example: while on section 3, picking an entry whose sectionId
        // is 2 stores 2 and calls setSectionId(2).
        if (sectionId != gb.getSectionId()) {
            sectionId = gb.getSectionId();
            AccountPreferences.getInstance().setSlectSectionId(sectionId);
            setSectionId(sectionId);
        }
        //刷新课表
        BroadCastUtil.sendRereshAllStuCourseListBroadCast(sectionId, gradeId);
        model.reportStop(gb.getName());
    }

    @Override
    public Fragment createSubjectFragment(int position) {

        Bundle bundle = new Bundle();
        bundle.putLong("sectionId", sectionId);
        bundle.putLong("gradeId", gradeId);
        bundle.putLong("subjectId", subjects.get(position).getId());

        // The first creation at a position yields true and then stores false; a later
        // markAllSubjectsRefresh sets it back to true. Example: tab 1 created twice with no
        // broadcast in between gives true, then false.
        boolean needRefresh = refreshFlags.get(position, true);
        refreshFlags.put(position, false);
        bundle.putBoolean("isNeedRefresh", needRefresh);


        Fragment fragment = null;

        //根据路径获取fragment
        if (ProjectConfig.IS_PAD_PROJECT) {
            fragment = FragmentUtil.getFragment("cn.teltaren.qfd.course.fragment.SubjectCourseListFragment");
        } else {
            fragment = FragmentUtil.getFragment("cn.teltaren.qfdapp.coursephone.fragment.PhoneSubjectCourseListFragment");
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reloadSubjects() {

        subjectLoader.loadAllData(0L);
    }

    /**
     * Rebuilds the tabs for the given section from data already held by the loader, and marks
     * every tab for refresh before the view redraws them.
     */
    public void setSectionId(long secid) {

        sectionId = secid;
        buildSubjectList(subjectLoader.getSubjectsBySection(sectionId));
        markAllSubjectsRefresh();
        view.showSubjects(subjects);
    }

    /**
     * Initialized with the other fields before the constructor body runs, so it is set by the time
     * start passes it to BaseDataManager.
     */
    private ResultListener gradeListener = new GradeLoadListener(this);

    private void buildSubjectList(List<SubjectBean> subjects) {

        // A null list leaves the current tabs unchanged.
        if (subjects == null) {
            return;
        }

        this.subjects.clear();

        SubjectBean sb = new SubjectBean();
        sb.setName(context.getResources().getString(R.string.home_page_course_recommend));
        sb.setId(0);
        this.subjects.add(sb);

        if (subjects != null) {
            for (SubjectBean sbean : subjects) {
                // Unchecked subjects are skipped, so tab positions count only the checked ones
                // after the recommend entry at index 0.
                if (sbean.isChecked()) {
                    this.subjects.add(sbean);
                }
            }
        }
    }

    final void buildGradeList() {

        grades.clear();
        // Each section contributes an "all" entry with id "0" and its own section id, followed by
        // that section's grades. The list's indices therefore match the which argument of
        // onGradeSelected.
        for (SectionMixBean smb : sections) {
            GradeBean allSubjectGradeBean = new GradeBean();
            allSubjectGradeBean.setName(smb.getSectionName() + "全部");
            allSubjectGradeBean.setSectionId(smb.getSectionId());
            allSubjectGradeBean.setId("0");
            grades.add(allSubjectGradeBean);
            grades.addAll(smb.getGrades());
        }

        for (GradeBean gb : grades) {
            gb.setIsSelected(false);
            // An entry is selected when its id equals gradeId as text and its section matches.
            // Example: gradeId 0 with sectionId 3 selects the "all" entry of section 3.
            if (("" + gradeId).equals(gb.getId()) && sectionId == gb.getSectionId()) {
                gb.setIsSelected(true);
            }
        }

        view.showGrades(grades);
    }

    private void registerRefreshReceiver() {
        // 注册广播监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_STU_COURSE_LIST);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    final void markAllSubjectsRefresh() {

        // Flags at positions beyond the current tab count are left as they are.
        if (subjects == null || subjects.isEmpty()) {
            return;
        }

        int count = subjects.size();
        for (int i = 0; i < count; i++) {
            refreshFlags.put(i, true);
        }
    }
}
