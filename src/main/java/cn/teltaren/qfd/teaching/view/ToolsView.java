/*
 * Hosts the phone tool bar of pen, photo, microphone and chat buttons and handles their clicks
 * itself. Pen and microphone keep an on/off state in each button's tag. A pen click updates the
 * icon and TeachingConstant's pen flag, while a microphone click updates the icon and micEnabled
 * and reports the new state to the AssistantController. Every click is then passed on to the
 * optional outside listener, which is the only handler for photo and chat.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.playback.AssistantController;

public class ToolsView implements View.OnClickListener {
    /**
     * Values stored as view tags; onClick compares the unboxed tag against them.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;

    private ImageView penButton;
    private ImageView photoButton;
    private ImageView micButton;
    private ImageView chatButton;

    /**
     * Mirrors the mic button's tag and starts true to match the STATE_ON tag set in initViews.
     */
    private boolean micEnabled= true;

    private LinearLayout toolsLayout;

    private View.OnClickListener clickListener;    // 外部设置的点击监听


    private View rootView;
    private Context context;

    /**
     * 麦克风状态的回调
     */
    private AssistantController toolsCallback;

    public ToolsView(ViewGroup parentLayout, AssistantController callback) {
        context = parentLayout.getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.teaching_oto_tools_phone_layout, parentLayout);

        this.toolsCallback = callback;

        initViews();

        setListeners();
    }

    /**
     * 初始化变量
     */
    private void initViews() {
        toolsLayout = (LinearLayout) rootView.findViewById(R.id.llOTOPhoneTools);
        penButton = (ImageView) rootView.findViewById(R.id.tvPen);
        photoButton = (ImageView) rootView.findViewById(R.id.tvPhoto);
        micButton = (ImageView) rootView.findViewById(R.id.tvMic);
        chatButton = (ImageView) rootView.findViewById(R.id.tvChat);

        // Tags must be set before any click, since onClick casts them to Integer; the mic starts
        // on and the others off.
        chatButton.setTag(STATE_OFF);

        photoButton.setTag(STATE_OFF);
        micButton.setTag(STATE_ON);
        penButton.setTag(STATE_OFF);

        //将麦克风图标置为默认可用
        micButton.setImageDrawable(context.getResources().getDrawable(R.drawable.o2o_mic_checked_phone));
    }

    /**
     * set listener
     */
    private void setListeners() {
        penButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }


    /**
     * 工具按钮点击处理
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvPen) {
            // A tag of STATE_ON switches the tool off; any other value switches it on.
            if (((Integer) penButton.getTag())==STATE_ON) {
                penButton.setTag(STATE_OFF);
                penButton.setImageDrawable(context.getResources().getDrawable(R.drawable.o2o_paint_normal_phone));
                TeachingConstant.setPenEnable(false);
            } else {
                penButton.setTag(STATE_ON);
                penButton.setImageDrawable(context.getResources().getDrawable(R.drawable.o2o_paint_checked_phone));
                TeachingConstant.setPenEnable(true);
            }
        } else if (id == R.id.tvMic) {
            if (((Integer) micButton.getTag())==STATE_ON) {
                micButton.setTag(STATE_OFF);
                micButton.setImageDrawable(context.getResources().getDrawable(R.drawable.o2o_mic_disable_phone));
                micEnabled = false;
            } else {
                micButton.setTag(STATE_ON);
                micButton.setImageDrawable(context.getResources().getDrawable(R.drawable.o2o_mic_checked_phone));
                micEnabled = true;
            }
            // Reports the new mic state right after it changes; the boolean the callback returns
            // is ignored here.
            updateMicState();

        }
        // Runs after the built-in handling for every button, so the outside listener sees the
        // updated tags and flags.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View getPhotoButton() {
        return photoButton;
    }

    /**
     * 显示工具
     */
    public void showTools() {
        toolsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏工具
     */
    public void hideTools() {
        toolsLayout.setVisibility(View.GONE);
    }

    public View getToolsLayout() {
        return toolsLayout;
    }

    /**
     * 设置私聊状态
     */
    public void setChatSelected(boolean selected) {
        // Uses the view's selected state rather than its tag, and calls no listener.
        chatButton.setSelected(selected);
    }

    /**
     * 设置麦克风的状态
     */
    public boolean updateMicState() {
        // Maps micEnabled to STATE_ON or STATE_OFF (true gives 1, false gives 0) and passes it
        // with the current user's role; the callback's result is returned as is.
        return toolsCallback.changeMicState(micEnabled ? STATE_ON : STATE_OFF, UserInfoHelper.getUserInfo().getRole());
    }

}
