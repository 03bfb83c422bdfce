/*
 * Handles taps on the activity pop-up's image: it opens the in-app web view on the stored link
 * with the pop-up's title, reports the "entry" action, then finishes the pop-up.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;

class PublicActivityLinkListener implements View.OnClickListener{

    final PublicActivityPopActivity activity;
    final String link;

    PublicActivityLinkListener(PublicActivityPopActivity activity,String link){
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", link);
        // The title is read from the activity at click time, so it holds whatever onCreate took
        // from the intent's "title" extra.
        bundle.putString("title", activity.title);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.reportActvityPushUserAction("entry");
        activity.finish();
    }

}
