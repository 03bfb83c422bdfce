/*
 * Feeds a list of user info beans into an Android list view, drawing one row per account with
 * name, school, a role tag, an avatar, and a tick on the selected row. The selected row is the one
 * whose position matches the selected user index, read from app preferences when the adapter is
 * built. The caller's list is kept as given, and a null list is replaced by an empty one. getView
 * inflates the row layout only when no recycled view is passed in. It keeps the row's child views
 * in a ViewHolder stored as the view's tag, then rebinds every field on each call.
 */
package cn.teltaren.qfdapp.setting.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller rather than copied; getCount, getItem and getUserInfoAt all read this
     * same list.
     */
    private List<UserInfoBean> Items;
    private UserInfoBean userInfo;
    /**
     * Read once in the constructor, so a later change to the stored preference is not seen until a
     * new adapter is built.
     */
    private int selectdIndex;

    @Override
    public Object getItem(int index) {
        // Delegates to getUserInfoAt, so an index outside the list throws from List.get instead of
        // returning null.
        return getUserInfoAt(index);
    }

    public AccountAdapter(Context context, List<UserInfoBean> items) {
        this.context = context;
        this.Items = items;

        // Keeps getCount and getView working when the caller has no accounts to show: the list
        // just has zero rows.
        if (null == Items) {
            Items = new ArrayList<UserInfoBean>();
        }

        this.userInfo = UserInfoHelper.getUserInfo();
		this.selectdIndex = AppPreferences.getInstance().getSelectedUserIndex();
    }

    /**
     * 返回Items size
     */
    @Override
    public int getCount() {
        return Items.size();
    }

    /**
     * 返回Item
     */
    public UserInfoBean getUserInfoAt(int position) {
        // Position must be in 0..getCount()-1; list views only ask for positions in that range.
        return Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is built and its child lookups are cached only when the list view has no
        // recycled row to hand back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.setting_account_manager_accounts_item, null);
            holder = new ViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_role_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.roleView = (TextView) convertView.findViewById(R.id.item_role);
            holder.schoolView = (TextView) convertView.findViewById(R.id.item_school);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.item_selected);
            holder.dividerView = convertView.findViewById(R.id.item_line);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as its tag, so no findViewById calls are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfoBean userInfoBean = getUserInfoAt(position);
        // For a null entry all binding is skipped.
        if (null != userInfoBean) {
            holder.nameView.setText(userInfoBean.getName());
            holder.schoolView.setText(userInfoBean.getSchoolName());
            // Codes 1 and 8 get the teacher-style tag background, and 2 and 4 the student-style
            // one; any other value sets neither the text nor the background.
            int role = userInfoBean.getRole();
            //角色类型 1老师 2家长 4学生 8教育机构
            if (1 == role) {
                holder.roleView.setText("老师");
                holder.roleView.setBackgroundResource(R.drawable.public_role_tag_tea);
            } else if (2 == role) {
                holder.roleView.setText("家长");
                holder.roleView.setBackgroundResource(R.drawable.public_role_tag_stu);
            } else if (4 == role) {
                holder.roleView.setText("学生");
                holder.roleView.setBackgroundResource(R.drawable.public_role_tag_stu);
            } else if (8 == role) {
                holder.roleView.setText("教育机构");
                holder.roleView.setBackgroundResource(R.drawable.public_role_tag_tea);
            }
            // Requests the head image URL with size argument 1, and shows default_head while
            // loading or on failure.
            ImageLoaderTools.displayImage(ImageUtil.getImageUrl(userInfoBean.getHeadImg(), 1), holder.avatarView, R.drawable.default_head);
            // Recycled rows must have the tick set both ways, or a tick from another position
            // would carry over.
            if (selectdIndex == position) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
            // The divider is hidden on the last row and on a single row. For example, with 3 rows,
            // positions 0 and 1 show it and position 2 hides it.
            if (getCount() > 1) {
                if ((position + 1) == getCount()) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so getView can rebind without searching the layout
     * again.
     */
    class ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView roleView;
        private TextView schoolView;
        private ImageView selectedView;
        private View dividerView;
    }
}
