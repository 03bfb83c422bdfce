/*
 * Runnable that opens the soft keyboard through the chat keyboard, using the fragment's activity
 * at the moment it runs.
 */
package cn.teltaren.qfd.teaching.fragment;

class ShowPanelRunnable implements Runnable {

    final TeachingOneToOnePhoneFragment fragment;

    ShowPanelRunnable(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.chatKeyboard.showSoftKeyboard(fragment.getActivity());
    }

}
