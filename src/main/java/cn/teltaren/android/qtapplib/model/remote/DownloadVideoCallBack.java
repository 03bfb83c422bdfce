/*
 * Completes a download-info request for one course video. On a reply with biz data, it copies the
 * subject id, subject name and cover url from the server's DownloadVideoBean into the
 * DownloadFileInfoBean the caller supplied. It then passes that same bean to onFileReady. A null
 * response, missing biz data or a request error each call onCancel instead.
 */
package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class DownloadVideoCallBack extends BaseCallBack<ResponseT<DownloadVideoBean>> {

    final CourseRemoteSource owner;
    final Callbacks.DownloadCallback callback;
    final DownloadFileInfoBean downloadBean;

    DownloadVideoCallBack(CourseRemoteSource source, Context context, Callbacks.DownloadCallback downloadCallback, DownloadFileInfoBean taskInfoBean) {
        super(context);
        owner = source;
        callback = downloadCallback;
        downloadBean = taskInfoBean;
    }

    @Override
    public void onSucceed(ResponseT<DownloadVideoBean> downloadVideo, Retrofit retrofit) {
        if (downloadVideo == null) {
            callback.onCancel();
            return;
        }
        DownloadVideoBean bean = downloadVideo.getBizData();
        if (bean != null) {
            // Only these three fields are overwritten; everything else the caller set on the bean
            // stays as it was.
            downloadBean.setSubject_id(bean.getSubjectId());
            downloadBean.setSubject_name(bean.getSubjectName());
            downloadBean.setCover_url(bean.getCoverUrl());
            callback.onFileReady(downloadBean);
        } else {
            callback.onCancel();
        }
    }

    @Override
    public void onCodeError(String s, String errorMsg) {
        // The base error handling runs first; then the caller is told the download cannot start.
        super.onCodeError(s, errorMsg);
        callback.onCancel();
    }

} // end of class DownloadVideoCallBack
