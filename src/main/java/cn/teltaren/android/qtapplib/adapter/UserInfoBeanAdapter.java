/*
 * Lists the accounts in a user-info response so the user can pick a login role. Each row shows the
 * account's name and a role label. Rows come straight from the response's items list, which must
 * be non-null.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;

/**
 * 选择登录角色的列表：姓名和身份
 */
public class UserInfoBeanAdapter extends BaseAdapter {
	private final Context context;
	private final UserInfoResp userInfoResp;

	public UserInfoBeanAdapter(Context context, UserInfoResp userInfoResp) {
		this.context = context;
		this.userInfoResp = userInfoResp;
	}

	@Override
	public int getCount() {
		return userInfoResp.items.size();
	}

	/**
	 * Returns the bean type directly through a covariant override, so getView uses it without a
	 * cast.
	 */
	@Override
	public UserInfoBean getItem(int position) {
		return userInfoResp.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_login_choose_accounts_item, null);
		}
		UserInfoBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.login_role_name)).setText(bean.getName());
		// Role 1 maps to the teacher label and 3 to the assistant label. Every other value,
		// including 0 and unknown codes, falls to the student label; for example, role 4 shows
		// student.
		int role = bean.getRole() == 1 ? R.string.login_role_teacher : bean.getRole() == 3 ? R.string.login_role_assistant : R.string.login_role_student;
		((TextView) convertView.findViewById(R.id.login_role_type)).setText(role);
		return convertView;
	}
}
