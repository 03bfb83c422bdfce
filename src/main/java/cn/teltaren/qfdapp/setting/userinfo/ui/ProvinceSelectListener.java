/*
 * Receives the area chosen in AreaPickerPopup and copies it into the host activity's profileReq.
 * It then shows province and city in areaView and calls submitProfile(3).
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.qfdapp.setting.userinfo.area.AreaPickerPopup;

class ProvinceSelectListener implements AreaPickerPopup.OnAreaSelectedListener {

    final SettingPhoneAccountInfoActivity activity;

    ProvinceSelectListener(SettingPhoneAccountInfoActivity settingphoneaccountinfoactivity) {
        this.activity = settingphoneaccountinfoactivity;
    }

    @Override
    public void onAreaSelected(ProvinceBean provinceBean) {
        if (provinceBean != null) {
            this.activity.profileReq.setProvinceCode(provinceBean.getProvinceCode());
            this.activity.profileReq.setProvinceName(provinceBean.getProvinceName());
            // Each city overwrites the previous city code and name, so the last entry wins;
            // AreaPickerPopup always sends one. With a null or empty list, the earlier city fields
            // stay in place and still appear in the text.
            if (provinceBean.getAreaList() != null && provinceBean.getAreaList().size() > 0) {
                for (CityBean citybean : provinceBean.getAreaList()) {
                    this.activity.profileReq.setCityCode(citybean.getAreaCode());
                    this.activity.profileReq.setCityName(citybean.getAreaName());
                }

            }
            this.activity.areaView.setText(this.activity.profileReq.getProvinceName() + " " + this.activity.profileReq.getCityName());
            this.activity.submitProfile(3);
        }
    }
}
