/*
 * Shows the schools of one city so the user can pick one during registration. onCreate reads the
 * city code and name from the fragment arguments, takes the grade from the UserRegisterInfo
 * singleton and inflates the layout into rootView. initView binds the views, and initData resets
 * paging and clears the schools list. setAdapter sends the first loadSchools request and attaches
 * a SchoolAdapter that reads the shared schools list directly. Results come back through a
 * SchoolListCallback that holds this fragment and the requested page, and scrolling goes through a
 * SchoolListScrollListener wrapped in an OnScrollListenerImpl.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.OnScrollListenerImpl;
import cn.teltaren.qfdapp.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校界面
 *
 */
public class AppLoginRegisterStepTwoChooseSchoolFragment extends AppLoginBaseFragment {

    /////////////////////////////////布局控件与事件////////////////////////////////////

    private LinearLayout backLayout;
    private TextView titleView;

    private ListView schoolListView;

    /**
     * Created only in setListener, so it stays null if the fragment is destroyed before that runs;
     * onDestroy checks for this.
     */
    private OnScrollListenerImpl scrollListener;

    /////////////////////////////////内部数据////////////////////////////////////
    //所有的学校列表
    List<SchoolBean> schools = new ArrayList<SchoolBean>();

    //输入的地址（code）
    String cityCode;

    //截取的地址（name）
    private String cityName;

    //用户当前的年级
    String gradeId;

    /**
     * Reads the schools field on every call, so the list only shows a change to schools after
     * notifyDataSetChanged is called on this adapter.
     */
    SchoolAdapter adapter;

    //一些自定义的key
    private String cityNameKey = "cityName";
    /**
     * Must match the keys used when the fragment's argument Bundle is filled, or getString returns
     * null for the city code and name.
     */
    private String cityCodeKey = "cityCode";

    //分页数据设计
    private final int defaultPageSize = 20;//默认页大小
    private final int firstPageNo = 1;//默认起始页
    /**
     * Paging state for school requests; initData puts it back to a page size of 20 and page 1.
     */
    int pageSize = defaultPageSize;//页大小
    int pageNo = firstPageNo;//页数
    /**
     * Starts at 0 and is set back to 0 by initData.
     */
    int offset = 0;//查询的起始位置（初始为0）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, because the Bundle is used without
        // a null check.
        Bundle bundle = getArguments();

        //获取参数，城市code与name
        cityCode = bundle.getString(cityCodeKey);
        cityName = bundle.getString(cityNameKey);

        //获取用户的年级ID
        gradeId = UserRegisterInfo.getInstance().getRegisterGradeId();

        //设置填充的布局
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_smsregister_two_choose_province, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates entirely to the base class; the view it returns comes from the rootView
        // inflated in onCreate.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        titleView=(TextView) view.findViewById(R.id.actionbar_title);

        schoolListView = (ListView) view.findViewById(R.id.seting_recyclerView);
        // The base initView runs after this fragment has found its own views.
        super.initView(view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vid = view.getId();
        // Only the back view is handled here; every other id is left to the base onClick.
        if (R.id.backView == vid) {//activity返回按钮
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleans up the scroll wrapper only if setListener has created it.
        if (null != scrollListener) {
            scrollListener.clean();
        }
    }

    /**
     * 加载学校列表
     * @param gradeId 年级ID
     * @param adCode 省市code
     * @param page 页数
     * @param size 页大小
     */
    final void loadSchools(String gradeId, String adCode, int page, int size) {
        // Builds a new AccountManager for each request and passes the fragment and the requested
        // page to SchoolListCallback, which handles the result.
        new AccountManager().loadSchoolsByArea(this, gradeId, adCode, page, size,
                new SchoolListCallback(this, page));
    }

    /**
     * 初始化内部数据
     */
    @Override
    public void initData() {
        // Uses titleView, so initView must have run before initData.
        titleView.setText(cityName);
        offset = 0;
        pageSize = defaultPageSize;
        pageNo = firstPageNo;
        // With paging reset and the list emptied, the next request starts over at page 1 with 20
        // entries per page.
        schools.clear();
    }

    @Override
    public void setAdapter() {
        //发出请求加载学校列表
        loadSchools(gradeId, cityCode, pageNo, pageSize);
        // The adapter is backed by the shared schools list, not by a copy.
        adapter = new SchoolAdapter();
        schoolListView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        //ListView滑动监听事件
        scrollListener = new OnScrollListenerImpl(getActivity(), new SchoolListScrollListener(this));
        backLayout.setOnClickListener(this);
        // The scroll wrapper built around SchoolListScrollListener receives this list's scroll
        // events.
        schoolListView.setOnScrollListener(scrollListener);
    }

    /**
     * 适配器
     */
    class SchoolAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing fragment, reachable by objects that are handed the adapter,
         * such as the click listener built in getView.
         */
        final AppLoginRegisterStepTwoChooseSchoolFragment fragment = AppLoginRegisterStepTwoChooseSchoolFragment.this;

        @Override
        public Object getItem(int position) {
            return getSchool(position);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is empty or null.
            return schools == null ? 0 : schools.size();
        }

        public SchoolBean getSchool(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            final ItemHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (null == convertView) {
                holder = new ItemHolder();
                convertView = View.inflate(getBaseActivity(), R.layout.app_login_choose_school_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.login_tv_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.login_iv_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // position must be below getCount, because schools.get throws for indexes out of
            // range.
            SchoolBean bean = getSchool(position);
            holder.nameView.setText(bean.getSchoolName());

            //不显示信息
            holder.iconView.setVisibility(View.GONE);

            // A new listener is attached on every bind, so a recycled row always selects the
            // school it currently shows.
            convertView.setOnClickListener(new SchoolSelectClickListener(this, bean));
            return convertView;
        }

        class ItemHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }
}
