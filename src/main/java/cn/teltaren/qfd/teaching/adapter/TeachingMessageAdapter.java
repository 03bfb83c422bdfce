/*
 * Lists chat messages as padded TextViews, with text from TeachingMessageViewFactory. Each row
 * sends taps through onTap, which tells single taps from double taps using the last tapped
 * position and time. Long presses go straight to the listener. The caller owns the list, and
 * refresh redraws it after the caller changes it.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.qfd.teaching.fragment.OnItemActionListener;
import cn.teltaren.qfd.teaching.utils.TeachingMessageViewFactory;

/**
 * The classroom chat list: one row per message. A tap, a long press and a second tap within
 * 300 ms on the same row go to the item listener.
 */
public class TeachingMessageAdapter extends BaseAdapter {

    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final Context context;
    private final List<MessageBean> messages;
    private final OnItemActionListener listener;
    /**
     * -1 means no first tap is waiting, so the next tap counts as a single tap.
     */
    private int lastTapPosition = -1;
    private long lastTapTime;

    public TeachingMessageAdapter(Context context, List<MessageBean> messages, OnItemActionListener listener) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes appear after refresh.
        this.messages = messages;
        this.listener = listener;
    }

    /**
     * Shows the messages list as it is now.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView are then not called.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8 dp in pixels. At density 2 this gives 16 px left and right, and 8 px top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setText(TeachingMessageViewFactory.formatMessage(context, messages.get(position)));
        // The listeners are set again on every bind, so a recycled row reports its new position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap(v, position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
                // Returning true consumes the long press, so no click follows it, even with no
                // listener.
                return true;
            }
        });
        return row;
    }

    /**
     * The first tap always fires onItemClick, so a double tap reports a click and then a double
     * click. For example: row 3 at 1000 ms clicks; row 3 at 1200 ms (200 ms apart, under 300)
     * double-clicks and resets; row 3 at 1250 ms clicks again.
     */
    private void onTap(View view, int position) {
        if (listener == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (position == lastTapPosition && now - lastTapTime < DOUBLE_TAP_TIMEOUT) {
            lastTapPosition = -1;
            listener.onItemDoubleClick(view, position);
        } else {
            lastTapPosition = position;
            lastTapTime = now;
            listener.onItemClick(view, position);
        }
    }
}
