/*
 * Shows the roles found in a user info response and starts a role switch for the one chosen. On
 * phone builds, showDialog first filters the response list in place. It then does one of three
 * things: switches straight to a single remaining role, shows a refusal toast when none remain, or
 * shows a full-screen list dialog. That dialog is built once and reshown on later calls. Both the
 * single-role path and a list click go through startSwitchRole, which shows a progress dialog and
 * runs a RoleSwitcher whose listener hides that progress again.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.account.RoleSwitcher;
import cn.teltaren.android.qtapplib.adapter.UserInfoBeanAdapter;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.ArrayList;

/**
 * 弹出选择角色的对话框
 */
public class ChooseRoleAlertDialog {

	BaseFragment mFragment;
	AlertDialog mRoleListDialog;
	UserInfoResp mUserInfoItems;
	private ListView mRoleListView;
	private UserInfoBeanAdapter mUserInfoBeanAdapter;
	/**
	 * Cap on visible rows; lowered to the role count when there are fewer than four, so the list
	 * is sized to its content.
	 */
	private int mMaxRolesSize = 4;
	/**
	 * Row height in dip, picked in the constructor from the build type and multiplied by the row
	 * count to size the list.
	 */
	private int mRolesHeight = 0;
	/**一行多高dip 平板*/
	private int mRolesHeightPad = 120;
	/**一行多高dip 手机*/
	private int mRolesHeightPhone = 75;
	/**
	 * Role of the last entry removed by the phone filter, used to pick the refusal message when no
	 * role is left; stays -1 if nothing was removed.
	 */
	private int tempRole = -1;
	public ChooseRoleAlertDialog(BaseFragment mFragment,
			UserInfoResp mUserInfoItems) {
		super();
		this.mFragment = mFragment;
		this.mUserInfoItems = mUserInfoItems;
		if (ProjectConfig.IS_PAD_PROJECT) {
			//平板每行稍高一些
			mRolesHeight = mRolesHeightPad;
		} else {
			mRolesHeight = mRolesHeightPhone;
		}
	}

	public void showDialog() {
		if (mUserInfoItems != null) {
			ArrayList<UserInfoBean> items = mUserInfoItems.items;
			if(!ProjectConfig.IS_PAD_PROJECT){
				//如果是手机版，老师及助教身份禁止登陆
				for(int i=items.size()-1;i>=0;i--){
					if(items.get(i).getRole()==1||items.get(i).getRole()==3){
						tempRole = items.get(i).getRole();
						// items is the response's own list, so the adapter and RoleSwitcher later
						// get the filtered list.
						items.remove(i);
					}
				}
			}
			mFragment.hidenProgessDialog();
			if (1 == items.size()) {// 只有一个账号
				if(!ProjectConfig.IS_PAD_PROJECT){
					if(items.get(0).getRole()==1){
						Toast.makeText(mFragment.getBaseActivity(),mFragment.getResources().getString(R.string.login_tea_can_not_login), Toast.LENGTH_SHORT).show();
						return;
					}else if(items.get(0).getRole()==3){
						Toast.makeText(mFragment.getBaseActivity(),mFragment.getResources().getString(R.string.login_assistant_can_not_login), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A single role is switched to directly, without any dialog.
				startSwitchRole(0);
			} else if (items.size() == 0) {
				if(!ProjectConfig.IS_PAD_PROJECT){
					//如果是手机版，老师及助教身份禁止登陆
					if(tempRole==1){
						Toast.makeText(mFragment.getBaseActivity(),mFragment.getResources().getString(R.string.login_tea_can_not_login), Toast.LENGTH_SHORT).show();
					}else if(tempRole==3){
						Toast.makeText(mFragment.getBaseActivity(),mFragment.getResources().getString(R.string.login_assistant_can_not_login), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// The dialog and its list are built only on the first multi-role call; later calls
				// reshow the same dialog with its existing adapter.
				if (mRoleListDialog == null) {
					mRoleListDialog = new AlertDialog.Builder(mFragment.getBaseActivity()).create();
					if(mFragment!=null){
						mRoleListDialog.show();
					}
					// Size and content are set after show(), since an AlertDialog installs its own
					// layout when first shown and would replace content set earlier.
					Window window = mRoleListDialog.getWindow();
					WindowManager.LayoutParams lp = mRoleListDialog.getWindow().getAttributes();
							
					lp.width=WindowManager.LayoutParams.MATCH_PARENT;
						lp.height=WindowManager.LayoutParams.MATCH_PARENT;
							mRoleListDialog.getWindow().setAttributes(lp);

					// 设置窗口的内容页面
					View view;
					// Pad and phone layouts differ, and each must contain the login_lv list.
					if(ProjectConfig.IS_PAD_PROJECT){
						view = View.inflate(mFragment.getBaseActivity(), R.layout.login_choose_accounts_login, null);
					}else{
						view = View.inflate(mFragment.getBaseActivity(), R.layout.app_login_choose_accounts_login, null);
					}
					window.setContentView(view);
					initRoleListView(view);
				}else{
					if(mFragment!=null){
						mRoleListDialog.show();
					}
				}
			}
		}
	}

	/**
	 * position indexes mUserInfoItems.items after any phone filtering.
	 */
	final void startSwitchRole(int position){
				if (mFragment.getActivity() != null) {
					if(mFragment!=null){
						mFragment.showProgessDialog(-1, R.string.logining, false);
					}
				}
				// The listener below hides the progress dialog on either outcome.
				new RoleSwitcher(mFragment.getContext(), mFragment,
						listener, mUserInfoItems, position).start();
	}

	private void initRoleListView(View view) {
		mRoleListView = (ListView)view.findViewById(R.id.login_lv);
		mUserInfoBeanAdapter = new UserInfoBeanAdapter(
				mFragment.getBaseActivity(), mUserInfoItems);
		ViewGroup.LayoutParams layoutParams = mRoleListView.getLayoutParams();
		int size = mUserInfoItems.items.size();
		// For example, 3 roles on phone give 3 * 75 = 225 dip, while 6 roles on pad give 4 * 120 =
		// 480 dip and the rest scroll.
		if (size < 4) {
			mMaxRolesSize = size;
		}
		layoutParams.height = DimensionUtil.dip2px(
				mFragment.getBaseActivity(), mMaxRolesSize * mRolesHeight);
		mRoleListView.setLayoutParams(layoutParams);
		mRoleListView.setAdapter(mUserInfoBeanAdapter);
		mRoleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// On phone a role 1 entry keeps the dialog open with a toast; any other choice
				// closes it and starts the switch.
				if (!ProjectConfig.IS_PAD_PROJECT && mUserInfoItems.items.get(position).getRole() == 1) {
					Toast.makeText(mFragment.getBaseActivity(),mFragment.getResources().getString(R.string.login_tea_can_not_login), Toast.LENGTH_SHORT).show();
				} else {
					mRoleListDialog.dismiss();
					startSwitchRole(position);
				}
			}
		});
	}

	private ResultListener listener = new ResultListener() {
		@Override
		public void onSuccess() {
			mFragment.hidenProgessDialog();
			// Registration data in the singleton is cleared only after a successful switch.
			UserRegisterInfo.getInstance().cleanUserRegisterInfo();
		}

		@Override
		public void onFail() {
			mFragment.hidenProgessDialog();
		}
	};
	
}
