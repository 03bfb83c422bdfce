/*
 * Shows a swipeable full-screen pager of images, taking its URLs from one of two string arrays in
 * the launching intent, with the array picked by a type extra. A title bar and page indicator fade
 * in on tap and fade out 1.5 s later. Taps from pages and from the empty-state text become
 * mHandler messages. The title bar's right area opens a popup menu that switches arrays through
 * setImageData, which rebuilds the adapter and returns to page 0. The flags isCheckedTitle (popup
 * open) and isStartAnimation (fade running) gate these paths, and the page and type survive
 * recreation through onSaveInstanceState.
 */
package cn.teltaren.android.qtapplib.ui.imgbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.HackyViewPager;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.ImageDetailFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

public class ImagePreviewActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra keys read in onCreate; EXTRA_SELECTED_IMAGE_TYPE is also reused as the
	 * saved-state key for selectedType.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_ASSISTANT_IMAGE_URLS = "assistant_image_urls";
	public static final String EXTRA_SELECTED_IMAGE_TYPE = "image_type";
	/**
	 * 无须传此参数标题
	 */
	public static final String EXTRA_TITLE = "title";

	/**
	 * Values of selectedType: only IMAGE_TYPE_ASSISTANT selects assistantUrls, and any other value
	 * falls back to urls.
	 */
	public static final int IMAGE_TYPE_NORMAL = 1;
	public static final int IMAGE_TYPE_ASSISTANT = 2;

	/**
	 * Message codes for mHandler, matched against msg.what in handleMessage.
	 */
	int HIDE_IMAGE_MSG = 1;
	int SHOW_IMAGE_MSG = 2;
	int SHOW_PAGE_MSG = 3;

	/**
	 * Page to open: it is read from the intent, overwritten by setImageData and then restored, and
	 * finally replaced by the saved position when one exists.
	 */
	private int pagerPosition;

	HackyViewPager mPager;

	/**
	 * showUrls is the array the adapter is built from, and it is only ever assigned urls or
	 * assistantUrls; either may be null when its extra was absent.
	 */
	String[] showUrls;
	String[] urls;
	String[] assistantUrls;
	int selectedType = 1;
	private static final String STATE_POSITION = "STATE_POSITION";

	TextView indicator;
	private ImagePagerAdapter mAdapter;
	private ImageView backBtn;
	/**
	 * 标题栏
	 */
	RelativeLayout titleLayout;
	/**
	 * 标题栏右边
	 */
	private LinearLayout titleRightLayout;
	/**
	 * 标题栏右边文字
	 */
	private TextView rightText;
	/**
	 * 标题栏向下箭头
	 */
	ImageView rightArrow;
	/**
	 * 标题栏标题
	 */
	private TextView titleText;
	/**
	 * 当数据为空的时候显示的文字
	 */
	private TextView dataEmptyText;

	/**
	 * 标题的Str
	 */
	private String titleStr;
	/**
	 * Built lazily by whichever handler branch needs them first and then reused; the fade-out
	 * starts from half opacity, not full.
	 */
	AlphaAnimation appearAnimation;
	AlphaAnimation disappearAnimation;
	/**
	 * popupwindow
	 */
	PopupWindow mPopupWindow;
	/**
	 * Screen coordinates of the title bar, filled once when the popup is first built and used to
	 * place it.
	 */
	private int[] location = new int[2];
	/**
	 * 标识是否有菜单弹层
	 */
	boolean isCheckedTitle = false;
	/**
	 * 标记有无正在进行的动画
	 */
	boolean isStartAnimation = false;

	/**
	 * Drives the bar fades; most branches clear every pending message first, so at most one
	 * delayed hide is queued at a time.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The queue is cleared before the popup check, so an open popup also cancels any hide
			// that was pending.
			if (msg.what == HIDE_IMAGE_MSG) {
				mHandler.removeCallbacksAndMessages(null);

				if (isCheckedTitle) {
					return;
				}

				if (disappearAnimation == null) {
					disappearAnimation = new AlphaAnimation(0.5f, 0.0f);
					disappearAnimation.setDuration(500);
				}

				// An alpha animation only changes drawing, so the views are set to GONE when the
				// fade ends; the end step also closes the popup and resets the arrow icon. The
				// listener is reattached on every hide.
				disappearAnimation
						.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								isStartAnimation = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								isStartAnimation = false;

								if (titleLayout != null
										&& titleLayout.getVisibility() == View.VISIBLE) {
									titleLayout.setVisibility(View.GONE);
								}
								if (indicator != null
										&& indicator.getVisibility() == View.VISIBLE) {
									indicator.setVisibility(View.GONE);
								}

								if (mPopupWindow != null) {
									mPopupWindow.dismiss();
								}

								if (rightArrow != null) {
									rightArrow
											.setImageResource(R.drawable.white_expand_icon);
								}
							}
						});
				// One animation instance runs on both views, so they fade together.
				if (titleLayout != null
						&& titleLayout.getVisibility() == View.VISIBLE) {
					titleLayout.startAnimation(disappearAnimation);
				}

				if (indicator != null
						&& indicator.getVisibility() == View.VISIBLE) {
					indicator.startAnimation(disappearAnimation);
				}
			} else if (msg.what == SHOW_IMAGE_MSG) {

				// Fades the bars in; visibility is set right after the animation starts, so the
				// fade is seen from zero alpha.
				mHandler.removeCallbacksAndMessages(null);

				if (appearAnimation == null) {
					appearAnimation = new AlphaAnimation(0.0f, 1.0f);
					appearAnimation.setDuration(500);
				}
				if (titleLayout != null
						&& titleLayout.getVisibility() == View.GONE) {
					titleLayout.startAnimation(appearAnimation);
					titleLayout.setVisibility(View.VISIBLE);
				}

				// The indicator is shown only for a non-empty list, so in the empty state only the
				// title returns.
				if (showUrls != null && showUrls.length > 0) {
					if (indicator != null
							&& indicator.getVisibility() == View.GONE) {
						indicator.startAnimation(appearAnimation);
						indicator.setVisibility(View.VISIBLE);
					}
				}

				// While the popup is open no hide is scheduled, so the bars stay up until it
				// closes.
				if (!isCheckedTitle) {
					mHandler.sendEmptyMessageDelayed(HIDE_IMAGE_MSG, 1500);
				}

			} else if (msg.what == SHOW_PAGE_MSG) {

				// Sent on every scroll frame: the title fades out, the indicator shows, and the
				// 1.5 s hide timer restarts. The bars therefore hide 1.5 s after the last scroll
				// frame, not the first.
				if (appearAnimation == null) {
					appearAnimation = new AlphaAnimation(0.0f, 1.0f);
					appearAnimation.setDuration(500);
				}
				if (disappearAnimation == null) {
					disappearAnimation = new AlphaAnimation(0.5f, 0.0f);
					disappearAnimation.setDuration(500);
				}

				if (titleLayout != null
						&& titleLayout.getVisibility() == View.VISIBLE) {
					titleLayout.startAnimation(disappearAnimation);
				}

				if (showUrls != null && showUrls.length > 0) {
					if (indicator != null
							&& indicator.getVisibility() == View.GONE) {
						indicator.startAnimation(appearAnimation);
						indicator.setVisibility(View.VISIBLE);
					}
				}

				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessageDelayed(HIDE_IMAGE_MSG, 1500);

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_pager);

		Intent intent = getIntent();
		// Defaults to the first page when no index is passed.
		pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);

		// Arrays stay null when their extra is missing; the adapter treats null as zero pages.
		if (intent.hasExtra(EXTRA_IMAGE_URLS)) {
			urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
		}

		if (intent.hasExtra(EXTRA_ASSISTANT_IMAGE_URLS)) {
			assistantUrls = intent.getStringArrayExtra(EXTRA_ASSISTANT_IMAGE_URLS);
		}

		selectedType = intent.getIntExtra(EXTRA_SELECTED_IMAGE_TYPE,
				IMAGE_TYPE_NORMAL);

		titleStr = intent.getStringExtra(EXTRA_TITLE);

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		// Title bar height comes from the pad or the phone dimension, chosen by the project flag.
		android.view.ViewGroup.LayoutParams params = titleLayout
				.getLayoutParams();
		if (ProjectConfig.IS_PAD_PROJECT) {
			params.height = (int) getResources().getDimension(
					R.dimen.public_title_height_pad);
		} else {
			params.height = (int) getResources().getDimension(
					R.dimen.public_title_height_phone);
		}
		titleLayout.setLayoutParams(params);

		backBtn = (ImageView) findViewById(R.id.back_img);
		backBtn.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleRightLayout = (LinearLayout) findViewById(R.id.right_layout);
		titleRightLayout.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.right_text);
		rightArrow = (ImageView) findViewById(R.id.more_img);

		dataEmptyText = (TextView) findViewById(R.id.data_empty_text);

		mPager = (HackyViewPager) findViewById(R.id.pager);

		if (selectedType == IMAGE_TYPE_ASSISTANT) {
			showUrls = assistantUrls;
			titleRightLayout.setVisibility(View.VISIBLE);
		} else {
			showUrls = urls;
			titleRightLayout.setVisibility(View.GONE);
		}
		// On recreation the saved type wins, and showUrls is picked again from the arrays still
		// present in the intent.
		if (savedInstanceState != null) {
			selectedType = savedInstanceState.getInt(EXTRA_SELECTED_IMAGE_TYPE, selectedType);
			showUrls = selectedType == IMAGE_TYPE_ASSISTANT ? assistantUrls : urls;
		}
		// setImageData resets the position, keep the one passed in the intent
		int startPosition = pagerPosition;
		// Needs titleText, rightText, dataEmptyText and mPager found above; it also assigns
		// indicator, which the page listener below uses.
		setImageData();
		pagerPosition = startPosition;

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Pager positions are zero-based, so position 2 of 5 pages passes 3 and 5 to the
				// indicator string.
				String text = getString(
						R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				mHandler.sendEmptyMessage(SHOW_PAGE_MSG);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// A saved position overrides the intent index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);

		// The bars start visible and fade out 1.5 s after opening.
		mHandler.sendEmptyMessageDelayed(HIDE_IMAGE_MSG, 1500);

		// A tap on the empty-state text acts like a tap on an image. With the popup open it closes
		// the popup and hides the bars. Otherwise it shows them, unless a fade is running or
		// BtnClickUtils reports a fast double click.
		dataEmptyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isCheckedTitle) {
					isCheckedTitle = false;
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					mHandler.sendEmptyMessage(HIDE_IMAGE_MSG);
				} else {
					if (!isStartAnimation) {
						if (!BtnClickUtils.isFastDoubleClick()) {
							mHandler.sendEmptyMessage(SHOW_IMAGE_MSG);
						}
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the pager for the current showUrls and selectedType. It sets the titles, installs a
	 * new adapter, resets the indicator to page 1 of N and jumps to page 0. It also closes the
	 * popup, resets the arrow, and switches between the indicator and the empty-state text.
	 */
	final void setImageData() {

		titleText.setText(titleStr);

		rightText
				.setText((selectedType == IMAGE_TYPE_ASSISTANT ? "助教讲义"
						: "老师讲义"));

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), showUrls);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		pagerPosition = 0;
		mPager.setCurrentItem(pagerPosition);

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		if (rightArrow != null) {
			rightArrow.setImageResource(R.drawable.white_expand_icon);
		}

		// A null or empty list shows a message whose prefix depends on selectedType, and hides the
		// indicator.
		if (showUrls == null || showUrls.length == 0) {
			String preStr = (selectedType == IMAGE_TYPE_ASSISTANT ? "助教" : "老师");
			String dataEmptyStr = preStr + "暂未上传讲义";
			dataEmptyText.setText(dataEmptyStr);
			dataEmptyText.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		} else {
			dataEmptyText.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate so a recreated activity opens on the same list and page.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		// Both values are read back in onCreate.
		outState.putInt(EXTRA_SELECTED_IMAGE_TYPE, selectedType);
	}

	/**
	 * Supplies one ImageDetailFragment per URL, created only when the pager asks for that
	 * position.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages, so getItem is never reached with it.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			final ImageDetailFragment fragment = ImageDetailFragment
					.newInstance(url);
			// Each page gets the same tap logic as the empty-state text: close the popup and hide,
			// or show the bars when no fade or double click blocks it.
			fragment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isCheckedTitle) {
						isCheckedTitle = false;
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						mHandler.sendEmptyMessage(HIDE_IMAGE_MSG);
					} else {
						if (!isStartAnimation) {
							if (!BtnClickUtils.isFastDoubleClick()) {
								mHandler.sendEmptyMessage(SHOW_IMAGE_MSG);
							}
						}
					}
				}
			});
			return fragment;
		}

	}

	@Override
	public void onClick(View v) {
		// The back icon closes the activity; the right title area toggles the list-switch popup.
		int id = v.getId();
		if (id == R.id.back_img) {
			finish();
		} else if (id == R.id.right_layout) {

			// Closing schedules the hide and resets the arrow; the dismiss also runs the popup's
			// onDismiss listener, which repeats these steps and clears isCheckedTitle.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mHandler.sendEmptyMessageDelayed(HIDE_IMAGE_MSG, 1500);
				rightArrow.setImageResource(R.drawable.white_expand_icon);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			} else {
				// The show message is handled only after this click returns, so isCheckedTitle is
				// already true when it runs and no hide gets scheduled. The popup opens only when
				// no fade is running.
				mHandler.sendEmptyMessage(SHOW_IMAGE_MSG);
				if (!isStartAnimation) {
					isCheckedTitle = true;
					showMenuPopup(titleLayout);
					rightArrow
							.setImageResource(R.drawable.white_pack_up_icon);
				}
			}
		}
	}

	/**
	 * Builds the popup once, on first use, and reuses it. Its position comes from the title
	 * location captured at that first build.
	 */
	public void showMenuPopup(View view) {

		if (mPopupWindow == null) {
			View view1 = View.inflate(this,
					R.layout.image_preview_menu_popup_layout,
					null);
			mPopupWindow = new PopupWindow(view1);
			mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Touches outside close the popup, and that also runs onDismiss.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			// 获取view在当前屏幕的位置
			view.getLocationOnScreen(location);

			// Every close, whether by tap, outside touch or setImageData, clears the open flag,
			// restarts the hide timer and restores the expand arrow.
			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					isCheckedTitle = false;
					mHandler.sendEmptyMessageDelayed(HIDE_IMAGE_MSG, 1500);
					rightArrow
							.setImageResource(R.drawable.white_expand_icon);
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});

			TextView menuAssistant = (TextView) view1
					.findViewById(R.id.menu_assistant);

			TextView menuTeacher = (TextView) view1
					.findViewById(R.id.menu_teacher);

			// Both menu items switch the list in place. setImageData dismisses the popup, and
			// onDismiss then restarts the hide timer.
			menuAssistant.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectedType = IMAGE_TYPE_ASSISTANT;

					showUrls = assistantUrls;
					setImageData();

				}
			});

			menuTeacher.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectedType = IMAGE_TYPE_NORMAL;
					showUrls = urls;
					setImageData();
				}
			});
		}

		if (!mPopupWindow.isShowing()) {
			// The popup's left edge is the title's right edge minus dip2px(120), and its top is
			// just below the title plus dip2px(6). For example, with the title spanning x 0 to
			// 1080 and dip2px(120) returning 360, x is 720.
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
					+ view.getWidth() - DimensionUtil.dip2px(this, 120),
					location[1] + view.getHeight()
							+ DimensionUtil.dip2px(this, 6));
		}

	}

	@Override
	protected void onDestroy() {

		// Drops queued messages so no hide or show runs against views of a destroyed activity.
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

}
