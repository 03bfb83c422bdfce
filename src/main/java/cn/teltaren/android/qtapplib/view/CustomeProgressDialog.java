/*
 * A ProgressDialog that uses a custom theme by default and always shows a white large spinner, or
 * another drawable chosen by resource id.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.R;

/**
 * a progress dialog with a custom style and indeterminate drawable
 * 
 */
public class CustomeProgressDialog extends ProgressDialog{
	/**
	 * Context kept to load drawables by resource id.
	 */
	private Context mContent;

	public CustomeProgressDialog(Context context, int i) {
		super(context, i);
		mContent = context;
	}

	public CustomeProgressDialog(Context context) {
		super(context, R.style.theme_customer_progress_dialog);
		mContent = context;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Runs after the superclass setup, so this spinner replaces any drawable set before the
		// dialog was first created.
		this.setIndeterminateDrawable(mContent.getResources().getDrawable(R.drawable.progress_white_large));
	}
	public void setIndeterminateDrawable(int id){
		this.setIndeterminateDrawable(mContent.getResources().getDrawable(id));
	}

}
