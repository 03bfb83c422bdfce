/*
 * Base activity for the app's screens: onCreate applies R.style.AppTheme and pushes the instance
 * onto ActivityStack, and onResume and onPause report page timing to MobclickAgent and update
 * static counters that tell whether any instance is in the foreground. When the app comes back
 * from the background, it fetches notices and, for a logged-in user outside class, logs in again
 * and reloads the level. Each instance also owns a progress dialog, a lock-guarded list of
 * retrofit calls that onDestroy cancels on a pool thread, and a token-invalid flag that is handled
 * on the next resume. It also passes back presses and configuration changes to hosted BaseFragment
 * instances.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.account.NoticeManager;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements BaseContextInterface {
    private ProgressDialog dialog;
    /**
     * Most recently resumed instance, set in onResume; nothing in this class clears it on pause or
     * destroy, so it can point at an activity that is no longer on screen.
     */
    private static BaseActivity currentActivity;
    /**
     * 接口调用实例列表
     */
    protected List<Object> callList = new ArrayList<Object>();

    /**
     * 对callList的操作加锁
     */
    protected final Object callListLock = new Object();

    /**
     * 在onResume和onPause中设值
     */
    protected boolean isOnResume = false;

    /**
     * Shared by all instances: activeCount is resumed instances minus paused ones, and isAppActive
     * only turns false once the count has stayed at zero for the one-second delay posted in
     * onPause.
     */
    static boolean isAppActive = false;
    static int activeCount = 0;
    /**
     * Posted one second after each onPause and removed by the next onResume, so pausing A and then
     * resuming B within that second never marks the app as backgrounded.
     */
    private static Handler isAppActiveHandler = new Handler();
    private static Runnable isAppActiveRunnable = new Runnable() {
        @Override
        public void run() {
            // onPause posts this even when another instance is still resumed (count 1 after A
            // pauses late behind B's resume), so the flag only drops if the count really is zero
            // when the delay ends.
            if (activeCount == 0) {
                isAppActive = false;
                DebugUtils.printLogE("isAppActive：" + isAppActive);
            }
        }
    };

    /** 提供公共的初始化布局方法 */
    public interface CommonInitMethod {
        void initView();

        void setListener();

        void setAdapter();

        void initData();
    }

    /**
     * The theme is set right after super.onCreate, so it applies to layouts that subclasses
     * inflate after calling super.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        ActivityStack.getInstance().push(this);
    };

    /**
     * Empty body without super, so the activity's view and fragment state is not written to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns "BaseActivity" for every subclass unless overridden.
     */
    protected String getTAG() {
        return BaseActivity.class.getSimpleName();
    }

    public String getActivityName() {
        String simplename = this.toString();
        // Cuts the default toString between the last dot and the '@', e.g.
        // "cn.x.ui.WelcomeActivity@4f2a1c" gives "WelcomeActivity"; a nested class keeps its
        // "Outer$Inner" form.
        simplename = simplename.substring(simplename.lastIndexOf(".") + 1, simplename.indexOf("@"));
        return simplename;
    };

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        currentActivity = this;

        // is App in foreground/background
        activeCount++;
        // Cancels the background check still pending from a recent onPause, so a quick switch
        // between activities keeps isAppActive true.
        isAppActiveHandler.removeCallbacks(isAppActiveRunnable);
        // isAppActive starts false, so the first resume after launch also runs the callback, as
        // does any resume after more than a second at count zero.
        if (isAppActive == false) {
            isAppActive = true;
            DebugUtils.printLogE("isAppActive：" + isAppActive);
            backGroundToForeGroundCallBack();
        }

        // A flag set through setIsTokenInvalid while this activity was paused shows up here;
        // showTokenInvalidDialog resets it.
        if (isTokenInvalid) {
            showTokenInvalidDialog();
        }
    }

    /**
     * Runs once per return to the foreground, on whichever activity resumes first.
     */
    private void backGroundToForeGroundCallBack() {
        NoticeManager noticeManager = new NoticeManager(this, this, null);
        // no getNotice in WelcomeActivity
        if (!getActivityName().equals("WelcomeActivity") && !this.getClass().getSimpleName().equals("PublicNoticePopActivity")) {
            DebugUtils.printLogE("dev：" + "getNotice in this activity = " + getActivityName());
            noticeManager.fetchNotices();
        }

        // 只有在登陆后才重登陆
        if (AppPreferences.getInstance().getUserInfoItems() != null) {
            // Skipped while TeachingConstant.IS_IN_CLASS is set; LoginManager gets a null first
            // argument and the application context.
            if(!TeachingConstant.IS_IN_CLASS) {
                LoginManager.login(null, getApplicationContext());
                //获取等级信息
                BaseDataApilImpl.getLevel(this,this,null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;

        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // is App in foreground/background
        activeCount--;
        // The one-second delay is the window in which the next activity's onResume can cancel the
        // background check.
        isAppActiveHandler.postDelayed(isAppActiveRunnable, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    };

    @Override
    protected void onStop() {
        super.onStop();
    };

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void showProgessDialog(int titel, int text) {
        // A dialog that is still showing is left as it is, with its old message; a new
        // CustomeProgressDialog is built only when there is none or the previous one is no longer
        // showing.
        if (dialog == null || (dialog != null && dialog.isShowing() == false)) {
            dialog = new CustomeProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage(getResources().getString(text));
            dialog.show();
        }
    }

    public void showProgessDialog(String titel, String text) {
        // Dismisses any current dialog; ProgressDialog.show then builds an indeterminate dialog
        // with a title that the user cannot cancel, since the last argument is false.
        hidenProgessDialog();
        ProgressDialog dialog = new ProgressDialog(this);
        this.dialog = ProgressDialog.show(this, titel, text, true, false);
    }

    public void changeProgessDialog(String titel, String text) {
        // Reuses whichever dialog is held, plain or custom, and only changes its message; a
        // CustomeProgressDialog is created only when none was ever made.
        if (dialog == null) {
            dialog = new CustomeProgressDialog(this);
        }
        dialog.setMessage(text);
        dialog.show();
    }

    public void hidenProgessDialog() {
        // dismiss keeps the reference, so later calls see a dialog that is not showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Offers the back press to each visible BaseFragment; if any of them returns true, the default
     * handling is skipped.
     */
    public void onBackPressed() {
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        if (fs != null && fs.size() != 0) {
            boolean isConsumed = false;
            for (Fragment f : fs) {
                if (f != null) {
                    // Every visible fragment is asked, because the ternary keeps going after a
                    // true: for two visible fragments returning true then false, isConsumed stays
                    // true; a hidden fragment is never asked, as !f.isHidden() short-circuits.
                    isConsumed = (f instanceof BaseFragment && !f.isHidden() && ((BaseFragment) f).onBackPressed()) ? true : isConsumed;
                }
            }
            if (!isConsumed) {
                // 主页按返回键时回到桌面
                if (this.getClass().toString().equalsIgnoreCase("class cn.teltaren.qfd.MainActivity") || this.getClass().toString().equalsIgnoreCase("class cn.teltaren.qfdapp.MainActivity")) {
                    IntentUtil.gotoHome(this);
                } else if (this.getClass().toString().equalsIgnoreCase("class cn.teltaren.qfd11.MainActivity") || this.getClass().toString().equalsIgnoreCase("class cn.teltaren.qfdapp11.MainActivity")) {
                    IntentUtil.gotoHome(this);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // No fragments at all: normal back handling.
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only BaseFragment instances in the support fragment manager's list get the new
        // configuration, not their child fragments.
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        if (fs != null && fs.size() != 0) {
            for (Fragment f : fs) {
                if (f instanceof BaseFragment)
                    f.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Click handler for layouts; it finishes the activity whatever view was clicked.
     */
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy; calls are cancelled afterwards on a pool
        // thread, so cancellation can finish after the activity is gone.
        hidenProgessDialog();
        super.onDestroy();
        cancelCallList();
    }

    @Override
    public void cancelCallList() {
        // Runs as a long task on ThreadPoolManager while holding callListLock, so addCall and
        // removeCall wait until the list is cleared.
        ThreadPoolManager.postLongTask(new ThreadPoolTask("cancelCallList") {

            @Override
            public void doTask(Object object) {
                synchronized (callListLock) {
                    for (Object object1 : callList) {
                        Call call = (Call) object1;
                        call.cancel();
                    }
                    callList.clear();
                }
            }
        });
    }

    @Override
    public void addCall(Object call) {
        // Null is ignored; the same call added twice is stored twice, and removeCall drops only
        // the first occurrence.
        if (call != null) {
            synchronized (callListLock) {
                callList.add(call);
            }
        }
    }

    @Override
    public void removeCall(Object call) {
        synchronized (callListLock) {
            callList.remove(call);
        }
    }

    @Override
    public List<Object> getCallList() {
        // Returns the live list, not a copy; code that walks or changes it should hold
        // callListLock, as the methods above do.
        return callList;
    }

    public static boolean isAppOnBackGround() {
        // True before any activity has resumed and after a second with none resumed.
        return !isAppActive;
    }

    private boolean isTokenInvalid = false;

    public boolean isTokenInvalid() {
        return isTokenInvalid;
    }

    public void setIsTokenInvalid(boolean isInvalid) {
        // Instance flag, read only in this instance's onResume.
        this.isTokenInvalid = isInvalid;
    }

    // token过期时的弹窗

    public void showTokenInvalidDialog() {
        // Shows the relogin dialog and a long toast with the same text, then clears the flag so
        // the next resume does not show them again.
        AlertDialogUtil.showTokenInvalidDialog(this, R.string.xxx_common_relogin);
        ToastUtils.toastLong(this, getString(R.string.xxx_common_relogin));
        isTokenInvalid = false; // 恢复默认值
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseActivity currentActivity) {
        BaseActivity.currentActivity = currentActivity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view underneath consumed, so tapping
        // empty space closes the soft keyboard; the event still goes on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KeyboardUtil.closeKeyboard(this);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
