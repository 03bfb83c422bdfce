package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.DrawableColorChange;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.WidgetController;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.EmojiconTextView;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.adapter.ChatAdapter;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 聊天的view
 */
public class GroupChatPanelView {
    private RelativeLayout toolBox;
    private PullToRefreshListView listView;
    private ListView listViewContent;
    private EmojiconTextView inputEdit;
    private TextView sendButton;
    private ImageView faceButton;
    //禁言提示tv
    private TextView muteMessageText;

    private Context context;

    private ChatAdapter chatAdapter;

    private int screenWidth;
    private int screenHeight;

    /**
     * Exactly one of these is set, depending on the constructor used. The click listeners branch
     * on which one is non-null.
     */
    TeachingOneToManyPhoneFragment oneToManyFragment;
    TeachingOneToOnePhoneFragment oneToOneFragment;

    /*
    * 右侧可以收缩的控制器
    */
    ChatPanelController panelController;
    private List<ChatItem> chatItems = new ArrayList<>();


    /**
     * Both arrays hold the same three drawables. Only index 0 is used, as the icons of the single
     * chat item.
     */
    private final int[] rankIcons = {
            R.drawable.teaching_otm_rank_1,
            R.drawable.teaching_otm_rank_2,
            R.drawable.teaching_otm_rank_3
    };
    private final int[] rankIconsAlt = {
            R.drawable.teaching_otm_rank_1,
            R.drawable.teaching_otm_rank_2,
            R.drawable.teaching_otm_rank_3
    };

    /**
     * The controller is built with one item first, and the chat content is inflated and attached
     * to it afterwards as item 0.
     */
    public GroupChatPanelView(ViewGroup parentLayout, int screenWidth, int screenHeight, TeachingOneToManyPhoneFragment Onemanyfragment) {
        context = parentLayout.getContext();
        this.oneToManyFragment = Onemanyfragment;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;

        // The one-to-many constructor wires GroupChatToggleListener, which relies on
        // oneToManyFragment being set.
        chatItems.add(new ChatItem(rankIcons[0], rankIconsAlt[0], new GroupChatToggleListener(this)));
        panelController = new ChatPanelController(parentLayout, chatItems, screenWidth, screenHeight);

        //初始化相关控件，绑定事件
        View contentView = View.inflate(context, R.layout.layout_gronp_chat_landscape, null);
        initContentView(contentView);

        //显示控制器的内容
        panelController.setItemView(0, contentView);
    }

    public GroupChatPanelView(ViewGroup parentLayout, int screenWidth, int screenHeight, TeachingOneToOnePhoneFragment Onemanyfragment) {
        context = parentLayout.getContext();
        this.oneToOneFragment = Onemanyfragment;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;

        // The one-to-one constructor wires OneToOneChatToggleListener, which relies on
        // oneToOneFragment being set.
        chatItems.add(new ChatItem(rankIcons[0], rankIconsAlt[0], new OneToOneChatToggleListener(this)));
        panelController = new ChatPanelController(parentLayout, chatItems, screenWidth, screenHeight);

        //初始化相关控件，绑定事件
        View contentView = View.inflate(context, R.layout.layout_gronp_chat_landscape, null);
        initContentView(contentView);

        //显示控制器的内容
        panelController.setItemView(0, contentView);
    }


    /**
     * 切换右侧聊天侧边栏的显示与隐藏
     */
    public void toggleChatPanel() {
        // State 0 is treated as collapsed: show the panel and shrink the course area. Otherwise
        // hide it and give the course area full width.
        if (panelController.getState() == 0) {
            panelController.showItem(0);
            if (oneToManyFragment != null) {
                oneToManyFragment.updateLandscapeCourseArea();
            } else if (oneToOneFragment != null) {
                oneToOneFragment.updateCourseAreaLandscape();
            }

        } else {
            panelController.hideItem(0);
            if (oneToManyFragment != null) {
                oneToManyFragment.updateLandscapeCourseAreaFull();
            } else if (oneToOneFragment != null) {
                oneToOneFragment.resetCourseAreaLandscape();
            }
        }
    }

    /**
     * 禁言与的显示与默认
     */
    public void setMuted(boolean stuAbled) {
        // true means muted: the notice replaces the input box, and send and face stop being
        // clickable.
        if (stuAbled) {
            muteMessageText.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            sendButton.setClickable(false);
            faceButton.setClickable(false);
        } else {
            muteMessageText.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            sendButton.setClickable(true);
            faceButton.setClickable(true);
        }
    }


    /**
     * 初始化聊天内容控件
     */
    private void initContentView(View contentView) {

        muteMessageText = (TextView) contentView.findViewById(R.id.toolbox_mute_message_landscape);

        TextView chatheadTvLandscape = (TextView) contentView.findViewById(R.id.chat_head_tv);//可进行修改文字
        // setTextSize with a bare float is in sp, while the padding below is raw pixels.
        chatheadTvLandscape.setTextSize(13);

        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.chat_head_view_landscape);
        linearLayout.setPadding(0, 10, 0, 0);

        //底部输入栏
        toolBox = (RelativeLayout) contentView.findViewById(R.id.messageToolBox_landscape);
        int toolBoxHeight = WidgetController.getHeight(toolBox);

        int bottomNavigationHeight = ScreenUtils.getNavigationBarHeight(context);
        DebugUtils.printLogE("chatlog", "2 bottomHeight = " + bottomNavigationHeight);

        // Only when no navigation bar height is reported, the tool box is pinned at screenWidth −
        // tool box height − status bar height. For example, 1080 − 120 − 60 puts it at y = 900.
        if (bottomNavigationHeight <= 0) {
            WidgetController.setLayoutY(toolBox, screenWidth - toolBoxHeight - ScreenUtils.getStatusHeight(context));
        }

        DebugUtils.printLogE("chatlog", "2 screenWidth = " + screenWidth + " ,toolBoxHeight = " + toolBoxHeight + "statusbar height = " + ScreenUtils.getStatusHeight(context));

        inputEdit = (EmojiconTextView) contentView.findViewById(R.id.toolbox_et_message_landscape);
        inputEdit.setOnClickListener(new InputClickListener(this));

        sendButton = (TextView) contentView.findViewById(R.id.toolbox_btn_send_landscape);
        sendButton.setOnClickListener(new SendClickListener(this));

        faceButton = (ImageView) contentView.findViewById(R.id.toolbox_btn_face_landscape);
        faceButton.setOnClickListener(new FaceClickListener(this));

        listView = (PullToRefreshListView) contentView.findViewById(R.id.chat_listview_landscape);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        //更改listView的高度
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
        //最大聊天的高度
        lp.height = screenWidth - linearLayout.getHeight() - toolBoxHeight - ScreenUtils.getStatusHeight(context) - DimensionUtil.dip2px(context, 35);
        // The height is screenWidth minus the header, tool box, status bar and 35dp. The header
        // was just inflated and not laid out, so its getHeight() reads 0 here. For example, 1080 −
        // 0 − 120 − 60 − 70 (35dp at density 2) = 830. The cast above requires the list's parent
        // in XML to be a RelativeLayout.
        listView.setLayoutParams(lp);


        listViewContent = listView.getRefreshableView();
        // Starts with no messages. showMessages supplies them later.
        chatAdapter = new ChatAdapter(context, null);
        listViewContent.setAdapter(chatAdapter);

        DrawableColorChange change = new DrawableColorChange(context);
        // The send button starts in the muted colour. setInputText switches it to the theme colour
        // once text is present.
        sendButton.setBackgroundDrawable(change.changeColorById(
                R.drawable.rectangle_9a9a9a_bg, R.color.background_edittext_mute_bg));
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
        // Null or empty text gives the muted colour, the same as the initial state.
        if (text != null && text.length() > 0) {
            DrawableColorChange change = new DrawableColorChange(context);
            sendButton.setBackgroundDrawable(change.changeColorById(
                    R.drawable.rectangle_9a9a9a_bg, R.color.app_theme_color));
        } else {
            DrawableColorChange change = new DrawableColorChange(context);
            sendButton.setBackgroundDrawable(change.changeColorById(
                    R.drawable.rectangle_9a9a9a_bg, R.color.background_edittext_mute_bg));
        }
    }

    /**
     * 显示消息
     */
    public void showMessages(List<MessageBean> messageBeanList) {
        this.chatAdapter.setMessages(messageBeanList);
        this.chatAdapter.getMessageFilter().filter("1");
        // Scrolls to the last row. For example, 5 messages select row 4, and an empty list selects
        // row 0.
        int count = 0;
        if (chatAdapter.getCount() > 0) {
            count = chatAdapter.getCount() - 1;
        } else {
            count = chatAdapter.getCount();
        }
        listViewContent.setSelection(count);
    }

    /**
     * 刷新侧边栏
     */
    public void refresh() {
        if (panelController != null) {
            panelController.refresh();
        }
    }

    /**
     * 退出课堂时释放，避免内存溢出
     */
    public void release() {
        // Called when leaving the class. Both constructors always create panelController, so the
        // null check only guards against a failed constructor.
        if (panelController != null) {
            panelController.release();
        }
    }
}
