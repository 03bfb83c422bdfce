/*
 * When run or posted, scrolls the fragment's chat keyboard view to its bottom, using the host
 * activity.
 */
package cn.teltaren.qfd.teaching.fragment;

class ScrollToBottomRunnable implements Runnable {
    final TeachingOneToOneFragment fragment;

    ScrollToBottomRunnable(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.chatKeyboard.scrollToBottom(this.fragment.getActivity());
    }
}
