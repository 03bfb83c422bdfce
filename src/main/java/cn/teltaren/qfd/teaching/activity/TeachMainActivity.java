/*
 * Sets up the classroom screen: it wakes the device, shows over the lock screen, keeps the display
 * on, picks orientation and layout from the "courseType" extra and the pad or phone build, and
 * marks the class as running. Outside code registers the shown fragment through the static
 * setCurrentFragment, and onKeyDown uses that fragment to turn the back key into the fragment's
 * own back action. Volume keys go to AudioUtils, except on the media stream during a call.
 * onDestroy clears the fragment, asks for a course list refresh, releases shared view helpers and
 * clears the in-class flag.
 */
package cn.teltaren.qfd.teaching.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.fragment.TeachingOlineFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;
import cn.teltaren.qfd.teaching.utils.AudioUtils;
import cn.teltaren.qfd.teaching.view.AudioViewReleaser;
import cn.teltaren.qfd.teaching.view.CoursePopupBuilder;
import cn.teltaren.qfd.teaching.view.PlaybackViewReleaser;
import cn.teltaren.qfd.teaching.view.QuizPieView;
import cn.teltaren.qfd.teaching.view.QuizResultView;

/**
 * 上课主视图（纯视图，负责加载页面）
 */
public class TeachMainActivity extends BaseActivity {

	/**
	 * Static, so it outlives any one activity instance; onDestroy sets it back to null.
	 */
	private static BaseFragment currentFragment = null;
	/**
	 * Stays 0 when the intent has no "courseType" extra; only the value 4 selects the one-to-one
	 * layouts.
	 */
	int courseType;
	private AudioUtils audioUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// Merged with OR into the existing flags, so flags already on the window are kept.
		final int bits =
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		winParams.flags |= bits;
		window.setAttributes(winParams);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		audioUtils = new AudioUtils(getApplicationContext());

		DoodleConfig.resetDefaults();
		// readCourseType must run first, because the layout choice in applyOrientationAndLayout
		// reads courseType.
		readCourseType();
		applyOrientationAndLayout();

		TeachingConstant.IS_IN_CLASS = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		DebugUtils.d("hxd", getClass().getName() + " onDestroy");
		
		super.onDestroy();
		// Dropping the static reference means later key events find no fragment of this finished
		// screen.
		currentFragment = null;

		BroadCastUtil.sendRereshMyCourseListBroadCast();

		if (ProjectConfig.IS_PAD_PROJECT) {
			ImageUtil.onDestroy();
		}

		TeachingConstant.onDestroy();
		QuizResultView.release();
		CoursePopupBuilder.release();
		PlaybackViewReleaser.release();
		QuizPieView.release();
		AudioViewReleaser.release();

        TeachingConstant.IS_IN_CLASS = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key act only once; the branch always returns
		// true, so back never reaches the default handler and does not finish the activity by
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((ProjectConfig.IS_PAD_PROJECT)) {
				if (currentFragment != null) {
					if (currentFragment instanceof TeachingOlineFragment) {
						((TeachingOlineFragment) currentFragment).backButton
								.performClick();
					} else if (currentFragment instanceof TeachingOneToOneFragment) {
						((TeachingOneToOneFragment) currentFragment)
								.onBackPressed();
					}
				}
			} else {
				// On a phone held sideways, a one-to-many class is first rotated back to portrait,
				// while a one-to-one class runs its own back view.
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					if (currentFragment instanceof TeachingOneToManyPhoneFragment) {
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (currentFragment instanceof TeachingOneToOnePhoneFragment) {
						((TeachingOneToOnePhoneFragment) currentFragment).backView
								.performClick();
					}
				} else {
					// In portrait only the one-to-many phone fragment handles back; for any other
					// fragment the key is still consumed with no effect.
					if (currentFragment != null) {
						if (currentFragment instanceof TeachingOneToManyPhoneFragment) {
							((TeachingOneToManyPhoneFragment) currentFragment).backView
									.performClick();
						}
					}
				}

			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// 通话模式下且为媒体音量时交给系统处理音量键
			if (audioUtils.getStreamType() == AudioManager.STREAM_MUSIC
					&& mAudioManager.getMode() == AudioManager.MODE_IN_CALL) {
				return super.onKeyDown(keyCode, event);
			} else {
				// AudioUtils' result is returned as is, so it decides whether the volume key is
				// consumed here or handled by the system.
				return audioUtils.handleVolumeKey(keyCode);
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	public static void setCurrentFragment(BaseFragment fragment) {
		currentFragment = fragment;
	}

	private void readCourseType() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("courseType")) {
			courseType = intent.getIntExtra("courseType", 0);
		}
	}

	/**
	 * Example: a pad build with courseType 4 gets landscape and
	 * teaching_one_to_one_activity_layout, and a phone build with courseType 2 gets portrait and
	 * teaching_one_to_many_phone_activity_layout.
	 */
	private void applyOrientationAndLayout() {
		if (ProjectConfig.IS_PAD_PROJECT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (courseType == 4) {
				setContentView(R.layout.teaching_one_to_one_activity_layout);
			} else {
				setContentView(R.layout.teaching_one_to_many_activity_layout);
			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (courseType == 4) {
				setContentView(R.layout.teaching_one_to_one_phone_activity_layout);
			} else {
				setContentView(R.layout.teaching_one_to_many_phone_activity_layout);
			}
		}
	}

}
