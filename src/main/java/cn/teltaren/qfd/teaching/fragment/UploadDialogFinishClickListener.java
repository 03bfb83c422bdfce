/*
 * Button handler for the manage-upload dialog: a click finishes the host activity, reached through
 * the after-class menu listener's fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class UploadDialogFinishClickListener implements View.OnClickListener
{

    final AfterClassMenuClickListener owner;

    UploadDialogFinishClickListener(AfterClassMenuClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.fragment.hostActivity.finish();
    }
}
