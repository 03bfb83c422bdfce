/*
 * Turns a chat MessageBean into a styled TextView: white text on a half-transparent black
 * background, with the sender name coloured by role and followed by the content.
 */
package cn.teltaren.qfd.teaching.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.qfd.teaching.R;

/**
 * Builds the view of one chat message: the sender's name, coloured by role, then the text.
 */
public class TeachingMessageViewFactory {

    /**
     * @return null for a message without text
     */
    public static TextView createView(Context context, MessageBean message) {
        // A null message is also rejected, so callers must be ready for null.
        if (message == null || message.getContent() == null) {
            return null;
        }
        TextView view = new TextView(context);
        // The padding is 6dp in pixels; at density 2 that is 12px left and right and 6px top and
        // bottom.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(128, 0, 0, 0));
        view.setText(formatMessage(context, message));
        return view;
    }

    /**
     * Same as createView.
     */
    public static TextView create(Context context, MessageBean message) {
        return createView(context, message);
    }

    /**
     * "name：text"; a teacher's (role 1) or assistant's (role 3) name in the theme colour.
     */
    public static CharSequence formatMessage(Context context, MessageBean message) {
        // The name falls back from username to user id to an empty string, so the text never
        // begins with "null".
        String name = message.getUsername() != null ? message.getUsername()
                : message.getUserid() != null ? message.getUserid() : "";
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Every role other than 1 or 3 uses the green text colour.
        int nameColor = message.getRole() == 1 || message.getRole() == 3
                ? context.getResources().getColor(R.color.app_theme_color)
                : context.getResources().getColor(R.color.teaching_color_text_green);
        text.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The content check repeats the one in createView, because formatMessage can also be
        // called directly.
        text.append("：").append(message.getContent() == null ? "" : message.getContent());
        return text;
    }
}
