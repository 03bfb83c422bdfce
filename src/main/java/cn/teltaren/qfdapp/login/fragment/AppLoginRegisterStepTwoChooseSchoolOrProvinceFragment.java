/*
 * Lets the user search schools by name and browse a province list, showing one of the two
 * ListViews at a time. A confirm click clears the schools and calls performSearch, which posts a
 * background name search, sets the dropdown's visibility from the second tab, shows a progress
 * dialog and starts a ProvinceLoader with provincesCopy and the shared listener. Switching lists
 * goes through handler messages with what 2 and a Boolean obj, built by switchToSchool and
 * switchToProvince; showSchoolList refreshes both adapters and toggles visibility. Paging fields
 * are shared with searchSchools and reset by the clean button. initView must bind the views before
 * setAdapter and setListener use them.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.account.ProvinceLoader;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.OnScrollListenerImpl;
import cn.teltaren.qfdapp.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找学校界面
 *
 */
public class AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment extends AppLoginBaseFragment {

    /////////////////////////////////布局控件与事件////////////////////////////////////

    private RelativeLayout dropdownContainer;
    RelativeLayout tabOne;
    RelativeLayout tabTwo;
    LinearLayout tabThree;
    /**
     * Holds the three tab views in slots 0 to 2; showTab walks every slot, so all three must be
     * filled first.
     */
    private View[] tabViews = new View[3];

    private TextView cancelButton;
    private TextView confirmText;
    private ImageView cleanButton;

    ListView schoolListView;
    private ListView provinceListView;

    EditText searchEdit;

    private TextView resultTextOne;
    TextView resultTextThree;
    private RelativeLayout resultLayout;

    /**
     * Created in setListener and shared by both lists; onDestroy cleans it only when it is
     * non-null.
     */
    private OnScrollListenerImpl scrollListener;

    /////////////////////////////////内部数据////////////////////////////////////

    //省列表对象（作为全局对象）
    ArrayList<ProvinceBean> provinces = new ArrayList<>();

    //省列表对象备份
    ArrayList<ProvinceBean> provincesCopy = (ArrayList<ProvinceBean>) provinces.clone();

    //学校列表对象
    List<SchoolBean> schools = new ArrayList<SchoolBean>();

    //输入的搜索学校内容
    String searchText;

    //bundle使用的key
    String provinceKey = "provinceKey";
    String provincesListKey = "provincesListKey";

    //适配器
    private SchoolAdapter schoolAdapter;
    /**
     * Backed by the provinces list, while ProvinceLoader receives provincesCopy, which is a
     * separate list object.
     */
    private ProvinceAdapter provinceAdapter;

    //分页数据
    private final int defaultPageSize = 20;//默认页大小
    private final int firstPageNo = 1;//默认起始页
    /**
     * Paging state for name searches; the clean button puts it back to a page size of 20 and page
     * 1.
     */
    int pageSize = defaultPageSize;//页大小
    int pageNo = firstPageNo;//页数
    int offset = 0;//查询的起始位置（初始为0）

    //标识哪个tab被点了
    private final int tabOneIndex = 1;
    private final int tabTwoIndex = 2;
    private final int tabThreeIndex = 3;

    /**
     * Built when the fragment object is constructed; onDestroy removes everything pending on it.
     */
    Handler handler = new ChooseSchoolOrProvinceHandler(this);
    /**
     * A single AccountManager reused for every name search from this fragment.
     */
    AccountManager loader = new AccountManager();
    /**
     * Callback shared with each ProvinceLoader started by performSearch; onDestroy sets it to
     * null.
     */
    ResultListener listener = new DataLoadCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated here, so rootView exists before any view lookup.
        super.onCreate(savedInstanceState);
        //设置填充的布局
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_choose_school_one, null);
    }


    @Override
    public void initView(View view) {
        //初始化下拉选框里选项
        dropdownContainer = (RelativeLayout) view.findViewById(R.id.login_tv_show_result_tools);
        tabOne = (RelativeLayout) view.findViewById(R.id.login_tv_show_result_tools1);
        tabTwo = (RelativeLayout) view.findViewById(R.id.login_tv_show_result_tools2);
        tabThree = (LinearLayout) view.findViewById(R.id.login_tv_show_result_tools3);
        //保存tab视图
        tabViews[0] = tabOne;
        tabViews[1] = tabTwo;
        // All three slots are filled before showTab runs, because showTab hides every slot.
        tabViews[2] = tabThree;
        //显示第一个tab
        showTab(tabOne);

        cancelButton = (TextView) view.findViewById(R.id.login_btn_cancel);

        schoolListView = (ListView) view.findViewById(R.id.seting_recyclerView_school);
        provinceListView = (ListView) view.findViewById(R.id.seting_recyclerView_province);

        searchEdit = (EditText) view.findViewById(R.id.login_ed_search);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        // The search box is made focusable and takes focus as soon as the page opens.
        searchEdit.requestFocus();

        resultLayout = (RelativeLayout) view.findViewById(R.id.login_result);
        confirmText = (TextView) view.findViewById(R.id.login_result_right);
        cleanButton = (ImageView) view.findViewById(R.id.login_btn_clean);
        resultTextOne = (TextView) view.findViewById(R.id.login_tv_show_result1);
        resultTextThree = (TextView) view.findViewById(R.id.login_tv_show_result3);
        // The base initView runs after this fragment has found its own views.
        super.initView(view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vid = view.getId();

        // Cancel finishes the whole activity, not just this fragment.
        if (R.id.login_btn_cancel == vid) {//取消按钮
            getBaseActivity().finish();

        } else if (R.id.login_result_right == vid) {//确定按钮
            // Empties the previous results so the new search starts from an empty list.
            schools.clear();
            performSearch();

        } else if (R.id.login_btn_clean == vid) {//清空按钮
            schools.clear();
            // Clearing the search puts paging back to the start; for example, after scrolling to
            // page 3, pageNo returns to 1 and pageSize to 20.
            offset = 0;
            searchEdit.setText("");
            searchText = "";
            pageSize = defaultPageSize;
            pageNo = firstPageNo;

        }
    }

    void showTab(View tab) {
        // Makes the dropdown container visible, then hides all tabs with INVISIBLE, which keeps
        // their layout space, and shows only the given tab; showTab(tabTwo) leaves slot 1 visible
        // and slots 0 and 2 hidden.
        dropdownContainer.setVisibility(View.VISIBLE);
        for (int index = 0; index < tabViews.length; index++) {
            tabViews[index].setVisibility(View.INVISIBLE);
        }
        tab.setVisibility(View.VISIBLE);
    }


    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {
        //ListView适配器
        schoolAdapter = new SchoolAdapter();
        schoolListView.setAdapter(schoolAdapter);
        provinceAdapter = new ProvinceAdapter();
        provinceListView.setAdapter(provinceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so no queued list switch runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (null != scrollListener) {
            scrollListener.clean();
        }
        listener = null;
    }

    @Override
    public void setListener() {
        //响应用户点击事件
        cancelButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        //ListView滑动监听事件
        scrollListener = new OnScrollListenerImpl(getActivity(), new SearchScrollListener(this));
        // Both lists feed the same scroll wrapper around SearchScrollListener.
        schoolListView.setOnScrollListener(scrollListener);
        provinceListView.setOnScrollListener(scrollListener);

        //列表触摸监听
        schoolListView.setOnTouchListener(new ListTouchListener(this));
        // The school list and the province list get different touch listeners.
        provinceListView.setOnTouchListener(new SearchTouchListener(this));

        //添加输入文字监听处理
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }


    public AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment getFragment() {
        return this;
    }

    /**
     * 搜索学校
     *
     * @param adCode 输入的搜索内容
     * @param page   页数
     */
    final void searchSchools(String adCode, int page) {
        // The page size comes from the pageSize field, and adCode is passed to loadSchoolsByName
        // as the name query; the result goes to SchoolSearchCallback with the requested page.
        loader.loadSchoolsByName(this, adCode, page, pageSize,
                new SchoolSearchCallback(this, page));
    }

    /**
     * 执行搜索
     */
    final void performSearch() {

        //在后台线程按名称搜索学校
        ThreadPoolManager.postLongTask(new BackgroundLoadTask(this, "getSchoolByName"));

        //第二个tab可见时隐藏下拉菜单
        if (tabTwo.getVisibility() == View.VISIBLE) {
            // Hides the dropdown entirely when the second tab is the one showing; in every other
            // case it is shown.
            dropdownContainer.setVisibility(View.GONE);
        } else {
            dropdownContainer.setVisibility(View.VISIBLE);
        }

        //检查和加载省列表
        showProgessDialog(R.string.common_note, R.string.common_loading);
        // The loader fills provincesCopy rather than provinces, and reports through the shared
        // listener field.
        new ProvinceLoader(getContext(), this,
                provincesCopy, listener).checkAndLoad();
    }

    /**
     * 显示列表
     *
     * @param isSchool 是否显示学校列表
     */
    void showSchoolList(boolean isSchool) {
        // Both adapters are refreshed whichever list is about to be shown.
        schoolAdapter.notifyDataSetChanged();
        provinceAdapter.notifyDataSetChanged();
        // true shows schools and false shows provinces; the hidden list keeps its layout space
        // because INVISIBLE is used.
        if (isSchool) {
            schoolListView.setVisibility(View.VISIBLE);
            provinceListView.setVisibility(View.INVISIBLE);
        } else {
            provinceListView.setVisibility(View.VISIBLE);
            schoolListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送消息切换到学校列表
     */
    final void switchToSchool() {
        // Drops any pending message with what 1 or 2 so that only the latest switch takes effect.
        handler.removeMessages(1);
        handler.removeMessages(2);
        Message message = Message.obtain();
        // obj carries the target as a Boolean: true means the school list.
        message.obj = true;
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * 发送消息切换到省列表
     */
    final void switchToProvince() {
        // Same queue clearing as switchToSchool, but the Boolean false selects the province list.
        handler.removeMessages(1);
        handler.removeMessages(2);
        Message message = Message.obtain();
        message.obj = false;
        message.what = 2;
        handler.sendMessage(message);
    }


    /**
     * ListView适配器
     */
    class SchoolAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing fragment, reachable by objects that are handed the adapter.
         */
        final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment = AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.this;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            ItemHolder holder;
            if (null == convertView) {
                holder = new ItemHolder();
                convertView = View.inflate(getBaseActivity(), R.layout.app_login_choose_school_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.login_tv_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.login_iv_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            SchoolBean bean = getSchool(position);
            holder.nameView.setText(bean.getSchoolName());

            //不显示信息
            holder.iconView.setVisibility(View.GONE);

            // A new listener per bind ties each recycled row to the school it currently shows.
            convertView.setOnClickListener(new SchoolBackClickListener(this, bean));
            return convertView;
        }

        class ItemHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }


    /**
     * Lists the provinces list; getCount returns 0 when it is empty.
     */
    class ProvinceAdapter extends BaseAdapter {
        final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment = AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.this;

        @Override
        public Object getItem(int position) {
            return getProvince(position);
        }

        @Override
        public int getCount() {
            return provinces == null ? 0 : provinces.size();
        }

        public ProvinceBean getProvince(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ItemHolder holder;
            if (null == convertView) {
                holder = new ItemHolder();
                // Reuses the school row layout but looks up only the name view.
                convertView = View.inflate(getBaseActivity(), R.layout.app_login_choose_school_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.login_tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            ProvinceBean bean = getProvince(position);
            holder.nameView.setText(bean.getProvinceName());

            // The click listener receives the row position as well as the province.
            convertView.setOnClickListener(new ProvinceClickListener(this, bean, position));
            return convertView;
        }

        class ItemHolder {
            private TextView nameView;
        }
    }
}
