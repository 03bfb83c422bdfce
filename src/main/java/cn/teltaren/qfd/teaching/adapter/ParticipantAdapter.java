/*
 * Binds a list of conference participants to list rows, each showing an avatar, a name, an
 * optional role badge and an optional mute badge. Callers replace the list with setData and change
 * the mute display mode with setAllMuted, and both redraw the list. getView reuses rows through a
 * ViewHolder stored as the row's tag. It picks the badges from four things: the participant's role
 * and level, the viewing user's role and level, a mute status looked up by uid and role, and a
 * per-course mute setting kept in preferences.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.R;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends BaseAdapter {
	private final Context context;

	private List<ParticipantModel> participants = null;
	/**
	 * Set by setAllMuted. When true, getView no longer hides the mute badge just because the
	 * participant's mute status is not 1.
	 */
	private boolean allowUnmute = false;

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is attached to the row
	 * through setTag.
	 */
	static class ViewHolder {
		public CircleImageView avatarView;
		public TextView nameText;
		public ImageView teacherHint;
		public ImageView muteHint;
	}

	/**
	 * A null list becomes an empty one so getCount and getView never see null. A non-null list is
	 * held by reference, not copied, so the caller's later edits show only after
	 * notifyDataSetChanged.
	 */
	public ParticipantAdapter(Context context, List<ParticipantModel> userInfos) {
		this.context = context;
		participants = userInfos == null ? new ArrayList<ParticipantModel>(0)
				: userInfos;
	}

	public void setData(List<ParticipantModel> participants) {
		this.participants = participants == null ? new ArrayList<ParticipantModel>(
				0) : participants;
		notifyDataSetChanged();
	}

	public void setAllMuted(boolean allow) {
		this.allowUnmute = allow;
		notifyDataSetChanged();
	}

	public int getCount() {
		return participants.size();
	}

	public Object getItem(int position) {
		return participants.get(position);
	}

	/**
	 * The id is just the position, so it changes when the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * There is one row layout, so every row has view type 0 and any recycled row fits any
	 * position.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ParticipantModel participantModel = participants.get(position);

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the layout params of the
			// row XML's root.
			convertView = View.inflate(context,
					R.layout.group_member_item, null);

			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.group_member_avatar);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.group_member_name);
			holder.teacherHint = (ImageView) convertView
					.findViewById(R.id.teacher_hint_image_pad);
			holder.muteHint = (ImageView) convertView
					.findViewById(R.id.mute_hint_image_pad);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConfUserUri confUserUri = participantModel.getUserUri();
		if (confUserUri != null) {
			// The avatar URL goes through ImageUtil.getImageUrl with argument 1 before it is
			// loaded into the round image view.
			ImageLoaderTools.displayUserHeadImage(
					ImageUtil.getImageUrl(
							confUserUri.avatarUrl, 1),
					holder.avatarView);
		}

		// A null uri sets the text to null instead of leaving the recycled row's old name.
		holder.nameText.setText(confUserUri != null ? confUserUri.username : null);

		if (participantModel.getUserUri() != null) {
			// roleid 1 is shown with the teacher tip, level 3 with the admin tip
			if (1 == confUserUri.roleid) {
				holder.teacherHint.setVisibility(View.VISIBLE);
				holder.teacherHint
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.teacher_tip_pad));
			} else if (confUserUri.level == 3) {
				// The admin badge for a level-3 participant shows only when the viewing user has
				// role 1 or level 3; any other viewer sees no badge.
				if ((1 == UserInfoHelper
						.getUserInfo().getRole())
						|| (3 == UserInfoHelper
								.getUserInfo().getLevel())) {
					holder.teacherHint.setVisibility(View.VISIBLE);
					holder.teacherHint
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.admin_tip_pad));
				} else {
					holder.teacherHint.setVisibility(View.GONE);
				}

			} else {
				holder.teacherHint.setVisibility(View.GONE);
			}

			CourseModelManager model = ModelFactory.getManager(context);
			// The mute status comes from the conference delegate, keyed by the participant's uid
			// combined with roleid through StringUtils.getUidRole; a missing entry counts as 0.
			ConfUserUri confUserUri4MuteStatus = AgoraConfDelegate
					.getUserUriBean(StringUtils.getUidRole(participantModel
							.getUserUri().uid, participantModel.getUserUri().roleid));
			int muteStatus = confUserUri4MuteStatus != null ? confUserUri4MuteStatus.muteStatus : 0;

			// The per-course mute setting is read from preferences under the course id that the
			// model manager holds for this context.
			String muteString = AccountPreferences
					.getInstance().getMuteStatus(model.getCourseId());

			// A missing or empty setting is written back as 1 and is used as "1" at once, so later
			// rows and calls find it set.
			if (muteString == null || muteString.equals("")) {
				muteString = "1";
				AccountPreferences.getInstance().setMuteStatus(
						model.getCourseId(), 1);
			}

			// The badge is hidden when the status is not 1, allowUnmute is false and the course
			// setting is not "3". Otherwise it is still hidden for roleid 1 or level 3. For
			// example, status 0, allowUnmute false and setting "1" hide it, while status 1 for a
			// roleid-2, level-1 participant shows it.
			if (1 != muteStatus && !allowUnmute
					&& !muteString.equals("3")) {
				holder.muteHint.setVisibility(View.GONE);
			} else if (1 == confUserUri.roleid
					|| 3 == confUserUri.level) {
				holder.muteHint.setVisibility(View.GONE);
			} else {
				holder.muteHint.setVisibility(View.VISIBLE);
			}
		} else {
			// With no uri both badges are hidden, so a recycled row keeps no badge from an earlier
			// participant.
			holder.teacherHint.setVisibility(View.GONE);
			holder.muteHint.setVisibility(View.GONE);
		}

		return convertView;
	}
}
