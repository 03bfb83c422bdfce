/*
 * Shows one tab per subject, each page a SettingOfflineDownloadingFileFragment, with edit and
 * finish buttons that switch selection mode on the current page. onCreate posts a LoadSubjectsTask
 * to fetch the subjects. setAdapter builds the tab adapter from subjectNames and
 * pageFragmentFactory, so it has to run after that list is filled. setEditMode and the finish
 * button work on whichever page the tab adapter reports as current.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.ScrollOfflineDownloadTabAdapter;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.view.NoStrollViewPager;
import cn.teltaren.qfdapp.setting.R;

import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生离线下载
 */
public class SettingStudentOfflineDownloadActivity extends BaseActivity
        implements View.OnClickListener, BaseActivity.CommonInitMethod {

    public static final int TAB_INDEX_DEFAULT = 2;
    private static final int TAB_INDEX_SECONDARY = 1;
    private ImageView backButton;
    TextView editButton;
    TextView finishButton;
    ScrollIndicatorView tabIndicator;
    NoStrollViewPager viewPager;
    private ScrollOfflineDownloadTabAdapter tabAdapter;
    private com.shizhefei.view.indicator.j indicatorViewPager;
    private boolean editMode = false;
    /**
     * Read by updateEmptyState and handed to the tab adapter in setAdapter; an empty list shows
     * the activity's empty layout.
     */
    List<String> subjectNames = new ArrayList<>();
    TextView editDividerText;
    private View emptyLayout;
    Handler handler = new SubjectsHandler
            (this);

    private SettingOfflineDownloadingFileFragment currentFragment;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_offline_download_activity);
        initView();
        initData();
    }


    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_back);
        editButton = (TextView) findViewById(R.id.tv_edit);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        editDividerText = (TextView) findViewById(R.id.tv_line);
        emptyLayout = findViewById(R.id.data_empty_layout);
        tabIndicator = (ScrollIndicatorView) findViewById(R.id.tab_indicator);

        tabIndicator.setSplitAuto(false);
        tabIndicator.setOnTransitionListener(new com.shizhefei.view.indicator.b.a_2()
                .a(getResources().getColor(R.color.app_theme_color), -7829368)
                .a(14.0f * 1.0714f, 14.0f));
        viewPager = (NoStrollViewPager) findViewById(R.id.vp_dowload);

        indicatorViewPager = new com.shizhefei.view.indicator.j(tabIndicator, viewPager);


    }

    @Override
    public void initData() {
        fragmentManager = getSupportFragmentManager();
        // The query is posted, not awaited, so onCreate returns before any tabs exist.
        loadSubjects();
    }

    @Override
    public void setAdapter() {

        // setEditMode and the finish branch use tabAdapter, so they depend on this having run.
        tabAdapter = new ScrollOfflineDownloadTabAdapter(fragmentManager, subjectNames,
                this, pageFragmentFactory);
        indicatorViewPager.a(tabAdapter);

    }


    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }


    /**
     * Shows the activity's empty layout only when there are no subjects; a subject with no files
     * uses its page's own empty view instead.
     */
    final void updateEmptyState() {
        if (subjectNames.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            TextView empty = (TextView) emptyLayout.findViewById(R.id.data_empty_text);
            empty.setText(getString(R.string.no_offline_course));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finish leaves edit mode through setEditMode, then sets the buttons again and passes the
        // mode to the page that is current at that moment.
        if (id == R.id.tv_edit) {
            setEditMode(true);
        } else if (id == R.id.tv_finish) {
            setEditMode(false);
            editButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
            currentFragment = (SettingOfflineDownloadingFileFragment) tabAdapter
                    .getCurrentFragment();
            currentFragment.setEditMode(editMode);
        } else if (id == R.id.img_back) {
            this.finish();
        }
    }

    /**
     * Keeps one of edit and finish visible and passes the mode only to the current page; other
     * pages keep their own mode.
     */
    final void setEditMode(boolean edit) {
        this.editMode = edit;
        if (edit) {
            finishButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            finishButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);

        }
        currentFragment = (SettingOfflineDownloadingFileFragment) tabAdapter
                .getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setEditMode(editMode);
        }
    }



    /**
     * Edit state as last set by setEditMode.
     */
    public boolean isEditMode() {
        return editMode;
    }

    final void loadSubjects() {
        LoadSubjectsTask task = new LoadSubjectsTask(this, "querySubjectsTask");
        task.postLongTask();
    }


    /**
     * Supplies page fragments to the tab adapter; it is set when the activity is constructed,
     * before setAdapter uses it.
     */
    private ScrollOfflineDownloadTabAdapter.GetFragmentForPage pageFragmentFactory = new DownloadPageFactory(this);


}
