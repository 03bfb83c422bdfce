/*
 * Searches the fragment's view tree depth-first for the first ListView whose adapter is a
 * TeachingMessageAdapter once any header wrapper is removed. It then refreshes that adapter and
 * scrolls to the list's last row. If the fragment has no view or no such list exists, nothing
 * happens.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.teaching.adapter.TeachingMessageAdapter;

/**
 * Posted to the main thread after a message was replayed: the fragment's chat list is refreshed and
 * shows its last row.
 */
class ReplayMessageTask extends ThreadPoolTask {
    private final BaseFragment fragment;

    ReplayMessageTask(BaseFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object param) {
        ListView chatList = findChatList(fragment.getView());
        if (chatList != null) {
            // findChatList returns a list only after chatAdapterOf matched it, so the adapter here
            // is never null.
            TeachingMessageAdapter adapter = chatAdapterOf(chatList);
            adapter.refresh();
            // The emptiness test counts only the wrapped adapter's rows, but the selection uses
            // the list count, which includes headers and footers. For example, 5 messages plus 1
            // header gives a count of 6 and selects position 5.
            if (adapter.getCount() > 0) {
                chatList.setSelection(chatList.getCount() - 1);
            }
        }
    }

    private static TeachingMessageAdapter chatAdapterOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter, so the wrapper is removed before the
        // type check.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof TeachingMessageAdapter ? (TeachingMessageAdapter) adapter : null;
    }

    private static ListView findChatList(View view) {
        if (view instanceof ListView && chatAdapterOf((ListView) view) != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findChatList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
