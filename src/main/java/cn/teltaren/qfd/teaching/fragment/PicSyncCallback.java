/*
 * Handles the server's reply to syncing an uploaded picture URL for a one-to-one lesson. On
 * success it records the picture locally, stores it in the lesson bean's picture and web URL maps
 * under index picCount - 1, and sends it to the doodle conference at a page index after the
 * assistant, teacher and draft pages. On failure it shows a failure toast after the base class's
 * handling.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.SyncPicUrlResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.teaching.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PicSyncCallback extends BaseCallBackContext<SyncPicUrlResp, ResponseT<SyncPicUrlResp>>{
    final TeachingOneToOneFragment fragment;
    final String picUrl;

    PicSyncCallback(TeachingOneToOneFragment fragment, BaseFragment baseFragment, String picUrl) {
        super(baseFragment);
        this.fragment = fragment;
        this.picUrl = picUrl;
    }

    @Override
    public void onSucceed(ResponseT<SyncPicUrlResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        SyncPicUrlResp bizData = response.getBizData();
        CoursePictureBean pictureBean = new CoursePictureBean();
        pictureBean.setCourseid(this.fragment.courseBean.getCourseId());
        pictureBean.setLocalurl(this.fragment.olineBean.getPicLocalUrl());
        pictureBean.setWeburl(this.picUrl);
        // The page number is the current size of captureUrls, read at the moment the response
        // arrives.
        pictureBean.setPage(this.fragment.olineBean.getCaptureUrls().size());
        this.fragment.saveCoursePicture(pictureBean);
        // Both maps use picCount - 1 as the key; for example a server count of 3 stores the
        // picture under key 2.
        this.fragment.olineBean.getCoursePictureList().put(bizData.getPicCount() - 1, pictureBean);
        this.fragment.olineBean.getCaptureWebUrls().put(bizData.getPicCount() - 1, this.picUrl);
        DebugUtils.printLogD("liutong", bizData.getPicCount() + "拍照");
        DebugUtils.printLogD("liutong", this.fragment.olineBean.getAssistantCourseUrls().size() + "助教");
        DebugUtils.printLogD("liutong", this.fragment.olineBean.getCourseUrls().size() + "老师");
        DebugUtils.printLogD("liutong", this.fragment.olineBean.getDraftUrls().size() + "草稿");
        // Pages are counted across all four lists; for example picCount 2, one assistant page,
        // three teacher pages and no drafts give 2 + 1 + 3 + 0 - 1 = 5.
        int pageIndex = bizData.getPicCount() + this.fragment.olineBean.getAssistantCourseUrls().size() + this.fragment.olineBean.getCourseUrls().size() + this.fragment.olineBean.getDraftUrls().size() - 1;
        AgoraDoodleDelegate.sendConfImage("file", this.fragment.olineBean.getPicLocalUrl(), this.picUrl, pageIndex);
        // Cleared only after the bean, the save and sendConfImage have read the local path; moving
        // this earlier would pass null to them.
        this.fragment.olineBean.setPicLocalUrl(null);
        ToastUtils.toastShort(this.context, R.string.teaching_send_pic_ok);
        DebugUtils.printLogI("hxd", "与服务器同步图片成功");
    }

    @Override
    public void onCodeError(String code, String message) {
        // On error nothing is recorded, and picLocalUrl keeps its value.
        super.onCodeError(code, message);
        ToastUtils.toastShort(this.context, R.string.teaching_send_pic_failed);
        DebugUtils.printLogI("hxd", "与服务器同步图片失败");
    }
}
