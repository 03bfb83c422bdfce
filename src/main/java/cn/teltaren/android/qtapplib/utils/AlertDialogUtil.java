/*
 * Builds and shows modal dialogs on top of AlertDialog by replacing its window content with custom
 * layouts, filling in titles, messages and button labels, and wiring each button to dismiss the
 * dialog and pass the click on to a caller's listener. Most builders follow the same sequence:
 * create the dialog, make it non-cancelable, show it, then set the content view and look up the
 * views inside the window. A static updateDialog slot and the myNeedForce flag are shared by the
 * update and notice dialogs and by clearLoginInfoAndStartLogin, which does not open the login
 * screen while a forced update dialog holds the slot. The token-invalid and exit dialogs both end
 * in clearLoginInfoAndStartLogin, which wipes stored user data and starts the login activity in a
 * new task.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.listener.AlertCallBackListener;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * dialog 工具类
 *
 */
public class AlertDialogUtil {

    /**
     * Ids of the two buttons in the two-button layouts. Each listener receives the clicked button
     * as its view, so a caller that shares one listener between both buttons can compare v.getId()
     * against these ids to tell which button was pressed.
     */
    public static final int NAGETIVE_BUTTON_ID = R.id.tvNegative;
    public static final int POSITIVE_BUTTON_ID = R.id.tvPositive;

    /**
     * Two-button dialog built from strings. The back key and outside touches do not close it, so
     * only the buttons end it. Each button dismisses the dialog first and then calls its listener,
     * if one was given. A null or empty title hides the title row, and an empty content hides the
     * message row.
     */
    public static void showAlertDialog(Context context, String title, String content, String nagetive, String positive, final View.OnClickListener nagetiveOnClickListener, final View.OnClickListener positiveOnClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown. Setting the custom layout afterwards replaces that layout instead of
        // being overwritten by it.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        // The lookups go through the window because these views exist only in the content set just
        // above; they would be null before setContentView.
        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewNagetive.setText(nagetive);
        textViewPositive.setText(positive);
        // The content text is set even when it is empty. The check below then hides the whole row,
        // so an empty message leaves no blank gap.
        textViewContent.setText(content);


        // Only null or zero length hides the title. For example, "" hides the row, while " " is
        // shown as a blank title.
        if (title == null || title.length() == 0) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textViewContent.setVisibility(View.GONE);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dismiss comes before the listener call, so the dialog is already closed when
                // the caller's code runs. The listener can therefore open another dialog straight
                // away.
                dialog.dismiss();
                if (nagetiveOnClickListener != null) {
                    nagetiveOnClickListener.onClick(v);
                }
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 两个按钮的提示框，不可取消；按钮回调AlertCallBackListener(左边按钮isLeftBtnClick为true，由回调关闭提示框)
     */
    public static void showAlertDialog(Context context, String title, String content, String nagetive, String positive, final View.OnClickListener nagetiveOnClickListener, final AlertCallBackListener alertCallBackListener) {
        // In this variant the buttons report through AlertCallBackListener. The left button does
        // not dismiss: it calls the optional View listener, then onAlertCallBack(dialog, true),
        // and leaves closing to the callback. The right button dismisses first and then reports
        // onAlertCallBack(dialog, false). alertCallBackListener is used without a null check in
        // both buttons, so callers must supply one.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewNagetive.setText(nagetive);
        textViewPositive.setText(positive);

        // Unlike the first overload, the title and content are written only when they are
        // non-empty. A hidden row keeps whatever text the layout gave it.
        if (StringUtils.isEmpty(title)) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textViewContent.setVisibility(View.GONE);
        } else {
            textViewContent.setText(content);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nagetiveOnClickListener != null) {
                    nagetiveOnClickListener.onClick(v);
                }
                // The dialog is passed along while it is still showing. The receiver decides
                // whether and when to dismiss it; true marks the left button.
                alertCallBackListener.onAlertCallBack(dialog, true);
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alertCallBackListener.onAlertCallBack(dialog, false);
            }
        });
    }

    /**
     * dialog中得取消按钮为灰色
     */
    public static void showAlertDialogForGrayNegative(Context context, String title, String content, String nagetive, String positive, final View.OnClickListener nagetiveOnClickListener, final View.OnClickListener positiveOnClickListener) {
        // Behaves like the first string overload, except that the left button text is recolored
        // with color_black_text before the labels are set.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        // Resources.getColor(int) reads the color from the given context's resources without
        // applying a theme.
        textViewNagetive.setTextColor(context.getResources().getColor(R.color.color_black_text));

        textViewNagetive.setText(nagetive);
        textViewPositive.setText(positive);
        textViewContent.setText(content);


        if (title == null || title.length() == 0) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textViewContent.setVisibility(View.GONE);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (nagetiveOnClickListener != null) {
                    nagetiveOnClickListener.onClick(v);
                }
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * One-button variant. The left button and the tvCutline divider are hidden so that only the
     * right button remains. That button dismisses the dialog and then calls the listener.
     */
    public static void showAlertDialog(Context context, String title, String content, String positive, final View.OnClickListener positiveOnClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        // The divider is hidden together with the left button so that no stray separator line sits
        // next to the single button.
        textViewNagetive.setVisibility(View.GONE);
        window.findViewById(R.id.tvCutline).setVisibility(View.GONE);
        textViewPositive.setText(positive);
        textViewContent.setText(content);


        if (title == null || title.length() == 0) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textViewContent.setVisibility(View.GONE);
        }

        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Variant that takes resource ids and returns the dialog, so the caller can dismiss it or
     * check isShowing later. Labels and message are string resource ids, and a title id of 0 means
     * no title. The content row is never hidden here, so content must be a valid string resource.
     */
    public static AlertDialog showAlertDialog(Context context, int title, int content, int nagetive, int positive, final View.OnClickListener nagetiveOnClickListener, final View.OnClickListener positiveOnClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewNagetive.setText(nagetive);
        textViewPositive.setText(positive);
        textViewContent.setText(content);


        // 0 is never a valid resource id, so it works as the "no title" marker. For example,
        // showAlertDialog(ctx, 0, R.string.x, ...) shows only the message and the buttons.
        if (title == 0) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (nagetiveOnClickListener != null) {
                    nagetiveOnClickListener.onClick(v);
                }
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * Two-button dialog that uses the exit_class layout, stretched to fill the screen. Otherwise
     * it behaves like the first string overload, except that the content row is never hidden.
     */
    public static void exitClassDialog(Context context, String title, String content, String nagetive, String positive,
                                       final View.OnClickListener nagetiveOnClickListener, final View.OnClickListener positiveOnClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.exit_class_two_button_orange);
        // Width and height are set to MATCH_PARENT so the dialog window fills the screen instead
        // of taking the default dialog width. The attributes are read, changed and written back
        // with setAttributes so that the change takes effect on the window already shown.
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewNagetive.setText(nagetive);
        textViewPositive.setText(positive);
        textViewContent.setText(content);


        if (title == null || title.length() == 0) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (nagetiveOnClickListener != null) {
                    nagetiveOnClickListener.onClick(v);
                }
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Confirmation dialog with no title and fixed labels from R.string.cancle and R.string.sure.
     * Cancel only dismisses; the listener is tied to the confirm button alone.
     */
    public static void showAlertDialog(Context context, String content, final View.OnClickListener onClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewTitle.setVisibility(View.GONE);
        textViewNagetive.setText(R.string.cancle);
        textViewPositive.setText(R.string.sure);
        textViewContent.setText(content);
        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shown when the session token is no longer accepted. Before the dialog appears, this method
     * clears the login-complete flag and unbinds the push alias. The only visible button is
     * confirm, which dismisses the dialog and hands off to clearLoginInfoAndStartLogin. messageId
     * is the string resource for the message.
     */
    public static void showTokenInvalidDialog(final Context context, int messageId) {

        LoginManager.isLoggedIn();
        // The login state is reset before the dialog is shown, so it is already cleared even if
        // the user never taps the button.
        AppPreferences.getInstance().setIsLoginComplete(false);
        PushMessageManager.getInstance().unbindAlias(context);

        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The cancel button and its divider are hidden, so the only way out of the dialog is the
        // login reset.
        window.findViewById(R.id.login_btn_cancel).setVisibility(View.GONE);
        window.findViewById(R.id.login_btn_cutline).setVisibility(View.GONE);
        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        TextView tv_confirmation = (TextView) window.findViewById(R.id.login_btn_confirmation);

        tv_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearLoginInfoAndStartLogin(context);
            }
        });
        tv_confirmation.setText(R.string.sure);
        tv_msg.setText(messageId);
    }

    /**
     * Slot for the one update or notice dialog currently shown. showUpdateDialog and
     * showNoticeDialog do nothing while it is non-null, their dismissing buttons set it back to
     * null, and clearLoginInfoAndStartLogin reads it. Because it is static, it keeps a reference
     * to the dialog, and so to its context, until it is cleared.
     */
    static AlertDialog updateDialog = null;
    /**
     * Holds the needForce value of the most recent showUpdateDialog call that actually built a
     * dialog. showNoticeDialog leaves it unchanged.
     */
    private static boolean myNeedForce;

    /**
     * 清楚用户信息，并走登录界面
     */
    public static void clearLoginInfoAndStartLogin(Context context) {
        // Wipes the stored user: it unbinds the push alias, clears the user preference items,
        // resets the login-complete flag and sets the in-memory user info to null. It then opens
        // the login screen, unless a forced update dialog is showing.
        PushMessageManager.getInstance().unbindAlias(context);
        LoginManager.isLoggedIn();

        AppPreferences.getInstance().clearUserInfoItems();
        AppPreferences.getInstance().setIsLoginComplete(false);
        // The in-memory copy is cleared as well as the preferences, so UserInfoHelper no longer
        // holds the old user.
        UserInfoHelper.setUserInfo(null);
        PushMessageManager.getInstance().unbindAlias(context);

        // Login is skipped only when updateDialog is set and myNeedForce is true, so a forced
        // update dialog on screen keeps the user there. An optional update dialog (myNeedForce
        // false) does not block login. showNoticeDialog does not reset myNeedForce, so a notice
        // dialog shown after a forced update dialog also blocks login.
        if (updateDialog == null || !myNeedForce) {
            Intent login = null;
            // The activity is started through an implicit intent built from an action string.
            // ProjectConfig.IS_PAD_PROJECT decides which of the two action strings is used.
            if (ProjectConfig.IS_PAD_PROJECT) {
                login = new Intent("cn.teltaren.qfd.login.activity.LoginMainActivity");
            } else {
                login = new Intent("cn.teltaren.qfdapp.login.activity.AppLoginMainActivity");
            }
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity. CLEAR_TASK, used with it, clears the existing task
            // before the login activity starts, so the back key does not return to earlier
            // screens.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseApplication.getInstance().getBaseContext().startActivity(login);
            // The slot is cleared only on this path. When login is skipped because of a forced
            // update, the update dialog keeps the slot.
            updateDialog = null;
        }
    }

    /**
     * Logout confirmation that uses the public_dialog layout at full-screen size with a fixed
     * message. Cancel only dismisses. Confirm dismisses, sends the logout request, then clears the
     * session and opens login.
     */
    public static void showExitDialog(final Context context) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        TextView tv_cancelBtn = (TextView) window.findViewById(R.id.login_btn_cancel);
        TextView tv_confirmation = (TextView) window.findViewById(R.id.login_btn_confirmation);

        tv_cancelBtn.setText(R.string.cancle);
        tv_confirmation.setText(R.string.sure);
        tv_msg.setText("确定退出登录？");

        tv_cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This call must come before clearLoginInfoAndStartLogin. logoutLossResult reads
                // the token from UserInfoHelper right away, and the clear step sets the user info
                // to null afterwards.
                logoutLossResult();
                clearLoginInfoAndStartLogin(context);
            }
        });
    }

    /**
     * Sends the logout call for the current token, with an empty BaseReq wrapped in BaseRequestT
     * using ProjectConfig.REQUEST_STYLE. enqueue runs the call asynchronously, and both callbacks
     * are empty. The caller therefore never waits for the outcome, and a failure changes nothing
     * locally.
     */
    public static void logoutLossResult() {
        String token = UserInfoHelper.getToken();
        BaseApiService.getService().getApiImp(UserInfoApi.class)
                .logout(token, new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq()))
                .enqueue(new Callback<ResponseT<BaseResp>>() {
                    @Override
                    public void onResponse(Response<ResponseT<BaseResp>> response, Retrofit retrofit) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * 显示带按钮的弹窗,按钮只有一个
     *
     * @param context         上下文
     * @param text            提示内容
     * @param conform_context 按钮显示内容
     * @param OnClickListener 按钮点击事件
     */
    public static void showDialogForOneButton(final Context context, String text, String conform_context, final View.OnClickListener OnClickListener) {
        // One-button message dialog at full-screen window size. A null or empty button label falls
        // back to R.string.sure. The button dismisses the dialog, then calls the listener if one
        // is set.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog_of_one_button);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        final TextView tv_confirm = (TextView) window.findViewById(R.id.dialog_button);
        tv_msg.setText(text);
        // Both "" and null fall back to the default. For example, passing null as conform_context
        // shows the R.string.sure text.
        if (conform_context == null || "".equals(conform_context)) {
            tv_confirm.setText(R.string.sure);
        } else {
            tv_confirm.setText(conform_context);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OnClickListener != null) {
                    OnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 显示带按钮的弹窗,按钮只有一个
     * 带自定义的显示布局
     *
     * @param context         上下文
     * @param conform_context 按钮显示内容
     * @param OnClickListener 按钮点击事件
     */
    public static void showDialogForOneButtonGray(final Context context, View view, String conform_context, final View.OnClickListener OnClickListener) {
        // One-button dialog whose body is a view supplied by the caller, inserted into the
        // dialog_contents container. The button text is drawn in a fixed gray. The label falls
        // back to R.string.sure when it is null or empty.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog_of_one_button_not_content_applicable_for_return_coin);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        final TextView tv_confirm = (TextView) window.findViewById(R.id.dialog_button);
        // Color.parseColor takes a "#RRGGBB" string; this color is fixed in code rather than read
        // from resources.
        tv_confirm.setTextColor(Color.parseColor("#888888"));
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.dialog_contents);
        // Index 0 places the view ahead of the container's existing children. The view must not
        // already have a parent, because ViewGroup.addView throws IllegalStateException for a
        // child that has one, so each call needs a new view.
        linearLayout.addView(view, 0);
        if (conform_context == null || "".equals(conform_context)) {
            tv_confirm.setText(R.string.sure);
        } else {
            tv_confirm.setText(conform_context);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OnClickListener != null) {
                    OnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 显示带按钮的弹窗,按钮只有一个
     * 带自定义的显示布局
     *
     * @param context         上下文
     * @param conform_context 按钮显示内容
     * @param OnClickListener 按钮点击事件
     */
    public static void showDialogForOneButtonTheme(final Context context, View view, String conform_context, final View.OnClickListener OnClickListener) {
        // Same as showDialogForOneButtonGray, but the button keeps the color defined by the
        // layout.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog_of_one_button_not_content_applicable_for_return_coin);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        final TextView tv_confirm = (TextView) window.findViewById(R.id.dialog_button);

        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.dialog_contents);
        linearLayout.addView(view, 0);
        if (conform_context == null || "".equals(conform_context)) {
            tv_confirm.setText(R.string.sure);
        } else {
            tv_confirm.setText(conform_context);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OnClickListener != null) {
                    OnClickListener.onClick(v);
                }
            }
        });
    }


    /**
     * 显示带按钮的弹窗,按钮只有一个
     *
     * @param context            上下文
     * @param messageId          提示内容
     * @param conform_context_id 按钮显示内容
     * @param OnClickListener    按钮点击事件
     */
    public static void showDialogForOneButton(final Context context, int messageId,
                                              int conform_context_id, final View.OnClickListener OnClickListener) {
        // Resource-id form of the one-button dialog. A button id of 0 selects R.string.sure. The
        // listener receives tv_confirm, which is the same view that was clicked.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog_of_one_button);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        final TextView tv_confirm = (TextView) window.findViewById(R.id.dialog_button);
        // messageId has no check for 0, so it must be a valid string resource.
        tv_msg.setText(messageId);
        if (conform_context_id == 0) {
            tv_confirm.setText(R.string.sure);
        } else {
            tv_confirm.setText(conform_context_id);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OnClickListener != null) {
                    OnClickListener.onClick(tv_confirm);
                }
            }
        });
    }

    /**
     * Returns the shared update or notice dialog, or null when the slot is empty.
     */
    public static AlertDialog getUpdateDialog() {
        return updateDialog;
    }

    /**
     * Replaces the shared slot. Setting it to null lets the next showUpdateDialog or
     * showNoticeDialog call build a dialog again, and lets clearLoginInfoAndStartLogin open login
     * whatever myNeedForce holds.
     */
    public static void setUpdateDialog(AlertDialog updateDialog) {
        AlertDialogUtil.updateDialog = updateDialog;
    }

    /**
     * 显示升级对话框
     */
    public static void showUpdateDialog(Context context, String title, String content, boolean needForce, final View.OnClickListener positiveOnClickListener) {

        // Update prompt held in the shared slot. If the slot is occupied, the whole call is
        // ignored, including its needForce and listener. With needForce, the "later" button and
        // its divider are hidden, leaving only the update button. That button calls the listener
        // but neither dismisses the dialog nor clears the slot, so the dialog stays up until it is
        // dismissed and the slot is reset through setUpdateDialog(null).
        if (updateDialog == null) {
            myNeedForce = needForce;
            // The dialog is built directly in updateDialog rather than in a local variable, so the
            // button handlers and clearLoginInfoAndStartLogin all see the same instance.
            updateDialog = (new AlertDialog.Builder(context)).create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
            final Window window = updateDialog.getWindow();
            window.setContentView(R.layout.update_dialog_layout);

            TextView textViewTitle = (TextView) window.findViewById(R.id.update_tvTitle);
            TextView textViewContent = (TextView) window.findViewById(R.id.update_tvContent);
            TextView textViewNagetive = (TextView) window.findViewById(R.id.update_tvNegative);
            TextView textViewPositive = (TextView) window.findViewById(R.id.update_tvPositive);
            View cutLine = window.findViewById(R.id.update_tvCutline);

            textViewNagetive.setTextColor(context.getResources().getColor(R.color.gray));
            textViewNagetive.setText("稍候再说");
            textViewPositive.setText("立即更新");

            if (StringUtils.isEmpty(title)) {
                textViewTitle.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches, so the result does not depend on the
                // layout's initial state.
                textViewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(title);
            }

            if (StringUtils.isEmpty(content)) {
                textViewContent.setVisibility(View.GONE);
            } else {
                textViewContent.setVisibility(View.VISIBLE);
                textViewContent.setText(content);
            }

            if (needForce) {
                cutLine.setVisibility(View.GONE);
                textViewNagetive.setVisibility(View.GONE);
            }

            textViewNagetive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and the slot cleared together, so a later call can
                    // show a new dialog.
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });
            textViewPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (positiveOnClickListener != null) {
                        positiveOnClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Notice with a single confirm button. It shares the slot and layout with showUpdateDialog and
     * is ignored while the slot is taken. Confirm dismisses the dialog, clears the slot, then
     * calls the listener. myNeedForce is left as it was.
     */
    public static void showNoticeDialog(Context context, String title, String content,
                                        final View.OnClickListener positiveOnClickListener) {

        if (updateDialog == null) {
            updateDialog = (new AlertDialog.Builder(context)).create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
            final Window window = updateDialog.getWindow();
            window.setContentView(R.layout.update_dialog_layout);

            TextView textViewTitle = (TextView) window.findViewById(R.id.update_tvTitle);
            TextView textViewContent = (TextView) window.findViewById(R.id.update_tvContent);
            TextView textViewNagetive = (TextView) window.findViewById(R.id.update_tvNegative);
            TextView textViewPositive = (TextView) window.findViewById(R.id.update_tvPositive);
            View cutLine = window.findViewById(R.id.update_tvCutline);

            textViewNagetive.setTextColor(context.getResources().getColor(R.color.gray));
            textViewPositive.setText("确定");

            // Only the confirm button is shown. The "later" button is hidden, while the divider
            // keeps the visibility the layout gives it.
            textViewNagetive.setVisibility(View.GONE);

            if (StringUtils.isEmpty(title)) {
                textViewTitle.setVisibility(View.GONE);
            } else {
                textViewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(title);
            }

            if (StringUtils.isEmpty(content)) {
                textViewContent.setVisibility(View.GONE);
            } else {
                textViewContent.setVisibility(View.VISIBLE);
                textViewContent.setText(content);
            }

            textViewNagetive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });
            textViewPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The slot is cleared before the listener is called, so the listener can
                    // itself call showNoticeDialog or showUpdateDialog and get a new dialog.
                    updateDialog.dismiss();
                    updateDialog = null;
                    if (positiveOnClickListener != null) {
                        positiveOnClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * 显示无feifi下载提醒
     */
    public static void showNoWifiConfirmDialog(Context context, final View.OnClickListener positiveOnClickListener) {
        // Confirmation before downloading on a network other than Wi-Fi, with a fixed title,
        // message and labels. The left button only dismisses; the right button dismisses and then
        // calls the listener.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);
        View cutLine = window.findViewById(R.id.tvCutline);

        // The left button is drawn in the gray color resource, set before the text.
        textViewNagetive.setTextColor(context.getResources().getColor(R.color.gray));

        textViewTitle.setText("温馨提示");
        textViewContent.setText("您当前处于非wifi模式下，下载将耗费流量，是否继续?");
        textViewNagetive.setText("稍后再说");
        textViewPositive.setText("土豪继续");

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Cancelable message dialog: the back key and outside touches close it without calling the
     * listener. The cancel label comes from the layout; only the confirm text and the message are
     * set. The window size stays at the dialog default.
     */
    public static void showFeedbackAlertDialog(Context context, String content, String textConfirm, final View.OnClickListener onClickListener) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_dialog);

        TextView tv_msg = (TextView) window.findViewById(R.id.msg);
        // The message and cancel colors are set from resources before the texts are applied.
        tv_msg.setTextColor(context.getResources().getColor(R.color.app_theme_title_background_text_color));
        TextView tv_cancel = (TextView) window.findViewById(R.id.login_btn_cancel);
        TextView tv_confirm = (TextView) window.findViewById(R.id.login_btn_confirmation);

        tv_cancel.setTextColor(context.getResources().getColor(R.color.color_black_text));
        tv_confirm.setText(textConfirm);
        tv_msg.setText(content);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 可不再显示助手提示弹窗
     */
    public static void showAssistantDialog(final Context context, String content, final View.OnClickListener onClickListener) {
        // Dialog with two mutually exclusive check options, whose state is stored in view tags.
        // Each tag is 0 or 1. Tapping an option toggles it and forces the other to 0. Confirm with
        // both tags at 0 shows a toast and keeps the dialog open. Otherwise it dismisses the
        // dialog and, if a listener is set, writes 1 into the confirm view's tag when the yes
        // option is chosen, else 0, before calling the listener.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_assistant_visible);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        // ContextCompat.getColor resolves the color through the context, unlike the
        // Resources.getColor calls used elsewhere in this class.
        tv_msg.setTextColor(ContextCompat.getColor(context, R.color.app_theme_title_background_text_color));
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirmation);

        tv_cancel.setTextColor(ContextCompat.getColor(context, R.color.app_theme_text_color));
        tv_confirm.setTextColor(ContextCompat.getColor(context, R.color.app_theme_text_color));

        tv_msg.setText(content);

        final TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        // Tags start at 0 (unchecked) and are read back with an Integer cast, so they must stay
        // Integer values.
        tv_yes.setTag(0);

        final TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        tv_no.setTag(0);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with yes=0 and no=1, tapping yes makes yes 1 with the checked drawable
                // and no 0 with the unchecked drawable.
                if ((Integer) tv_yes.getTag() == 0) {
                    tv_yes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_check_for_pad_cb), null, null, null);
                    tv_yes.setTag(1);
                } else {
                    tv_yes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_uncheck_for_pad_cb), null, null, null);
                    tv_yes.setTag(0);
                }
                tv_no.setTag(0);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_uncheck_for_pad_cb), null, null, null);
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the yes handler. Tapping no twice returns both tags to 0, which the
                // confirm button then rejects.
                if ((Integer) tv_no.getTag() == 0) {
                    tv_no.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_check_for_pad_cb), null, null, null);
                    tv_no.setTag(1);
                } else {
                    tv_no.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_uncheck_for_pad_cb), null, null, null);
                    tv_no.setTag(0);
                }
                tv_yes.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.check_clear_uncheck_for_pad_cb), null, null, null);
                tv_yes.setTag(0);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: tap no once, then confirm. Now yes=0 and no=1, so the dialog closes and
                // the listener sees v.getTag() == 0. With no selection at all, the toast appears
                // and the dialog is not dismissed.
                if ((Integer) tv_yes.getTag() == 0 && (Integer) tv_no.getTag() == 0) {
                    ToastUtils.showLongToast(context, "请选择");
                } else {
                    dialog.dismiss();
                    if (onClickListener != null) {
                        if ((Integer) tv_yes.getTag() == 1) {
                            // The tag is set only when a listener exists; it carries the choice to
                            // the listener through v.
                            v.setTag(1);
                        } else {
                            v.setTag(0);
                        }
                        onClickListener.onClick(v);
                    }
                }
            }
        });
    }

    /**
     * 显示灰色取消的对话框
     */
    public static void showGrayCancelDialog(Context context, String title, String content,
                                            final View.OnClickListener positiveOnClickListener) {
        // Two-button dialog with a gray left button that only dismisses. The right button
        // dismisses and then calls the listener. The button labels come from the layout, and the
        // title and message rows are hidden when empty.
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.public_title_dialog_of_two_button_orange);

        TextView textViewTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView textViewContent = (TextView) window.findViewById(R.id.tvContent);
        TextView textViewNagetive = (TextView) window.findViewById(R.id.tvNegative);
        TextView textViewPositive = (TextView) window.findViewById(R.id.tvPositive);

        textViewNagetive.setTextColor(context.getResources().getColor(R.color.text_gray_color));

        if (StringUtils.isEmpty(title)) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textViewContent.setVisibility(View.GONE);
        } else {
            textViewContent.setText(content);
        }

        textViewNagetive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(v);
                }
            }
        });
    }

}
