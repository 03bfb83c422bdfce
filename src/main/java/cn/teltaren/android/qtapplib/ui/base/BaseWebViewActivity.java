/*
 * Hosts a single BaseWebViewFragment: onCreate inflates R.layout.webview_layout and adds the
 * fragment to R.id.fragment_layout, passing the launching intent's title and url extras on as its
 * arguments.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.R;

/**
 * Activity用来包容BaseFragment的实例.
 */
public class BaseWebViewActivity extends BaseActivity {
    /** the URL_TAG_NAME */
    public static final String URL_TAG = "url";
    /**
     * The same keys name the intent extras and the fragment arguments; a missing extra is passed
     * on as null.
     */
    public static final String TITLE = "title";

    /** the webview fragment */
    private BaseWebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        init();
    }

    private void init() {
        // A new fragment is created and added on every onCreate; commitAllowingStateLoss does not
        // throw if state has already been saved.
        fragment = new BaseWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, getIntent().getStringExtra(TITLE));
        bundle.putString(URL_TAG, getIntent().getStringExtra(URL_TAG));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_layout, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * PhotoController starts the camera and the album from this activity; their results are the fragment's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super only routes results of requests a fragment started itself, so results of requests
        // started by this activity reach the fragment through this call; fragment is set in
        // onCreate.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
