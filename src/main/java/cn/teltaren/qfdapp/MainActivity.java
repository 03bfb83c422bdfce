/*
 * Hosts four tab fragments in one content container and switches between them from tab clicks, the
 * launch intent, later intents and a local broadcast, all of which end in switchTab. switchTab
 * adds a fragment the first time it is shown and afterwards only hides and shows it, so each
 * fragment keeps its state while other tabs are up. currentTab is the shared state: it starts at
 * -1 so the first switch always runs, and it is the default for intents and broadcasts that carry
 * no index, which then change nothing. On pad layouts one split fragment is given to every tab,
 * and its pane is visible only on the second tab.
 */
package cn.teltaren.qfdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.fragment.HomePageFragment;
import cn.teltaren.qfd.course.lib.fragment.MyCourseFragment;
import cn.teltaren.qfdapp.setting.personalcenter.ui.SettingPhoneMainFragment;
import cn.teltaren.qfdapp.setting.personalcenter.ui.SettingPhonePersonCenterFragment;

/**
 * 主界面：首页、我的课程、我的、个人中心四个tab，按extra或广播的tabIndex切换；pad右侧为我的课程的分屏区
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * An index in this array is the tab index used by extras and broadcasts; tabIds must list the
     * matching views in the same order.
     */
    private final BaseFragment[] tabs = {new HomePageFragment(), new MyCourseFragment(),
            new SettingPhoneMainFragment(), new SettingPhonePersonCenterFragment()};
    private final int[] tabIds = {R.id.main_tab_home, R.id.main_tab_my_course, R.id.main_tab_mine, R.id.main_tab_person_center};
    private int currentTab = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it switches tabs only while this
     * activity exists.
     */
    private BroadcastReceiver switchTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchTab(intent.getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, currentTab));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ProjectConfig.IS_PAD_PROJECT ? R.layout.main_activity_pad : R.layout.main_activity);
        if (ProjectConfig.IS_PAD_PROJECT) {
            SplitFragment splitFragment = new SplitFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_split, splitFragment).commit();
            for (BaseFragment tab : tabs) {
                tab.setSplitFragment(splitFragment);
            }
        }
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(switchTabReceiver,
                new IntentFilter(BroadCastUtil.MAIN_ACTIVITY_SWITH_TAB_ACTION));
        // A launch without the extra opens tab 0.
        switchTab(getIntent().getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchTab(intent.getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, currentTab));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                switchTab(i);
            }
        }
    }

    /**
     * 显示第index个tab，其余隐藏；只有我的课程用分屏区
     */
    void switchTab(int index) {
        // Rejects out-of-range indexes and repeats; for example index 4, or a second click on the
        // current tab, leaves everything as it is.
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction = tabs[i].isAdded() ? transaction.show(tabs[i]) : transaction.add(R.id.main_content, tabs[i]);
            } else if (tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        // Allowing state loss lets a switch from the broadcast or a new intent commit even after
        // state was saved; executing the pending work at once makes isAdded() true before the next
        // switch, so a fragment is not added twice.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if (ProjectConfig.IS_PAD_PROJECT) {
            findViewById(R.id.main_split).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        }
        currentTab = index;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchTabReceiver);
        super.onDestroy();
    }
}
