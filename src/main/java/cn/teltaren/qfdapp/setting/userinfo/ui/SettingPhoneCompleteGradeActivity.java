/*
 * Grade list screen. It shows grades through a SectionAdapter and starts fetching grade data with
 * BaseDataManager, passing a GradeListCallback wrapped in CallbackDelegate. The adapter is built
 * over the grades field, which is empty when created, so rows appear only once fetched data
 * reaches that list and the adapter. Item taps are handled by GradeItemClickListener.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.SectionAdapter;
import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.grade.GradePresenter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPhoneCompleteGradeActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView titleView;
    private LinearLayout backView;
    /**
     * adapter, sections and grades are package-visible, so helper classes in this package can
     * reach them.
     */
    SectionAdapter adapter;
    ArrayList<SectionMixBean> sections;
    List<GradeBean> grades = new ArrayList<GradeBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_choose_section);
        initViews();
        // initData2 depends on initViews having already set titleView and listView.
        initData2();
    }
    /**
     * 初始化视图
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.login_choose_section_lv);
        backView = (LinearLayout) findViewById(R.id.backView);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backView.setOnClickListener(this);

    }
    public void initData2() {
        titleView.setText("请选择你的年级");


        requestGrades(this,this,new GradeListCallback(this));

        adapter = new SectionAdapter(this,grades, 1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new GradeItemClickListener(this));
    }
    /**
     * Creates a new BaseDataManager on every call and wraps the caller's callback in
     * CallbackDelegate together with this activity.
     */
    public void requestGrades(Context context, BaseContextInterface baseinterface, GradePresenter.GradeCallback gradecallback) {

        BaseDataManager baseDataManager = new BaseDataManager(context,baseinterface, null);
        baseDataManager.fetchGradeAndSubject(context, baseinterface, new CallbackDelegate(this,gradecallback));
    }

    @Override
    public void onClick(View view) {
        // Only backView registers this listener, and the check reads backView's own id, so every
        // click that arrives here finishes the screen.
        if (backView.getId()==R.id.backView){
            this.finish();
        }
    }
}
