/*
 * Pull-down handler that loads older chat messages above the current ones. It takes the timestamp
 * of the first message, asks the fragment for history from that point, reverses the result and
 * prepends it. When the total would reach 20, it trims the tail. Pull-up does nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

import java.util.LinkedList;

class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final TeachingOneToOnePhoneFragment fragment;

    HistoryRefreshListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        if (null != fragment.messageList && fragment.messageList.size() > 0) {
            MessageBean msgBean = fragment.messageList.get(0);
            long time = 0;
            try {
                time = Long.parseLong(msgBean.getDt());
            } catch (NumberFormatException e) {
                // an unparsable timestamp loads from 0
            }
            // History is requested relative to the oldest message shown, since messageList holds
            // the oldest message at index 0.
            LinkedList<MessageBean> list = fragment.loadHistoryMessages(time);
            LinkedList<MessageBean> linkedList = new LinkedList<MessageBean>();
            // Reverses the loaded list, so [a, b, c] becomes [c, b, a] before it is prepended.
            for (int i = 0; i < list.size(); i++) {
                linkedList.add(list.get(list.size() - i - 1));
            }
            if (linkedList.size() > 0) {
                if (linkedList.size() + fragment.messageList.size() < 20) {
                    fragment.messageList.addAll(0, linkedList);
                } else {
                    // Example with 5 current and 18 loaded (23 ≥ 20): since 18 > 5, the loaded
                    // list replaces messageList outright and n = -1 skips the prepend. With 15
                    // current and 6 loaded, n = 5 removes 5 from the tail and then prepends 6,
                    // which leaves 16.
                    int n = 0;
                    if (linkedList.size() > fragment.messageList.size()) {
                        fragment.messageList = linkedList;
                        n = -1;
                    } else {
                        n = linkedList.size() - 1;
                    }
                    if (n >= 0) {
                        for (int i = 0; i < n; i++) {
                            fragment.messageList.removeLast();
                        }
                        fragment.messageList.addAll(0, linkedList);
                    }
                }
                fragment.chatAdapter.notifyDataSetChanged();
            }
        }
        // This runs whether or not any history was found, so the refreshing state always ends
        // after 500 ms.
        fragment.pullRefreshList.postDelayed(new HistoryRefreshCompleteRunnable(this), 500);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
    }

}
