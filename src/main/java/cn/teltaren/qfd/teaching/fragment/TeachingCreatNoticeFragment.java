/*
 * Dialog for writing a notice of up to 30 characters and sending it through the CourseModelManager
 * from ModelFactory, which also takes this fragment as its listener. A MessageDispatcher built
 * over that manager with this fragment as its view takes failures: onError forwards the id with
 * result "3" through sendCommand and onPair. This fragment's onPair dismisses the dialog on result
 * "3". The caller sets the parent fragment and, optionally, the view to deselect on cancel.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.model.Callbacks.SimpleCallback;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.notice.NoticeContract;
import cn.teltaren.qfd.teaching.chat.NoticeListener.ChatEventListener;

import java.util.List;

public class TeachingCreatNoticeFragment extends DialogFragment implements View.OnClickListener, SimpleCallback, NoticeContract.NoticeView {
    /**
     * Used both as the watcher's cap and in the counter text, so the two cannot disagree.
     */
    private static final int MAX_NOTICE_LENGTH = 30;

    private TextView cancelButton;
    private TextView sendButton;
    TextView countView;//已经输入的
    private EditText noticeEdit;

    private View view;
    private Context appContext;
    private CustomeProgressDialog progressDialog;
    private TextView selectedView;
    private int selectedType = -1;
    private BaseFragment parentFragment;
    private ChatEventListener noticeModel;
    private CourseModelManager noticeSender;
    private MessageDispatcher noticeController;


    /***
     * 实现方法顺序：onCreate >> onCreateView  >> onActivityCreated >> onStart >> onResume
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before initController, which passes it to ModelFactory.
        appContext = getActivity().getApplicationContext();
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        view = View.inflate(getActivity(), R.layout.teaching_creat_notice_pad, null);
        // initController must run before initViews, because bindListeners registers this fragment
        // on noticeSender and would otherwise dereference null.
        initController();
        initViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog; it closes through the cancel
        // button or a result "3" in onPair.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dispatcher built in initController took the room over; it goes back to the classroom that opened this dialog.
        if (parentFragment instanceof ChatEventListener) {
            // Only a parent implementing ChatEventListener gets a dispatcher over noticeSender,
            // and the new instance is not stored.
            new MessageDispatcher(noticeSender, (ChatEventListener) parentFragment);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.creat_notice_cancle) {
            // Clears the selection on the view that opened the dialog, if the caller supplied one
            // through setSelectedView.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            getDialog().dismiss();

        } else if (id == R.id.send_notice) {
            sendNotice();

        }

    }

    private void sendNotice() {
        String content = noticeEdit.getText().toString();
        // Blank or whitespace-only text sends nothing and gives no feedback; non-blank text goes
        // out untrimmed, so "  hi " keeps its spaces.
        if (content.trim().length() > 0) {
            noticeSender.sendNotice(appContext, content, this);
        }
    }

    private void updateNoticeStatus(String msgId, String result) {
        noticeController.sendCommand(msgId, result);
    }

    private void bindListeners() {
        noticeSender.setDownloadListener(this);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        noticeEdit.addTextChangedListener(new LimiteTextWatcher(noticeEdit, MAX_NOTICE_LENGTH, null, new LimiteTextWatcher.TextWatcherInterface() {
            @Override
            public void countChanged(int count) {
                // Shows, for example, 12/30 after twelve characters.
                countView.setText(count + "/" + MAX_NOTICE_LENGTH);
            }
        }));
    }

    private void initViews() {
        if (view != null) {
            cancelButton = (TextView) view.findViewById(R.id.creat_notice_cancle);
            sendButton = (TextView) view.findViewById(R.id.send_notice);
            countView = (TextView) view.findViewById(R.id.notice_count);
            noticeEdit = (EditText) view.findViewById(R.id.notice_edit);

            bindListeners();
        }
    }

    private void initController() {
        noticeSender = ModelFactory.getManager(appContext);
        noticeController = new MessageDispatcher(noticeSender, this);
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setSelectedView(TextView selectedView) {
        this.selectedView = selectedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMessages(List<MessageBean> results, long lastId) {

    }

    @Override
    public void onPair(String messageId, String result) {
        // Only result "3" closes the dialog; any other result leaves it open.
        if (result.equals("3")) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onText(String msg) {

    }

    @Override
    public void onError(String msg) {
        // The msg argument is used as the message id: updateNoticeStatus sends it with result "3",
        // then the dispatcher's onPair receives the same pair.
        KeyboardUtil.closeKeyboard(getActivity());
        updateNoticeStatus(msg, "3");
        // The sender's own channel messages are not delivered back to it: its dispatcher is told here.
        noticeController.onPair(msg, "3");
    }

    @Override
    public void onCancel2() {
        // Shows a long toast reporting the failed send.
        Toast.makeText(appContext, "发送失败", Toast.LENGTH_LONG).show();
    }

}
