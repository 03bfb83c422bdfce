/*
 * onCreateView wraps the image view in a frame and sends every frame touch through onTouch into
 * the gesture detector, which calls back onScale and onDrag. Both callbacks change only the image
 * view's scale and translation, and both pass positions through moveTo, which bounds the
 * translation. The view's own scaleX is the only zoom state, and onTouch reads it to decide
 * whether the pager may take the gesture. Create pages with newInstance, so that the url argument
 * exists when onCreateView reads it.
 */
package cn.teltaren.android.qtapplib.ui.imgbrowser.suport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.gestures.FroyoGestureDetector;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.gestures.OnGestureListener;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

/**
 * One page of the image browser: shows the image at the url argument. Two fingers zoom it (1 to 3
 * times, around the fingers), one finger moves a zoomed image; a tap goes to the listener. While
 * the image is zoomed the pager does not page.
 */
public class ImageDetailFragment extends Fragment implements OnGestureListener, View.OnTouchListener {

	private static final String ARG_URL = "url";
	private static final float MAX_SCALE = 3f;
	private OnClickListener onClickListener;
	private ImageView imageView;
	private FroyoGestureDetector detector;
	/**
	 * Set once a touch sequence scales, drags or uses a second finger, and reset on ACTION_DOWN;
	 * it keeps such a sequence from counting as a tap.
	 */
	private boolean moved;

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		detector = new FroyoGestureDetector(getActivity());
		detector.setOnGestureListener(this);
		frame.setOnTouchListener(this);
		ImageLoaderTools.displayImage(getArguments().getString(ARG_URL), imageView);
		return frame;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			moved = false;
		}
		detector.onTouchEvent(event);
		moved |= detector.isScaling() || detector.isDragging() || event.getPointerCount() > 1;
		// Evaluated on every event. While the image is zoomed, the parent chain is told not to
		// intercept, so one-finger moves pan the image instead of turning the page; at scale 1
		// paging works as usual.
		v.getParent().requestDisallowInterceptTouchEvent(imageView.getScaleX() > 1f);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved && onClickListener != null) {
			onClickListener.onClick(imageView);
		}
		// Returning true keeps the frame receiving the rest of the sequence, including the
		// ACTION_UP that the tap check needs.
		return true;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy) {
		float scale = imageView.getScaleX();
		// Clamping to [1, MAX_SCALE] makes k the ratio actually applied. For example, scale 2
		// times factor 2 gives 4, which is clamped to 3, so k = 1.5.
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		float k = newScale / scale;
		// 以手指中点为中心缩放：点 f 不动，平移按比例放大
		float cx = imageView.getWidth() / 2f;
		float cy = imageView.getHeight() / 2f;
		imageView.setScaleX(newScale);
		imageView.setScaleY(newScale);
		// The view scales about its centre c, so keeping the focus f fixed needs a new translation
		// t' = (k-1)(c-f) + k·t. For example, k=2, c=500, f=300 and t=0 give t'=200. The clamp in
		// moveTo may still shift the focus near the edges.
		moveTo((k - 1) * (cx - focusX) + k * imageView.getTranslationX(),
				(k - 1) * (cy - focusY) + k * imageView.getTranslationY());
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (imageView.getScaleX() > 1f) {
			moveTo(imageView.getTranslationX() + dx, imageView.getTranslationY() + dy);
		}
	}

	/** Keeps the zoomed image over the whole page. */
	private void moveTo(float x, float y) {
		// The scaled image overhangs each side by (s-1)·w/2. For example, s=2 and w=1000 give 500,
		// so a translation in [-500, 500] never shows a gap at the page edge; at scale 1 the range
		// is 0 and the image is recentred.
		float maxX = (imageView.getScaleX() - 1) * imageView.getWidth() / 2f;
		float maxY = (imageView.getScaleY() - 1) * imageView.getHeight() / 2f;
		imageView.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
		imageView.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
	}
}
