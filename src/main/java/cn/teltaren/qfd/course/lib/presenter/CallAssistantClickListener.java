/*
 * Handles the call-assistant dialog's listener. When the device cannot place calls it shows a
 * short toast, formatted with the assistant's number. Otherwise it starts a call intent for that
 * number, using the presenter's context and loaded detail.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Intent;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.course.lib.R;

class CallAssistantClickListener implements View.OnClickListener {

    final SketchDetailPresenter presenter;

    CallAssistantClickListener(SketchDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 检测该设备是否能拨打电话
        if (!DeviceUtils.getTelephony(presenter.context)) {
            ToastUtils.toastShort(
                presenter.context,
                String.format(presenter.context.getResources().getString(
                        R.string.device_not_support_call),
                    presenter.sketchDetail.getAssistantPhone()));
        } else {
            // The presenter shows this dialog only after checking that the number is not empty.
            Intent intent = IntentUtil.getCallIntent(presenter.sketchDetail.getAssistantPhone());
            presenter.context.startActivity(intent);
        }
    }
}
