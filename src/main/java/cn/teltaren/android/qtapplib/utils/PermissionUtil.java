/*
 * Checks runtime permissions and, when audio recording is denied, offers a dialog that opens this
 * app's system settings page and expects the result back under REQUEST_CODE_GO_SETTING_DETAIL.
 */
package cn.teltaren.android.qtapplib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.teltaren.android.qtapplib.R;

public class PermissionUtil {
    /**
     * 从设置提示框点击确定跳转到系统设置页面后 的 返回码
     */
    public static final int REQUEST_CODE_GO_SETTING_DETAIL = 201;

    public static boolean checkPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; the outcome is also logged under the "hxd" tag on
        // every call.
        boolean granted = (ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED);
        DebugUtils.d("hxd", "checkPermission:"+permission+" granted:"+granted);
        return granted;
    }

    public static boolean checkMicPermission(Context context) {
        return checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void checkoutAudioPermissionAndPopSetting(final Context context) {
        if (!checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
            // Shown only when RECORD_AUDIO is denied; the cancel button gets a null listener and
            // only the positive button opens settings.
            AlertDialogUtil.showAlertDialog(context,
                    R.string.mic_unusable,
                    R.string.mic_unusable_go_setting,
                    R.string.cancle,
                    R.string.go_setting, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goSettingDetail(context);
                        }
                    });
        }
    }

    /**
     * The package URI targets this app's own detail page. The context is cast to Activity so it
     * can wait for a result, so any other context type throws ClassCastException; the activity
     * later sees request code 201 in onActivityResult.
     */
    public static void goSettingDetail(final Context context) {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ((Activity)context).startActivityForResult(intent,REQUEST_CODE_GO_SETTING_DETAIL);
    }
}
