/*
 * Network callback for a download-info request. On success it copies the subject id, subject name
 * and cover URL from the response into the pending file info, then passes that file info to the
 * activity's startDownloadService(). A code error shows a long toast before the base class handles
 * the error.
 */
package cn.teltaren.android.qtapplib.player;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class DownloadCallback extends BaseCallBackContext<DownloadVideoBean, ResponseT<DownloadVideoBean>> {
    final PlayerActivity activity;
    final DownloadFileInfoBean fileInfo;

    DownloadCallback(PlayerActivity activity, BaseActivity baseActivity, Object object, DownloadFileInfoBean fileInfoBean) {
        super(baseActivity, object);

        this.activity = activity;
        this.fileInfo = fileInfoBean;
    }

    @Override
    public void onSucceed(ResponseT<DownloadVideoBean> response, Retrofit retrofit) {
        // A null response or missing biz data counts as a failure: the same toast as onCodeError
        // is shown and no download starts.
        if(response == null || response.getBizData() == null){
            ToastUtils.showLongToast(activity,"网络错误，下载失败");
        }else {
            DownloadVideoBean bean = response.getBizData();

            fileInfo.setSubject_id(bean.getSubjectId());
            fileInfo.setSubject_name(bean.getSubjectName());
            fileInfo.setCover_url(bean.getCoverUrl());
            activity.startDownloadService(fileInfo);
        }
    }

    @Override
    public void onCodeError(String code, String message) {
        ToastUtils.showLongToast(activity,"网络错误，下载失败");
        // The toast is shown first, and then the base class's own error handling runs.
        super.onCodeError(code, message);
    }
}
