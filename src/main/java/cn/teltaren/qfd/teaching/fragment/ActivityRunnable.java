/*
 * Shows the chat keyboard for the fragment's current activity when this task is run, for example
 * after being posted to a view or handler.
 */
package cn.teltaren.qfd.teaching.fragment;

class ActivityRunnable implements Runnable{
    final TeachingOneToManyPhoneFragment fragment;

    ActivityRunnable(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.chatKeyboard.showKeyboard(this.fragment.getActivity());
    }
}
