/*
 * Hides or shows the soft keyboard through InputMethodManager; the two hide overloads differ only
 * in which window token they pass, and showing is deferred by a one-shot timer.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {

    public static void closeKeyboard(Activity activity) {
        try {
            if (activity != null) {
                InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                // Each check guards a null that would otherwise throw, and hiding runs only while
                // an input method is active and some view holds focus.
                if (imm != null && imm.isActive() && activity.getCurrentFocus()!=null&&activity.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void closeKeyboard(Activity activity,IBinder iBinder) {
        try {
            if (activity != null) {
                InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                // Still requires a focused view even though the token comes from the caller, so
                // this does nothing when the activity has no focus.
                if (imm != null && imm.isActive() && activity.getCurrentFocus()!=null&&iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showkeyboard(final EditText textInput, final Activity activity) {
        try {
            // A fresh Timer runs its own background thread; the task cancels it first so the
            // thread ends after this single delayed call.
            final Timer timers = new Timer();
            timers.schedule(new TimerTask() {
                public void run() {
                    timers.cancel();
                    InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                    // Runs after 500 ms, giving the EditText time to be laid out and focused;
                    // exceptions here are outside the outer try, which covers only scheduling.
                    imm.showSoftInput(textInput, 0);
                }
            }, 500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
