/*
 * Builds a chat input bar with a face button, a text box and a send button over a two-page pager
 * of emoji and face grids. The panel lives either in its own pager below the bar or, after
 * initToolbox, in a pager and layout supplied from elsewhere, and isPanelShown, showLayout and
 * hideLayout choose between them the same way. User actions go to one ChatKeyboardListener. The
 * many hide and keyboard methods all funnel into hideLayout, showKeyboard or hideKeyboard.
 */
package cn.teltaren.android.qtapplib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.Faceicon;

/**
 * 聊天输入键盘：表情按钮、输入框、发送按钮，下方是表情面板(第1页emoji，第2页表情图片)
 */
public class KJChatKeyboard extends LinearLayout {

	/**
	 * Pages are numbered from 1 for callers and listeners, while the pager's items are numbered
	 * from 0.
	 */
	private static final int PAGE_EMOJI = 1;
	private static final int PAGE_FACE = 2;
	/**
	 * Appended after the emoji so the last cell of the emoji grid acts as backspace.
	 */
	private static final String BACKSPACE = "⌫";

	private final EditText editText;
	private final Button sendBtn;
	private final ImageView faceBtn;
	private final ViewPager panelPager;
	private final List<Emojicon> emojis = new ArrayList<Emojicon>();
	private final List<Faceicon> faces = new ArrayList<Faceicon>();
	/**
	 * Points at the face grid built most recently. It stays null until a face page has been
	 * created, so setFaceData before then only fills faces.
	 */
	private ArrayAdapter<String> faceAdapter;
	private ViewPager toolboxPager;
	private ViewGroup toolboxLayout;
	private ChatKeyboardListener listener;

	public KJChatKeyboard(Context context) {
		this(context, null);
	}

	public KJChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The code point table from Emojicon is turned into emoji strings once per keyboard.
		for (int codePoint : Emojicon.CODE_POINTS) {
			emojis.add(new Emojicon(codePoint));
		}

		LinearLayout inputBar = new LinearLayout(context);
		inputBar.setOrientation(HORIZONTAL);
		inputBar.setGravity(Gravity.CENTER_VERTICAL);
		faceBtn = new ImageView(context);
		faceBtn.setContentDescription(context.getString(R.string.chat_keyboard_face));
		editText = new EditText(context);
		editText.setHint(R.string.chat_keyboard_hint);
		sendBtn = new Button(context);
		sendBtn.setText(R.string.chat_keyboard_send);
		inputBar.addView(faceBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 lets the text box take all the width left by the two buttons.
		inputBar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(sendBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		panelPager = new ViewPager(context);
		panelPager.setId(generateViewId());
		panelPager.setVisibility(GONE);
		// The panel is 200 dp tall, for example 400 px at density 2.
		addView(panelPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (200 * context.getResources().getDisplayMetrics().density)));
		panelPager.setAdapter(new PanelAdapter());
		panelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					// Converts the zero-based page to the one-based page the listener expects, so
					// the face page reports 2.
					listener.onFunctionSelected(position + 1);
				}
			}
		});

		faceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face button toggles the panel, always opening on the emoji page.
				if (isPanelShown()) {
					hidePanel();
				} else {
					showLayout(PAGE_EMOJI);
				}
			}
		});
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is not sent, and sent text stays in the box; reset clears it.
				if (listener != null && editText.getText().length() > 0) {
					listener.onSend(editText.getText().toString());
				}
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					// Reports the new length after every edit, including the ones made by reset
					// and setMuted.
					listener.onInputLengthChanged(s.length());
				}
			}
		});
	}

	public EditText getEditTextBox() {
		return editText;
	}

	public Button getSendBtn() {
		return sendBtn;
	}

	public ImageView getFaceBtn() {
		return faceBtn;
	}

	public void setOnOperationListener(ChatKeyboardListener listener) {
		this.listener = listener;
	}

	/**
	 * 表情图片的文件路径
	 */
	public void setFaceData(List<String> facePaths) {
		// Both lists are rebuilt in the same order so a grid position maps to the same face. Each
		// cell shows the file name after the last slash, so a/b/smile.png shows smile.png.
		faces.clear();
		List<String> names = new ArrayList<String>();
		for (String path : facePaths) {
			faces.add(new Faceicon(path));
			names.add(path.substring(path.lastIndexOf('/') + 1));
		}
		if (faceAdapter != null) {
			faceAdapter.clear();
			faceAdapter.addAll(names);
		}
	}

	/**
	 * 表情面板放到界面上另给的位置(pad)：面板页显示在toolboxPager里，tabStrip为其页签
	 */
	public void initToolbox(ViewPager pager, ViewGroup layout, View tabStrip) {
		toolboxPager = pager;
		toolboxLayout = layout;
		if (toolboxPager != null) {
			// This pager gets its own PanelAdapter, so its grids are separate from those in the
			// built-in pager.
			toolboxPager.setAdapter(new PanelAdapter());
		}
		if (toolboxLayout != null) {
			toolboxLayout.setVisibility(GONE);
		}
	}

	private boolean isPanelShown() {
		// When a toolbox layout is set, only its visibility counts and the built-in pager is
		// ignored.
		return toolboxLayout != null ? toolboxLayout.getVisibility() == VISIBLE
				: panelPager.getVisibility() == VISIBLE;
	}

	/**
	 * 展开表情面板并切到第page页(1 emoji，2 表情图片)
	 */
	public void showLayout(int page) {
		hideKeyboard(getContext());
		ViewPager pager = toolboxPager != null ? toolboxPager : panelPager;
		if (toolboxLayout != null) {
			toolboxLayout.setVisibility(VISIBLE);
		} else {
			panelPager.setVisibility(VISIBLE);
		}
		// Any page other than PAGE_FACE opens the emoji page.
		pager.setCurrentItem(page == PAGE_FACE ? 1 : 0);
		if (listener != null) {
			listener.onPanelShown();
		}
	}

	public void hideLayout() {
		// Visibility is read before hiding so onPanelHidden fires only when a panel was actually
		// open.
		boolean shown = isPanelShown();
		// The built-in pager is always hidden, even when the toolbox is in use.
		panelPager.setVisibility(GONE);
		if (toolboxLayout != null) {
			toolboxLayout.setVisibility(GONE);
		}
		if (shown && listener != null) {
			listener.onPanelHidden();
		}
	}

	public void hidePanel() {
		hideLayout();
	}

	public void hideBottomPanel() {
		hideLayout();
	}

	public void hideEmojiPanel() {
		hideLayout();
	}

	public void resetPanel() {
		hideLayout();
	}

	/**
	 * 清空输入并收起面板
	 */
	public void reset() {
		editText.setText("");
		hideLayout();
	}

	public void showKeyboard(Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void showSoftKeyboard(Activity activity) {
		showKeyboard(activity);
	}

	public void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	/**
	 * 光标移到输入的末尾，输入框滚到最后一行
	 */
	public void scrollToBottom(Activity activity) {
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
	}

	/**
	 * 禁言时不能输入和发送
	 */
	public void setMuted(boolean muted) {
		editText.setEnabled(!muted);
		sendBtn.setEnabled(!muted);
		faceBtn.setEnabled(!muted);
		if (muted) {
			// Muting clears any typed text and closes the panel; unmuting only restores the normal
			// hint.
			editText.setText("");
			editText.setHint(R.string.chat_keyboard_muted_hint);
			hideLayout();
		} else {
			editText.setHint(R.string.chat_keyboard_hint);
		}
	}

	public void setMute(boolean muted) {
		setMuted(muted);
	}

	private GridView createEmojiGrid(Context context) {
		List<String> items = new ArrayList<String>();
		for (Emojicon emoji : emojis) {
			items.add(emoji.getEmoji());
		}
		items.add(BACKSPACE);
		GridView grid = new GridView(context);
		// 28 emoji plus backspace make 29 cells, so seven columns give four full rows and the
		// backspace alone in a fifth.
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				// Every position past the emoji list is the backspace cell.
				if (position < emojis.size()) {
					listener.onEmojiSelected(emojis.get(position));
				} else {
					listener.onBackspace(null);
				}
			}
		});
		return grid;
	}

	private GridView createFaceGrid(Context context) {
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		List<String> names = new ArrayList<String>();
		for (Faceicon face : faces) {
			names.add(face.getPath().substring(face.getPath().lastIndexOf('/') + 1));
		}
		faceAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		grid.setAdapter(faceAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bound check skips taps that do not match a face in the current list.
				if (listener != null && position < faces.size()) {
					listener.onFaceSelected(faces.get(position));
				}
			}
		});
		return grid;
	}

	/**
	 * 面板的两页：emoji与表情图片
	 */
	private class PanelAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page 0 is the emoji grid and page 1 the face grid.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Grids are created afresh each time the pager instantiates a page, and each new face
			// grid replaces faceAdapter.
			View page = position == 0 ? createEmojiGrid(container.getContext()) : createFaceGrid(container.getContext());
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
