/*
 * Shows grade choices in a grid. The layout is inflated in onCreate, and the grid is found in
 * initView. bindSections later supplies the list, creates the adapter and attaches an item-click
 * listener that holds this fragment and the same list. refreshAdapter redraws the grid after that
 * list changes.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.teltaren.android.qtapplib.adapter.BindSectionDataAdapter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.qfdapp.login.R;

import java.util.List;

/**
 * @description :绑定年级段 fragment
 */
public class AppLoginBindSectionDataFragment extends AppLoginBaseFragment {
    private GridView gridView;//年级段选择的gridView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the base onCreateView returns this view and runs initView on
        // it.
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_bind_section_data,null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {

    }

    BindSectionDataAdapter adapter;
    /**
     * Needs initView to have run first, because gridView is only assigned there. Each call
     * replaces the previous adapter and click listener.
     */
    public void bindSections(List<GradeBean> gradeBeanList){
        adapter = new BindSectionDataAdapter(getActivity(),gradeBeanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GradeItemClickListener(this,gradeBeanList));
    }

    @Override
    public void initView(View view) {
        // super runs the empty hooks first; the grid is looked up afterwards because none of those
        // hooks use it.
        super.initView(view);
        gridView = (GridView) view.findViewById(R.id.app_login_bind_section_gridview);
    }

    public void refreshAdapter(){
        // Does nothing until bindSections has created an adapter.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }




}
