/*
 * Completes a picture sync once the server accepts the URL. It builds a CoursePictureBean for the
 * course with the URL as both local and web address, saves it, and records it in the fragment's
 * picture and web-URL maps under the current capture count. It then works out the page the picture
 * lands on, updates the fragment, sends confirm command "9" with that page and closes the
 * confirmation view. Error codes get only the base handling, which leaves the view open.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.SyncPicUrlResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SyncPicUrlCallback extends BaseCallBackContext<SyncPicUrlResp, ResponseT<SyncPicUrlResp>> {
    final PictureSyncClickListener parentListener;

    SyncPicUrlCallback(PictureSyncClickListener parentListener, BaseFragment baseFragment) {
        super(baseFragment);
        this.parentListener = parentListener;
    }

    @Override
    public void onSucceed(ResponseT<SyncPicUrlResp> t, Retrofit retrofit) {
        super.onSucceed(t, retrofit);
        SyncPicUrlResp picCount = t.getBizData();
        // 获取上传结果后再保存本地
        CoursePictureBean coursePictureBean = new CoursePictureBean();
        coursePictureBean.setCourseid(parentListener.fragment.courseBean.getCourseId());
        coursePictureBean.setLocalurl(parentListener.url);
        coursePictureBean.setWeburl(parentListener.url);
        // The capture-URL count is read here and twice below and is not changed in between, so the
        // page and both map keys match; with 2 captures, all three use 2.
        coursePictureBean.setPage(parentListener.fragment.olineBean.getCaptureUrls().size());
        parentListener.fragment.saveCoursePicture(coursePictureBean);
        //保存url到本地缓存引用
        parentListener.fragment.olineBean.getCoursePictureList().put(parentListener.fragment.olineBean.getCaptureUrls().size(), coursePictureBean);
        parentListener.fragment.olineBean.getCaptureWebUrls().put(parentListener.fragment.olineBean.getCaptureUrls().size(), parentListener.url);

        // Adds the server picture count and the assistant, teacher and draft page counts, then
        // subtracts 1 for a zero-based index; 1 picture, 3 assistant, 5 teacher and 0 draft pages
        // give 8.
        int page = picCount.getPicCount() + parentListener.fragment.olineBean.getAssistantCourseUrls().size() + parentListener.fragment.olineBean.getCourseUrls().size() + parentListener.fragment.olineBean.getDraftUrls().size() - 1;
        parentListener.fragment.onPeerMuteUpdated(parentListener.pictureName, parentListener.url, page);
        AgoraDoodleDelegate.sendConfImageConfirm("9", parentListener.url, page, parentListener.eventTag);
        // The local picture URL is cleared only after the confirm command has been sent.
        parentListener.fragment.olineBean.setPicLocalUrl(null);
        parentListener.fragment.rlMain.removeView(parentListener.fragment.sendImageConfirmView);
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
    }
}
