/*
 * Shows a full-window pop-up with one image loaded from the "imgUrl" intent extra. Tapping the
 * image hands the "link" extra to PublicActivityLinkListener, while the close button and the back
 * key close the pop-up. Each of these exits reports a user action through
 * reportActvityPushUserAction before the activity ends, which is why the listeners hold this
 * activity and read its package-visible title.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.model.NoticeStatistics;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

public class PublicActivityPopActivity extends Activity {

    private ImageView imageIv;
    private ImageView closeIv;
    private RelativeLayout mpublic_activity_pop_lay_close_id;
    /**
     * Package-visible so PublicActivityLinkListener can pass it to the web view as its title.
     */
    String title;
    private NoticeStatistics mNoticeModel;
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_activity_pop_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        title = getIntent().getStringExtra("title");
        noticeId = getIntent().getStringExtra("noticeId");
        String link = getIntent().getStringExtra("link");
        mpublic_activity_pop_lay_close_id = (RelativeLayout) findViewById(R.id.public_activity_pop_lay_close_id);
        closeIv = (ImageView)findViewById(R.id.iv_close);
        imageIv = (ImageView)findViewById(R.id.iv_image);

        // FIT_CENTER with adjusted view bounds and screen-sized maxima keeps the whole image
        // visible at its own aspect ratio.
        imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageIv.setAdjustViewBounds(true);

        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        imageIv.setMaxWidth(screenWidth);
        imageIv.setMaxHeight(screenHeight);

        // Pad builds shrink the image to 60% of the screen each way and pad the close area's right
        // side by 20% of the width, so a 1600x2560 screen gives 960x1536 and 320 px.
        if (ProjectConfig.IS_PAD_PROJECT) {
            ViewGroup.LayoutParams para = imageIv.getLayoutParams();
            para.width = (int)(screenWidth * 0.6);
            para.height = (int)(screenHeight *0.6);
            imageIv.setLayoutParams(para);
            mpublic_activity_pop_lay_close_id.setPadding(12,0,(int) (screenWidth * 0.2), 4);
            mpublic_activity_pop_lay_close_id.requestLayout();
        }
        closeIv.setOnClickListener(new PublicActivityCloseListener(this));
        ImageLoaderTools.displayImage(imgUrl, imageIv);
        imageIv.setOnClickListener(new PublicActivityLinkListener(this, link));
    }

    @Override
    public void onBackPressed() {
        reportActvityPushUserAction("onBackPressed_close");
        super.onBackPressed();
    }

    /**
     * Creates the NoticeStatistics on the first report and reuses it, sending the fixed code 2
     * with the title, notice id and given action name.
     */
    final void reportActvityPushUserAction(String userAction){
        if(null == mNoticeModel){
            mNoticeModel = new NoticeStatistics();
        }
        mNoticeModel.reportPushAction(2,title,noticeId,userAction);
    }
}
