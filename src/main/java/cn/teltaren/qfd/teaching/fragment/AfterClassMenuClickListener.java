/*
 * Click handler for the after-class menu. The manage-upload and publish entries each open a
 * one-button dialog, and that dialog's button finishes the host activity. Every click, from any
 * view, removes the menu view from the fragment's main layout.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.qfd.teaching.R;

/**
 * 管理上传公开课程
 */
class AfterClassMenuClickListener implements View.OnClickListener
{
    final TeachingOlineFragment fragment;

    AfterClassMenuClickListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id != R.id.tvAfterClassWindowClose) {
            if (id == R.id.tvManagerUpload)
                AlertDialogUtil.showDialogForOneButton(fragment.hostActivity,
                        R.string.after_class_manage_upload, 0, new UploadDialogFinishClickListener(this));
            else if (id == R.id.tvPublishCourse)
                AlertDialogUtil.showDialogForOneButton(fragment.hostActivity,
                        R.string.after_class_publish_course, 0, new PublishDialogFinishClickListener(this));
        }
        // This runs for the close button and for unmatched ids as well, after any dialog has been
        // shown.
        fragment.mainLayout.removeView(fragment.afterLessonView);
    }
}
