/*
 * Drives the 我的 page's balance and order screens in Robolectric against the test backend, using
 * the start, click and type helpers ScreenTest provides. Each test logs a seed user in by writing
 * UserInfoHelper and AppPreferences directly. It opens screens by tapping a view and then starting
 * the Intent that tap recorded, and polls with Screens.idleUntil until server data shows. Lists
 * are paged with synthetic touch drags. Requests are checked in the backend log
 * Screens.backendOut, after a mark taken first. A recharge becomes paid only when the provider's
 * notice is posted to the server.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentGoldActionActivity;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentGoldRecordActivity;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentRechargeActionActivity;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentRechargeActivity;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentRechargeRecordActivity;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrder2Activity;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrder2Fragment;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrderDetailActivity;

/** The 我的 page's balance (gold, records, recharge) and orders (tabs, continuing a payment, detail, dropping a course). */
public class BalanceOrdersTest extends ScreenTest {
    /**
     * These action names equal the activities' class names; MAIN_ACTION starts the main screen
     * directly, while ENSURE_ORDER_ACTION is only matched against the Intent a tapped order sends,
     * because that screen is never opened here.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    private static final String ENSURE_ORDER_ACTION = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity";

    /**
     * Logs a user in without the login screen. Gson parses the lenient JSON with its unquoted keys
     * and single quotes, and the bean becomes the current user. That bean is then read back and
     * stored in preferences along with the login-complete flag, so screens reading either place
     * see the same user. The read-back relies on setUserInfo running first.
     */
    private static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the 我的 page and opens the screen it starts. */
    private <T extends Activity> T openFromMine(int row, Class<T> type) {
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 2)).get();
        return openFrom(main, row, type);
    }

    /** Taps a view and opens the screen it starts, which must be of this type. */
    private <T extends Activity> T openFrom(Activity from, int view, Class<T> type) {
        click(from, view);
        // Robolectric only records started activities, so the sent Intent is popped here and
        // started by hand below; if the tap started nothing, the next line fails with a
        // NullPointerException.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), sent.getComponent().getClassName());
        return start(type, sent).get();
    }

    /** The rows of a list (after its headers). */
    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        // Starts after the header views, so a list with two headers and an adapter count of 12
        // yields items 2 to 11, which is ten rows; footer views are still counted. The null check
        // on the adapter is repeated on each pass, and a list with no adapter gives an empty
        // result.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at fromY, then MOVE and UP at toY, all at x 50 with one time stamp; a fromY
        // larger than toY moves the finger up (a pull up), and a smaller one moves it down (a pull
        // down).
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
    }

    private static void pullUp(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        // Scrolls to the last position and waits until it is visible, so the upward drag starts
        // with the list at its end; getCount here also counts header and footer views.
        list.setSelection(list.getCount() - 1);
        Screens.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(pull, 300, 100);
    }

    /** Lets the screen take in whatever was coming (nothing should). */
    private static void settle() throws Exception {
        // Waits 1.5 s of wall time while the main looper keeps running, so a late answer would
        // still arrive before the assertions that follow.
        long end = System.currentTimeMillis() + 1500;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** What the pay provider does once the user has paid: tells the server the order is paid. */
    private static void payProviderNotifies(String orderId) throws Exception {
        // The base URL comes from the qfd.api.url system property and must end with a slash,
        // because the path is appended directly.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("qfd.api.url") + "test/orders/paid").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"data\":{\"orderId\":\"" + orderId + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        // Success means HTTP 200 and a body carrying rtnCode 0000000.
        assertEquals(200, post.getResponseCode());
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"rtnCode\":\"0000000\""));
    }

    @Test
    public void balanceGoldAndTheirRecordsArePagedFromTheServer() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        Activity balance = openFromMine(R.id.rl_phone_ye, SettingStudentRechargeActivity.class);
        // Waits for the balance to arrive from the server before reading the gold count.
        assertTrue(Screens.idleUntil(() -> "128.50元".equals(text(balance, R.id.my_money))));
        assertEquals("260", text(balance, R.id.gold_count_text));

        // offline the records show no network, and their retry loads them once online
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back; setting null makes
        // getActiveNetworkInfo report no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity records = openFrom(balance, R.id.record, SettingStudentRechargeRecordActivity.class);
        View empty = records.findViewById(R.id.data_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(records.getString(R.string.data_empty_txt_no_network), text(records, R.id.data_empty_text));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Tapping the empty view is the retry; with the network restored, it loads the first page.
        click(empty);
        PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.record_listview);
        // A first page holds ten rows. The pull-up brings the remaining two of twelve and switches
        // the list to no-more-data mode, after which a further pull-up loads nothing.
        assertTrue(Screens.idleUntil(() -> rows(pull.getRefreshableView()).size() == 10));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(Screens.texts(records).containsAll(List.of("充值", "+128.50元")));
        pullUp(pull);
        assertTrue(Screens.idleUntil(() -> rows(pull.getRefreshableView()).size() == 12));
        assertTrue(pull.getNoMoreDataMode());
        pullUp(pull);
        settle();
        assertEquals(12, rows(pull.getRefreshableView()).size());
        // Index 11 is the last of the twelve rows, the oldest record, with a price of 100.00 and
        // pay type 1.
        PayLogsBean oldest = (PayLogsBean) rows(pull.getRefreshableView()).get(11);
        assertEquals("100.00", oldest.getPrice());
        assertEquals(1, oldest.getPayType());
        // pulling down at the top starts again from the first page
        pull.getRefreshableView().setSelection(0);
        Screens.idleUntil(() -> pull.getRefreshableView().getFirstVisiblePosition() == 0);
        drag(pull, 100, 300);
        // Getting back to ten rows shows that the refresh replaces the list rather than appending
        // to it.
        assertTrue(Screens.idleUntil(() -> rows(pull.getRefreshableView()).size() == 10));

        // The balance screen is still alive, so the gold screen is opened from it just as the
        // records were.
        Activity gold = openFrom(balance, R.id.gold_layout, SettingStudentGoldActionActivity.class);
        assertTrue(Screens.idleUntil(() -> "260".equals(text(gold, R.id.gold_count_text))));
        assertEquals("金币可在购买课程时抵扣，10金币抵1元", text(gold, R.id.gold_desc_text));
        Activity goldRecords = openFrom(gold, R.id.gold_record_layout, SettingStudentGoldRecordActivity.class);
        ListView goldList = ((PullToRefreshListView) goldRecords.findViewById(R.id.record_listview)).getRefreshableView();
        assertTrue(Screens.idleUntil(() -> rows(goldList).size() == 6));
        List<String> shown = Screens.texts(goldRecords);
        assertTrue(shown.contains("每日签到"));
        assertTrue(shown.contains("-50金币"));
        assertEquals(View.GONE, goldRecords.findViewById(R.id.data_empty_layout).getVisibility());
    }

    @Test
    public void aRechargeStaysUnpaidUntilThePayProviderNotifies() throws Exception {
        logIn("{uid:'10022',role:4,level:1,name:'冯雪',access_token:'tk-10022'}");
        // The controller is kept so the balance screen can be paused and resumed, which is how it
        // is brought back into view after the recharge.
        ActivityController<SettingStudentRechargeActivity> balanceScreen = start(SettingStudentRechargeActivity.class,
                new Intent(app, SettingStudentRechargeActivity.class));
        Activity balance = balanceScreen.get();
        assertTrue(Screens.idleUntil(() -> "0.00元".equals(text(balance, R.id.my_money))));
        Activity recharge = openFrom(balance, R.id.chongzhi, SettingStudentRechargeActionActivity.class);
        // The amount field keeps two decimals, so 12.345 shows as 12.34, the amount later found in
        // the server log and in the balance.
        type(recharge, R.id.recharge_edittext, "12.345");
        assertEquals("12.34", text(recharge, R.id.recharge_edittext));
        click(recharge, R.id.rl_qq_pay);
        assertTrue(((CheckBox) recharge.findViewById(R.id.method_qq_checkbox)).isChecked());
        assertFalse(((CheckBox) recharge.findViewById(R.id.method_weixin_checkbox)).isChecked());
        // Marks the end of the backend log so far; substring(mark) then looks only at what the
        // following click caused.
        int mark = Screens.backendOut.length();
        click(recharge, R.id.recharge_button);
        // Matches the server's log line for a new unpaid recharge order of user 10022 for 12.34,
        // capturing the order id as group 1.
        Pattern charged = Pattern.compile("\\[backend\\] 充值订单 (\\S+) 10022 12\\.34元 待支付");
        // A one-element array lets the lambda pass the matched id out.
        String[] orderId = new String[1];
        assertTrue(Screens.idleUntil(() -> {
            Matcher m = charged.matcher(Screens.backendOut.substring(mark));
            orderId[0] = m.find() ? m.group(1) : null;
            return orderId[0] != null;
        }));
        // no pay SDK here: the screen waits for the payment, and the balance stays as it was
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(recharge.getString(R.string.recharging_text), text(recharge, R.id.recharge_button));
        // Bringing the balance screen back makes it show the server's balance again; with no
        // payment notice, it must still read 0.00.
        balanceScreen.pause().resume();
        settle();
        assertEquals("0.00元", text(balance, R.id.my_money));

        // Only the provider's notice marks the order paid; resuming the balance screen afterwards
        // must then show the 12.34 credited.
        payProviderNotifies(orderId[0]);
        balanceScreen.pause().resume();
        assertTrue(Screens.idleUntil(() -> "12.34元".equals(text(balance, R.id.my_money))));
        Activity records = openFrom(balance, R.id.record, SettingStudentRechargeRecordActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.texts(records).contains("+12.34元")));
        assertTrue(Screens.texts(records).contains("充值"));
    }

    @Test
    public void anEmptyAmountSendsNothingAndAZeroAmountIsRefused() throws Exception {
        logIn("{uid:'10022',role:4,level:1,name:'冯雪',access_token:'tk-10022'}");
        ActivityController<SettingStudentRechargeActionActivity> rechargeScreen = start(SettingStudentRechargeActionActivity.class,
                new Intent(app, SettingStudentRechargeActionActivity.class));
        Activity recharge = rechargeScreen.get();
        // Two clicks follow, one on an untouched field and one on a field typed into and then
        // emptied. Neither may leave a chargeOrder request in the log after this mark.
        int mark = Screens.backendOut.length();
        click(recharge, R.id.recharge_button);
        type(recharge, R.id.recharge_edittext, "5");
        type(recharge, R.id.recharge_edittext, "");
        click(recharge, R.id.recharge_button);
        settle();
        assertFalse(Screens.backendOut.substring(mark).contains("/rest/pay/chargeOrder"));
        assertEquals(recharge.getString(R.string.ensure_recharge_text), text(recharge, R.id.recharge_button));

        // Zero does reach the chargeOrder endpoint, but the server refuses it: a toast shows and
        // no order line is logged.
        type(recharge, R.id.recharge_edittext, "0");
        click(recharge, R.id.recharge_button);
        assertTrue(Screens.idleUntil(() -> toasted("充值金额必须大于0元")));
        assertTrue(Screens.backendOut.substring(mark).contains("/rest/pay/chargeOrder"));
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] 充值订单"));
        // the button takes a new amount again
        assertEquals(recharge.getString(R.string.ensure_recharge_text), text(recharge, R.id.recharge_button));
        assertTrue(recharge.findViewById(R.id.recharge_button).hasOnClickListeners());
        // no payment waits: back on the screen, no dialog waits for a result
        rechargeScreen.pause().resume();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The order list of the tab with this type, once the page is there. */
    private static ListView orderList(FragmentActivity orders, int type) throws Exception {
        // Polls until a fragment of this type that already has a view exists; if several match,
        // the last one in the fragment manager's list wins.
        ListView[] list = new ListView[1];
        assertTrue(Screens.idleUntil(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingMyOrder2Fragment && ((SettingMyOrder2Fragment) f).getType() == type && f.getView() != null) {
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.setting_lv_order)).getRefreshableView();
                }
            }
            return list[0] != null;
        }));
        return list[0];
    }

    private static List<String> orderIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (Object row : rows(list)) {
            ids.add(((CourseOrderBean) row).getOrderId());
        }
        return ids;
    }

    private static void clickTab(Activity orders, int position) {
        click(((ScrollIndicatorView) orders.findViewById(R.id.tab_indicator)).b(position));
    }

    private static void clickOrder(ListView list, String orderId) {
        // Item clicks count header views, so the row is the header count plus the order's index.
        // An unknown id gives index -1, which points to the row just above the first order. The
        // view argument is null, and the id passed equals the position.
        int row = list.getHeaderViewsCount() + orderIds(list).indexOf(orderId);
        list.performItemClick(null, row, row);
    }

    @Test
    public void ordersAreListedByTabAndAPendingOneIsPaidOnTheEnsureOrderScreen() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        FragmentActivity orders = openFromMine(R.id.rl_phone_order, SettingMyOrder2Activity.class);
        assertEquals("我的订单", text(orders, R.id.actionbar_title));
        ListView all = orderList(orders, 0);
        assertTrue(Screens.idleUntil(() -> orderIds(all).equals(List.of("o20001", "o20002", "o20003", "o20004"))));
        View pendingTab = ((ScrollIndicatorView) orders.findViewById(R.id.tab_indicator)).b(2);
        // The pending tab's label carries the count of pending orders, two here.
        assertTrue(Screens.idleUntil(() -> "待支付(2)".equals(((TextView) pendingTab).getText().toString())));
        assertTrue(Screens.texts(orders).containsAll(List.of("已支付", "待支付", "已取消", "¥174.00", "系列课", "专题课")));

        // Tab indexes map to order types: 1 is paid, 2 is pending and 3 is cancelled, and each
        // list shows only orders of that type.
        clickTab(orders, 1);
        ListView paid = orderList(orders, 1);
        assertTrue(Screens.idleUntil(() -> orderIds(paid).equals(Collections.singletonList("o20003"))));
        clickTab(orders, 3);
        ListView cancelled = orderList(orders, 3);
        assertTrue(Screens.idleUntil(() -> orderIds(cancelled).equals(Collections.singletonList("o20004"))));
        clickTab(orders, 2);
        ListView pending = orderList(orders, 2);
        assertTrue(Screens.idleUntil(() -> orderIds(pending).equals(List.of("o20001", "o20002"))));

        // a pending course order is paid on the ensure-order screen, with the course's detail
        clickOrder(pending, "o20001");
        // A pending course order opens the ensure-order screen with these extras: the course's
        // sketch id, course type 2, the order id, fromType 1 and the section detail as a
        // parcelable.
        Intent ensure = awaitStarted(ENSURE_ORDER_ACTION);
        assertEquals("k3011", ensure.getStringExtra("sketchId"));
        assertEquals(2, ensure.getIntExtra("courseType", 0));
        assertEquals("o20001", ensure.getStringExtra("orderId"));
        assertEquals(1, ensure.getIntExtra("fromType", 0));
        assertEquals("3", ((OTMScheduleDetailDto) ensure.getParcelableExtra("bean")).getSectionId());

        // a paid one opens its detail
        clickTab(orders, 0);
        clickOrder(all, "o20003");
        Intent detailScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingMyOrderDetailActivity.class.getName(), detailScreen.getComponent().getClassName());
        assertEquals("o20003", ((CourseOrderBean) detailScreen.getParcelableExtra("coursebean")).getOrderId());
    }

    @Test
    public void aPaidCourseIsDroppedFromItsDetailAndTheRefundIsRecorded() throws Exception {
        logIn("{uid:'10021',role:4,level:1,name:'钱亮',access_token:'tk-10021'}");
        // Before the drop, the home feed reports order status 1 for the course; afterwards it
        // reports 0.
        assertEquals(1, bought("tk-10021", "k3003"));
        FragmentActivity orders = openFromMine(R.id.rl_phone_order, SettingMyOrder2Activity.class);
        ListView all = orderList(orders, 0);
        assertTrue(Screens.idleUntil(() -> orderIds(all).equals(Collections.singletonList("o21001"))));
        clickOrder(all, "o21001");
        Activity detail = start(SettingMyOrderDetailActivity.class, shadowOf(app).getNextStartedActivity()).get();
        // Waits for the detail to load, which shows once its pay method reads 余额.
        assertTrue(Screens.idleUntil(() -> "余额".equals(text(detail, R.id.course_pay_method_text))));
        List<String> shown = Screens.texts(detail);
        assertTrue(shown.containsAll(List.of("指数函数与对数函数", "王老师", "订单编号：o21001", "客服时间：每天 8:00-22:00")));
        assertEquals("¥49.00", text(detail, R.id.course_price_text));
        assertEquals("¥49.00", text(detail, R.id.course_real_pay_price_text));
        assertEquals(View.GONE, detail.findViewById(R.id.course_group_favorite_layout).getVisibility());

        click(detail, R.id.refund_know_text);
        Dialog policy = ShadowDialog.getLatestDialog();
        ListView policyList = (ListView) policy.getWindow().findViewById(R.id.return_coin_dialog_text_content);
        // rows skips headers but keeps footers, so the footer count is subtracted to leave the
        // four policy entries.
        assertEquals(4, rows(policyList).size() - policyList.getFooterViewsCount());
        policy.dismiss();

        click(detail, R.id.refund_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is the hint string formatted with the refund amount 49.00.
        assertEquals(detail.getString(R.string.course_cancel_pay_hint3, "49.00"),
                ((TextView) confirm.getWindow().findViewById(R.id.tvContent)).getText().toString());
        click(confirm.getWindow().findViewById(R.id.tvPositive));
        assertTrue(Screens.idleUntil(() -> toasted("退课成功") && detail.isFinishing()));
        // the order list hears of it at once
        assertTrue(Screens.idleUntil(() -> ((CourseOrderBean) rows(all).get(0)).getType() == 3));
        assertTrue(Screens.texts(orders).contains("已取消"));
        assertEquals(0, bought("tk-10021", "k3003"));

        clickOrder(all, "o21001");
        Activity dropped = start(SettingMyOrderDetailActivity.class, shadowOf(app).getNextStartedActivity()).get();
        // Reopening the same order shows the cancel reason and no refund button.
        assertTrue(Screens.idleUntil(() -> "取消原因：已退课".equals(text(dropped, R.id.refund_reason_text))));
        assertEquals(View.GONE, dropped.findViewById(R.id.refund_button).getVisibility());
        assertTrue(Screens.texts(dropped).contains("已退课"));
        // The refund record link opens the balance records, where the 49.00 shows as a 退款 entry.
        Activity records = openFrom(dropped, R.id.refund_record_text, SettingStudentRechargeRecordActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.texts(records).containsAll(List.of("退款", "-49.00元"))));
    }

    /** Whether the home feed counts the course among the student's bought ones. */
    private static int bought(String token, String sketchId) throws Exception {
        // Queries the schedule API directly with the user's token for one course, and returns the
        // order status of the first item; the test reads 1 as bought and 0 as not. A null body or
        // an empty item list makes it throw.
        CourseDyncReq course = new CourseDyncReq();
        course.setSketchId(sketchId);
        CourseDyncListReq req = new CourseDyncListReq();
        req.setItems(Collections.singletonList(course));
        SketchBean sketch = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .getCourseDyncList(token, new BaseRequestT<>(req)).execute().body().getBizData().getItems().get(0);
        return sketch.getOrderStatus();
    }
}
