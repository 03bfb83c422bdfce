/*
 * Adds its own notice bar to the given layout when it is built, pins it to the top with
 * RelativeLayout rules, and keeps it hidden until show is called. setNotice stores the text and
 * formats it into the bar. show reveals the bar only when the stored notice is non-empty, and
 * tapping the bar hides it again.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.qfd.teaching.R;

/**
 * 课堂公告条：加在给定布局的顶部，显示最近一条公告，点一下收起
 */
public class OnlineNoticeView {

    private final ViewGroup parent;
    private final OlineBean olineBean;
    private final TextView noticeText;
    private String notice;

    public OnlineNoticeView(ViewGroup parent, OlineBean olineBean) {
        this.parent = parent;
        this.olineBean = olineBean;
        Context context = parent.getContext();
        noticeText = new TextView(context);
        // Converts 8 dp to pixels; at density 2.0 this gives 16 px of padding on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        noticeText.setPadding(padding, padding, padding, padding);
        noticeText.setBackgroundColor(Color.argb(220, 255, 243, 224));
        noticeText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        noticeText.setVisibility(View.GONE);
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The ALIGN_PARENT_TOP rule takes effect only when the parent is a RelativeLayout, and it
        // keeps the bar on the top edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parent.addView(noticeText, params);
    }

    public void setNotice(String notice) {
        this.notice = notice;
        // A null notice is formatted as empty text, but show still treats it as having no notice.
        noticeText.setText(parent.getContext().getString(R.string.online_notice_prefix, notice == null ? "" : notice));
    }

    public void setNoticeText(String notice) {
        setNotice(notice);
    }

    /**
     * 有公告时显示
     */
    public void show() {
        if (notice != null && notice.length() > 0) {
            noticeText.setVisibility(View.VISIBLE);
            // bringToFront moves the bar to the end of the parent's child order, so it draws over
            // views added after it.
            noticeText.bringToFront();
        }
    }

    public void showNotice() {
        show();
    }

    public void hide() {
        noticeText.setVisibility(View.GONE);
    }
}
