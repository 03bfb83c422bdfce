/*
 * Background task that replaces the stored province and city tables with a fresh province list,
 * linking each city to its province before saving it.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class SaveProvincesTask extends ThreadPoolTask {
    final ProvinceLoader manager;
    final List provinces;

    SaveProvincesTask(ProvinceLoader manager, String taskName, List provinces) {
        super(taskName);
        this.manager = manager;
        this.provinces = provinces;
    }

    @Override
    public void doTask(Object object) {
        BundleDbHelper bundleDbHelper = new BundleDbHelper();
        // Cities are cleared before provinces, since each stored city refers to a province.
        bundleDbHelper.deleteAllNoRole(CityBean.class);
        bundleDbHelper.deleteAllNoRole(ProvinceBean.class);
        bundleDbHelper.insertDataNoRole(ProvinceBean.class, provinces);
        for (ProvinceBean bean : (List<ProvinceBean>) provinces) {
            if (null != bean.getAreaList()) {
                for (CityBean cityBean : bean.getAreaList()) {
                    // The back-reference is set before the insert so each saved city row carries
                    // its province; a province with no area list adds no cities.
                    cityBean.setProvinceBean(bean);
                }
                bundleDbHelper.insertDataNoRole(CityBean.class,
                        bean.getAreaList());
            }
        }
        // Reached only after every delete and insert above has run.
        ProvinceLoader.state = 2;
    }
}
