/*
 * Base fragment for screens hosted in a BaseActivity: onCreate caches the host as context along
 * with the child fragment manager, onResume and onPause report the page to MobclickAgent, and
 * onResume also hides the soft keyboard. It owns one lazily built CustomeProgressDialog that all
 * dialog methods reuse, hidden between uses and dismissed in onDestroyView. Network calls are
 * tracked in a lock-guarded list, as in the activity, and are cancelled either on a pool thread or
 * through an AsyncTask with a callback. The host passes back presses and configuration changes in,
 * and the ShowSubfragment methods hand fragments to a SplitFragment and mark them as sub
 * fragments.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * fragment超类. <br/>
 */
public abstract class BaseFragment extends QClassBaseFragment implements BaseContextInterface {
    /**
     * Set in onCreate from getActivity(); the host must be a BaseActivity, or the cast in
     * getBaseActivity throws.
     */
    public BaseActivity context;
    /**
     * Child fragment manager, for fragments nested inside this one rather than in the activity.
     */
    protected FragmentManager fragmentManager;
    /**
     * Built by the first dialog call and then reused, so each call overrides the message and
     * cancel settings left by the one before.
     */
    private CustomeProgressDialog dialog;
    protected SplitFragmentManager splitFragmentManager;
    /**
     * Set by setSplitFragment and by both ShowSubfragment overloads.
     */
    public SplitFragment basesplitFragment;
    /**
     * 该fragment显示之前显示的fragment的tag
     */
    private String pretag;
    /**
     * 接口调用实例列表
     */
    protected List<Object> callList = new ArrayList<Object>();

    /**
     * 对callList的操作加锁
     */
    protected final Object callListLock = new Object();

    /** 提供公共的初始化布局方法 */
    public interface CommonInitMethod {
        void initView(View rootView);

        void setListener();

        void setAdapter();

        void initData();
    }

    protected String getCurrentFragmentName() {
        // Simple class name, used as the MobclickAgent page name and in the creation log.
        return this.getClass().getSimpleName();
    }

    /**
     * 在onResume和onPause中设值
     */
    protected boolean isOnResume = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getBaseActivity();
        fragmentManager = this.getChildFragmentManager();
        DebugUtils.printLogD("[app]", "当前fragment的名称为:" + getCurrentFragmentName());
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        MobclickAgent.onPageStart(getCurrentFragmentName());

        // Hides the keyboard on every resume; it only takes effect once the view is attached,
        // since a window token is needed.
        hidenkeyBoard();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) this.getActivity();
    }

    public FragmentManager getBaseFragmentManager() {
        return this.fragmentManager;
    }

    protected void showKeyBoard(final View view) {
        // Does nothing without a host activity or a view.
        if (getActivity() != null && view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    protected void hidenkeyBoard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getView() != null && getView().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    protected boolean isKeyBoardShow() {
        if (getActivity() == null) {
            return false;
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // InputMethodManager.isActive() reports whether any view is active in the input
            // method; here that stands for a visible keyboard.
            return imm.isActive();
        }
    }

    protected void showOrHiddenKeyBoard(View view) {
        // Toggles: hides the keyboard if the test above is true, otherwise shows it for the given
        // view.
        if (isKeyBoardShow()) {
            hidenkeyBoard();
        } else {
            showKeyBoard(view);
        }
    }

    public void showProgessDialog(String titel, String text) {
        // Always makes the dialog cancelable by back key and by outside touch.
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(text);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void changeProgessDialog(String titel, String text) {
        // Unlike the showProgessDialog overloads, leaves the cancel settings as the last call set
        // them.
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(text);
        dialog.show();
    }

    public void showProgessDialog(int titel, int text) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(context.getResources().getString(text));
        dialog.show();
    }

    public void showProgessDialog(int titel, int text, boolean isCanceleable) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(context.getResources().getString(text));
        // isCanceleable controls both back-key and outside-touch cancelling.
        dialog.setCancelable(isCanceleable);
        dialog.setCanceledOnTouchOutside(isCanceleable);
        dialog.show();
    }

    public void showProgessDialog(String titel, String text, boolean Cancel) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(text);
        dialog.setCancelable(Cancel);
        dialog.setCanceledOnTouchOutside(Cancel);
        dialog.show();

    }

    public void showProgessDialog(boolean Cancel) {
        // Keeps the message from an earlier call; a freshly built dialog shows none.
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setCancelable(Cancel);
        dialog.setCanceledOnTouchOutside(Cancel);
        dialog.show();
    }

    public void hidenProgessDialog() {
        if (dialog != null) {
            // hide(), not dismiss(): the dialog stays attached and can be shown again;
            // onDestroyView dismisses it.
            dialog.hide();
        }
    }

    public void finishActivity() {
        BaseActivity activity = getBaseActivity();
        // Does nothing when the fragment has no host.
        if (activity != null) {
            activity.finish();
        }
    }

    protected void shakeView(View view) {
        // Focuses the view and plays R.anim.shake; a null view is ignored.
        if (view != null) {
            view.requestFocus();
            view.startAnimation(AnimationUtils.loadAnimation(getBaseActivity(), R.anim.shake));
        }
    }

    public int getColor(int color) {
        // Resolves through the host's Resources, so the fragment must be attached.
        return this.getBaseActivity().getResources().getColor(color);
    }

    protected void showToast(String text) {

        ToastUtils.toastLong(getBaseActivity(), text);
    }

    protected void showToast(int text) {

        ToastUtils.toastLong(getBaseActivity(), text);
    }

    /**
     * 返回键事件，返回true表示已处理
     */
    public boolean onBackPressed() {
        // Default is not handled; BaseActivity calls this only on visible fragments and lets every
        // visible one answer before it falls back.
        return false;
    }

    /**
     * 取消网络请求
     */
    public void cancelCallList() {
        // Runs as a long task off the main thread; holding callListLock makes addCall and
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

    public void cancelCallList(final ResultListener callBack) {
        // Same cancellation in an AsyncTask, so the callback runs on the main thread after the
        // list is cleared; callBack must not be null, as onSuccess is called every time.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                synchronized (callListLock) {
                    for (Object object1 : callList) {
                        Call call = (Call) object1;
                        call.cancel();
                        DebugUtils.printLogE("qa", "cancel:" + call);
                    }
                    callList.clear();
                }
                return null;
            }

            protected void onPostExecute(String result) {
                callBack.onSuccess();
            }
        }.execute();
    }

    @Override
    public void addCall(Object call) {
        // Null is ignored; duplicates are kept, and removeCall drops one occurrence per call.
        if (call != null) {
            synchronized (callListLock) {
                callList.add(call);
                DebugUtils.printLogE("qa", "add:" + call);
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
        // Returns the live list, not a copy; hold callListLock when walking or changing it.
        return callList;
    }

    /**
     * Empty and without super, so nothing happens unless a subclass overrides it; BaseActivity
     * forwards its changes here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls in flight are cancelled after super.onDestroy, asynchronously.
        cancelCallList();
    }

    /**
     * Only stored and returned here; nothing in this class sets it apart from setParentfragment.
     */
    private BaseFragment parentfragment;
    /**
     * True once this fragment has gone through ShowSubfragment, either as the child or as itself.
     */
    private boolean isSubFragment = false;

    public void setSplitFragment(SplitFragment basesplitFragment) {
        this.basesplitFragment = basesplitFragment;
    }

    public SplitFragment getSplitFragment() {
        return basesplitFragment;
    }

    /**
     * 转发fragment
     */
    public void ShowSubfragment(SplitFragment basesplitFragment, BaseFragment childfragment, boolean isChang) {
        // This fragment also keeps the split fragment; isChang is passed to
        // SplitFragment.addFragment unchanged, and the child's fields are set only after it has
        // been added.
        this.basesplitFragment = basesplitFragment;
        this.basesplitFragment.addFragment(childfragment, isChang);
        // The flag is set on childfragment, not on this fragment, with the split fragment it goes with.
        childfragment.basesplitFragment = basesplitFragment;
        childfragment.isSubFragment = true;
    }

    /**
     * 转发当前的fragment
     */
    public void ShowSubfragment(SplitFragment basesplitFragment, boolean isChang) {
        this.basesplitFragment = basesplitFragment;
        // Adds this fragment itself to the split fragment and then marks it as a sub fragment.
        this.basesplitFragment.addFragment(this, isChang);
        isSubFragment = true;
    }

    public BaseFragment getParentfragment() {
        return parentfragment;
    }

    public void setParentfragment(BaseFragment parentfragment) {
        this.parentfragment = parentfragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
        MobclickAgent.onPageEnd(getCurrentFragmentName());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view; the reference is kept, so a later show call reuses the same
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Arbitrary object for callers to attach; this class never reads it.
     */
    private Object mobject;

    public void setObject(Object object) {
        this.mobject = object;
    }

    public Object getObject() {
        return mobject;
    }

    /**
     * 是否是通过ShowSubfragment转发得到的fragment
     */
    public boolean isSubFragment() {
        return isSubFragment;
    }

}
