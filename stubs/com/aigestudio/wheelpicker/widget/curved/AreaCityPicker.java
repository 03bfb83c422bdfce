// Stand-in for the area picker of the WheelPicker library (com.aigestudio.wheelpicker), which no registry serves; the app
// uses a fork that takes its own province and city beans. A single-choice list of the cities of the picked province.
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaCityPicker extends ListView {

    private final List<CityBean> cities = new ArrayList<CityBean>();
    private AreaProvincePicker provincePicker;

    public AreaCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setAreaCityPicker(AreaProvincePicker provincePicker) {
        this.provincePicker = provincePicker;
    }

    /** The cities to pick from; the first one starts picked. */
    public void a(Collection<CityBean> list) {
        cities.clear();
        List<String> names = new ArrayList<String>();
        if (list != null) {
            for (CityBean city : list) {
                cities.add(city);
                names.add(city.getAreaName());
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (!cities.isEmpty()) {
            setItemChecked(0, true);
        }
    }

    /** The picked city, or null when there is none. */
    public CityBean getSelectcitybean() {
        int position = getCheckedItemPosition();
        return position >= 0 && position < cities.size() ? cities.get(position) : null;
    }
}
