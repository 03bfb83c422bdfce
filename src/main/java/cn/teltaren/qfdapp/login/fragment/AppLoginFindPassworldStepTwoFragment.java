/*
 * Second step of password recovery. It reads the phone and code that step one put in its arguments
 * and collects the new password twice. On "complete" it checks that both entries match the
 * allowed-character pattern and are equal, then calls AccountManager.resetPassword2 with a finish
 * callback that holds this fragment. The clear buttons and text watchers manage the two password
 * fields.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.qfdapp.login.R;

/**
 * @description :第二步 找回密码
 */
public class AppLoginFindPassworldStepTwoFragment extends AppLoginBaseFragment {
    //第一步传递的参数
    private String phone,code;
    //UI
    private EditText newPasswordEdit,repeatPasswordEdit;
    private TextView completeButton;
    private LinearLayout backLayout;
    private TextView titleView;
    ImageView clearNewButton, clearRepeatButton;

    /**
     * Same keys step one writes; a mismatch would leave phone and code null.
     */
    private String phoneArgKey = "number";
    private String codeArgKey = "verificationCode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to be created with an arguments Bundle, as step one does. With no
        // arguments, getString would be called on null.
        Bundle bundle = getArguments();
        phone = bundle.getString(phoneArgKey);
        code = bundle.getString(codeArgKey);

        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_findpassworld_two,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void initView(View view) {
        newPasswordEdit = (EditText) view.findViewById(R.id.login_ed_new_passworld);
        repeatPasswordEdit = (EditText) view.findViewById(R.id.login_ed_repeat_passworld);
        completeButton = (TextView) view.findViewById(R.id.login_btn_complete);
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        clearNewButton = (ImageView) view.findViewById(R.id.login_clear1);
        clearRepeatButton = (ImageView) view.findViewById(R.id.login_clear2);
        // super last so initData and setListener find the widgets already assigned.
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.backView == id){
            getBaseActivity().onBackPressed();
        }else if(R.id.login_clear1==id){
            // Clearing the first field also clears the repeat, because the repeat must match it.
            newPasswordEdit.setText("");
            repeatPasswordEdit.setText("");
        }else if(R.id.login_clear2 == id){
            repeatPasswordEdit.setText("");
        }else{
            // super closes the keyboard; its double-click return does not stop the check below.
            super.onClick(v);
            if(R.id.login_btn_complete == id){
                String newPassword = getNewPassword();
                String repeatPassword = getRepeatPassword();
                // Each entry must be 6 to 18 characters drawn from letters, digits and the listed
                // symbols. For example, "abc12" (5 characters) fails, and so does any entry with a
                // space, since passwords are not trimmed.
                if(newPassword.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$") &&
                        repeatPassword.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$")){
                    // Equality is checked only after both entries pass the format test.
                    if(repeatPassword.equals(newPassword)){

                        AccountManager accountManager = new AccountManager();
                        // A new AccountManager is created for each submit; the result is handled
                        // by FindPasswordFinishCallback.
                        accountManager.resetPassword2(this,phone,code,newPassword,new FindPasswordFinishCallback(this));

                    }else{
                        Toast.makeText(getContext(),R.string.twice_passworld_varying,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getContext(),R.string.passworld_illustrate,Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        getBaseActivity().onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void initData() {
        titleView.setText("找回密码");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        completeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        clearNewButton.setOnClickListener(this);
        clearRepeatButton.setOnClickListener(this);
        newPasswordEdit.addTextChangedListener(new NewPasswordTextWatcher(this));
        repeatPasswordEdit.addTextChangedListener(new RepeatPasswordTextWatcher(this));
    }

    final String getNewPassword() {
        // Not trimmed, unlike phone and code on step one, so spaces count toward the pattern
        // check.
        return newPasswordEdit != null ? newPasswordEdit.getText().toString() : "";
    }

    final String getRepeatPassword() {
        return repeatPasswordEdit != null ? repeatPasswordEdit.getText().toString() : "";
    }








}
