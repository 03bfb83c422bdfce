/*
 * Loads older chat messages when the list is pulled down and prepends them to the fragment's
 * messageList, trimming the tail when the combined size would reach 20. History is requested with
 * the timestamp of the first message currently shown. The pull-to-refresh view is told to stop
 * refreshing 500 ms later in every case, including an empty list.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

import java.util.LinkedList;

class OneToManyPhonePullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
    final TeachingOneToManyPhoneFragment fragment;

    OneToManyPhonePullRefreshListener(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(this.fragment.messageList != null && this.fragment.messageList.size() > 0) {
            long firstTime = 0L;

            try {
                // A dt that does not parse as a long leaves firstTime at 0 for the history query.
                firstTime = Long.parseLong(this.fragment.messageList.get(0).getDt());
            } catch (NumberFormatException e) {
            }

            LinkedList history = this.fragment.loadHistoryMessages(firstTime);
            LinkedList reversed = new LinkedList();

            int count;
            // Copies history in reverse order, so the last history entry becomes the first.
            for(count = 0; count < history.size(); ++count) {
                reversed.add(history.get(history.size() - count - 1));
            }

            if(reversed.size() > 0) {
                // Under 20 combined, all loaded messages are prepended; for example 5 existing
                // plus 8 loaded gives 13.
                if(reversed.size() + this.fragment.messageList.size() < 20) {
                    this.fragment.messageList.addAll(0, reversed);
                } else {
                    // When more messages are loaded than are shown, the list is replaced by the
                    // loaded messages, and count -1 skips the trim-and-prepend step below.
                    if(reversed.size() > this.fragment.messageList.size()) {
                        this.fragment.messageList = reversed;
                        count = -1;
                    } else {
                        // Otherwise count is R - 1 for R loaded messages; for example 15 shown and
                        // 10 loaded removes 9 from the end and prepends 10, leaving 16.
                        count = reversed.size() - 1;
                    }

                    if(count >= 0) {
                        for(int i = 0; i < count; ++i) {
                            this.fragment.messageList.removeLast();
                        }

                        this.fragment.messageList.addAll(0, reversed);
                    }
                }

                this.fragment.messageAdapter.notifyDataSetChanged();
            }
        }

        // Scheduled outside the size checks, so the refresh indicator is always cleared, even when
        // nothing was loaded.
        this.fragment.pullRefreshList.postDelayed(new OneToManyPhoneRefreshCompleteRunnable(this), 500L);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
