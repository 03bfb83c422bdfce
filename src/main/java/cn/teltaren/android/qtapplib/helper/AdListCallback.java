/*
 * Handles the ad-list reply requested by SplashAdController and caches the first ad in
 * AppPreferences, where the next splash screen reads it.
 */
package cn.teltaren.android.qtapplib.helper;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class AdListCallback extends BaseCallBack<ResponseT<AdListResp>> {

    final SplashAdController splash;

    AdListCallback(SplashAdController splash,Context context) {
        super(context);
        this.splash = splash;
    }

    /**
     * A null result or body changes nothing. An empty or null item list clears the cached image
     * URL, link, duration and skip flag, so the next show() skips the ad. The first item's fields
     * are saved and its image preloaded only when its image URL differs from the cached one. The
     * controller is the load listener, so a failed preload clears the cache again.
     */
    @Override
    public void onSucceed(ResponseT<AdListResp> result, Retrofit retrofit) {
        if(null == result || null == result.getBizData() ) {
            return;
        }

        AppPreferences pref = AppPreferences.getInstance();
        if(null == result.getBizData().getItems() || result.getBizData().getItems().isEmpty()) {
            pref.setImgUrl("");
            pref.setAdUrl("");
            pref.setDuration(0);
            pref.setCanSkip(0);
            return;
        }

        AdBean data = result.getBizData().getItems().get(0);
        String currentUrl = data.getImgUrl();
        if(!AppPreferences.getInstance().getImgUrl().equals(currentUrl)) {
            pref.setImgUrl(currentUrl);
            pref.setAdUrl(data.getAdUrl());
            pref.setDuration(data.getDuration());
            pref.setCanSkip(data.getCanSkip());
            ImageLoaderTools.loadImage(currentUrl,splash);
        }
    }

    @Override
    public void onCodeError(String code, String errorMsg) {
        super.onCodeError(code, errorMsg);
    }
}
