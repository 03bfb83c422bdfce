/*
 * Lets a teacher write a notice of at most 30 characters and publish it after a confirmation
 * dialog. onCreate sets the layout and then runs initView, initData, setAdapter and setListener in
 * that order, because the listeners need the views that initView finds. Submitting goes from
 * onClick to confirmSubmit, which opens the dialog with a NoticeClickListener, and submitNotice
 * hands the text to the model manager from ModelFactory. A command or pair event of type "3"
 * closes the screen, and onError passes the error text on through MessageDispatcher with that same
 * type.
 */
package cn.teltaren.qfd.teaching.activity;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.chat.NoticeListener;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.chat.MessageQueue;
import cn.teltaren.qfd.teaching.chat.presenter.NoticePresenter;

import java.util.List;

/**
 * 布置通知
 */
public class TeachingOneToManyCreatNoticehoneActivity extends BaseActivity
		implements View.OnClickListener, Callbacks.SimpleCallback, BaseActivity.CommonInitMethod,
		NoticeListener.ChatEventListener, MessageQueue.MessageQueueListener {
	private LinearLayout backView;// 返回按钮
	private TextView titleView;// 标题栏
	private TextView totalSizeView;// 总字数
	EditText contentEdit;// 通知内容
	private TextView submitView;// 提交按钮

	private ServiceConnection serviceConnection;
	private NoticePresenter noticePresenter;

	private CourseModelManager dataModel;
	private MessageDispatcher noticeSender;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before initView, or findViewById finds nothing and the view fields are null.
		setContentView(R.layout.chat_creat_notice_layout);
		initView();
		initData();
		setAdapter();
		setListener();

	}

	@Override
	public void initView() {
		totalSizeView = (TextView) findViewById(R.id.chat_notice_total_size);
		backView = (LinearLayout) findViewById(R.id.backView);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		contentEdit = (EditText) findViewById(R.id.chat_creat_notice_ed);
		submitView = (TextView) findViewById(R.id.chat_submit_notice);

		titleView.setText(getResources().getText(
				R.string.creat_notice_title));

	}

	@Override
	public void initData() {
		getIntent().getStringExtra("courseid");
		dataModel = ModelFactory.getManager(TeachingOneToManyCreatNoticehoneActivity.this);
		// Used only by sendNotice, which only onError calls.
		noticeSender = new MessageDispatcher(dataModel, this);
	}

	@Override
	public void setAdapter() {
	}

	@Override
	public void setListener() {
		backView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// Registers this activity as the manager's listener, so the manager's callbacks arrive at
		// this screen.
		ModelFactory
				.getManager(TeachingOneToManyCreatNoticehoneActivity.this)
				.setDownloadListener(
						(Callbacks.SimpleCallback) TeachingOneToManyCreatNoticehoneActivity.this);

		// 监听输入字数
		contentEdit.addTextChangedListener(new LimiteTextWatcher(contentEdit,
				30, null, new NoticeTextLengthListener(this)));
	}

	void setSubmitEnabled(boolean isEnable) {
		// Clickability and background change together, so the orange button can be pressed and the
		// gray one cannot.
		if (isEnable) {
			submitView.setClickable(true);
			submitView
					.setBackgroundResource(R.drawable.public_orange_background_not_border);
		} else {
			submitView.setClickable(false);
			submitView
					.setBackgroundResource(R.drawable.public_gray_background_not_border);
		}
	}

	void updateTotalSize(int textLength) {
		// For example, 12 characters typed shows "12/30".
		totalSizeView.setText(textLength + "/30");
	}

	@Override
	public void onClick(View view) {
		// The keyboard is closed before any click is handled, whichever view was clicked.
		KeyboardUtil.closeKeyboard(this);
		if (view.getId() == R.id.chat_submit_notice) {
			confirmSubmit();
		} else if (view.getId() == R.id.backView) {
			finish();
		}
	}

	private void confirmSubmit() {
		// Text made only of whitespace opens no dialog, so nothing is sent.
		if (this.contentEdit.getText().toString().trim().length() > 0)
			AlertDialogUtil
					.showAlertDialog(
							this,
							null,
							getResources()
									.getString(
											R.string.creat_notice_confirm),
							"取消", "确定", null, new NoticeClickListener(
									TeachingOneToManyCreatNoticehoneActivity.this));

	}

	@Override
	public void onCommand(String content, String type) {
		// Command type "3" closes this screen, the same as in onPair.
		if (type.equals("3"))
			finish();
	}

	@Override
	public void onMessages(List<MessageBean> mesList, long latestId) {
	}

	/**
	 * 提交发布通知
	 */
	final void submitNotice() {
		String content = contentEdit.getText().toString();
		// Repeats the blank check so blank text is never sent; the text goes out untrimmed.
		if (content.trim().length() > 0)
			ModelFactory
					.getManager(TeachingOneToManyCreatNoticehoneActivity.this)
					.sendNotice(this, content, this);

	}

	/**
	 * 发送信息
	 */
	private void sendNotice(String content, String commandType) {
		noticeSender.sendCommand(content, commandType);
	}

	public void onNewMessages(List<MessageBean> mesList, long latestId) {
	}

	@Override
	public void onPair(String content, String commandType) {
		if (commandType.equals("3"))
			finish();
	}

	@Override
	public void onText(String type) {
	}

	@Override
	public void onCancel2() {
		// "发送失败" tells the user that sending failed.
		Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(String paramString) {
		// The error text is sent as command type "3", the type that onCommand and
		// onPair treat as a signal to finish.
		sendNotice(paramString, "3");
	}
}
