/*
 * Lists conference members from AgoraConfDelegate in a grid and lets a user with level 3 or role 1
 * mute or unmute one member or everyone. Requests pass from showMuteDialog through
 * MuteConfirmListener and muteMember to MessageDispatcher.sendCommand, with command "5" to mute
 * and "6" to unmute, aimed at "isAll" or a uid-role key. Incoming commands and member updates
 * redraw either the search results or the full list, chosen by searching. The per-course mute
 * status in AccountPreferences defaults to "1"; "3" selects the mute-all button and blocks
 * per-member muting.
 */
package cn.teltaren.qfd.teaching.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.NoScrollGridView;
import cn.teltaren.android.qtapplib.view.SearchEditText;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.adapter.ParticipantAdapter;
import cn.teltaren.qfd.teaching.chat.NoticeListener.ChatEventListener;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.chat.MessageQueue.MessageQueueListener;

import java.util.ArrayList;
import java.util.List;

public class TeachingOneToManyMemberPhoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,Callbacks.UserUriCallback, BaseActivity.CommonInitMethod, SearchEditText.OnSearchListener, ChatEventListener, MessageQueueListener{

	private LinearLayout backView;
	private TextView muteAllButton;
	private NoScrollGridView memberGrid;
	private ParticipantAdapter adapter;
	private TextView memberCountView;
	private SearchEditText searchEditText;
	/**
	 * Assigned in initData; initView runs first and so reads its own local manager.
	 */
	private CourseModelManager accountInfo;
	/**
	 * Created in initData with this screen as listener; sendMuteCommand needs it set.
	 */
	private MessageDispatcher presenter;
	private Callbacks.UserUriCallback userUriCallback;
	/**
	 * True after a search over a non-null member list, false once the search is cleared; refreshes
	 * read it to pick searchResults or the full list.
	 */
	boolean searching = false;
	/**
	 * Cleared and refilled on each search, so it holds only the latest query's matches.
	 */
	List<ParticipantModel> searchResults = new ArrayList<ParticipantModel>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.teaching_one_to_many_member_phone_activity_layout);
		// initView must come before setAdapter, which needs memberGrid; setListener runs last so
		// callbacks find the adapter and presenter in place.
		initView();
		initData();
		setAdapter();
		setListener();
	}

	@Override
	public void initView() {
		searchEditText = (SearchEditText) this.findViewById(R.id.member_searche_ed_phone);
		muteAllButton = (TextView) this.findViewById(R.id.all_mute_btn_phone);
		backView = (LinearLayout) this.findViewById(R.id.backView);
		memberGrid = (NoScrollGridView) this.findViewById(R.id.gridview);
		memberCountView = (TextView)this.findViewById(R.id.tvMemberCount);
		List<ParticipantModel> list = AgoraConfDelegate.getConfUserArrayList();
		if (list != null){
			// Twelve members show as "(12)"; a null list leaves the laid-out text.
			memberCountView.setText("(" + list.size() + ")");
		}

		CourseModelManager accountInfo = ModelFactory.getManager(this);
		String muteStatus = AccountPreferences.getInstance().getMuteStatus(accountInfo.getCourseId());
		// A missing or empty status is stored as 1 so later reads find a value.
		if (muteStatus == null || muteStatus.equals("")){
			muteStatus = "1";
			AccountPreferences.getInstance().setMuteStatus(accountInfo.getCourseId(), 1);
		}

		// The selected state marks all-muted; onClick reads it to choose unmute-all (2) or
		// mute-all (1).
		if (muteStatus.equals("3")){
			muteAllButton.setSelected(true);
		}
		searchEditText.setLisenter(this);
		searchEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		searchEditText.setSingleLine(true);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The mute-all button stays only for level 3 or role 1, the same test onItemClick and
		// onUserUri apply.
		if (UserInfoHelper.getUserInfo().getLevel() != 3 && UserInfoHelper.getUserInfo().getRole() != 1){
			muteAllButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		accountInfo = ModelFactory.getManager(this);
		presenter = new MessageDispatcher(accountInfo, this);
	}

	@Override
	public void setAdapter() {
		adapter = new ParticipantAdapter(getApplicationContext(), AgoraConfDelegate.getConfUserArrayList());
		memberGrid.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		memberGrid.setOnItemClickListener(this);
		backView.setOnClickListener(this);
		muteAllButton.setOnClickListener(this);
		// Registers this screen so onUserUri receives member changes.
		ModelFactory.getManager(this).setStateListener((Callbacks.UserUriCallback) this);
	}

	/**
	 * Back finishes the screen and returns false without passing the key to super; other keys keep
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}else{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onClick(View view) {
		// The keyboard is closed before any click is handled, including the search box's.
		KeyboardUtil.closeKeyboard(this);
		if (view.getId() == R.id.all_mute_btn_phone){
			if (muteAllButton.isSelected()){
				showMuteDialog(null, null, 2);
			} else {
				showMuteDialog(null, null, 1);
			}
		} else if (view.getId() == R.id.backView){
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1){
			CourseModelManager accountInfo = ModelFactory.getManager(this);
			String muteStatus = AccountPreferences.getInstance().getMuteStatus(accountInfo.getCourseId());
			if (muteStatus == null || muteStatus.equals("")){
				muteStatus = "1";
				AccountPreferences.getInstance().setMuteStatus(accountInfo.getCourseId(), 1);
			}
			// In the all-muted state single-member muting is refused with a toast.
			if (muteStatus.equals("3")){
				ToastUtils.showShortToast(this, "已经开启静音模式");
			} else {
				ParticipantModel itemData = (ParticipantModel) this.adapter.getItem(position);
				if (itemData != null && itemData.getUserUri() != null){
					// The ConfUserUri is fetched by the uid-role key built from the item, and the
					// dialog opens only when that lookup succeeds and the uid is non-empty; the
					// uid itself travels on as userName.
					ConfUserUri uri = AgoraConfDelegate.getUserUriBean(StringUtils.getUidRole(itemData.getUserUri().uid, itemData.getUserUri().roleid));
					if (uri != null && itemData.getUserUri().uid != null && !itemData.getUserUri().uid.equals("")){
						showMuteDialog(uri, itemData.getUserUri().uid, 0);
					}
				}
			}
		}
	}

	/**
	 * Builds the confirmation text from action: for 0 it reads uri.muteStatus, 1 giving an unmute
	 * prompt and anything else a mute prompt, so uri must be non-null; 1 and 2 ask about muting or
	 * unmuting everyone; other codes show no dialog.
	 */
	private void showMuteDialog(final ConfUserUri uri, final String userName, final int action){
		String msg = null;
		if (action == 0){
			if (1 == uri.muteStatus){
				msg = "确定解除禁言:"+uri.username;
			} else {
				msg="确定禁言:"+uri.username;
			}
		} else if (1 == action){
			msg="确定开启全部禁言?";
		} else if (2 == action){
			msg="确定解除全部禁言?";
		} else {
			return;
		}
		// Only the confirm button gets a listener, so cancelling sends nothing.
		AlertDialogUtil.showAlertDialog(this, null, msg, "取消","确定",null, new MuteConfirmListener(this, action, uri, userName));
	}

	/**
	 * Command "5" mutes and "6" unmutes: "isAll" updates the adapter's all-muted flag and the
	 * button, while any other target only re-sets the displayed list to repaint it. Other commands
	 * are ignored.
	 */
	@Override
	public void onCommand(String to, String cmd) {
		if (cmd.equals( "5" ))//mute
		{
			if (to.equals("isAll")){
				adapter.setAllMuted(true);
				muteAllButton.setSelected(true);
			} else if (searching){
				adapter.setData(searchResults);
			} else {
				adapter.setData(AgoraConfDelegate.getConfUserArrayList());;
			}
		}
		else if (cmd.equals( "6" ))//cancelmute
		{
			if (to.equals("isAll")){
				adapter.setAllMuted(false);
				muteAllButton.setSelected(false);
			} else if (searching){
				adapter.setData(searchResults);
			} else {
				adapter.setData(AgoraConfDelegate.getConfUserArrayList());
			}
		}
	}

	@Override
	public void onMessages(List<MessageBean> msgList, long startTimestamp) {

	}

	/**
	 * For action 0 the uid-role key is rebuilt from userName and uri.roleid; if the member is
	 * still present the current state is toggled, so muteStatus 1 sends "6" and any other value
	 * sends "5", else a toast reports the member gone. Actions 1 and 2 send "5" or "6" to "isAll".
	 */
	final void muteMember(ConfUserUri uri, String userName, int action){
		if (0 == action) {
			String uidRole = StringUtils.getUidRole(userName, uri.roleid);
			if (AgoraConfDelegate.isMemberExist(uidRole)){
				if (1 == uri.muteStatus){
					sendMuteCommand(uidRole, "6");
				} else {
					sendMuteCommand(uidRole, "5");
				}
			} else {
				ToastUtils.showLongToast(this, getResources().getString(R.string.member_leave_meetting_tip));
			}
		} else if (1 == action){
			sendMuteCommand("isAll", "5");
		} else if (2 == action){
			sendMuteCommand("isAll", "6");
		}
	}

	private void sendMuteCommand(String to, String cmd){
		presenter.sendCommand(to, cmd);
	}

	/**
	 * Keeps members whose username contains the text, case-sensitive, so "an" matches "Dan" but
	 * not "AN". With a null member list the results stay cleared while searching and the adapter
	 * are left as they were.
	 */
	@Override
	public void onSearchResult(String result) {
		int size = 0;
		searchResults.clear();
		List<ParticipantModel> list = AgoraConfDelegate.getConfUserArrayList();
		if (list != null){
			size = list.size();
			for (int i = 0; i < size; i++){
				ParticipantModel item = list.get(i);
				if (item.getUserUri().username.contains(result)){
					searchResults.add(item);
				}
			}
			searching = true;
			adapter.setData(searchResults);
		}
	}

	@Override
	public void onCleanSearchResult() {
		// Clearing the search restores the full list; the null check skips the redraw when no
		// adapter is set.
		searching = false;
		if (adapter != null){
			adapter.setData(AgoraConfDelegate.getConfUserArrayList());
		}
	}

	public void onChatMessages(List<MessageBean> msgList, long startTimestamp) {

	}

	/**
	 * Handles "5" and "6" exactly as onCommand does.
	 */
	@Override
	public void onPair(String to, String cmd) {
		if (cmd.equals( "5" ))//mute
		{
			if (to.equals("isAll")){
				adapter.setAllMuted(true);
				muteAllButton.setSelected(true);
			} else if (searching){
				adapter.setData(searchResults);
			} else {
				adapter.setData(AgoraConfDelegate.getConfUserArrayList());;
			}
		}
		else if (cmd.equals( "6" ))//cancelmute
		{
			if (to.equals("isAll")){
				adapter.setAllMuted(false);
				muteAllButton.setSelected(false);
			} else if (searching){
				adapter.setData(searchResults);
			} else {
				adapter.setData(AgoraConfDelegate.getConfUserArrayList());
			}
		}
	}

	@Override
	public void onText(String txt) {

	}

	/**
	 * Refreshes the list unless a search is showing, updates the count with "(0)" for a null list
	 * and makes sure a mute status is stored. Only status 1 goes further.
	 */
	@Override
	public void onUserUri(ConfUserUri uri, int status) {
		if (!searching && adapter != null){
			adapter.setData(AgoraConfDelegate.getConfUserArrayList());
		}
		List<ParticipantModel> list = AgoraConfDelegate.getConfUserArrayList();
		if (list != null){
			memberCountView.setText("(" + list.size() + ")");
		} else {
			memberCountView.setText("(0)");
		}

		CourseModelManager accountInfo = ModelFactory.getManager(this);
		String muteStatus = AccountPreferences.getInstance().getMuteStatus(accountInfo.getCourseId());
		if (muteStatus == null || muteStatus.equals("")){
			muteStatus = "1";
			AccountPreferences.getInstance().setMuteStatus(accountInfo.getCourseId(), 1);
		}

		if (1 != status){
			return;
		}
		// For a level 3 or role 1 user the stored state is re-sent: "3" mutes all, "4" unmutes
		// all, and otherwise a uri with roleid 1 or level 3 triggers "5" to "sync".
		if (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole()){
			if (muteStatus.equals("3")){
				sendMuteCommand("isAll", "5");
			} else if (muteStatus.equals("4")){
				sendMuteCommand("isAll", "6");
			} else if (uri.roleid == 1 || uri.level == 3){
				sendMuteCommand("sync", "5");
			}
		}
	}
}
