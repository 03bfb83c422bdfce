/*
 * Runs a splash ad screen. show() displays the ad cached in AppPreferences with a countdown driven
 * by CountdownHandler, then requests a fresh ad list that AdListCallback caches for the next
 * launch. finishSplash() ends the screen through either a login activity or SplashAdCallback.
 * openAdDetail() stops the countdown while a web page shows the ad link. setup() must run first,
 * because the other methods use the activity, views and callback it stores.
 */
package cn.teltaren.android.qtapplib.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 广告显示管理
 */

public class SplashAdController implements ImageLoadingListener {

    private Activity activity;
    private FrameLayout adContainer;
    TextView skipButton;
    private ImageView adImage;
    /**
     * Seconds left, read and decremented by CountdownHandler; show() replaces it with the cached
     * duration.
     */
    int countdown = 3;
    /**
     * Set once the ad link is opened, so a later show() ends the splash instead of showing the ad
     * again.
     */
    boolean adOpened = false;

    private String imageUrl;
    Handler timer = new CountdownHandler(this);
    private SplashAdCallback callback;

    public void setup(Activity activity, FrameLayout adContainer, TextView skipButton, ImageView adImage, SplashAdCallback callback) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipButton = skipButton;
        this.adImage = adImage;
        this.callback = callback;
    }

    public void show() {
        if (adOpened) {
            finishSplash();
            activity.finish();
        } else {
            AppPreferences pref = AppPreferences.getInstance();
            imageUrl = pref.getImgUrl();
            // An empty cached URL means there is no ad, or an earlier load failed, so the splash
            // ends at once; in both branches loadAdList still runs to refresh the cache.
            if (!TextUtils.isEmpty(imageUrl)) {
                adContainer.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, adImage, ImageLoaderTools.netImageOptions, this);
                adImage.setEnabled(true);
                // A cached duration of 0 makes the first tick, one second later, end the splash.
                countdown = pref.getDuration();
                if (1 == pref.getCanSkip()) {
                    skipButton.setEnabled(true);
                } else {
                    skipButton.setEnabled(false);
                }
                timer.sendEmptyMessageDelayed(1, 1000);
            } else {
                finishSplash();
            }
            loadAdList();
        }
    }

    public void finishSplash() {
        timer.removeMessages(1);
        // Stopping the timer first keeps a pending tick from calling this again. Users who have
        // not completed login go to a login activity chosen by project type, started in a new task
        // that clears the current one; otherwise the callback decides what follows.
        if (!AppPreferences.getInstance().getIsLoginComplete()) {
            Intent loginIntent = null;
            if (ProjectConfig.IS_PAD_PROJECT) {
                loginIntent = new Intent("cn.teltaren.qfd.login.activity.LoginMainActivity");
            } else {
                loginIntent = new Intent("cn.teltaren.qfdapp.login.activity.AppLoginMainActivity");
            }
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(loginIntent);
        } else {
            callback.onAdFinished();
        }
        activity.finish();
    }

    public void openAdDetail() {
        String adUrl = AppPreferences.getInstance().getAdUrl();
        if (!TextUtils.isEmpty(adUrl)) {
            adOpened = true;
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", adUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Stopping ticks keeps the countdown from ending the splash while the web page is
            // open.
            timer.removeMessages(1);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Clearing every cached field makes the next show() skip the ad. It also makes
        // AdListCallback save and preload the ad again, because the cached URL no longer matches.
        AppPreferences pref = AppPreferences.getInstance();
        pref.setImgUrl("");
        pref.setAdUrl("");
        pref.setDuration(0);
        pref.setCanSkip(0);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        AppPreferences pref = AppPreferences.getInstance();
        pref.setImgUrl("");
        pref.setAdUrl("");
        pref.setDuration(0);
        pref.setCanSkip(0);
    }

    public boolean isAdOpened() {
        return adOpened;
    }

    public void loadAdList() {
        AdListReq req = new AdListReq();
        // AdListCallback handles the reply: it caches the first item and preloads its image with
        // this controller as the load listener.
        req.setType(3);
        BaseApiService.getService().getApiImp(BaseDataApi.class).getAdList(new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req))
                .enqueue(new AdListCallback(this, activity));
    }

    public interface SplashAdCallback {
        void onAdFinished();
    }

}
