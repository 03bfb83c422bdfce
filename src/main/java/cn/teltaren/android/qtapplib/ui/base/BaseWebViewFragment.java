package cn.teltaren.android.qtapplib.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.PhotoController;
import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.UrlBlacklist;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.net.URL;
import java.util.ArrayList;

public class BaseWebViewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TITLE = "title";

    public static final String URL_TAG = "url";
    /**
     * Values of Message.what that mHandler acts on; any other code is ignored.
     */
    public static final int HANDLER_WHAT_UPDATE_TITLE_RIGHT_BUTTON = 1001;
    public static final int HANDLER_WHAT_CHANGE_PROGRESS_DIALOG = 1002;
    public static final int HANDLER_WHAT_HIDE_PROGRESS_DIALOG = 1003;

    private View fragmentView;
    WebView webView;
    TextView txt_back;
    private TextView webview_title_right_tv;
    TextView webViewTitle;
    private String mTitle = "";
    /**
     * Used only when the arguments carry no URL; without a scheme, new URL throws in checkUrl,
     * which reports and closes the page.
     */
    String urlLink = "www.baidu.com";
    private Bundle bundle;
    private Context mContext;
    WebSettings webSettings;
    private WebChromeClient chromeClient = null;

    private RelativeLayout titleLayout;
    private RelativeLayout webview_parent_layout;
    private ImageView imgLoadEmpty;
    private View webview_title_right_bt;
    /**
     * Evaluated once when the fragment instance is constructed, from the uid of the user at that
     * moment; checkUrl appends it to every URL it accepts.
     */
    private final String REQUEST_PROPERTY = "UserId=" + UserInfoHelper.getUserInfo().getUid();

    PhotoController webViewCallBack;
    View empty;
    ProgressBar progressbar;
    /**
     * Set by onReceivedError and read in onPageFinished to choose between showing the page or the
     * empty view; onPageFinished resets it on both branches.
     */
    boolean isloadfail = false;

    /**
     * Created with no explicit Looper, so it binds to the constructing thread's looper, and
     * messages posted from elsewhere run there. A missing bundle key becomes an empty string
     * rather than null.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == HANDLER_WHAT_UPDATE_TITLE_RIGHT_BUTTON) {
                Bundle data = msg.getData();
                if (data != null) {
                    String text = "";
                    String icon = "";
                    String callbackName = "";
                    if (data.containsKey("text")) {
                        text = data.getString("text");
                    }
                    if (data.containsKey("icon")) {
                        icon = data.getString("icon");
                    }
                    if (data.containsKey("callbackName")) {
                        callbackName = data.getString("callbackName");
                    }
                    updateTitleRightButton(text, icon, callbackName);
                }
            } else if (msg.what == HANDLER_WHAT_CHANGE_PROGRESS_DIALOG) {
                Bundle data = msg.getData();
                if (data != null) {
                    String title = "";
                    String content = "";
                    if (data.containsKey("title")) {
                        title = data.getString("title");
                    }
                    if (data.containsKey("content")) {
                        content = data.getString("content");
                    }
                    changeProgessDialog(title, content);
                }
            } else if (msg.what == HANDLER_WHAT_HIDE_PROGRESS_DIALOG) {
                hidenProgessDialog();
            }
        }

        ;
    };

    /**
     * Only a change to a different URL closes the timing window: the time since entryTime is added
     * to distanceTime, reported against the old urlLink, and both counters restart. Example:
     * entryTime 1000, now 4000, distanceTime 2000 reports 5000. Reloading the same URL skips the
     * report.
     */
    public void reLoad(String title, String url) {
        if (!StringUtils.isEmpty(preUrlLink) && !preUrlLink.equals(url)) {
            distanceTime += System.currentTimeMillis() - entryTime;
            if (mHomePageModel != null) {
                mHomePageModel.reportEvent
                        (BaseWebViewFragment.this.urlLink, distanceTime,
                                "\u5e7f\u544a\u95f4\u5207\u6362"
                        );
            }
            entryTime = System.currentTimeMillis();
            distanceTime = 0;
        }
        mTitle = title;
        urlLink = url;
        // preUrlLink keeps the URL before checkUrl appends the user ID, so the next reLoad
        // compares raw URLs.
        preUrlLink = url;
        // checkUrl rewrites urlLink in place, so it must run before loadUrl; on failure it has
        // already closed the page.
        if (checkUrl()) {
            if (webView != null) {
                webView.loadUrl(urlLink);
            }
        }
    }
    /**
     * entryTime is the start of the current visible interval; distanceTime is the sum of finished
     * intervals in milliseconds.
     */
    private long entryTime = System.currentTimeMillis();
    private long distanceTime = 0;
    private String preUrlLink;
    private HomePageModel mHomePageModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is created before initPara and checkUrl so that a parse failure can be
        // reported.
        mHomePageModel = new HomePageModel(getActivity());
        initPara();
        if (!checkUrl()) {
        }
    }

    /**
     * Returns false and closes the page when the URL cannot be parsed, after reporting a "catch"
     * event with the total elapsed time. Otherwise it returns true with urlLink extended: no query
     * gives URL?UserId=uid, a query ending in "?" gets UserId=uid directly, and any other query
     * gets &UserId=uid.
     */
    private boolean checkUrl() {
        // 把用户ID作为查询参数追加到url上，url无法解析时关闭页面
        URL url = null;
        try {
            url = new URL(urlLink);
        } catch (Throwable e) {
            if (mHomePageModel != null){
                mHomePageModel.reportEvent
                        (BaseWebViewFragment.this
                                .urlLink, System.currentTimeMillis() -
                                entryTime + distanceTime, "catch"
                        );
            }
            onClosedBtClick();
            return false;
        }
        String query = url.getQuery();

        // getQuery returns null when there is no query part, and TextUtils.isEmpty treats null and
        // "" alike.
        if (TextUtils.isEmpty(query)) {
            urlLink += "?" + REQUEST_PROPERTY;
        }else {
            String lastUrl = null;
            try {
                // The query is non-empty on this branch, so length()-1 is a valid index.
                lastUrl = String.valueOf(query.charAt(query.length()-1));
            } catch (Throwable e) {
                onClosedBtClick();
                return false;
            }
            if ("?".equals(lastUrl)) {
                urlLink += REQUEST_PROPERTY;
            }else {
                urlLink += "&" + REQUEST_PROPERTY;
            }
        }
        DebugUtils.printLogE(urlLink);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initWebViewSetting and the PhotoController, because it assigns
        // webView.
        fragmentView = View.inflate(getBaseActivity(), R.layout.basewebview_activity, null);
        initView();
        initWebViewSetting();
        webViewCallBack = new PhotoController(getActivity(), webView);
        webViewCallBack.setProgressHandler(mHandler);
        // urlLink already carries the user ID, added by checkUrl in onCreate.
        webView.loadUrl(urlLink);
        return fragmentView;
    }

    /**
     * The WebView is detached and its clients cleared before destroy, and webView is set to null;
     * the client callbacks check webView != null for that reason. onPause has already added the
     * last visible interval, so distanceTime is complete when it is reported.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webview_parent_layout.removeView(webView);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        webView.freeMemory();
        webView.destroy();
        webView = null;
        mHomePageModel.reportEvent(BaseWebViewFragment.this.urlLink, distanceTime,
                "\u5b9e\u4f53btn\u540e\u9000btn"
        );
    }

    /**
     * preUrlLink gets the raw argument URL before checkUrl appends the user ID.
     */
    private void initPara() {
        mContext = getActivity();
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(TITLE)) mTitle = bundle.getString(TITLE);
            if (bundle.containsKey(URL_TAG)) {
                urlLink = bundle.getString(URL_TAG);
                preUrlLink = urlLink;
            }
        }
    }

    private void initView() {
        titleLayout = (RelativeLayout) fragmentView.findViewById(R.id.titleLayout);
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        // The title bar height comes from a pad or a phone dimension, depending on the project
        // flag.
        if (ProjectConfig.IS_PAD_PROJECT) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.public_title_height_pad);
        } else {
            layoutParams.height = (int) getResources().getDimension(R.dimen.public_title_height_phone);
        }
        titleLayout.setLayoutParams(layoutParams);
        empty = fragmentView.findViewById(R.id.data_empty_layout);
        progressbar = (ProgressBar) fragmentView.findViewById(R.id.progressbar);
        webview_parent_layout = (RelativeLayout) fragmentView.findViewById(R.id.webview_parent_layout);
        webView = (WebView) fragmentView.findViewById(R.id.webview);
        webViewTitle = (TextView) fragmentView.findViewById(R.id.webview_title);
        txt_back = (TextView) fragmentView.findViewById(R.id.btn_back_return);
        webview_title_right_tv = (TextView) fragmentView.findViewById(R.id.webview_title_right_tv);
        webview_title_right_bt = fragmentView.findViewById(R.id.webview_title_right_bt);
        // Titles over 8 characters hide the back text label to make room; onPageFinished and
        // onReceivedTitle apply the same rule.
        if (mTitle != null) {
            if (mTitle.length() > 8) {
                txt_back.setVisibility(View.GONE);
            } else {
                txt_back.setVisibility(View.VISIBLE);
            }
            webViewTitle.setText(mTitle);
        }
        fragmentView.findViewById(R.id.btn_back).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_back_close).setOnClickListener(this);
        fragmentView.findViewById(R.id.webview_title_right_bt).setOnClickListener(this);
    }

    /**
     * Must run after initView has assigned webView and while mContext (set in initPara) is
     * non-null.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebViewSetting() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JS
        webSettings.setAllowFileAccess(false);//禁止js访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);//禁止js访问所有资源
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);//禁用保存密码
        webSettings.setSupportZoom(true);
        //支持放大缩小，两个一起使用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // onPageFinished turns image loading back on.
        webSettings.setBlockNetworkImage(true);
        //先阻塞网络图片，页面加载完成后再放开
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /*设置自适应屏幕，两者合用*/
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The app cache and the database files live in app-private directories; the cache is
        // capped at 5 MB.
        String appCachePath = mContext.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓存大小为5M
        //WebView数据库 自已设置
        webSettings.setDatabaseEnabled(true);
        //开启DOM storage的API功能
        webSettings.setDomStorageEnabled(true);
        String dir = mContext.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        webView.requestFocus();
        webView.setInitialScale(80);

        // Removes these named JavaScript interfaces from the WebView so page scripts cannot call
        // them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // The client, download listener and chrome client are the fields defined below; onDestroy
        // clears the two clients again.
        webView.setWebViewClient(mWebViewClient);
        webView.setDownloadListener(mDownloadListener);
        webView.setWebChromeClient(mChromeClient);
    }

    /**
     * Both runnables go through this handler. removeCallbacks before each postDelayed keeps at
     * most one pending run of each, so a burst of triggers becomes one call 500 ms after the last.
     */
    Handler mLoadUrlHandler = new Handler();
    Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            // Skips the reload once onDestroy has nulled webView, or when urlLink is empty.
            if (webView != null && urlLink != null && !urlLink.equals("")) {
                webView.loadUrl(urlLink);
            }
        }
    };

    private Runnable onloadWithGoBackRunnable = new Runnable() {

        @Override
        public void run() {
            if (webView != null) {
                // Calls the page's onloadWithGoback JavaScript function once navigation back has
                // had time to happen.
                webView.loadUrl("javascript:onloadWithGoback()");
            }
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {
        //屏蔽跳转
        public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
            WebResourceResponse response = null;
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                response = new WebResourceResponse(null, null, null);
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("qfdapp://")) {
                webViewCallBack.dispatchJsCommand(url);
            } else {
                Uri uri = Uri.parse(url);
                try {
                    if (uri.getScheme().equalsIgnoreCase("http")
                            || uri.getScheme().equalsIgnoreCase("https")
                            || uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    } else {
                        // 其他协议的链接交给系统处理
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        // Hides the progress bar, then shows either the page or the empty view according to
        // isloadfail, and clears the flag for the next load. It then re-enables images and shows
        // the page's title under the 8-character back-label rule.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                progressbar.setVisibility(View.GONE);
                if (!isloadfail) {
                    webView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    isloadfail = false;
                } else {
                    empty.setVisibility(View.VISIBLE);
                    isloadfail = false;
                }

                webSettings.setBlockNetworkImage(false);// 解决图片不显示
                String title = webView.getTitle();
                if (title != null) {
                    if (title.length() > 8) {
                        txt_back.setVisibility(View.GONE);
                    } else {
                        txt_back.setVisibility(View.VISIBLE);
                    }
                    webViewTitle.setText(title);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webView != null) {
                progressbar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                webViewTitle.setText("\u52a0\u8f7d\u4e2d");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webView != null) {
                isloadfail = true;
                webView.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.GONE);
                ((TextView) empty.findViewById(R.id.data_empty_text)).setText
                        (R.string.data_empty_txt_no_network);
                ((ImageView) empty.findViewById(R.id.data_empty_image)).setImageResource
                        (R.drawable.data_empty_icon_no_network);
                empty.setOnClickListener(BaseWebViewFragment.this);
                empty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

    };

    /**
     * Updates the title as soon as the page reports it, before onPageFinished, under the same
     * 8-character rule.
     */
    WebChromeClient mChromeClient = new WebChromeClient() {
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null) {
                if (title.length() > 8) {
                    txt_back.setVisibility(View.GONE);
                } else {
                    txt_back.setVisibility(View.VISIBLE);
                }
                webViewTitle.setText(title);
            }
        }
    };

    /**
     * Every download, whatever its MIME type, is handed to APKDownloadService. The raw
     * Content-Disposition header is passed as the name.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Intent intent = new Intent(getActivity(), APKDownloadService.class);
            intent.putExtra("downloadUrl", url);
            intent.putExtra("apkName", contentDisposition);
            getActivity().startService(intent);
        }
    };

    /**
     * onResume and onPause bracket a visible interval. Example: resuming at 10000 and pausing at
     * 14000 adds 4000 to distanceTime.
     */
    @Override
    public void onResume() {
        super.onResume();
        entryTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        distanceTime += System.currentTimeMillis() - entryTime;
    }

    /**
     * Dispatches by view id. The empty-view branch retries urlLink after a load error, since
     * onReceivedError registers this fragment as that view's listener.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            context.onBackPressed();

        } else if (i == R.id.btn_back_close) {
            onClosedBtClick();

        } else if (i == R.id.webview_title_right_bt) {
            webViewCallBack.reportEmptyResult();
        } else if (i == R.id.data_empty_layout) {
            webView.loadUrl(urlLink);
        }

    }

    /**
     * Closes the split pane when running as a sub-fragment, otherwise finishes the host.
     */
    private void onClosedBtClick() {
        if (isSubFragment()) {
            getSplitFragment().onClosePressed();
        } else {
            context.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        return onBackBtClick();
    }

    /**
     * Returns true when the WebView's own history handled back, which also schedules the
     * onloadWithGoback notification. It returns false when there is no history, leaving the back
     * action to the caller.
     */
    private boolean onBackBtClick() {
        boolean flag = false;
        if (webView.canGoBack()) {
            webView.goBack();
            // 返回后延迟通知页面
            mLoadUrlHandler.removeCallbacks(onloadWithGoBackRunnable);
            mLoadUrlHandler.postDelayed(onloadWithGoBackRunnable, 500);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://拍照
                    if (FileUtil.mTmpFile != null) {
                        String path = FileUtil.mTmpFile.getAbsolutePath();
                        FileUtil.mTmpFile = null;
                        changeProgessDialog("提示", "上传图片中。。。");
                        webViewCallBack.uploadFile(path);
                    }
                    break;
                case 0://选择相册
                    if (null != data) {
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        if ((null == paths) || (paths.isEmpty())) {
                            return;
                        }
                        webViewCallBack.uploadImages(paths);
                    }
                    break;
            }
        }
    }

    /**
     * An icon takes precedence over text; it is looked up as a drawable name. A resId of 0 or less
     * leaves the background unchanged, but the button is still shown. A non-empty callbackName is
     * stored as the button's tag. If both icon and text are empty, the button is hidden.
     */
    public void updateTitleRightButton(String text, String icon, String callbackName) {
        if (!StringUtils.isEmpty(icon)) {
            int resId = StringUtils.getIdByName(getActivity(), "drawable", icon);
            if (resId > 0) {
                webview_title_right_tv.setBackgroundResource(resId);
                webview_title_right_tv.setText("");
            }
            if (!StringUtils.isEmpty(callbackName)) {
                webview_title_right_bt.setTag(callbackName);
            }
            webview_title_right_bt.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(text)) {
            // setBackground exists only from Jelly Bean, so older releases clear the background
            // with the older setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webview_title_right_tv.setBackground(null);
            } else {
                webview_title_right_tv.setBackgroundDrawable(null);
            }
            webview_title_right_tv.setText(text);
            if (!StringUtils.isEmpty(callbackName)) {
                webview_title_right_bt.setTag(callbackName);
            }
            webview_title_right_bt.setVisibility(View.VISIBLE);
        } else {
            webview_title_right_bt.setVisibility(View.GONE);
        }
    }
}
