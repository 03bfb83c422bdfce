/*
 * Exercises feedback, the app update and the web page bridge through Robolectric against the test
 * backend. Screens.backendOut collects the backend's output, and tests search it after a recorded
 * length. logIn seeds the user, gallery writes PNG files and answers MediaStore queries with their
 * paths, and pick ticks rows in the image selector; each test hands the selector's result back to
 * the opening screen with receiveResult. The web tests open a notice's page, read its links and
 * pass them to the WebViewClient, which answers by loading javascript: URLs.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.CheckNewVersionReq;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneAboutActivity;

/** Feedback with pictures and the service contacts, the app update from a server notice, and the web page's bridge to the app. */
public class FeedbackUpdateWebTest extends ScreenTest {
    /**
     * Action of the intent that starts the main screen, with the tab chosen by an extra.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    /**
     * Sets the user in the helper and stores it once in preferences, so screens reading either
     * source find the same account. It also marks login complete.
     */
    private static void logIn() {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001',"
                + "schoolCode:'110108101',schoolName:'海淀实验中学'}", UserInfoBean.class));
        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    /** The phone's photo gallery: count pictures written to files, newest first as the selector asks. */
    private List<String> gallery(int count) throws Exception {
        List<String> paths = new ArrayList<>();
        FileUtil.checkAndMakeDir(FileUtil.getCacheImageDir());
        for (int i = 0; i < count; i++) {
            String path = FileUtil.getCacheImageDir() + "gallery" + i + ".png";
            Bitmap bitmap = Bitmap.createBitmap(80 + i, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF1565C0 + i * 0x100);
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(path);
        }
        // The provider replaces MediaStore for the content resolver and ignores the selection and
        // order, so rows come in written order: gallery0 first.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Each row holds only the path, so the cursor fits only a query that asks for a
                // single column.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return paths;
    }

    /** Opens the selector the screen started for a result, ticks the first pictures and commits. */
    private Activity pick(Intent selectorIntent, int count) {
        // The selector is started from the intent the opening screen sent for a result, so it sees
        // the same limits, such as max_select_count.
        Activity selector = start(MultiImageSelectorActivity.class, selectorIntent).get();
        ListView list = (ListView) selector.findViewById(R.id.image_selector_list);
        for (int i = 0; i < count; i++) {
            // Rows are ticked from position 0 upward, so the first count pictures of the gallery
            // are chosen in order.
            list.performItemClick(null, i, i);
        }
        // The selector is returned so the caller can read its result code and intent and pass them
        // to the opening screen.
        click(selector, R.id.image_selector_commit);
        return selector;
    }

    private static void confirm() {
        // The confirm button of the most recent dialog; the phone and QQ contacts ask before
        // acting.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation));
    }

    private Activity openFeedbackFromMine() {
        // Tab index 2 is the mine tab, whose buttons are searched by their visible text.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 2)).get();
        for (View button : main.findViewById(R.id.main_tab_mine).getRootView().getTouchables()) {
            // Every touchable TextView labelled 反馈 is clicked; if there were none, no screen would
            // be started and the next check would fail.
            if (button instanceof TextView && "反馈".equals(((TextView) button).getText().toString())) {
                click(button);
            }
        }
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPhoneFeedbackActivity.class.getName(), sent.getComponent().getClassName());
        return start(SettingPhoneFeedbackActivity.class, sent).get();
    }

    @Test
    public void feedbackWithTwoPicturesReachesTheServerAndServiceIsReachedByPhoneAndQq() throws Exception {
        logIn();
        Activity feedback = openFeedbackFromMine();
        // The contact layout appears only after the service contacts load from the backend.
        assertTrue(Screens.idleUntil(() -> feedback.findViewById(R.id.feedback_contact_layout).getVisibility() == View.VISIBLE));
        assertEquals("服务时间 9:00-21:00", ((TextView) feedback.findViewById(R.id.feedback_qq_service_time)).getText().toString());
        click(feedback, R.id.feedback_phone_layout);
        confirm();
        // After confirmation the phone contact starts a view of the tel: address returned by the
        // backend.
        assertEquals("tel:4000101234", shadowOf(app).getNextStartedActivity().getDataString());
        click(feedback, R.id.feedback_qq_layout);
        confirm();
        // Without the QQ package installed, the contact only shows a toast and starts nothing.
        assertTrue(toasted("您未安装QQ"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        click(feedback, R.id.feedback_qq_layout);
        confirm();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Once the package is known to the package manager, confirmation opens a chat address
        // carrying the backend's service number.
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=800012345&"));

        List<String> pictures = gallery(3);
        type(feedback, R.id.setting_feedback_content_id, "回放偶尔卡顿，希望改进");
        // The counter shows the typed length against the limit: the content has 11 characters,
        // giving 11/400.
        assertEquals("11/400", ((TextView) feedback.findViewById(R.id.total_size)).getText().toString());
        click(feedback, R.id.feedback_add_picture);
        Intent selectorIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // No picture is attached yet, so the selector may pick up to the full four.
        assertEquals(4, selectorIntent.getIntExtra("max_select_count", 0));
        Activity selector = pick(selectorIntent, 2);
        // Robolectric does not route results between activities, so the selector's result is
        // handed back by hand.
        shadowOf(feedback).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        GridView grid = (GridView) feedback.findViewById(R.id.image_gridview);
        // Two picked pictures give three grid items.
        assertEquals(3, grid.getAdapter().getCount());

        // a picture opens the pager over the chosen pictures
        grid.performItemClick(null, 1, 1);
        Intent pager = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), pager.getComponent().getClassName());
        Activity preview = start(ImagePreviewActivity.class, pager).get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());

        // Records the log length so only this submission's SUGGEST line is parsed.
        int mark = Screens.backendOut.length();
        click(feedback, R.id.ll_submit);
        assertTrue(Screens.idleUntil(feedback::isFinishing));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
        // The backend logs the accepted suggestion as JSON after the SUGGEST marker; group 1
        // captures that body.
        Matcher sent = Pattern.compile("\\[backend\\] SUGGEST (.*)").matcher(Screens.backendOut.substring(mark));
        assertTrue(sent.find());
        JsonObject suggestion = new JsonParser().parse(sent.group(1)).getAsJsonObject();
        assertEquals("10001", suggestion.get("uid").getAsString());
        assertEquals("回放偶尔卡顿，希望改进", suggestion.get("content").getAsString());
        JsonArray images = suggestion.getAsJsonArray("images");
        assertEquals(2, images.size());
        // Each uploaded original is fetched and sized against the local file of the same index, so
        // the upload order must follow the pick order.
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(images.get(i).getAsJsonObject().get("original").getAsString()).openStream()) {
                assertEquals(new File(pictures.get(i)).length(), in.readAllBytes().length);
            }
        }
    }

    @Test
    public void emptyFeedbackIsNotSentAndAFifthPictureIsRefused() throws Exception {
        logIn();
        Activity feedback = start(SettingPhoneFeedbackActivity.class, new Intent(app, SettingPhoneFeedbackActivity.class)).get();
        int mark = Screens.backendOut.length();
        // The first submit has no text at all and the second has only spaces; neither may finish
        // the screen.
        click(feedback, R.id.ll_submit);
        type(feedback, R.id.setting_feedback_content_id, "   ");
        click(feedback, R.id.ll_submit);
        assertTrue(toasted("反馈内容不能为空！"));
        assertFalse(feedback.isFinishing());

        gallery(5);
        click(feedback, R.id.feedback_add_picture);
        Intent selectorIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The fifth tick exceeds four, so the selector shows a toast and stays open.
        Activity selector = pick(selectorIntent, 5);
        assertTrue(toasted("最多选择4张图片"));
        assertFalse(selector.isFinishing());
        ((ListView) selector.findViewById(R.id.image_selector_list)).performItemClick(null, 4, 4);
        click(selector, R.id.image_selector_commit);
        shadowOf(feedback).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        GridView grid = (GridView) feedback.findViewById(R.id.image_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        // The grid's fifth item refuses with a toast and starts no selector, since four pictures
        // is the limit.
        grid.performItemClick(null, 4, 4);
        assertTrue(toasted("上传图片张数不能超过4张"));
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());
        // The test waits a second so any late request would appear, then checks that no suggest
        // call was made since the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, Screens.backendOut.indexOf("rest/userInfo/suggest", mark));
    }

    @Test
    public void feedbackTheServerRefusesClosesTheScreenWithoutACrash() throws Exception {
        // the account was taken over on another device: the server no longer knows this token
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001-replaced'}",
                UserInfoBean.class));
        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
        AppPreferences.getInstance().setIsLoginComplete(true);
        Activity feedback = start(SettingPhoneFeedbackActivity.class, new Intent(app, SettingPhoneFeedbackActivity.class)).get();
        type(feedback, R.id.setting_feedback_content_id, "回放偶尔卡顿，希望改进");
        int mark = Screens.backendOut.length();
        click(feedback, R.id.ll_submit);
        // The screen still finishes after the refused post.
        assertTrue(Screens.idleUntil(feedback::isFinishing));
        // The request was sent, but the backend did not log a SUGGEST line, so it was not
        // accepted.
        assertTrue(Screens.backendOut.substring(mark).contains("rest/userInfo/suggest"));
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] SUGGEST"));
    }

    @Test
    public void theUpdateNoticeDownloadsTheApkAndAsksToInstallIt() throws Exception {
        logIn();
        Activity about = start(SettingPhoneAboutActivity.class, new Intent(app, SettingPhoneAboutActivity.class)).get();
        // The about screen learns of the new version from the backend, so the test waits for the
        // row text.
        assertTrue(Screens.idleUntil(() -> Screens.texts(about).contains("发现新版本 v2.1.0")));
        View row = null;
        // The row is found by its description text among the touchables; if none matched, row
        // stays null and the click fails.
        for (View touchable : about.findViewById(R.id.about_qfd_list_layout).getTouchables()) {
            if (touchable.findViewById(R.id.icon_text_item_desc) != null
                    && "发现新版本 v2.1.0".equals(((TextView) touchable.findViewById(R.id.icon_text_item_desc)).getText().toString())) {
                row = touchable;
            }
        }
        click(row);
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PublicNoticePopActivity.class.getName(), popupIntent.getComponent().getClassName());
        PublicNoticePopActivity popup = start(PublicNoticePopActivity.class, popupIntent).get();
        LinearLayout buttons = (LinearLayout) popup.findViewById(R.id.linear_btns);
        // The update notice has a single button, the update itself.
        assertTrue(Screens.idleUntil(() -> buttons.getChildCount() == 1));

        // the only button is the update: Back does not close the notice
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isFinishing());

        click(buttons.getChildAt(0));
        // not on Wi-Fi: the download is confirmed first
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
        assertTrue(toasted("开始下载新版应用!"));
        assertFalse(popup.isFinishing());
        // The download runs in APKDownloadService, whose start is only recorded.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(APKDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/apk/qfdapp-2.1.0.apk"));
        // The service is created and given one start command by hand, because Robolectric does not
        // run a recorded service.
        Robolectric.buildService(APKDownloadService.class, download).create().startCommand(0, 1);

        // A one-element array lets the lambda keep the intent it polled.
        Intent[] install = new Intent[1];
        assertTrue(Screens.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The install intent points at the file named by the apkName extra the popup passed to the
        // service.
        assertEquals(download.getStringExtra("apkName"), apk.getName());
        // The downloaded archive's first entry is version.properties, which must name version
        // 2.1.0.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
            assertEquals("version.properties", zip.getNextEntry().getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("versionName=2.1.0"));
        }
    }

    /** The web page the first server notice's second button opens, as the notice opens it. */
    private ActivityController<BaseWebViewActivity> openNoticePage() throws Exception {
        // The notices are fetched synchronously with execute(), the same list the app shows, and
        // the first notice is used.
        List<NoticeBean> notices = BaseApiService.getService().getApiImp(BaseDataApi.class)
                .getNotice(new BaseRequestT<>(new CheckNewVersionReq())).execute().body().getBizData().getItems();
        Intent popupIntent = new Intent(app, PublicNoticePopActivity.class).putExtra("noticeBean", notices.get(0));
        PublicNoticePopActivity popup = start(PublicNoticePopActivity.class, popupIntent).get();
        LinearLayout buttons = (LinearLayout) popup.findViewById(R.id.linear_btns);
        // This notice has two buttons, and the second opens the web page.
        assertTrue(Screens.idleUntil(() -> buttons.getChildCount() == 2));
        click(buttons.getChildAt(1));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers take the activity with
        // get().
        return start(BaseWebViewActivity.class, page);
    }

    /** The page's links by their text, read from the page the web view loaded. */
    private static Map<String, String> links(String pageUrl) throws Exception {
        // The page is downloaded again over HTTP, since the shadow web view renders no HTML.
        String html;
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> links = new HashMap<>();
        // Only anchors with a plain double-quoted href and text without tags are matched; a
        // repeated text keeps its last link.
        Matcher a = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html);
        while (a.find()) {
            links.put(a.group(2), a.group(1));
        }
        return links;
    }

    @Test
    public void theWebPagesBridgeCommandsAreAnsweredThroughJavascript() throws Exception {
        logIn();
        Activity page = openNoticePage().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        String pageUrl = web.getLastLoadedUrl();
        // The page address carries the logged-in uid, 10001, as UserId.
        assertTrue(pageUrl, pageUrl.endsWith("/web/activity.html?UserId=10001"));
        Map<String, String> links = links(pageUrl);
        WebViewClient client = web.getWebViewClient();

        // A return of true means the client handled the bridge link itself and answered by loading
        // a javascript: URL into the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, links.get("我的信息")));
        // The pattern must match the whole URL; group 1 is the JSON argument passed to onUserInfo.
        Matcher call = Pattern.compile("javascript:onUserInfo\\((.*)\\)").matcher(web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl(), call.matches());
        JsonObject user = new JsonParser().parse(call.group(1)).getAsJsonObject();
        assertEquals("10001", user.get("uid").getAsString());
        assertEquals("tk-10001", user.get("access_token").getAsString());
        // displayName is filled from the school name set in logIn.
        assertEquals("海淀实验中学", user.get("displayName").getAsString());

        client.shouldOverrideUrlLoading(webView, links.get("应用版本"));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onAppInfo({"));

        // a picture from the gallery is uploaded and its address handed to the page
        gallery(1);
        client.shouldOverrideUrlLoading(webView, links.get("上传照片"));
        Intent selectorIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        // The web bridge allows up to nine pictures, more than feedback's four.
        assertEquals(9, selectorIntent.getIntExtra("max_select_count", 0));
        Activity selector = pick(selectorIntent, 1);
        shadowOf(page).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        String files = System.getProperty("qfd.files.url") + "files/";
        // The picture is uploaded first, then its address is passed to onPhotos; the expected
        // prefix writes each slash as a backslash followed by a slash.
        assertTrue(Screens.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:onPhotos([\"" + files.replace("/", "\\/"))));

        client.shouldOverrideUrlLoading(webView, links.get("保存海报"));
        String saved = "下载成功，图片保存在:";
        // String.valueOf keeps the poll from failing while no toast has been shown yet.
        assertTrue(Screens.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved)));
        // The toast ends with the saved file's path, and that file must hold data.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);

        client.shouldOverrideUrlLoading(webView, links.get("分享按钮"));
        // Runs the posted work so the title bar shows the share button before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View share = page.findViewById(R.id.webview_title_right_bt);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("分享", ((TextView) page.findViewById(R.id.webview_title_right_tv)).getText().toString());
        click(share);
        // A click on the share button calls back into the page through onShare.
        assertEquals("javascript:onShare()", web.getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, links.get("活动规则"));
        Dialog rules = ShadowDialog.getLatestDialog();
        // The rules link opens a dialog with the page's text, closed by its positive button.
        assertEquals("每位同学限领一次", ((TextView) rules.findViewById(R.id.tvContent)).getText().toString());
        click(rules.findViewById(R.id.tvPositive));

        client.shouldOverrideUrlLoading(webView, links.get("推荐课程"));
        // The course link starts a screen carrying the sketch id from the link.
        assertEquals("c2001", shadowOf(app).getNextStartedActivity().getStringExtra(QFDIntentUtil.PARA_SKETCH_ID_KEY));

        client.shouldOverrideUrlLoading(webView, links.get("更多活动"));
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), more.getComponent().getClassName());
        // The more link opens a new web screen for more.html instead of loading it in this one.
        assertTrue(more.getStringExtra(BaseWebViewActivity.URL_TAG).endsWith("/web/more.html"));

        client.shouldOverrideUrlLoading(webView, links.get("关闭"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBlacklistedAddressIsBlockedAndThePageLoadedAgain() throws Exception {
        logIn();
        Activity page = openNoticePage().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        String pageUrl = web.getLastLoadedUrl();
        WebViewClient client = web.getWebViewClient();
        // A bridge call first loads a javascript: URL, so the final check can tell that the page
        // was loaded again.
        client.shouldOverrideUrlLoading(webView, links(pageUrl).get("应用版本"));
        // A page on the same site is let through: null lets the web view load it itself.
        assertNull(client.shouldInterceptRequest(webView, pageUrl.replace("activity.html", "more.html")));
        // An address on another host is answered with a response without data, so it is blocked.
        assertNull(client.shouldInterceptRequest(webView, "http://hijack.example/ad.js").getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After blocking, the original page is loaded again and becomes the last loaded URL.
        assertEquals(pageUrl, web.getLastLoadedUrl());
    }
}
