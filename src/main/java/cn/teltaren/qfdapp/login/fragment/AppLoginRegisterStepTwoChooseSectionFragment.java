/*
 * Shows the grades the user can choose from during registration. The grades come from setGrades
 * or, when the list is empty at initData, from BaseDataManager.fetchGradeAndSubject with a
 * SectionLoadCallback wrapped in a CallbackWrapper. initData sets the title and divider, builds a
 * SectionAdapter over the grades list and installs ChooseSectionGradeItemClickListener for item
 * taps. The back view calls the activity's onBackPressed.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.SectionAdapter;
import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.grade.GradePresenter.GradeCallback;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfdapp.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级列表
 *
 */
public class AppLoginRegisterStepTwoChooseSectionFragment extends AppLoginBaseFragment {

    //组件
    private ListView sectionListView;
    private LinearLayout backLayout;
    private TextView titleView;

    SectionAdapter sectionAdapter;
    List<GradeBean> grades=new ArrayList<>();

    String selectedSection;
    ArrayList<SectionMixBean> sectionMixes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_choose_section, null);
    }


    @Override
    public void initView(View view) {
        sectionListView = (ListView) view.findViewById(R.id.login_choose_section_lv);
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        titleView=(TextView) view.findViewById(R.id.actionbar_title);
        super.initView(view);
    }

    /**
     * Must be called before initData for these grades to appear, since the adapter is built from
     * whatever list this field holds at that point.
     */
    public void setGrades(List<GradeBean> grades) {
        this.grades = grades;
    }

    @Override
    public void initData() {
        titleView.setText("请选择你的年级");
        // Starts a fetch only when no grades were supplied; the adapter below is still built at
        // once from the current list.
        if(grades.size()==0){
            loadGrades(context, this, new SectionLoadCallback(this));
        }
        // A gray divider, one pixel high, between rows.
        sectionListView.setDivider(new ColorDrawable(Color.parseColor("#b9b8b8")));
        sectionListView.setDividerHeight(1);
        // The adapter receives the list object held by grades at this moment; replacing the field
        // later does not change what it was given.
        sectionAdapter = new SectionAdapter(getContext(), grades, 1);
        sectionListView.setAdapter(sectionAdapter);
        sectionListView.setOnItemClickListener(new ChooseSectionGradeItemClickListener(this));
    }

    public void loadGrades(Context context, BaseContextInterface baseContextInterface, final GradeCallback callback) {
        // Builds a new BaseDataManager for each fetch and wraps the caller's callback together
        // with this fragment.
        new BaseDataManager(context, baseContextInterface, null).fetchGradeAndSubject(context, baseContextInterface,
                new CallbackWrapper(this, callback));
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vid = view.getId();
        if (R.id.backView == vid) {//activity返回按钮
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void setListener() {
        // Only the back view is wired here; item clicks are set in initData.
        backLayout.setOnClickListener(this);
    }
}
