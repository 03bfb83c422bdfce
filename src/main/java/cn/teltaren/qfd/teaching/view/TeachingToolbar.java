/*
 * Builds the bottom drawing toolbar, shows or hides its buttons by the user's role, and owns three
 * pop-up panels for color, shape and image source. The panels are placed in a separate large
 * container together with the shared rootView mask. The chosen tool is tracked in selectedView and
 * lastSelectedTool and mirrored into the global pen flag in TeachingConstant, while drawing
 * actions go to the DoodleToolbar session. Clicks on the tool buttons reach onClick only through
 * the listener given to setClickListener. adjustLayoutDelayed later positions the panels against
 * their buttons and re-anchors the tool row once.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.playback.ConferenceController;

/**
 * 教学工具栏视图。
 * 包含画笔、颜色、图形、橡皮、清空、草稿等工具按钮，
 * 管理颜色面板、图形选择面板和摄像头面板的显示与布局。
 */
public class TeachingToolbar implements View.OnClickListener, ColorPanel.ColorPanelListener, ImagePickerMenu.ImageSourceListener, ShapeToolbar.ShapeSelectListener {
    private BaseFragment fragment;
    private Context context;
    private ViewGroup container;
    private View rootView;
    private View toolbarView;
    LinearLayout toolsLayout;
    private FrameLayout drawerFrame;
    private FrameLayout eraseFrame;
    private FrameLayout clearFrame;
    private FrameLayout draftFrame;
    FrameLayout cameraFrame;
    private FrameLayout flipLeftFrame;
    private FrameLayout flipRightFrame;
    private FrameLayout previewFrame;
    FrameLayout colorFrame;
    LinearLayout colorLayout;
    private ColorPanel colorPanel;
    FrameLayout shapeFrame;
    LinearLayout shapeLayout;
    private ShapeToolbar shapePanel;
    LinearLayout cameraLayout;
    private ImagePickerMenu cameraPanel;
    private DoodleToolbar session;
    /**
     * The tool currently highlighted, or null after a second tap on the drawer turns it off.
     */
    private View selectedView;
    /**
     * The last selected tool other than the eraser; restoreLastTool selects it again.
     */
    private View lastSelectedTool;
    private TextView colorText;
    private TextView shapeText;
    private TextView pageNumText;
    private TextView pageCountText;
    private TextView stuPageNumText;
    /**
     * The page passed to session.onClean; it stays -1 until setPageIndex is called.
     */
    private int pageIndex = -1;
    private TextView divider1;
    private TextView divider2;
    private TextView divider3;
    private TextView divider4;
    private TextView divider5;
    private TextView divider6;
    private TextView divider7;
    private TextView divider8;
    private TextView divider9;
    /**
     * Set by ToolbarLayoutRunnable after its first run, so the repositioning happens only once.
     */
    boolean layoutAdjusted = false;

    public TeachingToolbar(BaseFragment fragment, ViewGroup bottomToolbarContainer, ViewGroup bigContainer, View rootView, DoodleToolbar session) {
        this.fragment = fragment;
        this.context = bottomToolbarContainer.getContext();
        this.container = bigContainer;
        this.rootView = rootView;
        this.session = session;
        // Inflating with a parent attaches the layout and returns that parent, so toolbarView is
        // bottomToolbarContainer.
        this.toolbarView = LayoutInflater.from(this.context).inflate(R.layout.teaching_otm_bottom_toolbar_layout, bottomToolbarContainer);
        this.initViews();
        // The drawer is highlighted before initPanels, while shapePanel is still null and
        // selectedView is null, so no shape choice is cleared and the pen flag is not touched.
        this.selectTool(this.drawerFrame, false);
        this.initPanels(this.container);
        this.bindRootClick();
    }

    private void initViews() {
        this.toolsLayout = (LinearLayout)this.toolbarView.findViewById(R.id.llTools);
        this.drawerFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flDrawer);
        this.eraseFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flErase);
        this.clearFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flClear);
        this.draftFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flDraft);
        this.cameraFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flCamera);
        this.flipLeftFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flFlipLeft);
        this.flipRightFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flFlipRight);
        this.previewFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flPreView);
        this.colorFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flColor);
        this.shapeFrame = (FrameLayout)this.toolbarView.findViewById(R.id.flShape);
        this.colorText = (TextView)this.toolbarView.findViewById(R.id.tvColor);
        this.shapeText = (TextView)this.toolbarView.findViewById(R.id.tvShape);
        this.pageNumText = (TextView)this.toolbarView.findViewById(R.id.tvPageNum);
        this.pageCountText = (TextView)this.toolbarView.findViewById(R.id.tvPageCount);
        this.stuPageNumText = (TextView)this.toolbarView.findViewById(R.id.tvStuPageNum);
        this.divider1 = (TextView)this.toolbarView.findViewById(R.id.tvDivder1);
        this.divider2 = (TextView)this.toolbarView.findViewById(R.id.tvDivder2);
        this.divider3 = (TextView)this.toolbarView.findViewById(R.id.tvDivder3);
        this.divider4 = (TextView)this.toolbarView.findViewById(R.id.tvDivder4);
        this.divider5 = (TextView)this.toolbarView.findViewById(R.id.tvDivder5);
        this.divider6 = (TextView)this.toolbarView.findViewById(R.id.tvDivder6);
        this.divider7 = (TextView)this.toolbarView.findViewById(R.id.tvDivder7);
        this.divider8 = (TextView)this.toolbarView.findViewById(R.id.tvDivder8);
        this.divider9 = (TextView)this.toolbarView.findViewById(R.id.tvDivder9);
        // Roles 1 and 3 keep everything. Role 4 hides every tool frame except the drawer and
        // camera, shows the combined page label instead of the split one, and hides dividers 2 to
        // 6 and 8. Any other role leaves the layout as inflated.
        int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 1 || role == 3) {
            // 保持默认显示
        } else if (role == 4) {
            this.eraseFrame.setVisibility(View.GONE);
            this.clearFrame.setVisibility(View.GONE);
            this.draftFrame.setVisibility(View.GONE);
            this.flipLeftFrame.setVisibility(View.GONE);
            this.flipRightFrame.setVisibility(View.GONE);
            this.previewFrame.setVisibility(View.GONE);
            this.colorFrame.setVisibility(View.GONE);
            this.shapeFrame.setVisibility(View.GONE);
            this.colorText.setVisibility(View.GONE);
            this.shapeText.setVisibility(View.GONE);
            this.pageNumText.setVisibility(View.GONE);
            this.pageCountText.setVisibility(View.GONE);
            this.stuPageNumText.setVisibility(View.VISIBLE);
            this.divider2.setVisibility(View.GONE);
            this.divider3.setVisibility(View.GONE);
            this.divider4.setVisibility(View.GONE);
            this.divider5.setVisibility(View.GONE);
            this.divider6.setVisibility(View.GONE);
            this.divider8.setVisibility(View.GONE);
        }
    }

    private void initPanels(ViewGroup container) {
        // Each panel host is a vertical wrap-content LinearLayout added to the large container.
        // Being clickable, it consumes taps so they do not pass to views beneath. INVISIBLE keeps
        // it laid out, so it can be positioned before it is first shown.
        this.colorLayout = new LinearLayout(this.context);
        this.colorLayout.setOrientation(1);
        this.colorLayout.setClickable(true);
        this.colorLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.colorLayout.setLayoutParams(layoutParams);
        container.addView(this.colorLayout);

        this.shapeLayout = new LinearLayout(this.context);
        this.shapeLayout.setOrientation(1);
        this.shapeLayout.setClickable(true);
        this.shapeLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams shapeParams = new LinearLayout.LayoutParams(-2, -2);
        this.shapeLayout.setLayoutParams(shapeParams);
        container.addView(this.shapeLayout);

        this.cameraLayout = new LinearLayout(this.context);
        this.cameraLayout.setOrientation(1);
        this.cameraLayout.setClickable(true);
        this.cameraLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(-2, -2);
        this.cameraLayout.setLayoutParams(cameraParams);
        container.addView(this.cameraLayout);

        // The panels are built after their hosts exist. Each gets the rootView mask, and the color
        // and shape panels also get the session and their label.
        this.colorPanel = new ColorPanel(this.context, this.colorLayout, this.colorText, this.session, this.rootView);
        this.colorPanel.buildColorItems();

        this.shapePanel = new ShapeToolbar(this.context, this.shapeLayout, this.shapeText, this.session, this.rootView);
        this.shapePanel.buildToolItems();

        this.cameraPanel = new ImagePickerMenu(this.fragment, this.cameraLayout, this.rootView);
        this.cameraPanel.showImageSourceMenu();
    }

    private void bindRootClick() {
        // Taps on rootView are routed to onClick.
        this.rootView.setOnClickListener(this);
    }

    /**
     * Replaces the listener on every tool frame. This toolbar's onClick handles frame clicks only
     * if the caller passes this toolbar here or forwards clicks to it.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.drawerFrame.setOnClickListener(listener);
        this.colorFrame.setOnClickListener(listener);
        this.shapeFrame.setOnClickListener(listener);
        this.eraseFrame.setOnClickListener(listener);
        this.clearFrame.setOnClickListener(listener);
        this.draftFrame.setOnClickListener(listener);
        this.cameraFrame.setOnClickListener(listener);
        this.flipLeftFrame.setOnClickListener(listener);
        this.flipRightFrame.setOnClickListener(listener);
        this.previewFrame.setOnClickListener(listener);
    }

    public void setListeners(ColorPanel.ColorPanelListener colorListener,
                             ShapeToolbar.ShapeSelectListener shapeListener,
                             ImagePickerMenu.ImageSourceListener imageListener) {
        this.colorPanel.setListener(colorListener);
        this.shapePanel.setListener(shapeListener);
        this.cameraPanel.setImageSourceListener(imageListener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.flDrawer) {
            // selectTool runs first, and a second tap on a highlighted drawer clears it. The pen
            // flag is then flipped either way. Leaving the drawer for the eraser had set the flag
            // false, so coming back turns it on.
            this.selectTool(this.drawerFrame, false);
            TeachingConstant.setPenEnable(!TeachingConstant.isPenEnable());
            this.session.onScrawl();
        } else if (viewId == R.id.flPreView
                || viewId == R.id.flFlipLeft
                || viewId == R.id.flFlipRight) {
            // 预览、左翻、右翻：由外部监听器处理
        } else if (viewId == R.id.flColor) {
            this.showPanel(this.colorLayout);
        } else if (viewId == R.id.flShape) {
            this.showPanel(this.shapeLayout);
        } else if (viewId == R.id.flErase) {
            this.selectTool(this.eraseFrame, false);
            this.session.onEraser();
        } else if (viewId == R.id.flDraft) {
            // 草稿：由外部监听器处理（通过 setClickListener 注册）
        } else if (viewId == R.id.flClear) {
            // Cleans using the stored page index, which is -1 if setPageIndex was never called.
            this.session.onClean(this.pageIndex);
        } else if (viewId == R.id.flCamera) {
            // Role 4 may open the image menu only while the screen is shared or the camera is on;
            // otherwise a toast is shown and nothing opens.
            if (UserInfoHelper.getUserInfo().getRole() == 4 && !ConferenceController.isScreenShared() && !ConferenceController.isCameraEnabled()) {
                if (this.context != null) {
                    ToastUtils.showShortToast(this.context, this.context.getString(R.string.just_use_have_teacher));
                }
            } else {
                this.showPanel(this.cameraLayout);
            }
        } else if (viewId == R.id.vMatchParent) {
            // Hides all three panels and the mask, the same as reset.
            this.colorLayout.setVisibility(View.GONE);
            this.shapeLayout.setVisibility(View.GONE);
            this.cameraLayout.setVisibility(View.GONE);
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the given tool and keeps the pen flag in step. Passing the already selected
     * drawer with keepState false takes the else branch and clears the selection; any other
     * already selected view changes nothing. Leaving the drawer sets the pen flag false, and
     * reaching the drawer with keepState true sets it true. Example: with the eraser selected,
     * restoreLastTool with the drawer deselects the eraser, sets the pen flag true and highlights
     * the drawer.
     */
    private void selectTool(View selectedView, boolean keepState) {
        if (this.selectedView == null || this.selectedView != this.drawerFrame || this.drawerFrame != selectedView || keepState) {
            if (this.selectedView == null || this.selectedView != selectedView) {
                if (this.selectedView != null) {
                    this.selectedView.setSelected(false);
                    if (this.selectedView == this.drawerFrame) {
                        TeachingConstant.setPenEnable(false);
                    }
                    if (selectedView == this.drawerFrame && keepState) {
                        TeachingConstant.setPenEnable(true);
                    }
                }
                selectedView.setSelected(true);
                // Any tool other than the shape button clears the shape panel's choice, once that
                // panel exists.
                if (selectedView != this.shapeFrame && this.shapePanel != null) {
                    this.shapePanel.clearSelection();
                }
                this.selectedView = selectedView;
                // The eraser is never remembered, so restoreLastTool returns to the tool used
                // before it.
                if (selectedView != this.eraseFrame) {
                    this.lastSelectedTool = selectedView;
                }
            }
        } else {
            this.selectedView.setSelected(false);
            this.selectedView = null;
        }
    }

    /**
     * 关闭打开的颜色、形状和图片面板，与点击遮罩相同
     */
    public void reset() {
        this.colorLayout.setVisibility(View.GONE);
        this.shapeLayout.setVisibility(View.GONE);
        this.cameraLayout.setVisibility(View.GONE);
        this.rootView.setVisibility(View.GONE);
    }

    private void showPanel(View panel) {
        // The mask is shown with the panel; reset and the vMatchParent click hide all panels and
        // the mask together.
        this.rootView.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void adjustLayoutDelayed(boolean layoutChanged) {
        // The runnable runs after 300 ms on the toolbar's thread. It is posted on every call but
        // repositions only once, guarded by layoutAdjusted.
        this.toolbarView.postDelayed(new ToolbarLayoutRunnable(this, layoutChanged), 300L);
    }

    @Override
    public void restoreLastTool(View v) {
        // keepState is true so that a drawer tool comes back with the pen flag on; with nothing
        // remembered, this does nothing.
        if (this.lastSelectedTool != null) {
            this.selectTool(this.lastSelectedTool, true);
        }
    }

    @Override
    public void onImageSourceSelected(int sourceType) {
    }

    @Override
    public void onShapeSelected(View shapeView) {
        // Highlights the shape button. Since the view passed is shapeFrame, the shape panel keeps
        // its own selection.
        this.selectTool(this.shapeFrame, false);
    }

    public void showToolbar() {
        if (this.toolsLayout != null) {
            this.toolsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        if (this.toolsLayout != null) {
            this.toolsLayout.setVisibility(View.GONE);
        }
    }

    public void setPreviewSelected(boolean selected) {
        if (this.previewFrame != null) {
            this.previewFrame.setSelected(selected);
        }
    }

    /**
     * 设置页码显示。
     * @param currentIndex 当前页码
     * @param totalCount   总页数
     */
    public void setPageNumbers(int currentIndex, int totalCount) {
        // Example: 3 and 10 show "3" and "/10" in the split labels and "3/10" in the combined
        // label used for role 4.
        this.pageNumText.setText("" + currentIndex);
        this.pageCountText.setText("/" + totalCount);
        this.stuPageNumText.setText(currentIndex + "/" + totalCount);
    }

    /**
     * 根据页面模式设置草稿和相机按钮的选中状态。
     * @param mode 页面模式（1、3、4）
     */
    public void setPageMode(int mode) {
        // Mode 1 clears both, 3 highlights draft and 4 highlights camera; any other mode leaves
        // both unchanged.
        if (mode == 1) {
            draftFrame.setSelected(false);
            cameraFrame.setSelected(false);
        } else if (mode == 3) {
            draftFrame.setSelected(true);
            cameraFrame.setSelected(false);
        } else if (mode == 4) {
            draftFrame.setSelected(false);
            cameraFrame.setSelected(true);
        }
    }
}
