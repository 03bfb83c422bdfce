/*
 * Lists the cities of one province, with both the province and the cities passed in through the
 * fragment arguments and the province name used as the title. Each row shows a city's area name
 * and gets its own CityClickListener holding the adapter and that city. The back button defers to
 * the activity, and the scroll listener set in setListener is cleaned when the fragment is
 * destroyed.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.utils.OnScrollListenerImpl;
import cn.teltaren.qfdapp.login.R;

import java.util.ArrayList;
import java.util.List;

public class AppLoginRegisterStepTwoChooseCityFragment extends AppLoginBaseFragment {
    private TextView titleView;

    private LinearLayout backLayout;

    private ListView $listView;

    private CityAdapter cityAdapter;
    private OnScrollListenerImpl scrollListener;

    private ProvinceBean province;
    /**
     * Replaced in onCreate by the list from the arguments, which may be null; the adapter treats
     * null as empty.
     */
    private List<CityBean> cities = new ArrayList<>();


    String cityNameKey = "cityName";
    String cityCodeKey = "cityCode";

    /**
     * Argument key for the ProvinceBean; provincesArgKey holds the list of CityBean.
     */
    private String provinceArgKey = "provinceKey";

    private String provincesArgKey = "provincesListKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments and a province under provinceArgKey must be present, or the lookups below
        // throw a NullPointerException.
        Bundle bundle = this.getArguments();

        province = bundle.getParcelable(provinceArgKey);
        String provinceCode = province.getProvinceCode();
        String provinceName = province.getProvinceName();

        cities = bundle.getParcelableArrayList(provincesArgKey);


        rootView = View.inflate(getBaseActivity(),
                R.layout.app_login_fragment_student_smsregister_two_choose_province, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        $listView = (ListView) view.findViewById(R.id.seting_recyclerView);
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (R.id.backView == viewId) {
            getBaseActivity().onBackPressed();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initData() {
        // Uses the province read in onCreate, so it needs that read to have succeeded.
        titleView.setText(province.getProvinceName());
    }

    @Override
    public void setAdapter() {
        cityAdapter = new CityAdapter();
        $listView.setAdapter(cityAdapter);
    }

    @Override
    public void setListener() {
        backLayout.setOnClickListener(this);
        // Kept in a field so onDestroy can clean it.
        scrollListener = new OnScrollListenerImpl(getActivity(), null);

        $listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if setListener never ran.
        if (scrollListener != null) {
            scrollListener.clean();
        }
    }


    class CityAdapter extends BaseAdapter {
        final AppLoginRegisterStepTwoChooseCityFragment fragment = AppLoginRegisterStepTwoChooseCityFragment.this;

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        @Override
        public int getCount() {
            // A null city list gives zero rows instead of an exception.
            return cities == null ? 0 : cities.size();
        }

        public CityBean getCity(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag; a new row is inflated only when
            // none is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getBaseActivity(), R.layout.app_login_choose_school_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.login_tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CityBean school = getCity(position);
            holder.nameView.setText(school.getAreaName());
            // A new listener is set on every bind, so a recycled row always refers to the city it
            // now shows.
            convertView.setOnClickListener(new CityClickListener(this, school));
            return convertView;
        }

        class ViewHolder {

            private TextView nameView;
        }
    }
}
