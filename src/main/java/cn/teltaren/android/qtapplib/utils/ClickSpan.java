/*
 * A text span that forwards clicks to an optional listener and draws in the paint's link color
 * without an underline.
 */
package cn.teltaren.android.qtapplib.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字：链接色、无下划线，点击交给listener(可为空)
 */
public class ClickSpan extends ClickableSpan {

    private View.OnClickListener listener;

    public ClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color and underline are set, so the text's other paint settings stay as they
        // are.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
