/*
 * Restores the subject field's expand arrow when the subject wheel popup closes, undoing the
 * pack-up arrow that AppointmentFragment.onClick set on opening.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.widget.PopupWindow;

import cn.teltaren.qfdapp.R;

class SubjectDismissListener implements PopupWindow.OnDismissListener {
        final AppointmentFragment fragment;

        SubjectDismissListener(AppointmentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            fragment.subjectView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.fragment.getResources()
                    .getDrawable(R.drawable.gray_expand_icon), null);
        }
    }
