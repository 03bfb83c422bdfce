/*
 * Click handler that hides a prompt layout and removes the click listeners from its text view and
 * button, so later taps on them do nothing. Unlike ResetClickListener, it leaves the playback
 * position as it is.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class DismissClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final LinearLayout layout;
    final TextView textView;
    final ImageButton button;

    DismissClickListener(PlayerActivity activity, LinearLayout layout, TextView textView, ImageButton button) {
        this.activity = activity;
        this.layout = layout;
        this.textView = textView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        textView.setOnClickListener(null);
        button.setOnClickListener(null);
    }
}
