/*
 * Reads cached subjects for owner.selectedSectionId. A non-empty result is wrapped in a
 * SubjectList, appended to owner.subjectList and reported as success, while an empty or null
 * result falls back to a network request.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectList;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 查询缓存的学科列表
 */

class LoadSubjectsTask extends ThreadPoolTask {
    final BaseDataManager owner;
    LoadSubjectsTask(BaseDataManager baseDataManager, String name) {
        super(name);
        this.owner = baseDataManager;
    }

    @Override
    public void doTask(Object paramObject) {
        BundleDbHelper helper = new BundleDbHelper();
        List<SubjectBean> list = helper.queryDataNoRole(SubjectBean.class, "sectionId", owner.selectedSectionId + "");
        if (list != null && !list.isEmpty()) {
            SubjectList subjectList = new SubjectList();
            subjectList.setSectionId(owner.selectedSectionId);
            subjectList.setSubjectList(list);

            owner.subjectList.add(subjectList);

            owner.notifySuccess();
        } else {
            // Presetting the shared counter to 2 lets SubjectCallBack's single increment reach 3
            // and call notifySuccess without grade or section replies.
            owner.retryCount = 2;
            owner.loadSubjectBySection(owner.selectedSectionId);
        }
    }
}
