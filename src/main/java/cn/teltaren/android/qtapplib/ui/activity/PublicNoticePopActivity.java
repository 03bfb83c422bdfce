/*
 * Shows a notice pop-up built from the NoticeBean extra around one background image downloaded
 * from its bgUrl. onCreate binds the views and starts DownloadImageTask. The worker thread stores
 * the bitmap and its size, then posts a message that PublicNoticeHandler turns into initUi, so the
 * layout is filled only after those fields are set. initUi caps the image width, cuts a top and a
 * bottom strip by the notice's percentages, sizes the content text and adds one button per
 * NoticeButtonBean. canClose and the notice type decide whether the close icon shows and whether
 * the back key closes the pop-up.
 */
package cn.teltaren.android.qtapplib.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.NoticeButtonBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.model.NoticeStatistics;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class PublicNoticePopActivity extends BaseActivity {

	private FrameLayout frameLayout;
	private ImageView img_bg;
	private ImageView img_close;
	private RelativeLayout mpublic_activity_pop_lay_close_id;
	private ImageView topImgView;
	private ImageView bottomImgView;
	private TextView txt_content;
	private LinearLayout linear_btns;
	private NoticeStatistics mNoticeModel;
	/**
	 * 0 hides the close icon in initUi and makes onKeyDown ignore the back key; any other value
	 * shows the icon.
	 */
	private int canClose;
	/**
	 * Message code posted after the download; PublicNoticeHandler matches the literal 100, so the
	 * two must stay equal.
	 */
	private final int loaderId = 100;
	private final int MAX_WIDTH = 270;//正常公告弹窗最大宽度
	private final int MAX_HEIGHT = 380;//正常公告弹窗最大高度
	private final int MAX_WIDTH_PAD = 400;//pad公告弹窗最大宽度
	private final int MAX_HEIGHT_PAD = 560;//pad公告弹窗最大高度
	private String bgUrl;
	private String content;
	private String noticeId;
	private Bitmap imageBitmap;
	/**
	 * topScale and bottomScale are percentages of the image height: with 30 and 20 on a 1000 px
	 * high image, the top strip is 300 px and the bottom strip 200 px.
	 */
	private float topScale;
	private float bottomScale;
	/**
	 * Set in initUi and read by both crop methods, which then rescale the whole image to
	 * bgImgWidth x bgImgHeight before cutting.
	 */
	private boolean isNeedScale = false;//是否需要缩放图片,图片宽度大于设计图则需要缩放
	/**
	 * Created during activity construction on the main thread, so it runs initUi there even though
	 * the download posts from a worker thread.
	 */
	private Handler mHandler = new PublicNoticeHandler(this);
	NoticeBean noticeBean;
	//背景图的实际宽度和高度
	private int bgImgHeight = 0;
	/**
	 * Written by the download thread, then shrunk in place by initUi when the image is wider than
	 * the limit.
	 */
	private int bgImgWidth = 0;
	private int img_bg_width;
	private int img_bg_height;
	//用于上报用户操作行为
	private HomePageModel mHomePageModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyDialogTopRight);
		setContentView(R.layout.public_notice_pop_layout);
		noticeBean = (NoticeBean) getIntent().getExtras().get("noticeBean");
		// Without a notice bean no views are bound and no download starts, so initUi never runs
		// and the activity stays empty.
		if (noticeBean != null) {
			bgUrl = noticeBean.getBgUrl();
			canClose = noticeBean.getCanClose();
			content = noticeBean.getContent();
			noticeId = noticeBean.getNoticeId();
			topScale = noticeBean.getTopScale();
			bottomScale = noticeBean.getBottomScale();

			mpublic_activity_pop_lay_close_id = (RelativeLayout) findViewById(R.id.public_activity_pop_lay_close_id);
			txt_content = (TextView) findViewById(R.id.txt_content);
			img_close = (ImageView) findViewById(R.id.img_close);
			linear_btns = (LinearLayout) findViewById(R.id.linear_btns);
			frameLayout = (FrameLayout)findViewById(R.id.frame_layout);
			topImgView= (ImageView)findViewById(R.id.top_img);
			bottomImgView = (ImageView)findViewById(R.id.bottom_img);
			LoadImage();


		}

	}

	/**
	 * Must run after loadImageFromNetwork, since it reads imageBitmap and the image size that the
	 * download stores.
	 */
	final void initUi(){

		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		//正常公告背景图的尺寸
		img_bg_width = screenWidth-DimensionUtil.dip2px(this,100);
		// Keeps the 270:380 proportion, so a 540 px width gives 540*380/270 = 760 px.
		img_bg_height = img_bg_width*MAX_HEIGHT/MAX_WIDTH;
		// An image wider than the limit (MAX_WIDTH_PAD on pads, MAX_WIDTH otherwise, converted by
		// DimensionUtil.dip2px) is scaled to it at its own ratio: with an 810 px limit, a
		// 1080x1440 image becomes 810x1080.
		if(ProjectConfig.IS_PAD_PROJECT){
			if(bgImgWidth>DimensionUtil.dip2px(this,MAX_WIDTH_PAD)){
				bgImgHeight = bgImgHeight*DimensionUtil.dip2px(this,MAX_WIDTH_PAD)/bgImgWidth;
				bgImgWidth = DimensionUtil.dip2px(this,MAX_WIDTH_PAD);
				isNeedScale = true;
			}
		}else {
			if(bgImgWidth>DimensionUtil.dip2px(this,MAX_WIDTH)){
				bgImgHeight = bgImgHeight*DimensionUtil.dip2px(this,MAX_WIDTH)/bgImgWidth;
				bgImgWidth = DimensionUtil.dip2px(this,MAX_WIDTH);
				isNeedScale = true;
			}
		}

		// With content text the image is cut into a top strip and a bottom strip and the text view
		// is sized; without it, the whole image goes into the top view.
		if(content!=null&&content.length()>0){
			{
				int height = (int) (bgImgHeight * (topScale/100));
				int width = bgImgWidth;
				// Crops at the top view's current position; a crop outside the bitmap yields null,
				// which leaves the view empty.
				Bitmap bm = centerSquareScaleBitmap(topImgView, imageBitmap, height, width);
		        topImgView.setImageBitmap(bm);
				if(ProjectConfig.IS_PAD_PROJECT){
					topImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}

			{
				int height = (int) (bgImgHeight * (bottomScale/100));
				int width = bgImgWidth;
				// The bottom strip starts bottomScale percent above the image's bottom edge: 1000
				// px high at 20% gives a 200 px strip from y = 800.
				int y = bgImgHeight - height;
				int x = (int) bottomImgView.getX();
				Bitmap bm = centerSquareScaleBitmapBottom(x, y, imageBitmap, height, width);
				bottomImgView.setImageBitmap(bm);
				if(ProjectConfig.IS_PAD_PROJECT){
					bottomImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt_content.getLayoutParams();
			int contentHeight;
			if(ProjectConfig.IS_PAD_PROJECT){
				// The text height limit is the fixed 560 or 380 less the two image views' current
				// heights, for example 380 - 120 - 80 = 180.
				contentHeight = MAX_HEIGHT_PAD - topImgView.getHeight()-bottomImgView.getHeight();
				txt_content.setTextSize(20);
			}else{
				contentHeight = MAX_HEIGHT - topImgView.getHeight()-bottomImgView.getHeight();
			}
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			if(ProjectConfig.IS_PAD_PROJECT){
				params.width = bgImgWidth;
			}else{
				params.width = bottomImgView.getWidth();
			}
			txt_content.setLayoutParams(params);
			txt_content.setMaxHeight(contentHeight);
			txt_content.setBackgroundColor(0xffffffff);
			txt_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		}else{
			int height = bgImgHeight;
			int width = bgImgWidth;
			Bitmap bm = centerSquareScaleBitmap(topImgView, imageBitmap, height, width);
			topImgView.setImageBitmap(bm);
			if(ProjectConfig.IS_PAD_PROJECT){
				topImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
		//按钮layout的高度处理
		FrameLayout.LayoutParams layOutParams = (FrameLayout.LayoutParams) linear_btns.getLayoutParams();
		// The button row is as high as the bottom strip, bottomScale percent of the image height.
		layOutParams.height = (int) (bgImgHeight * (bottomScale/100));
		linear_btns.setLayoutParams(layOutParams);
		if (noticeBean.getButtons() != null && noticeBean.getButtons().size() > 0) {
			// Clears any views the row already holds, then adds one button per NoticeButtonBean in
			// list order.
			linear_btns.removeAllViews();
			List<NoticeButtonBean> buttons = noticeBean.getButtons();
			for (int i = 0; i < buttons.size(); i++) {
				NoticeButtonBean bean = buttons.get(i);
				Button btn = new Button(this);
				setBtnAttribute(btn, bean);
				linear_btns.addView(btn);
			}
		}

		txt_content.setText(content);

		if (ProjectConfig.IS_PAD_PROJECT){
			// On pads the close area's right padding is a quarter of the screen width, for example
			// 400 px on a 1600 px screen.
			mpublic_activity_pop_lay_close_id.setPadding(12,0,(int) (screenWidth * 0.25), 4);
			mpublic_activity_pop_lay_close_id.requestLayout();
		}

		if (0 == canClose) {
			mpublic_activity_pop_lay_close_id.setVisibility(View.GONE);
		} else {
			mpublic_activity_pop_lay_close_id.setVisibility(View.VISIBLE);
		}
		img_close.setOnClickListener(new PublicNoticeCloseListener(this));
	}

	/**
	 * Gives each button white text on a transparent background and weight 1, so the buttons share
	 * the row's spare space equally. It also attaches a listener that carries the bean's action
	 * and link.
	 */
	private void setBtnAttribute(Button btn, NoticeButtonBean bean) {
		if (btn != null) {
			String link = bean.getLink();
			int action = bean.getAction();
			btn.setTextColor(0xffffffff);
			btn.setBackgroundColor(0x00000000);
			btn.setGravity(Gravity.CENTER);
			btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			btn.setOnClickListener(new PublicNoticeButtonListener(this,action,link));
		}
	}

	@Override
	public void onBackPressed() {
		// A back press that reaches here reports the same way as the close icon before the
		// activity finishes.
		reportOnClickCloseNoticeAction();
		super.onBackPressed();
	}

	/**
	 * Both report methods create the HomePageModel on first use and share it; this one runs when
	 * an action-2 button opens the web view.
	 */
	final void reportOnClickNoticeAction(){
		if(null == mHomePageModel){
			mHomePageModel = new HomePageModel(this);
		}
		mHomePageModel.reportClose();
	}

	final void reportOnClickCloseNoticeAction(){
		if(null == mHomePageModel){
			mHomePageModel = new HomePageModel(this);
		}
		mHomePageModel.reportShow();
	}

	/**
	 * initUi is started from loadImageFromNetwork through the handler. A null result, from a failed
	 * load, closes the pop-up in onPostExecute.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String> {

		/**
		 * The system calls this to perform work in a worker thread and
		 * delivers it the parameters given to AsyncTask.execute()
		 */
		@Override
		protected String doInBackground(String... urls) {
			return loadImageFromNetwork(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The image could not be loaded, so no notice can be built: the empty pop-up closes.
			if (result == null) {
				finish();
			}
		}
	}

	public void LoadImage() {
		DownloadImageTask loadImageTask = new DownloadImageTask();
		loadImageTask.execute(bgUrl);
	}

	/**
	 * Runs on the worker thread. It stores the bitmap and its size in fields, then posts loaderId
	 * so initUi runs on the main thread. On any exception it returns null without posting, so the
	 * UI is never built and the pop-up closes.
	 */
	private String loadImageFromNetwork(String url) {
		String result = null;
		try {

			URL imageUrl = new URL(url);
			URLConnection urlConn = imageUrl.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			int length = httpConn.getContentLength();

			urlConn.connect();
			// 下载资源
			InputStream is = urlConn.getInputStream();
			// A response without a length (-1), e.g. a chunked one, takes the default buffer.
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
		    // decodeStream returns null for data it cannot decode; getHeight then throws, and the
		    // catch returns null, which closes the pop-up.
		    imageBitmap = BitmapFactory.decodeStream(bis);

			bis.close();
			is.close();
			//下载完成获得图片尺寸
			int height = imageBitmap.getHeight();
			int width = imageBitmap.getWidth();
			result  ="高度是"+height+"宽度是"+width;
			DebugUtils.d("noticepop","ssssssssssss:"+result);
			// These fields must be set before the message is sent, since initUi reads them when it
			// runs.
			bgImgHeight = height;
			bgImgWidth = width;
			Message msg = Message.obtain();
			msg.what = loaderId;
			mHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the activity's default back handling. The
		// pop-up therefore stays open when it cannot be closed, or when a type-1 notice has
		// exactly one button.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			if( 0 == canClose ){
				return false;
			}
			if( 1 == noticeBean.getType() && noticeBean.getButtons().size() == 1 ){
				return false;
			}

		}
		return super.onKeyDown(keyCode,event);
	}

	/**
	 * Cuts an edgeWidth x edgeLength region from the image, starting at the view's x and y. When
	 * isNeedScale is set, it first scales the whole image to bgImgWidth x bgImgHeight, and
	 * recycles that copy after a successful crop.
	 */
	public Bitmap centerSquareScaleBitmap(View view, Bitmap bitmap, int edgeLength, int edgeWidth) {
		// A null bitmap or a non-positive size returns null.
		if (bitmap == null || edgeLength <= 0||edgeWidth<=0) {
			return null;
		}
		Bitmap result = null;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		int xTopLeft = (int) view.getX();
		int yTopLeft = (int) view.getY();
		Bitmap scaledBitmap = null;
		try {
			if (isNeedScale) {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, bgImgWidth, bgImgHeight, true);
			}
		} catch (Exception e) {
			return result;
		}

		// A region past the bitmap's edges makes createBitmap throw, and the empty catch then
		// returns null.
		try {
			if (scaledBitmap == null) {
				result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, edgeWidth, edgeLength);
			} else {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeWidth, edgeLength);
				scaledBitmap.recycle();
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Works the same way as centerSquareScaleBitmap, but takes given coordinates. It is used for
	 * the bottom strip, whose y is the image height less the strip height.
	 */
	public Bitmap centerSquareScaleBitmapBottom(int x,int y,Bitmap bitmap, int edgeLength, int edgeWidth) {
		if (bitmap == null || edgeLength <= 0||edgeWidth<=0) {
			return null;
		}
		Bitmap result = null;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		int xTopLeft = x;
		int yTopLeft = y;
		Bitmap scaledBitmap = null;
		try {
			if (isNeedScale) {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, bgImgWidth, bgImgHeight, true);
			}

		} catch (Exception e) {
			return result;
		}
		try {

			if (scaledBitmap == null) {
				result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, edgeWidth, edgeLength);
			} else {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeWidth, edgeLength);
				scaledBitmap.recycle();
			}
		} catch (Exception e) {
		}

		return result;
	}
}
