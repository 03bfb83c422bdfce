/*
 * Fills the conversation list rows with the sender avatar and name, the latest message text, an
 * unread badge and, depending on the user's role, a time. Each row is filled from one
 * PushMessageBean. Visibility is set on both branches of each choice, so a reused row does not
 * keep a badge or time from an earlier position.
 */
package cn.teltaren.qfdapp.setting.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseListAdapter<PushMessageBean> {
    public MessageListAdapter(Context context, List<PushMessageBean> list) {
        super(context, list);
    }

    private List<PushMessageBean> messages = new ArrayList<PushMessageBean>(0);

    @Override
    public ViewHolder.Size getItemSize() {
        return null;
    }

    @Override
    public int getItemLayout(View view, int i) {
        return R.layout.student_message_main_item_layout;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int i, ViewGroup viewGroup) {
        PushMessageBean pushMessageBean = getItem(i);
        CircleImageView circleImageView = (CircleImageView) viewHolder.findViewById(R.id.msg_list_avartar);
        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.findViewById(R.id.msg_list_unreadCount_layout);
        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.msg_list_unreadCount_image);
        TextView textView = (TextView) viewHolder.findViewById(R.id.msg_list_unreadCount);
        TextView textView2 = (TextView) viewHolder.findViewById(R.id.msg_list_sender_name);
        TextView textView3 = (TextView) viewHolder.findViewById(R.id.message_list_content);
        TextView textView4 = (TextView) viewHolder.findViewById(R.id.message_list_time);
        // A null item leaves the reused row unchanged.
        if (pushMessageBean != null) {
            int unReadCount = pushMessageBean.getUnReadCount();
            // The badge is hidden when the count is zero or negative. A count of 3 shows "3" on
            // the normal background, while 10 or more switches to the second background.
            if (unReadCount > 0) {
                textView.setText(String.valueOf(unReadCount));
                if (unReadCount >= 10) {
                    imageView.setBackgroundResource(R.drawable.setting_new_message_count_moren);
                } else {
                    imageView.setBackgroundResource(R.drawable.setting_new_message_normal);
                }
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
            // Sender type 1 gets the built-in system avatar. Any other type loads the sender's
            // head image through ImageUtil.getImageUrl with argument 1.
            if (pushMessageBean.getSenderType() == 1) {
                ImageLoaderTools.displayImage("", circleImageView, R.drawable.default_sys_msg_avatar);
            } else {
                ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(pushMessageBean.getSenderHeadImg(), 1), circleImageView);
            }
            textView2.setText(pushMessageBean.getSenderName());
            textView3.setText(pushMessageBean.getMessage());
            // The time is hidden when the current user's role is 1 and shown otherwise. The role
            // is read from UserInfoHelper on every bind, so rows follow the current user.
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                textView4.setVisibility(View.GONE);
            } else {
                textView4.setVisibility(View.VISIBLE);
                textView4.setText(DateUtil.getModularizationDateForMsgNotice(pushMessageBean.getTs()));
            }
        }
    }

    @Override
    public int getTagType(int i) {
        return 0;
    }

    @Override
    public int getTagKey(int i) {
        return 0;
    }
}
