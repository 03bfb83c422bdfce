/*
 * Acts as its own editor-action listener and text watcher, so the search and clear callbacks both
 * go to the one listener given to setLisenter.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索输入框：按键盘上的搜索（或回车）时把输入的文字交给监听者，输入被清空时通知清除搜索结果
 */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener, TextWatcher {

	public interface OnSearchListener {
		void onSearchResult(String result);

		void onCleanSearchResult();
	}

	private OnSearchListener listener;

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnEditorActionListener(this);
		addTextChangedListener(this);
	}

	public void setLisenter(OnSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A search is either the keyboard's search action or the down event of the Enter key; the
		// key-up of Enter is not a search.
		boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN);
		if (search && listener != null) {
			listener.onSearchResult(getText().toString().trim());
		}
		// Returning true consumes the action so the default handling is skipped; other actions
		// return false.
		return search;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires on every edit that leaves the box empty, including a programmatic setText of empty
		// text.
		if (s.length() == 0 && listener != null) {
			listener.onCleanSearchResult();
		}
	}
}
