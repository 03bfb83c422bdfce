/*
 * Writes owner.gradeList to the local database. Each GradeList's grades are stamped with that
 * list's sectionId and inserted as one batch per section.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeList;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**
 * 存储年级数据
 */

class SaveGradesTask extends ThreadPoolTask {
    final BaseDataManager owner;
    SaveGradesTask(BaseDataManager baseDataManager, String name) {
        super(name);
        this.owner = baseDataManager;
    }

    @Override
    public void doTask(Object paramObject) {
        //插入数据库
        BundleDbHelper helper = new BundleDbHelper();
        // Reads owner.gradeList as BaseDataGradeCallBack last set it.
        for (GradeList gradeList : owner.gradeList) {
            List<GradeBean> list = gradeList.getGradeList();
            for (GradeBean bean : list) {
                // The stamp lets LoadSectionMixTask find these grades again by sectionId; e.g.
                // grades in a list for section 5 are saved with sectionId 5.
                bean.setSectionId(gradeList.getSectionId());
            }
            helper.insertDataNoRole(GradeBean.class, list);
        }
    }
}
