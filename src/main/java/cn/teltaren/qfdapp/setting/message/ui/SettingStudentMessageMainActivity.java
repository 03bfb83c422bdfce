/*
 * Shows the conversation list as a full activity. initViews takes the manager's cached list, and
 * the activity then registers as a push message listener until onDestroy. A pull-down calls
 * refreshMessages, and loaded results arrive in onMessagesLoaded, which swaps in the manager's
 * list and posts ActivityRefreshTask to the main thread. onChanged ends the refresh state
 * directly. The helper tasks and listeners in this package reach refreshListView, adapter and
 * messages, which are package-private for that reason.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.message.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingStudentMessageMainActivity extends BaseActivity implements View.OnClickListener, PushMessageManager.PushMsgListener {
    private ListView listView;
    PullToRefreshListView refreshListView;
    MessageListAdapter adapter;
    private RelativeLayout containerLayout;
    private LinearLayout backView;
    private TextView titleView;
    private View emptyView;
    /**
     * This is replaced by the manager's list in initViews and onMessagesLoaded.
     * ActivityRefreshTask gives it to the adapter after each load.
     */
    List<PushMessageBean> messages = new ArrayList<PushMessageBean>(0);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_student_message_main);
        // initViews runs before addListener, so a callback never finds refreshListView or the
        // adapter unset.
        initViews();
        // The listener is added once and removed in onDestroy, so manager updates reach
        // onMessagesLoaded and onChanged until then, also while paused.
        PushMessageManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here stops manager callbacks from reaching a destroyed activity.
        PushMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.message_pulllistview);
        listView = refreshListView.getRefreshableView();
        messages = PushMessageManager.getInstance().getPushMsgList2();
        adapter = new MessageListAdapter(this, messages);
        listView.setAdapter(adapter);
        // Only pulling down is enabled, since ActivityRefreshListener's pull-up handler is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new ActivityRefreshListener(this));
        listView.setOnItemClickListener(new ActivityItemClickListener(this));
        backView = (LinearLayout) findViewById(R.id.backView);
        // Unlike the fragment, this shows the back view and finishes through onClick.
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("消息");
        // The empty view is added to the list's parent because setEmptyView only switches
        // visibility and does not add the view to the layout.
        emptyView = LayoutInflater.from(this).inflate(R.layout.setting_student_message_empty, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    final void refreshMessages() {
        // The result comes back through onMessagesLoaded or onChanged.
        PushMessageManager.getInstance().refreshPushMessages(this);
    }

    final void updateMessageTip() {
        // This is posted as a long task, and it reloads only when the manager counts no unread
        // messages.
        new ActivityLoadMessagesTask(this, "updateMsgTip").postLongTask();
    }

    @Override
    public void onMessagesLoaded(List<PushMessageBean> list) {
        // The list argument is ignored, and the manager's list is read again. The view work is
        // posted because views must only be touched on the main thread.
        messages = PushMessageManager.getInstance().getPushMsgList2();
        ThreadPoolManager.postMainThread(new ActivityRefreshTask(this, "onResultHandle"));
    }

    @Override
    public void onChanged() {
        // This touches views directly, so it depends on being called on the main thread.
        refreshListView.onRefreshComplete();
        hidenProgessDialog();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
