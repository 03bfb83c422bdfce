/*
 * Sends an "isAll" mute command through the fragment. Type 1 sends "5", type 2 sends "6", and any
 * other type does nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class IsAllClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;
    final int type;

    IsAllClickListener(TeachingOlineFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (1 == type) {
            fragment.sendMuteCommand("isAll", "5");
        } else if (2 == type) {
            fragment.sendMuteCommand("isAll", "6");
        }
    }

}
