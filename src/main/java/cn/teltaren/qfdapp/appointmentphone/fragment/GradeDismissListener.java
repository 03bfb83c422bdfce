/*
 * Restores the grade field's expand arrow when the grade wheel popup closes, undoing the pack-up
 * arrow that AppointmentFragment.onClick set on opening.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.widget.PopupWindow;

import cn.teltaren.qfdapp.R;

class GradeDismissListener implements PopupWindow.OnDismissListener {

        final AppointmentFragment fragment;

        GradeDismissListener(AppointmentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            fragment.gradeView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.fragment.getResources()
                    .getDrawable(R.drawable.gray_expand_icon), null);
        }
    }
