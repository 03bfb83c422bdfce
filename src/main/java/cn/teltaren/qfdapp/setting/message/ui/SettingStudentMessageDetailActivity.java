/*
 * Shows every message of one conversation. The tapped summary bean arrives in the intent under
 * "bean", and the manager is asked for that conversation's detail list. The result returns through
 * onDetailLoaded. The activity sets itself as the manager's detail listener before asking, shows a
 * progress dialog while loading, and hides it in either onDetailLoaded or onChanged.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.message.adapter.MessageDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingStudentMessageDetailActivity extends BaseActivity implements View.OnClickListener, PushMessageManager.PushDetailListener {
    private ListView listView;
    private MessageDetailAdapter adapter;
    private TextView titleView;
    private LinearLayout backView;
    /**
     * This starts empty and is replaced, not filled, by onDetailLoaded.
     */
    private List<PushMessageBean> messages = new ArrayList<PushMessageBean>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_student_message_detail);
        loadMessageFromIntent();
        initViews();
    }

    private void loadMessageFromIntent() {
        Intent intent = getIntent();
        // The listener is set before getDetailList, so the result has somewhere to go when it
        // arrives.
        PushMessageManager.getInstance().setDetailListener(this);
        PushMessageBean bean = (PushMessageBean) intent.getParcelableExtra("bean");
        // With no bean in the intent, nothing is requested, no dialog is shown, and the list stays
        // empty.
        if (bean != null) {
            showProgessDialog(R.string.common_note, R.string.common_loading);
            PushMessageManager.getInstance().getDetailList(bean);
            // The new-message-count broadcast is sent only once a detail load has been started.
            BroadCastUtil.sendRefreshMessageNewCount();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MessageDetailAdapter(this, messages);
        listView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backView = (LinearLayout) findViewById(R.id.backView);
        // A tap on the back view reaches onClick, which finishes the activity.
        backView.setOnClickListener(this);
        titleView.setText("学伴");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    public void onDetailLoaded(List<PushMessageBean> list) {
        hidenProgessDialog();
        // A null list keeps the current rows, and only the dialog is hidden.
        if (list != null) {
            messages = list;
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChanged() {
        hidenProgessDialog();
    }
}
