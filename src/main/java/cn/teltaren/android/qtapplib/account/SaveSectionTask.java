/*
 * Inserts owner.sectionList, as SectionCallBack last assigned it, into the local database as
 * SectionBean rows in one batch.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class SaveSectionTask extends ThreadPoolTask {
    final BaseDataManager owner;
    SaveSectionTask(BaseDataManager baseDataManager, String name) {
        super(name);
        this.owner = baseDataManager;
    }

    @Override
    public void doTask(Object paramObject) {
        //插入数据库
        BundleDbHelper helper = new BundleDbHelper();
        // Reads the field when the task runs, not when it was posted.
        helper.insertDataNoRole(SectionBean.class, owner.sectionList);
    }
}
