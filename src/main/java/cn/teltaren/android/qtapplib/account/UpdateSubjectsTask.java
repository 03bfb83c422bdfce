/*
 * Updates stored SubjectBean rows whose sectionId matches the given id, using the list passed at
 * construction.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 更新学段对应的学科数据
 */

class UpdateSubjectsTask extends ThreadPoolTask {
    final List subjects;
    final long sectionId;
    UpdateSubjectsTask(BaseDataManager baseDataManager, String name, List list, long id) {
        super(name);
        subjects = list;
        sectionId = id;
    }

    @Override
    public void doTask(Object paramObject) {
        BundleDbHelper helper = new BundleDbHelper();
        // The id is turned into a string for the column match, e.g. sectionId 7 becomes "7", as in
        // the other tasks' queries.
        helper.updateDataNoRole(SubjectBean.class, subjects, "sectionId", sectionId + "");
    }
}
