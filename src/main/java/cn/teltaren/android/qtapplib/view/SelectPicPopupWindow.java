/*
 * Shows the picture menu for a fragment and starts the camera or the image selector from its own
 * click listener. Results come back to that fragment's onActivityResult under the two request
 * codes. The given photo button's selected state follows the window being shown or dismissed.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

/**
 * 课堂里选图上白板的窗口：拍照(结果请求码100，照片在FileUtil.mTmpFile)或从相册选一张(请求码3，
 * 路径在"select_result")，结果回到fragment的onActivityResult。窗口显示时照片按钮为选中状态
 */
public class SelectPicPopupWindow extends BottomMenuPopupWindow {
	public static final int REQUEST_GALLERY = 3;
	public static final int REQUEST_CAMERA = 100;

	private final View photoButton;

	public SelectPicPopupWindow(Fragment fragment, View photoButton) {
		// The listener must exist before super is called, and Java allows no reference to this
		// there, so the private constructor links the two afterwards.
		this(fragment, photoButton, new PickClickListener(fragment));
	}

	private SelectPicPopupWindow(Fragment fragment, View photoButton, PickClickListener listener) {
		super(fragment.getActivity(), listener, R.layout.phone_popup_select_pic, R.id.btn_take_photo, R.id.btn_pick_photo);
		this.photoButton = photoButton;
		listener.window = this;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		photoButton.setSelected(true);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		photoButton.setSelected(false);
		super.dismiss();
	}

	private static class PickClickListener implements View.OnClickListener {
		private final Fragment fragment;
		SelectPicPopupWindow window;

		PickClickListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first also clears the photo button's selected state.
			window.dismiss();
			if (v.getId() == R.id.btn_take_photo) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app saves the full-size photo to the temporary file from FileUtil,
				// given as EXTRA_OUTPUT.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.createTmpFile(fragment.getActivity())));
				fragment.startActivityForResult(intent, REQUEST_CAMERA);
			} else {
				Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", false);
				intent.putExtra("max_select_count", 1);
				intent.putExtra("select_count_mode", 0);
				MultiImageSelectorActivity.CameraState = 2;
				fragment.startActivityForResult(intent, REQUEST_GALLERY);
			}
		}
	}
}
