package cn.teltaren.android.qtapplib.ui.imgbrowser.suport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

/**
 * One page of the image browser: shows the image at the url argument, taps go to the listener.
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";
	private OnClickListener onClickListener;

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
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(onClickListener);
		ImageLoaderTools.displayImage(getArguments().getString(ARG_URL), imageView);
		return imageView;
	}
}
