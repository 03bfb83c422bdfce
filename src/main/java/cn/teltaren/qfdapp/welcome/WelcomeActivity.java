/*
 * Splash screen that hands its ad frame, skip text and ad image to a SplashAdController and wires
 * taps: the skip text calls finishSplash and the image calls openAdDetail. It then calls show().
 * When the controller reports onAdFinished, it starts the phone or pad main screen by action name.
 */
package cn.teltaren.qfdapp.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.helper.SplashAdController;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.R;

/**
 * 启动页: 显示广告, 然后进入登录页或主页
 */
public class WelcomeActivity extends BaseActivity implements SplashAdController.SplashAdCallback {
    private SplashAdController splashAdController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        ImageView adImage = (ImageView) findViewById(R.id.welcome_ad_image);
        // The controller is created and set up before the click listeners that call it, and show()
        // runs only after both are attached.
        splashAdController = new SplashAdController();
        splashAdController.setup(this, (FrameLayout) findViewById(R.id.welcome_ad_layout),
                (TextView) findViewById(R.id.welcome_skip), adImage, this);
        findViewById(R.id.welcome_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashAdController.finishSplash();
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashAdController.openAdDetail();
            }
        });
        splashAdController.show();
    }

    /**
     * On return to this activity, show() runs again only if the controller says the ad detail was
     * opened.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 从广告详情返回时结束启动页
        if (splashAdController.isAdOpened()) {
            splashAdController.show();
        }
    }

    @Override
    public void onAdFinished() {
        Intent intent = new Intent(ProjectConfig.IS_PAD_PROJECT ? "cn.teltaren.qfd.MainActivity" : "cn.teltaren.qfdapp.MainActivity");
        // NEW_TASK with CLEAR_TASK clears the task the main screen starts into before it starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
