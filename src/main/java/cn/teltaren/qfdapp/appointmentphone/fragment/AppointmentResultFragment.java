/*
 * Shows the outcome of an appointment: tips and notice text plus an image loaded from the
 * "assistantWX" argument. Long-pressing the image opens a full-screen popup; its save button posts
 * SavePicTask to store the image in the gallery, and its cancel button closes the popup. One
 * onClick handles buttons from both the page and the popup. The read button closes the split pane
 * when shown as a sub-fragment and finishes the activity otherwise.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolAsyncTask;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfdapp.R;

public class AppointmentResultFragment extends BaseFragment
        implements OnClickListener, OnLongClickListener {
    private View rootView;
    private LinearLayout codeLayout;
    /**
     * Package-private because SavePicTask draws this view and dismisses savePopup after saving.
     */
    ImageView codeImage;
    PopupWindow savePopup;
    private View savePopupView;
    private TextView tipsView;
    private TextView noticeView;
    private Button readButton;
    /**
     * A single task instance, created with the fragment and posted on every save tap.
     */
    ThreadPoolAsyncTask<Void, Void, Void> saveTask = new SavePicTask(this, "savepicTask");

    private String assistantUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_fragment_appointment_result,
                container, false);

        initViews();

        loadArguments();

        bindListeners();

        return rootView;
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        codeLayout = (LinearLayout) rootView.findViewById(R.id.rl_code);
        codeImage = (ImageView) rootView.findViewById(R.id.iv_code);
        // The drawing cache is turned on here and turned off again by SavePicTask after a save.
        codeImage.setDrawingCacheEnabled(true);

        tipsView = (TextView) rootView.findViewById(R.id.tv_appointment_tips);
        noticeView = (TextView) rootView.findViewById(R.id.tv_appointment_notice);
        readButton = (Button) rootView.findViewById(R.id.bt_read_appointment);

        getActivity().setTitle(R.string.appointment_success);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        codeImage.setOnLongClickListener(this);
        readButton.setOnClickListener(this);
    }

    /**
     * 加载传递的参数
     */
    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments the texts keep their layout values and no image is loaded.
        if(args != null) {
            tipsView.setText(args.getString("tips"));
            noticeView.setText(args.getString("notice"));
            // A fixed default URL is used when the "assistantWX" key is absent.
            String vipCourseUrl = args.getString("assistantWX", "http://www.baidu.com");
            assistantUrl = vipCourseUrl;
            ImageLoaderTools.displayImage(assistantUrl, codeImage);
        }
    }

    /**
     * 展示保存二维码
     */
    public void showSavePopup(){
        // The popup is built once on the first long press and reused. Its buttons route to this
        // fragment's onClick.
        if(savePopup == null){
            savePopupView = View.inflate(getActivity(), R.layout.phone_popup_save_code, null);
            savePopup = new PopupWindow(savePopupView);
            savePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            savePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            savePopup.setAnimationStyle(R.style.AnimBottom);
            // A background drawable is set together with outside-touchable so that touches outside
            // the content can close the popup.
            savePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            savePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            savePopup.setOutsideTouchable(true);
            savePopup.update();
            Button saveButton = (Button)savePopupView.findViewById(R.id.btn_save_pic);
            Button cancelButton = (Button)savePopupView.findViewById(R.id.btn_cancel_save_pic);
            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        // Skips a second show while the popup is already visible.
        if(!savePopup.isShowing()){
            savePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_save_pic){
            ThreadPoolManager.postAsyncTask(saveTask);
        }else if(view.getId() == R.id.btn_cancel_save_pic){
            savePopup.dismiss();
        }else if(view.getId() == R.id.backView) {
            context.onBackPressed();
        } else if(view.getId() == R.id.bt_read_appointment && isSubFragment()) {
            getSplitFragment().onClosePressed();
        } else if(view.getId() == R.id.bt_read_appointment) {
            context.finish();
        }
    }

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String MIME_TYPE = "image/jpeg";

    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.iv_code){
            showSavePopup();
        }
        // Returns true for every view, so a long press never falls through to a normal click.
        return true;
    }
}
