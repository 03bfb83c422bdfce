/*
 * Validates 11-digit mobile numbers and drives a confirm-then-dial flow. The first comma-separated
 * number is taken, a dialog is shown, and IntentUtil.getCallIntent starts the call when
 * DeviceUtils.getTelephony returns true; otherwise a notice dialog appears instead.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述 手机号码验证
 *
 */
public class PhoneUtil {
    // 手机号验证
    public static boolean validate(String phone) {
        boolean result = false;
        // Null or empty input returns false before the pattern is compiled.
        if (TextUtils.isEmpty(phone)) {
            return result;
        }
        // Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7, 8, 9, then nine more
        // digits. For example 13812345678 passes, while 12812345678 and the ten-digit 1381234567
        // fail.
        Pattern pattern = Pattern.compile("^1[345789][0-9]\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            result = true;
        }
        return result;
    }



    public static void callPhone(final Activity activity, String phone){
        if(!StringUtils.isEmpty(phone)) {
            // Only the first entry is used: "400,123" dials 400. A value such as ",123" yields an
            // empty first entry and "," yields an empty array; both return early with no dialog.
            String[] list = phone.split(",");
            if (list == null || list.length <= 0 || StringUtils.isEmpty(list[0])) {
                return;
            }
            final String feedbackTel=list[0];
            // Telephony is checked before any dialog, so a device without it gets a notice naming
            // the number instead of a call prompt.
            if(DeviceUtils.getTelephony(activity)) {
                AlertDialogUtil.showFeedbackAlertDialog(activity, feedbackTel,"呼叫",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentUtil.getCallIntent(feedbackTel);
                        activity.startActivity(intent);
                    }
                });
            }else{
                AlertDialogUtil.showAlertDialog(activity, "温馨提示", activity.getString(R.string.device_not_support_call,feedbackTel),"好的",null);
            }
        }
    }

    public static void callPhone(final Activity activity,String title,String middleTxt,String phoneDisableTxt,String phone){
        if(!StringUtils.isEmpty(phone)) {
            String[] list = phone.split(",");
            if (list == null || list.length <= 0 || StringUtils.isEmpty(list[0])) {
                return;
            }
            final String callTele=list[0];
            // A null or empty phoneDisableTxt falls back to the device_not_support_call string
            // formatted with the chosen number.
            if(StringUtils.isEmpty(phoneDisableTxt)){
                phoneDisableTxt=activity.getString(R.string.device_not_support_call,callTele);
            }
            // The pad build checks telephony before showing the call dialog and then returns; the
            // other build shows the dialog first and checks only when the user taps call.
            if(ProjectConfig.IS_PAD_PROJECT){
                if(DeviceUtils.getTelephony(activity)) {
                    AlertDialogUtil.showAlertDialogForGrayNegative(activity, title,middleTxt,"取消","呼叫",null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = IntentUtil.getCallIntent(callTele);
                            activity.startActivity(intent);
                        }
                    });
                }else{
                    AlertDialogUtil.showAlertDialog(activity, title, phoneDisableTxt,"好的",null);
                }
                return;
            }
            // phoneDisableTxt is reassigned above, so it is copied to a final local that the
            // anonymous listener can capture.
            final String publicPhoneDisableTxt=phoneDisableTxt;
            AlertDialogUtil.showAlertDialogForGrayNegative(activity, title,middleTxt,"取消","呼叫",null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DeviceUtils.getTelephony(activity)) {
                        Intent intent = IntentUtil.getCallIntent(callTele);
                        activity.startActivity(intent);
                    }else{
                        AlertDialogUtil.showAlertDialog(activity, "温馨提示", publicPhoneDisableTxt,"好的",null);
                    }
                }
            });
        }
    }
}
