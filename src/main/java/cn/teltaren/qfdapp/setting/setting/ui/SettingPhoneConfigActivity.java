/*
 * Runs the settings screen. It shows the user's name and opens the account, limit and about
 * screens. It clears the cache on a thread-pool task and shows the exit dialog. On each resume it
 * makes sure the three account cache directories exist, adds up their sizes, and hands the
 * formatted total to a size task. Both tasks and the handler are built with this activity, and the
 * size label and handler are package-visible.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.GetFileSizeUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfdapp.setting.R;

import java.io.File;

public class SettingPhoneConfigActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backButton;
	private TextView titleText;
	private TextView userNameText;
	
	private RelativeLayout accountLayout;
	private RelativeLayout limitLayout;
	private RelativeLayout clearLayout;
	private RelativeLayout aboutLayout;
	private LinearLayout exitLayout;
	TextView cacheSizeText;

	/**
	 * Each activity builds both tasks once, and every click or resume posts the same instance
	 * again.
	 */
	ThreadPoolTask clearCacheTask = new ClearCacheTask(this, "clear");
	ThreadPoolTask cacheSizeTask = new CacheSizeTask(this, "getClear");
	Handler handler = new CacheSizeHandler(this);
	static int REQUEST_CODE_ONE = 100;
	static int REQUEST_CODE_TWO = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_config_fragment);
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The directories are created before they are measured, so a fresh account still has real
		// folders to size. Any failure is printed, and the label keeps its previous text.
		try {
			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir());
			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheAudioDir());
			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheCompleteMediaDir());
			long ret_image = GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheImageDir()));
			long ret_audio = GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheAudioDir()));
			long ret_video = GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheCompleteMediaDir()));
			// The byte counts are added before formatting, so the label shows one total. For
			// example, 1048576 + 2097152 + 0 bytes are formatted as a single value.
			cacheSizeTask.setParameter(GetFileSizeUtil.getInstance().FormetFileSize(ret_image + ret_audio + ret_video));
			// The directories are measured on the calling thread, and only the formatted text
			// travels with the posted task.
			ThreadPoolManager.postShortTask(cacheSizeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("设置");
		accountLayout = (RelativeLayout) findViewById(R.id.rl_accout);
		limitLayout = (RelativeLayout) findViewById(R.id.rl_limmit);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		clearLayout = (RelativeLayout) findViewById(R.id.rl_clear);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
		userNameText = (TextView) findViewById(R.id.tv_name);
		// UserInfoHelper.getUserInfo() must not be null when the screen opens.
		userNameText.setText(UserInfoHelper.getUserInfo().getName());
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		limitLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			this.finish();
		} else if (id == R.id.rl_accout) {
			this.startActivity(new Intent(this, SettingPhoneAcountManagerActivity.class));
		} else if (id == R.id.rl_limmit) {
			this.startActivity(new Intent(this, SettingLimitManagerActivity.class));
		} else if (id == R.id.rl_clear) {
			// The dialog is shown before the clear task is posted, and nothing in this method
			// closes it.
			this.showProgessDialog("提示", "正在清除缓存");
			ThreadPoolManager.postShortTask(clearCacheTask);
		} else if (id == R.id.rl_about) {
			this.startActivity(new Intent(this, SettingPhoneAboutActivity.class));
		} else if (id == R.id.ll_exit) {
			AlertDialogUtil.showExitDialog(this);
		}
	}
}
