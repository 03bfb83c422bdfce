/*
 * Drives the member list panel in the sidebar. The constructor looks up its views, wires the three
 * buttons to the caller's listener, and starts with the search box and the whole panel hidden.
 * refreshList rebuilds the shown members from the conference participant list on each call,
 * filtered by the trimmed search text. The adapter reads that same members list, so the positions
 * reported by clicks match the list order. Typing in the search box reaches afterTextChanged,
 * which records whether the box is empty and refreshes the list. The enabled flag controls both
 * the mute-all button and the member popup.
 */
package cn.teltaren.qfd.teaching.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.teaching.R;

/**
 * 一对多授课(pad)左下角的成员列表：在线成员、搜索、全体禁言按钮，点击成员交给 OnMemberClickListener
 */
public class MemberPanelView implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * 点击成员时弹出禁言菜单
     */
    public interface OnMemberClickListener {
        void showMemberPopup(View anchor, int position, ConfUserUri uri);
    }

    private final View memberLayout;
    private final ListView memberListView;
    private final TextView memberCountText;
    private final TextView allMuteButton;
    private final View searcherButton;
    private final View searchDeleteButton;
    private final EditText searchEdit;
    private final MemberAdapter adapter = new MemberAdapter();
    /**
     * A filtered snapshot shared by the adapter and onItemClick; only refreshList changes it, and
     * it notifies the adapter afterwards.
     */
    private final List<ConfUserUri> members = new ArrayList<ConfUserUri>();
    private OnMemberClickListener memberListener;
    /**
     * Holds only what setMuteAll was given; setAllMutedView changes the button alone and leaves
     * this unchanged.
     */
    private boolean muteAll = false;
    private boolean enabled = true;
    private boolean searchActive = false;
    /**
     * True while the search text is empty; it starts as true because the box starts empty.
     */
    private boolean searchCleared = true;

    /**
     * @param sidebarLayout 侧边栏，成员列表在其中
     * @param clickListener 全体禁言、搜索、清除搜索三个按钮的点击
     */
    public MemberPanelView(ViewGroup sidebarLayout, View.OnClickListener clickListener) {
        memberLayout = sidebarLayout.findViewById(R.id.teacher_oline_member_layout_pad);
        memberListView = (ListView) sidebarLayout.findViewById(R.id.teacher_oline_member_list_pad);
        memberCountText = (TextView) sidebarLayout.findViewById(R.id.tvMemberCount);
        allMuteButton = (TextView) sidebarLayout.findViewById(R.id.all_mute_btn_pad);
        searcherButton = sidebarLayout.findViewById(R.id.member_searcher_pad);
        searchDeleteButton = sidebarLayout.findViewById(R.id.member_search_ret_del_btn_pad);
        searchEdit = (EditText) sidebarLayout.findViewById(R.id.member_search_ed_pad);

        allMuteButton.setOnClickListener(clickListener);
        searcherButton.setOnClickListener(clickListener);
        searchDeleteButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(this);
        memberListView.setAdapter(adapter);
        memberListView.setOnItemClickListener(this);
        // Search starts hidden and the whole panel stays gone until setSidebarVisible(true) is
        // called.
        setSearchVisible(false);
        memberLayout.setVisibility(View.GONE);
    }

    public void setMemberListener(OnMemberClickListener listener) {
        this.memberListener = listener;
    }

    public void setSidebarVisible(boolean visible) {
        memberLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isPanelShown() {
        // isShown also needs every ancestor to be visible, so this can be false even after
        // setSidebarVisible(true).
        return memberLayout.isShown();
    }

    /**
     * 不能管理成员的人(非老师、非管理员)只看列表：没有全体禁言和点击菜单
     */
    public void setSidebarEnabled(boolean enabled) {
        this.enabled = enabled;
        allMuteButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
        setAllMutedView(muteAll);
    }

    public boolean isAllMuted() {
        return muteAll;
    }

    public void setAllMutedView(boolean muted) {
        allMuteButton.setSelected(muted);
        // The selected state and the label flip together: when muted, the button shows the
        // unmute-all text, so it always offers the opposite action.
        allMuteButton.setText(muted ? R.string.member_unmute_all : R.string.member_mute_all);
    }

    public void setSearchActive(boolean active) {
        searchActive = active;
        if (active) {
            searchEdit.requestFocus();
        } else {
            // Leaving search mode empties the box, which fires afterTextChanged and redraws the
            // full list.
            clearSearch();
        }
    }

    public boolean isSearchMode() {
        return searchActive;
    }

    public void setSearchVisible(boolean visible) {
        searchEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchDeleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSearchCleared(boolean cleared) {
        searchCleared = cleared;
    }

    /**
     * 正在按关键字搜索时，成员变化不刷新列表
     */
    public boolean isSearchPending() {
        // Example: with search active and the text "li" this returns true; once the box is
        // emptied, searchCleared becomes true and this returns false.
        return searchActive && !searchCleared;
    }

    public void clearSearch() {
        // setText fires afterTextChanged, which already sets searchCleared and refreshes; the
        // assignment below sets the same flag again.
        searchEdit.setText("");
        searchCleared = true;
    }

    public void refresh() {
        refreshList();
    }

    /**
     * 成员的禁言状态变了，重画列表
     */
    public void syncMutedUsers() {
        refreshList();
    }

    /**
     * 重新读取会议中的成员(老师在前)，按搜索的名字过滤
     */
    public void refreshList() {
        // Example: the keyword "wang" keeps only participants whose username contains it; an empty
        // or all-space box keeps everyone who has a user uri.
        String keyword = searchEdit.getText().toString().trim();
        members.clear();
        List<ParticipantModel> participants = AgoraConfDelegate.getConfUserArrayList();
        for (ParticipantModel participant : participants) {
            ConfUserUri uri = participant.getUserUri();
            // Participants without a user uri are never listed, but they still count toward the
            // online total below.
            if (uri == null) {
                continue;
            }
            if (keyword.length() == 0 || (uri.username != null && uri.username.contains(keyword))) {
                members.add(uri);
            }
        }
        // The count covers all participants, not the filtered list, so it stays the same while
        // searching.
        memberCountText.setText("在线(" + participants.size() + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes members directly, which holds because the adapter counts and draws
        // from that same list.
        if (enabled && memberListener != null) {
            memberListener.showMemberPopup(view, position, members.get(position));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including a programmatic setText, so the list follows the box after
        // each change.
        searchCleared = s.length() == 0;
        refreshList();
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A reused convertView keeps the values from its last row, so every field below is
                // set on each call, including hiding the mute icon.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.teaching_member_item_pad, parent, false);
            }
            ConfUserUri uri = members.get(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.group_member_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.group_member_name);
            ImageView muteHint = (ImageView) convertView.findViewById(R.id.mute_hint_image_pad);
            ImageLoaderTools.displayUserHeadImage(uri.avatarUrl, avatar);
            name.setText(uri.username);
            // muteStatus 1 为被禁言
            muteHint.setVisibility(1 == uri.muteStatus ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
