/*
 * Background task that fills ProvinceLoader.provinces from the local database and reports success
 * when rows exist; a null or empty result makes it fall back to manager.requestProvinces instead.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class LoadProvincesTask extends ThreadPoolTask {
    final ProvinceLoader manager;

    LoadProvincesTask(ProvinceLoader manager, String taskName) {
        super(taskName);
        this.manager = manager;
    }

    @Override
    public void doTask(Object object) {
        BundleDbHelper bundleDbHelper = new BundleDbHelper();
        List list = bundleDbHelper.queryForAllNoRole(ProvinceBean.class);
        if (null != list && !list.isEmpty()) {
            // Rows are appended to whatever provinces already holds.
            manager.provinces.addAll(list);
            manager.notifySuccess();
        } else {
            manager.requestProvinces();
        }
    }
}
