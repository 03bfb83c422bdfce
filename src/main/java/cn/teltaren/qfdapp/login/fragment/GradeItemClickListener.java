package cn.teltaren.qfdapp.login.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity;

import java.util.List;

/**
 * 列表条目点击监听器
 */
class GradeItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 外部类对象
     */
    final AppLoginBindSectionDataFragment fragment;

    /**
     * 年级数据
     */
    final List gradeList;

    GradeItemClickListener(AppLoginBindSectionDataFragment fragment, List gradeList) {
        this.fragment = fragment;
        this.gradeList = gradeList;
    }

    /**
     * Passes the tapped grade's id, as a string, and its name to the host, which must be an
     * AppLoginBindSectionDataActivity or the cast fails. Only the tapped item is flagged; other
     * items' flags are cleared.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((AppLoginBindSectionDataActivity) fragment.getActivity()).selectGradeId(String.valueOf(((GradeBean) gradeList.get(position)).getId()));
        ((AppLoginBindSectionDataActivity) fragment.getActivity()).selectGradeName(((GradeBean) gradeList.get(position)).getName());
        for (Object item : gradeList) {
            ((GradeBean) item).setIsSelected(false);
        }
        ((GradeBean) gradeList.get(position)).setIsSelected(true);
        fragment.adapter.notifyDataSetChanged();
    }
}
