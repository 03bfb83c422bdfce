/*
 * Handles a click on one generated notice button by its action code: 1 just closes the pop-up, and
 * 2 opens the link in the in-app web view, reports and closes. Any other code depends on the
 * notice type. For type 1 a non-empty link goes to NoticeManager.checkAndDownload and the pop-up
 * stays open. For type 2 a non-empty link opens through an ACTION_VIEW intent, and the pop-up
 * closes even when the link is empty.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.account.NoticeManager;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;

class PublicNoticeButtonListener implements View.OnClickListener{

    final PublicNoticePopActivity activity;
    final String link;
    final int action;

    PublicNoticeButtonListener(PublicNoticePopActivity activity,int action,String link){
        this.activity = activity;
        this.action = action;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            activity.finish();
        } else if (action == 2) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", link);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.reportOnClickNoticeAction();
            activity.finish();
        } else {
            if(1 == activity.noticeBean.getType()){
                if (link==null||link.length()<=0) {
                } else {
                    boolean isOnly = false;
                    // isOnly is true only when the notice has exactly one button, the same case in
                    // which the activity ignores the back key.
                    if (activity.noticeBean.getButtons() != null && activity.noticeBean.getButtons().size() == 1) {
                        isOnly = true;
                    }
                    NoticeManager.checkAndDownload(activity, link, isOnly);
                }
            }else if(2 == activity.noticeBean.getType()){
                if (link==null||link.length()<=0) {
                } else {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);

                }
                activity.finish();
            }

        }
    }

}
