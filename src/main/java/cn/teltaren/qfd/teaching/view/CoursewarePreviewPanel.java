/*
 * Shows a preview panel for coursewares, with two tabs, one for the teacher's set and one for the
 * assistant's, above a horizontal list. The constructor inflates the layout and wires both tabs.
 * showLoading shows a loading view, and bindData hides it again and stores the bean. The stored
 * bean then drives which tab is highlighted in bindData, onClick and updateTabVisibility. Each tab
 * click swaps the bean's adapter to that tab's URL list and redraws it.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.view.HorizontalListView;
import cn.teltaren.qfd.teaching.R;

public class CoursewarePreviewPanel implements View.OnClickListener, TeachingPanel {
    private View rootView;
    private Context context;
    private LinearLayout previewLayout;
    private HorizontalListView coursewareList;
    private LinearLayout tabLayout;
    private TextView teacherTab;
    private TextView assistantTab;
    private View loadingView;
    /**
     * Null until bindData runs. Until then tab clicks and the re-highlight in updateTabVisibility
     * do nothing.
     */
    private OlineBean olineBean;

    public CoursewarePreviewPanel(ViewGroup parent) {
        context = parent.getContext();
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // rootView is the parent and the lookups in initViews search the whole parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.teaching_oto_course_wares_preview_layout, parent);
        initViews();
        bindListeners();
    }

    private void initViews() {
        previewLayout = (LinearLayout) rootView.findViewById(R.id.llPreview);
        coursewareList = (HorizontalListView) rootView.findViewById(R.id.hlvCourseware);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.llCourseWareTab);
        teacherTab = (TextView) rootView.findViewById(R.id.tvTeacherCourseWare);
        assistantTab = (TextView) rootView.findViewById(R.id.tvAssistantCourseWare);
        loadingView = rootView.findViewById(R.id.llCoursewareLoading);
    }

    private void bindListeners() {
        teacherTab.setOnClickListener(this);
        assistantTab.setOnClickListener(this);
    }

    @Override
    public void show() {
        previewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        previewLayout.setVisibility(View.GONE);
    }

    @Override
    public View getPanelView() {
        return previewLayout;
    }

    /**
     * 课件加载中，bindData 收到课件后隐藏
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public HorizontalListView getCoursewareList() {
        return coursewareList;
    }

    public void bindData(OlineBean bean) {
        this.olineBean = bean;
        loadingView.setVisibility(View.GONE);
        if (olineBean != null) {
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.no_course_wares);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized to
            // the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            int teacherCount = olineBean.getCourseWareSize();
            int assistantCount = olineBean.getAssistantCourseWareSize();

            // One Drawable instance is shared by both tabs when both are empty. An empty tab gets
            // the icon and stops taking clicks.
            if (teacherCount == 0) {
                teacherTab.setCompoundDrawables(drawable, null, null, null);
                teacherTab.setClickable(false);
            }

            if (assistantCount == 0) {
                assistantTab.setCompoundDrawables(drawable, null, null, null);
                assistantTab.setClickable(false);
            }

            // The teacher tab wins when it has coursewares. For example, counts 0 and 3 select tab
            // 2, and counts 0 and 0 call selectTab not at all, so neither tab is highlighted.
            if (teacherCount > 0) {
                selectTab(1);
            } else if (assistantCount > 0) {
                selectTab(2);
            }
        }
    }

    /**
     * Tab 1 is the teacher tab and tab 2 the assistant tab. Any other value is still stored in
     * TeachingConstant but leaves both text colors as they were.
     */
    private void selectTab(int tabIndex) {
        TeachingConstant.setPreviewTabSelected(tabIndex);
        if (tabIndex == 1) {
            teacherTab.setTextColor(ContextCompat.getColor(context, R.color.app_theme_color));
            assistantTab.setTextColor(ContextCompat.getColor(context, R.color.teaching_color_text_gray));
        } else if (tabIndex == 2) {
            teacherTab.setTextColor(ContextCompat.getColor(context, R.color.teaching_color_text_gray));
            assistantTab.setTextColor(ContextCompat.getColor(context, R.color.app_theme_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Until bindData has set olineBean the coursewares are loading, and a tab does nothing.
        // The data and type are set before notifyDataSetChanged so the list redraws with the new
        // set.
        if (olineBean == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.tvTeacherCourseWare) {
            DebugUtils.d("hxd", "tvTeacherCourseWare");
            olineBean.getPreViewListAdapter().setData(olineBean.getCourseUrls());
            olineBean.getPreViewListAdapter().setType(1);
            olineBean.getPreViewListAdapter().notifyDataSetChanged();
            selectTab(1);
        } else if (id == R.id.tvAssistantCourseWare) {
            DebugUtils.d("hxd", "tvAssistantCourseWare");
            olineBean.getPreViewListAdapter().setData(olineBean.getAssistantCourseUrls());
            olineBean.getPreViewListAdapter().setType(2);
            olineBean.getPreViewListAdapter().notifyDataSetChanged();
            selectTab(2);
        }
    }

    public void updateTabVisibility(boolean show) {
        if (show) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Re-applies the highlight from the bean's current type, so the tab colors match the list
        // when the tab bar comes back. Types other than 1 or 2 keep the current colors.
        if (olineBean != null) {
            switch (olineBean.getCurrentType()) {
                case 1:
                    selectTab(1);
                    break;
                case 2:
                    selectTab(2);
                    break;
                default:
                    break;
            }
        }
    }
}
