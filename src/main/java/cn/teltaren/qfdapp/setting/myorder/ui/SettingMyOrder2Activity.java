/*
 * Shows the user's orders as four swipeable tabs under a scrolling indicator. onCreate first fills
 * tabData with one map per tab, which holds an int type under typeKey and a label under nameKey.
 * initViews then hands that list, the support fragment manager and adapterCallback to an
 * OrderTabAdapter, and attaches the adapter through IndicatorViewPager, which links the indicator
 * with the ViewPager. fillTabData has to run before initViews because the adapter receives the
 * list when it is constructed. onDestroy clears and drops tabData.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myorder.adapter.OrderTabAdapter;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingMyOrder2Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;

    private FragmentManager fragmentManager;
    private IndicatorViewPager indicatorHelper;
    OrderTabAdapter
            orderAdapter;

    /**
     * Keys shared by every map in tabData: the type value is an Integer from 0 to 3 and the name
     * value is the tab label.
     */
    String typeKey = "TYPE";
    String nameKey = "NAME";

    List<Map<String, Object>> tabData = new ArrayList<>();
    SettingMyOrder2Fragment[] fragments = new SettingMyOrder2Fragment[4];

    Handler handler = new PendingCountHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the framework rejects window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_my_order2);
        // On a first onCreate the field is always null, so this takes the activity's support
        // manager, which is later passed to the tab adapter.
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();

        fillTabData();
        initViews();
    }

    private void fillTabData() {
        // Clearing first keeps the list at exactly four entries if this runs again. List order is
        // tab order: position 0 is type 0 labelled 全部 (all), followed by paid, pending payment and
        // cancelled with types 1, 2 and 3.
        tabData.clear();
        Map<String, Object> item0 = new HashMap<String, Object>();
        item0.put(typeKey, 0);
        item0.put(nameKey, "全部");
        tabData.add(item0);

        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put(typeKey, 1);
        item1.put(nameKey, "已支付");
        tabData.add(item1);

        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put(typeKey, 2);
        item2.put(nameKey, "待支付");
        tabData.add(item2);

        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put(typeKey, 3);
        item3.put(nameKey, "已取消");
        tabData.add(item3);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("我的订单");
        backView = (LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.tab_viewPager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.tab_indicator);
        // The selected tab's text takes the theme color and the others take login_text_color4;
        // both sizes are 14, so the text doesn't resize while swiping.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.app_theme_color), getResources().getColor(R.color.login_text_color4))
                .setSize(14.0F, 14.0F));
        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.app_theme_color), 4));
        indicatorView.setSplitAuto(true);

        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
        // adapterCallback is already set here even though it is declared below, because field
        // initializers run when the activity is constructed, before onCreate.
        orderAdapter = new OrderTabAdapter(this, tabData, fragmentManager, adapterCallback);
        indicatorHelper.setAdapter(orderAdapter);
        // The adapter gets a back reference to the helper only after it has been set on that
        // helper.
        orderAdapter.setIndicator(indicatorHelper);
    }

    private OrderTabAdapter.FragmentProvider adapterCallback = new OrderFragmentFactory(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (tabData != null) {
            tabData.clear();
            tabData = null;
        }
        if (fragments != null) {
            fragments = null;
        }
        super.onDestroy();
    }

}
