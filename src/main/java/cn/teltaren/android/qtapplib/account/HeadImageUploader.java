/*
 * Moves the user's current head image to the app's own upload storage. It downloads the image from
 * the URL in userInfo, saves it as a JPEG in the cache image directory and uploads that file. It
 * then asks the server to set the profile head image to the uploaded URL. uploadHeadImage starts
 * this chain on a long pool task, Uploader reports back through uploadHandler, and that handler's
 * success case calls changeProfileHeadImage. ChangeProfileCallback ends the chain with
 * notifySuccess or notifyFailure, and it updates userInfo in place, which is why the field is
 * package-visible.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import retrofit.Call;

public class HeadImageUploader {

    public HeadImageUploader(Context context, BaseContextInterface baseContext, ResultListener callback, UserInfoBean userInfo) {
        this.context = context;
        this.baseContext = baseContext;
        this.callback = callback;
        this.userInfo = userInfo;
    }

    UserInfoBean userInfo;
    private ResultListener callback;
    private BaseContextInterface baseContext;
    private Context context;
    private boolean isUploading = false;

    public void uploadHeadImage() {
        // If isUploading is set, any non-empty head image URL is downloaded. Otherwise the
        // download is skipped when the URL is empty or already contains
        // ProjectConfig.JINSHANYUN_ADDRESS.
        if (isUploading) {
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getHeadImg())) {
                new DownloadHeadImageTask(this, "UploadHeadImageThread").postLongTask();
            }
        } else {
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getHeadImg())
                    && !userInfo.getHeadImg().contains(ProjectConfig.JINSHANYUN_ADDRESS)) {
                new DownloadHeadImageTask(this, "UploadHeadImageThread").postLongTask();
            }
        }

    }

    final void downloadAndUpload() {
        final String dir = FileUtil.getCacheImageDir();
        // The JPEG cannot be written without this directory, so the chain stops here and the
        // listener is not notified.
        if (!FileUtil.checkAndMakeDir(dir)) {
            DebugUtils.d("[app]", "创建文件夹：" + dir + "失败！");
            return;
        } else {
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(userInfo.getHeadImg());
                is = url.openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                final String fileName = "headImage.jpg";
                final String filePath = dir + fileName;
                File file = new File(filePath);

                fileOutputStream = new FileOutputStream(file);
                // The decoded bitmap is re-encoded as JPEG at quality 100, so the uploaded file is
                // a JPEG whatever format the URL served.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);
                fileOutputStream.flush();


                // The uid comes from the user stored in UserInfoHelper, not from the userInfo
                // field. Upload results arrive as messages on uploadHandler.
                uploader = new Uploader(
                        uploadHandler,
                        UserInfoHelper.getUserInfo().getUid(),
                        file, "", "qfd_image");
                uploader.startUpload();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                FileUtil.closeStream(is);
                FileUtil.closeStream(fileOutputStream);
            }
        }
    }

    private Uploader uploader;
    /**
     * This is set when the field is initialised, so it already exists before the constructor body
     * runs and before any upload starts.
     */
    private HttpHandler uploadHandler = new UploadHeadHandler(this);

    void changeProfileHeadImage(final String headImageUrl) {
        // An empty URL sends no request and leaves the listener without a result.
        if (!StringUtils.isEmpty(headImageUrl)) {
            ProfileReq profileReq = new ProfileReq();
            profileReq.setType(1);
            profileReq.setHeadImage(headImageUrl);
            String token = UserInfoHelper.getToken();
            BaseRequestT<ProfileReq> requestT = new BaseRequestT<ProfileReq>(ProjectConfig.REQUEST_STYLE, profileReq);
            Call<ResponseT<BaseResp>> call = BaseApiService.getService()
                    .getApiImp(UserInfoApi.class)
                    .changeProfile(token, requestT);
            // The Call itself is passed as the callback's tag.
            call.enqueue(new ChangeProfileCallback(this, context, baseContext, call, headImageUrl));
        }

    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    final void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    final void notifyFailure() {
        if (callback != null) {
            callback.onFail();
        }
    }
}
