/*
 * Shows a title-less, non-cancelable dialog with a transparent window, inflated from
 * qrcode_pay_fragment. The back image and the success text only dismiss the dialog. The Back key
 * is handled by a key listener because setCancelable(false) blocks the default cancel. onCancel
 * and onDismiss only log through DebugUtils before calling the superclass.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

public class QRCodePayDialogFragment extends DialogFragment implements OnClickListener {
	private ImageView course_qrcode_pay_back;
	private TextView course_qrcode_pay_sucess;

	public static QRCodePayDialogFragment newInstance(String prompt){
		QRCodePayDialogFragment fragment = new QRCodePayDialogFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With setCancelable(false), Back would otherwise do nothing. This listener dismisses on
		// KEYCODE_BACK and returns true so the key is not processed further.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {//监听的是back
					getDialog().dismiss();
					return true;
				}
				return false;
			}
		});
		View view = inflater.inflate(R.layout.qrcode_pay_fragment, container, false);
		course_qrcode_pay_back = (ImageView) view.findViewById(R.id.course_qrcode_pay_back);
		course_qrcode_pay_back.setOnClickListener(this);
		course_qrcode_pay_sucess = (TextView) view.findViewById(R.id.course_qrcode_pay_sucess);
		course_qrcode_pay_sucess.setOnClickListener(this);

		return view;
	}

	private String getPrompt() {
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Blocks cancellation by Back and by touching outside. Explicit dismiss() calls still
		// reach onDismiss, not onCancel.
		setCancelable(false);
		// setStyle has to run before the dialog is created, which is why it is here in onCreate.
		// Theme 0 keeps the default theme for STYLE_NO_TITLE.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);//去非系统的标题
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		showInfo("onCancel() is called");
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		showInfo("onDismiss() is called");
		super.onDismiss(dialog);
	}

	private void showInfo(String info) {
		DebugUtils.d("QRCodePayDialogFragment", info);
	}

	@Override
	public void onClick(View v) {
		// When BtnClickUtils reports a fast repeat tap, the click is ignored, so a burst of taps
		// does not run dismiss repeatedly.
		if(BtnClickUtils.isFastDoubleClick()){
			return;
		}
		final int id = v.getId();
		// Both views lead to the same result. The success text only closes the dialog; no payment
		// result is checked or passed on here.
		if (R.id.course_qrcode_pay_back ==  id) {
			getDialog().dismiss();
		} else if (R.id.course_qrcode_pay_sucess ==  id) {
			getDialog().dismiss();
		}
	}
}
