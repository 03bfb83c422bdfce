/*
 * Replaces the cached section mix data with the list passed as the task parameter. Grades and
 * subjects of every previously stored section are deleted by sectionId and the old section rows
 * are removed. Then the new sections and each one's grades and subjects are inserted. A null or
 * empty parameter leaves the cache untouched.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 存储年段混合数据
 */

class SaveSectionMixTask extends ThreadPoolTask {
    SaveSectionMixTask(BaseDataManager baseDataManager, String name) {
        super(name);
    }

    @Override
    public void doTask(Object paramObject) {
        // The parameter must be a List of SectionMixBean; the cast is unchecked.
        List<SectionMixBean> sectionMixBeanList = (List<SectionMixBean>) paramObject;
        if (sectionMixBeanList == null || sectionMixBeanList.isEmpty()) {
            return;
        }

        BundleDbHelper helper = new BundleDbHelper();
        List<SectionMixBean> oldBean = helper.queryForAllNoRole(SectionMixBean.class);
        // Old children are deleted before the section rows because the stored sections are what
        // supply their sectionIds.
        if (oldBean != null) {
            for (SectionMixBean bean : oldBean) {
                helper.deleteDataNoRole(GradeBean.class, "sectionId", bean.getSectionId() + "");
                helper.deleteDataNoRole(SubjectBean.class, "sectionId", bean.getSectionId() + "");
            }

            helper.deleteAllNoRole(SectionMixBean.class);
        }

        helper.insertDataNoRole(SectionMixBean.class, sectionMixBeanList);

        for (SectionMixBean bean : sectionMixBeanList) {
            helper.insertDataNoRole(GradeBean.class, bean.getGrades());
            helper.insertDataNoRole(SubjectBean.class, bean.getSubjects());
        }
    }
}
