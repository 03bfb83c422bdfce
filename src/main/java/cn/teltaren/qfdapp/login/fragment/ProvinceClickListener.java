/*
 * Handles a tap on one province row: it records the province code in the shared registration info,
 * then opens a city-choice fragment through the host activity, passing the province and its areas
 * as arguments under the fragment's key fields.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.qfdapp.login.activity.AppLoginBaseActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 点击某个省份后的处理
 */
class ProvinceClickListener implements View.OnClickListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.ProvinceAdapter outer;

    /**
     * 省份数据
     */
    final ProvinceBean province;

    /**
     * 索引值
     */
    final int index;

    ProvinceClickListener(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.ProvinceAdapter ProvinceAdapter, ProvinceBean province, int index) {
        this.outer = ProvinceAdapter;
        this.province = province;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        KeyboardUtil.closeKeyboard(outer.fragment.getBaseActivity());
        // A tap that BtnClickUtils reports as a fast repeat stops here, after the keyboard has
        // been closed.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        KeyboardUtil.closeKeyboard(outer.fragment.getBaseActivity());
        UserRegisterInfo.getInstance().setRegisterProvinceCode(province.getProvinceCode());
        AppLoginRegisterStepTwoChooseCityFragment chooseCityFragment = new AppLoginRegisterStepTwoChooseCityFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(outer.fragment.provinceKey, province);
        // The areas come from fragment.provinces at index, not from the province field, so index
        // must be this province's position in that list.
        Collection<CityBean> areaList = outer.fragment.provinces.get(index).getAreaList();
        // putParcelableArrayList needs an ArrayList, so the Collection is copied element by
        // element.
        ArrayList<CityBean> areaData = new ArrayList<>();
        for (CityBean city : areaList) {
            areaData.add(city);
        }
        bundle.putParcelableArrayList(outer.fragment.provincesListKey, areaData);
        chooseCityFragment.setArguments(bundle);
        ((AppLoginBaseActivity) outer.fragment.getBaseActivity()).replaceFragment(chooseCityFragment, true);
    }
}
