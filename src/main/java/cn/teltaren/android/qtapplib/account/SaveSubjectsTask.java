/*
 * Inserts every SubjectList in owner.subjectList into the local database after stamping each
 * subject with owner.selectedSectionId.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectList;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 存储学科数据
 */

class SaveSubjectsTask extends ThreadPoolTask {
    final BaseDataManager owner;
    SaveSubjectsTask(BaseDataManager baseDataManager, String name) {
        super(name);
        this.owner = baseDataManager;
    }

    @Override
    public void doTask(Object paramObject) {
        //插入数据库
        BundleDbHelper helper = new BundleDbHelper();
        for (SubjectList subjectList : owner.subjectList) {
            List<SubjectBean> list = subjectList.getSubjectList();
            for (SubjectBean bean : list) {
                // Every list gets the same selectedSectionId rather than a per-list id, matching
                // how LoadSubjectsTask queries. For example, with selectedSectionId 3 all inserted
                // subjects get sectionId 3.
                bean.setSectionId(owner.selectedSectionId);
            }
            helper.insertDataNoRole(SubjectBean.class, list);
        }
    }
}
