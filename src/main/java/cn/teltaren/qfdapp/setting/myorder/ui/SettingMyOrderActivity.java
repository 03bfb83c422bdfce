/*
 * Shows the user's orders in four SettingMyOrderFragment instances of types 0 to 3 that share the
 * R.id.content container, switched by four text tabs using hide and show. onCreate removes
 * fragments the system restored into that container, creates fresh ones and binds the tabs, then
 * selects and shows index 0. Each tab click does the same for its own index. fragments and tabs
 * are parallel lists, so tab i controls fragment i and both must be filled in the same order.
 * Every fragment receives the activity's handler.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

public class SettingMyOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private SettingMyOrderFragment allFragment;

    SettingMyOrderFragment paidFragment;
    TextView unpaidTab;


    private SettingMyOrderFragment unpaidFragment;
    SettingMyOrderFragment cancelledFragment;

    private TextView allTab;
    private TextView paidTab;
    private TextView cancelledTab;

    private List<SettingMyOrderFragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();

    /**
     * Index of the tab and fragment currently shown, from 0 to 3.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager restores the old fragments into R.id.content; removing them
        // keeps them from staying alongside the new instances created below.
        if (savedInstanceState != null) {
            removeRestoredFragments();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_my_order);

        createFragments();
        bindViews();

        currentIndex = 0;
        selectTab(currentIndex);
        showFragment(currentIndex);
    }

    private void removeRestoredFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> restored = manager.getFragments();
        // getFragments may return null, so a null or empty list ends here without starting a
        // transaction.
        if (restored == null || restored.isEmpty()) {
            return;
        }
        FragmentTransaction removal = manager.beginTransaction();
        for (Fragment f : restored) {
            if (f != null && f.getId() == R.id.content) {
                removal.remove(f);
            }
        }
        // commit is asynchronous, so the removal runs later on the main thread rather than before
        // this method returns.
        removal.commit();
    }

    private void createFragments() {
        allFragment = new SettingMyOrderFragment();
        allFragment.setType(0);
        // handler is set at construction by its field initializer, so it is non-null here.
        allFragment.setHandler(handler);

        paidFragment = new SettingMyOrderFragment();
        paidFragment.setType(1);
        paidFragment.setHandler(handler);

        unpaidFragment = new SettingMyOrderFragment();
        unpaidFragment.setType(2);
        unpaidFragment.setHandler(handler);

        cancelledFragment = new SettingMyOrderFragment();
        cancelledFragment.setType(3);
        cancelledFragment.setHandler(handler);

        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The order of these adds fixes the index-to-type mapping (0 all, 1 paid, 2 unpaid, 3
        // cancelled), which the tabs list must match.
        fragments.add(allFragment);
        fragments.add(paidFragment);
        fragments.add(unpaidFragment);
        fragments.add(cancelledFragment);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("我的订单");
        backView = (LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(this);

        allTab = (TextView) findViewById(R.id.order_condition_all);
        paidTab = (TextView) findViewById(R.id.order_condition_paid);
        unpaidTab = (TextView) findViewById(R.id.order_condition_unpay);
        cancelledTab = (TextView) findViewById(R.id.order_condition_cancelled);

        allTab.setOnClickListener(this);
        paidTab.setOnClickListener(this);
        unpaidTab.setOnClickListener(this);
        cancelledTab.setOnClickListener(this);

        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        // This order must match fragments, so that tab index i shows fragment i.
        tabs.add(allTab);
        tabs.add(paidTab);
        tabs.add(unpaidTab);
        tabs.add(cancelledTab);
    }


    private void showFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Starts a new transaction on each call, committed once at the end.
        transaction = fragmentManager.beginTransaction();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                SettingMyOrderFragment fm = fragments.get(i);
                if (i == index) {
                    // The first visit adds the fragment; later visits only show it, and a
                    // revisited unpaid fragment (type 2) also reloads its list.
                    if (!fm.isAdded()) {
                        transaction.add(R.id.content, fm).show(fm);
                    } else {
                        transaction.show(fm);
                        if (fm.getType() == 2) {
                            fm.reload();//重新加载待支付订单列表
                        }
                    }
                } else {
                    // Only fragments already added are hidden; fragments never visited are left
                    // out of the transaction.
                    if (fm.isAdded()) {
                        transaction.hide(fm);
                    }
                }
            }
        }
        // Unlike commit, this doesn't throw if called after the state has been saved; in that case
        // the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Marks only the tab at index as selected. refreshUnpaidTab runs when the loop reaches index
     * 2, after that tab's selected state has been set, so its colors match the new state. An index
     * outside 0 to 3, for example 5, matches no tab, and tab 0 is selected instead.
     */
    private void selectTab(int index) {
        if (tabs != null && tabs.size() > 0) {
            boolean selected = false;
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    tabs.get(i).setSelected(true);
                    selected = true;
                } else {
                    tabs.get(i).setSelected(false);
                }
                if (i == 2) {
                    refreshUnpaidTab();
                }
            }
            if (!selected) {
                tabs.get(0).setSelected(true);
            }
        }
    }

    /**
     * Rebuilds the unpaid tab text from its plain string, which drops earlier spans. The first
     * three characters take the theme color when the tab is selected or login_text_color4 when it
     * is not, and any characters after them take course_color_fa4848. Example: a six-character
     * text gets the state color on 0 to 3 and course_color_fa4848 on 3 to 6. The text must have at
     * least three characters for the first span.
     */
    final void refreshUnpaidTab() {
        DebugUtils.d("[app]", "待支付tab：" + unpaidTab.getText().toString());
        SpannableStringBuilder style = new SpannableStringBuilder(unpaidTab.getText().toString());
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.course_color_fa4848));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.app_theme_color));
        ForegroundColorSpan span3 = new ForegroundColorSpan(getResources().getColor(R.color.login_text_color4));
        int len = unpaidTab.getText().toString().length();
        if (unpaidTab.isSelected()) {
            style.setSpan(span2, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (len > 3) {
                style.setSpan(span1, 3, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            style.setSpan(span3, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (len > 3) {
                style.setSpan(span1, 3, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        unpaidTab.setText(style);
    }

    @Override
    public void onClick(View view) {
        // Each tab id maps to a fixed index, and that index is applied to both the tab selection
        // and the shown fragment.
        if (view.getId() == R.id.backView) {
            finish();
        } else if (view.getId() == R.id.order_condition_all) {
            currentIndex = 0;
            selectTab(currentIndex);
            showFragment(currentIndex);
        } else if (view.getId() == R.id.order_condition_paid) {
            currentIndex = 1;
            selectTab(currentIndex);
            showFragment(currentIndex);
        } else if (view.getId() == R.id.order_condition_unpay) {
            currentIndex = 2;
            selectTab(currentIndex);
            showFragment(currentIndex);
        } else if (view.getId() == R.id.order_condition_cancelled) {
            currentIndex = 3;
            selectTab(currentIndex);
            showFragment(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears and drops both lists; the null checks in createFragments and bindViews would
        // create new lists if those methods ran again.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        super.onDestroy();
    }

    /**
     * This field initializer runs at construction, before onCreate, so createFragments can pass
     * the handler to every fragment.
     */
    private Handler handler = new MyOrderHandler(this);
}
