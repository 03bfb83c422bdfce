/*
 * Loads cached section mix rows with their grades and subjects from the local database, then fills
 * owner.mixSections and reports success. If no sections are cached, or any section lacks grades or
 * subjects, it calls owner.loadGradeAndSubject instead and stops.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 查询年段混合数据
 */
class LoadSectionMixTask extends ThreadPoolTask {
    final BaseDataManager owner;
    LoadSectionMixTask(BaseDataManager baseDataManager, String name) {
        super(name);
        this.owner = baseDataManager;
    }

    @Override
    public void doTask(Object paramObject) {
        BundleDbHelper helper = new BundleDbHelper();
        List<SectionMixBean> queryList = helper.queryForAllNoRole(SectionMixBean.class);
        if (queryList == null || queryList.isEmpty()) {
            owner.loadGradeAndSubject();
            return;
        }

        for (SectionMixBean bean : queryList) {
            // Children are matched by sectionId written as a string, e.g. section 5 queries rows
            // whose sectionId is "5".
            List<GradeBean> gradeBeanList = helper.queryDataNoRole(GradeBean.class, "sectionId", bean.getSectionId() + "");
            List<SubjectBean> subjectBeanList = helper.queryDataNoRole(SubjectBean.class, "sectionId", bean.getSectionId() + "");

            if (gradeBeanList == null || gradeBeanList.isEmpty()
                    || subjectBeanList == null || subjectBeanList.isEmpty()) {
                // One incomplete section abandons the whole cache, and mixSections stays unchanged
                // because it is only replaced after the loop.
                owner.loadGradeAndSubject();
                return;
            }

            bean.setGrades(gradeBeanList);
            bean.setSubjects(subjectBeanList);
        }

        owner.mixSections.clear();
        owner.mixSections.addAll(queryList);

        owner.notifySuccess();
    }
}
