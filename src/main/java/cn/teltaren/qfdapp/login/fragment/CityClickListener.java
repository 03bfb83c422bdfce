/*
 * Reacts to a tap on a city row by closing the keyboard. Unless the tap counts as a fast double
 * click, it then records the city's area code in the shared register info and opens the
 * school-choosing fragment with the city's name and code as arguments.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;

/**
 * AppLoginRegisterStepTwoChooseCityFragment中的点击城市监听器
 */
class CityClickListener implements View.OnClickListener {
    final AppLoginRegisterStepTwoChooseCityFragment.CityAdapter owner;
    final CityBean city;

    CityClickListener(AppLoginRegisterStepTwoChooseCityFragment.CityAdapter owner, CityBean city) {
        this.owner = owner;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        // The keyboard closes on every tap, even one that is then discarded as a double click.
        KeyboardUtil.closeKeyboard(owner.fragment.getBaseActivity());
        if (!BtnClickUtils.isFastDoubleClick()) {
            String city_name = city.getAreaName();
            String city_code = city.getAreaCode();
            UserRegisterInfo.getInstance().setRegisterAreaCode(city_code);
            AppLoginRegisterStepTwoChooseSchoolFragment fragment = new AppLoginRegisterStepTwoChooseSchoolFragment();
            Bundle args = new Bundle();
            args.putString(owner.fragment.cityNameKey, city_name);
            args.putString(owner.fragment.cityCodeKey, city_code);
            // The cast below requires the host activity to be
            // AppLoginRegisterStepTwoChooseSchoolActivity, or it throws ClassCastException.
            fragment.setArguments(args);
            ((AppLoginRegisterStepTwoChooseSchoolActivity)owner.fragment.getBaseActivity()).replaceFragment(fragment, true);
        }
    }
}
