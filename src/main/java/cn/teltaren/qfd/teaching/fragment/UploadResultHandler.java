/*
 * Receives an image upload result as a message and updates the fragment. Code 1 only logs. Code 2
 * hides the progress dialog and shows a failure toast. Code 3 hides the dialog, records the
 * picture, stores its web URL, adds it as a new course page for doodle sync and shows a success
 * toast. Any other code is ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.teaching.R;

class UploadResultHandler extends HttpHandler {

    final TeachingOlineFragment fragment;

    UploadResultHandler(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // Only the success branch reads the result object from this parameter.
        HandlerPara hp = (HandlerPara) msg.obj;
        switch (what) {
            case 1: {
                DebugUtils.printLogI("hxd", "1");
                break;
            }
            case 2: {
                fragment.hidenProgessDialog();
                DebugUtils.printLogI("hxd", "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
                ToastUtils.toastShort(fragment.context, R.string.send_failed);

                break;
            }
            case 3: {
                fragment.hidenProgessDialog();

                UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity) hp.getResultObj();
                String weburl = fileEntity.getFileUrl();
                CoursePictureBean coursePictureBean = new CoursePictureBean();
                coursePictureBean.setCourseid(fragment.courseSchedule.getCourseId());
                coursePictureBean.setLocalurl(fragment.onlineBean.getPicLocalUrl());
                coursePictureBean.setWeburl(weburl);
                // The page number is the capture map's current size: with three captures stored,
                // the new picture becomes page 3.
                coursePictureBean.setPage(fragment.onlineBean.getCaptureUrls().size());
                fragment.recordCoursePicture(coursePictureBean);

                // The same size is the key in the web URL map, so the recorded bean and this entry
                // share one page number. The local capture map is not written here.
                fragment.onlineBean.getCaptureWebUrls().put(fragment.onlineBean.getCaptureUrls().size(),
                        weburl);

                // The new page id is the combined map's current size; for example, 8 existing
                // pages give id 8.
                int id = fragment.onlineBean.getAllCourseUrls().size();
                fragment.doodleSyncController.addCoursePage("file",
                        fragment.onlineBean.getPicLocalUrl(), weburl, id);
                // The local path is cleared once it has been copied into the bean and the new
                // page.
                fragment.onlineBean.setPicLocalUrl(null);

                ToastUtils.toastShort(fragment.context, R.string.send_ok);
                DebugUtils.printLogI("hxd", "\u4e0a\u4f20\u56fe\u7247\u6210\u529f:" + fileEntity.getFileUrl());
                break;
            }
            default:
                break;
        }
    }

}
