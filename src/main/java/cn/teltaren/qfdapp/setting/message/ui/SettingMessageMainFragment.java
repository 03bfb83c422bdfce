/*
 * Shows the conversation list inside a fragment. At view creation it takes the manager's cached
 * message list and registers as a push message listener. A pull-down calls refreshMessages, and
 * the result arrives through onMessagesLoaded. That callback swaps in the manager's list and posts
 * FragmentRefreshTask to the main thread, while onChanged ends the refresh state directly. The
 * helper classes in this package reach refreshListView, adapter and messages, which are
 * package-private for that reason.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.message.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingMessageMainFragment extends BaseFragment implements View.OnClickListener, PushMessageManager.PushMsgListener {
    private View rootView;
    private ListView listView;
    PullToRefreshListView refreshListView;
    MessageListAdapter adapter;
    private RelativeLayout containerLayout;
    private LinearLayout backView;
    private TextView titleView;
    private View emptyView;
    /**
     * This is replaced by the manager's list in initViews and onMessagesLoaded.
     * FragmentItemClickListener indexes into it, so it has to match the list the adapter shows.
     */
    List<PushMessageBean> messages = new ArrayList<PushMessageBean>(0);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = View.inflate(getBaseActivity(), R.layout.setting_student_message_main, null);
        // initViews runs before addListener, so a callback never finds refreshListView or the
        // adapter unset.
        initViews();
        // The listener is added once per view and removed with it, so manager updates reach
        // onMessagesLoaded and onChanged while the views exist, also while paused.
        PushMessageManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops manager callbacks from reaching views that no longer
        // exist.
        PushMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) this.rootView.findViewById(R.id.message_pulllistview);
        listView = refreshListView.getRefreshableView();
        // The adapter starts on the same list object the manager returns.
        messages = PushMessageManager.getInstance().getPushMsgList2();
        adapter = new MessageListAdapter(this.getActivity(), messages);
        listView.setAdapter(adapter);
        // Only pulling down from the top is enabled, since FragmentRefreshListener's pull-up
        // handler is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new FragmentRefreshListener(
                this
        ));

        listView.setOnItemClickListener(new FragmentItemClickListener(this));
        backView = (LinearLayout) rootView.findViewById(R.id.backView);
        // The back button is hidden here, while the activity version shows it and uses it to
        // finish.
        backView.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        titleView.setText("消息");
        // The empty view is added to the list's parent because setEmptyView only switches
        // visibility and does not add the view itself.
        emptyView = LayoutInflater.from(context).inflate(R.layout.setting_student_message_empty, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * The reload's result comes back through onMessagesLoaded or onChanged.
     */
    final void refreshMessages() {
        PushMessageManager.getInstance().refreshPushMessages(getActivity());
    }

    final void updateMessageTip() {
        // This is posted as a long task, and it reloads only when the manager counts no unread
        // messages.
        new FragmentLoadMessagesTask(this, "updateMsgTip").postLongTask();
    }

    @Override
    public void onMessagesLoaded(List<PushMessageBean> list) {
        // The list argument is ignored, and the manager's list is read again. The view work is
        // posted to the main thread because the views must only be touched there.
        messages = PushMessageManager.getInstance().getPushMsgList2();
        ThreadPoolManager.postMainThread(new FragmentRefreshTask(this, "onResultHandle"));
    }

    @Override
    public void onChanged() {
        // This touches views directly, unlike onMessagesLoaded, so it depends on being called on
        // the main thread.
        refreshListView.onRefreshComplete();
        hidenProgessDialog();
    }

    @Override
    public void onClick(View view) {

    }
}
