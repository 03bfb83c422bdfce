/*
 * Handles the notice pop-up's close icon: it reports through reportOnClickCloseNoticeAction, the
 * same call a back press makes, then finishes the activity.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.view.View;

class PublicNoticeCloseListener implements View.OnClickListener{

    final PublicNoticePopActivity activity;

    PublicNoticeCloseListener(PublicNoticePopActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reportOnClickCloseNoticeAction();
        activity.finish();
    }
}
