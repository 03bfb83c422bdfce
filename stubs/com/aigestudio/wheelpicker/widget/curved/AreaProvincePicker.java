// Stand-in for the area picker of the WheelPicker library (com.aigestudio.wheelpicker), which no registry serves; the app
// uses a fork that takes its own province and city beans. A single-choice list instead of a curved wheel: picking a
// province fills the linked city picker with that province's cities.
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class AreaProvincePicker extends ListView implements AdapterView.OnItemClickListener {

    private final List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    private AreaCityPicker cityPicker;

    public AreaProvincePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
    }

    public void setAreaCityPicker(AreaCityPicker cityPicker) {
        this.cityPicker = cityPicker;
    }

    /** The provinces to pick from; the first one starts picked. */
    public void a(List<ProvinceBean> list) {
        provinces.clear();
        List<String> names = new ArrayList<String>();
        for (ProvinceBean province : list) {
            provinces.add(province);
            names.add(province.getProvinceName());
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (!provinces.isEmpty()) {
            setItemChecked(0, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cityPicker != null) {
            cityPicker.a(provinces.get(position).getAreaList());
        }
    }

    /** The picked province, or null when there is none. */
    public ProvinceBean getSelectProvinceBean() {
        int position = getCheckedItemPosition();
        return position >= 0 && position < provinces.size() ? provinces.get(position) : null;
    }
}
