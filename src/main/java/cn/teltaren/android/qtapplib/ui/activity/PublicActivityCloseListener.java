/*
 * Handles the activity pop-up's close button: it reports the "btn_close" action through the
 * activity, then finishes it, so the report comes before closing.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.view.View;

class PublicActivityCloseListener implements View.OnClickListener{

    final PublicActivityPopActivity activity;

    PublicActivityCloseListener(PublicActivityPopActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reportActvityPushUserAction("btn_close");
        activity.finish();
    }
}
