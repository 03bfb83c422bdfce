/*
 * Click listener for the no-Wi-Fi confirm dialog that starts the APK download with the URL and
 * force flag captured at construction.
 */
package cn.teltaren.android.qtapplib.account;

import android.app.Activity;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener{
	final Activity activity;
	final  String downloadUrl;
	final  boolean force;
	DownloadClickListener(Activity ac, String url, boolean ifForce){
		activity= ac;
		downloadUrl= url;
		force = ifForce;
	}

	@Override
	public void onClick(View v) {
		NoticeManager.downloadApk(activity, downloadUrl, force);
	}
}
