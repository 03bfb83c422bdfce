/*
 * Sends an "isAll" student command whose value depends on the type given at construction.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class MuteAllClickListener implements View.OnClickListener{
    final TeachingOneToOneFragment fragment;
    final int type;

    MuteAllClickListener(TeachingOneToOneFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Type 1 sends value "5" and type 2 sends "6"; any other type makes the click do nothing.
        if(1 == this.type) {
            this.fragment.sendStudentCommand("isAll", "5");
        } else if(2 == this.type) {
            this.fragment.sendStudentCommand("isAll", "6");
        }

    }
}
