/*
 * A bottom popup for picking a province and one of its cities on two linked wheel pickers. It
 * reports the choice through OnAreaSelectedListener. The constructor inflates the layout and sets
 * up closing: releasing a touch on the content view or tapping the cancel view dismisses it,
 * through TouchDismissListener and ClickDismissListener. loadAreas must run before confirm can
 * work, because it finds the pickers and registers this popup as the confirm view's click handler.
 * onClick then reads the selected province, replaces its area list with the one selected city,
 * hands it to the listener and dismisses.
 */
package cn.teltaren.qfdapp.setting.userinfo.area;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.qfdapp.setting.R;

import com.aigestudio.wheelpicker.widget.curved.AreaCityPicker;
import com.aigestudio.wheelpicker.widget.curved.AreaProvincePicker;

import java.util.ArrayList;

public class AreaPickerPopup extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    /**
     * popup窗口的宽度
     */
    private int mWindowWidth;
    private OnAreaSelectedListener areaSelectedListener;
    private TextView areaOk;
    private AreaProvincePicker areaProvince;
    private AreaCityPicker areaCity;
    private ProvinceBean selectedProvince;

    /**
     * The width is taken as given and the height wraps the content; the popup is focusable and
     * uses a semi-transparent background.
     */
    public AreaPickerPopup(Context context, View.OnClickListener itemsOnClick, int width, OnAreaSelectedListener listener) {
        super(context);
        this.mWindowWidth = width;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.setting_area_layout, null);
        this.areaSelectedListener = listener;
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(mWindowWidth);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        /*获得焦点 */
        this.setFocusable(true);
        /*设置动画 */
        this.setAnimationStyle(R.style.AnimBottom);
        /*实例化一个ColorDrawable颜色为半透明 */
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        /*设置弹出窗体的背景 */
        this.setBackgroundDrawable(dw);

        /*手指抬起时销毁弹出框 */
        mMenuView.setOnTouchListener(new TouchDismissListener(this));
        /*取消按钮关闭弹出框 */
        mMenuView.findViewById(R.id.setting_area_cancle_id).setOnClickListener(new ClickDismissListener(this));

    }

    /**
     * provinceBeans must be non-empty, because the city picker is seeded from the first province's
     * area list; an empty list throws IndexOutOfBoundsException.
     */
    public void loadAreas(ArrayList<ProvinceBean> provinceBeans) {
        areaOk = (TextView) mMenuView.findViewById(R.id.setting_area_ok_id);
        areaOk.setOnClickListener(this);
        areaProvince = (AreaProvincePicker) mMenuView.findViewById(R.id.app_view);
        areaCity = (AreaCityPicker) mMenuView.findViewById(R.id.acp_view);
        // Each picker is given a reference to the other before it receives its list.
        areaProvince.setAreaCityPicker(areaCity);
        areaProvince.a(provinceBeans);
        areaCity.setAreaCityPicker(areaProvince);
        areaCity.a(provinceBeans.get(0).getAreaList());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_area_ok_id) {
            selectedProvince = areaProvince.getSelectProvinceBean();
            // With no province selected, the tap does nothing and the popup stays open.
            if (selectedProvince != null) {
                ArrayList<CityBean> cityBeans = new ArrayList<>();
                cityBeans.add(areaCity.getSelectcitybean());
                // Overwrites the selected bean's area list with a one-element list, so the
                // listener always sees exactly one city.
                selectedProvince.setAreaList(cityBeans);
                areaSelectedListener.onAreaSelected(selectedProvince);
                dismiss();
            }

        }

    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(ProvinceBean provinceBean);
    }
}
