/*
 * Fills one row per message of a conversation with the text, sender avatar and time. It also wires
 * each row body so that a tap opens any link in the text and a long press offers a copy dialog.
 * getItemLayout names the row layout, and bindView fills it from the PushMessageBean at that
 * position.
 */
package cn.teltaren.qfdapp.setting.message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.util.List;

public class MessageDetailAdapter extends BaseListAdapter<PushMessageBean> {
    private Context context;

    public MessageDetailAdapter(Context context, List<PushMessageBean> list) {
        super(context, list);
    }

    @Override
    public ViewHolder.Size getItemSize() {
        // No fixed item size is supplied.
        return null;
    }

    @Override
    public int getItemLayout(View view, int i) {
        return R.layout.student_message_detail_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int i, ViewGroup viewGroup) {
        TextView textView = (TextView) viewHolder.findViewById(R.id.message_detail_content);
        CircleImageView circleImageView = (CircleImageView) viewHolder.findViewById(R.id.message_detail_userImg);
        TextView textView2 = (TextView) viewHolder.findViewById(R.id.message_detail_time);
        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_msg_body);
        PushMessageBean pushMessageBean = getItem(i);
        // A null item leaves a reused row with its earlier text and listeners.
        if (pushMessageBean != null) {
            textView.setText(pushMessageBean.getMessage());
            // Sender type 1 shows the built-in system avatar with an empty URL. Any other type
            // loads the sender's head image through ImageUtil.getImageUrl with argument 1.
            if (pushMessageBean.getSenderType() == 1) {
                ImageLoaderTools.displayImage("", circleImageView, R.drawable.default_sys_msg_avatar);
            } else {
                ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(pushMessageBean.getSenderHeadImg(), 1), circleImageView);
            }
            textView2.setText(DateUtil.getModularizationDateForMsgNotice(pushMessageBean.getTs()));
            // New items, a new builder and new listeners are made on every bind. This way a reused
            // row's listeners hold the bean for the position just bound, not an earlier one.
            String[] strArr = {"复制"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext2());
            relativeLayout.setOnLongClickListener(new MessageLongClickListener(this, builder, strArr, pushMessageBean));
            relativeLayout.setOnClickListener(new LinkClickListener(this, pushMessageBean));
        }
    }

    @Override
    public int getTagType(int i) {
        // Every row reports tag type 0 and tag key 0.
        return 0;
    }

    @Override
    public int getTagKey(int i) {
        return 0;
    }
}
