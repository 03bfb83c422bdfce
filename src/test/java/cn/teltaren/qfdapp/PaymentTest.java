/*
 * Drives the course-order screen and its payment dialog under Robolectric. Each test logs a user
 * in, starts the order activity with the intent that ensureOrder builds, then uses opened or pay
 * to wait until the dialog fragment tagged "payment" has loaded its single course; pay also waits
 * for a 264-pixel QR code. Tests advance the main looper by hand with idle and idleFor, so timers
 * such as the pay countdown and the delayed paid button fire only when a test moves the clock.
 * checkPaid watches the backend's request log, and providerReportsPaid posts straight to that
 * backend to mark an order paid.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity;

/** Buying a course: the payment dialog of a waiting order, opened as the order list opens it, paying by WeChat QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest extends ScreenTest {
    /**
     * The order activity is started by this action string, which is the activity's fully qualified
     * class name, rather than by naming the component.
     */
    private static final String ENSURE_ORDER = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity";

    /**
     * The user is parsed from lenient JSON (unquoted keys, single quotes), which Gson's fromJson
     * accepts, and stored in UserInfoHelper. AppPreferences then gets a copy and the login is
     * marked complete. The order matters, because the preference copy reads back what setUserInfo
     * has just stored.
     */
    private static void logIn() {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10031',role:4,level:1,name:'钱进',access_token:'tk-10031',"
                + "mobile:'13800000031',phone:'13800000031'}", UserInfoBean.class));
        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    /** The intent the order list sends for a waiting series course, with the course brief it fetched first. */
    private static Intent ensureOrder(String orderId, String sketchId) {
        // The brief is built through its Parcelable CREATOR from a parcel holding one string.
        // setDataPosition(0) rewinds the parcel so the read starts at that string, and recycle
        // hands the parcel back once the object exists.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("3");
        parcel.setDataPosition(0);
        OTMScheduleDetailDto brief = OTMScheduleDetailDto.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Intent intent = new Intent(ENSURE_ORDER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The screen reads these keys from the extras. orderId also picks which order the backend
        // answers for, so tests that share an id see the same course and price.
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", brief);
        bundle.putString("sketchId", sketchId);
        bundle.putInt("courseType", 2);
        bundle.putString("orderId", orderId);
        bundle.putInt("fromType", 1);
        intent.putExtras(bundle);
        return intent;
    }

    /** Opens the order and waits for its detail; answers the dialog's view. */
    private static View opened(CourseStudentCoursEnsureOrderActivity screen) throws Exception {
        // The activity shows its payment dialog by itself on start, so the fragment is looked up
        // by tag. If it is absent, getView throws before any assertion.
        View view = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("payment")).getView();
        ListView courses = (ListView) view.findViewById(R.id.course_listview);
        // Exactly one course row means the order detail has arrived and been bound. If idleUntil
        // returns false, the test fails here instead of reading an empty list.
        assertTrue(Screens.idleUntil(() -> courses.getCount() == 1));
        return view;
    }

    /** Opens the order, waits for its detail, pays it by the way's row (WeChat, QQ) and waits for the QR code; answers the dialog's view. */
    private View pay(CourseStudentCoursEnsureOrderActivity screen, String title, String price, int way, String wayTitle) throws Exception {
        View view = opened(screen);
        ListView courses = (ListView) view.findViewById(R.id.course_listview);
        // Row 0 is cast to the list's bean type to compare the course title; the price and the
        // course type are read from the dialog's own text views.
        assertEquals(title, ((cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean) courses.getItemAtPosition(0)).getTitle());
        assertEquals(price, ((TextView) view.findViewById(R.id.course_order_price_text)).getText().toString());
        assertEquals("系列课", ((TextView) view.findViewById(R.id.course_type)).getText().toString());

        // Clicking a payment row only selects the way; nothing is requested until recharge_button
        // is pressed.
        click(view.findViewById(way));
        click(view.findViewById(R.id.recharge_button));
        ImageView qr = (ImageView) view.findViewById(R.id.qr_code_image);
        // The QR code counts as ready only when its panel is visible and the image view holds a
        // bitmap exactly 264 pixels wide, which rules out any placeholder drawable.
        assertTrue(Screens.idleUntil(() -> view.findViewById(R.id.qrcode_pay_fragment).getVisibility() == View.VISIBLE
                && qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 264));
        // The same QR code is also written to pay.png in the app's temp dir. Decoding it and
        // checking the height of 264 shows that the saved file is square like the one on screen.
        byte[] png = Files.readAllBytes(Paths.get(FileUtil.getAppTempDir() + "pay.png"));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(264, saved.getHeight());
        assertEquals(wayTitle, ((TextView) view.findViewById(R.id.course_qrcode_pay_title)).getText().toString());
        // the "paid" button is held back for a moment after a WeChat order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return view;
    }

    /** Asks the dialog to check the payment, and waits for the stand-in's answer to be handled. */
    private static void checkPaid(View view) throws Exception {
        // Only requests logged after this mark count, so each call, including the second of two in
        // a row, must make its own order-status request.
        int mark = Screens.backendOut.length();
        click(view.findViewById(R.id.course_qrcode_pay_sucess));
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("rest/pay/orderStatus", mark) >= 0));
        // The real-time sleep lets the HTTP answer arrive off the main thread; idle() then runs
        // the callbacks it posted to the main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the payment provider does when the buyer has paid: this test's own call, never one of the app. */
    private static void providerReportsPaid(String orderId) throws Exception {
        // Goes straight to the backend's own port over plain HTTP. The body is
        // {"data":{"orderId":…}}, and the output stream is closed before getResponseCode sends the
        // request and requires a 200.
        URL url = new URL("http://127.0.0.1:" + Screens.backend().getPort() + "/test/payment/paid");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"data\":{\"orderId\":\"" + orderId + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    @Test
    public void aWaitingOrderShowsItsQrCodeAndKeepsWaitingWhileUnpaid() throws Exception {
        logIn();
        CourseStudentCoursEnsureOrderActivity screen = start(CourseStudentCoursEnsureOrderActivity.class, ensureOrder("o900101", "k3002")).get();
        View view = pay(screen, "集合与常用逻辑用语", "¥199.00", R.id.pay_weixin_layout, "微信支付");

        // Two checks while unpaid must each leave the QR panel up, keep the activity running and
        // start no main screen. The loop drains every activity started so far.
        checkPaid(view);
        checkPaid(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.qrcode_pay_fragment).getVisibility());
        assertFalse(screen.isFinishing());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("cn.teltaren.qfd.MainActivity".equals(next.getAction()));
        }
    }

    @Test
    public void anOrderThePaymentProviderReportsPaidGoesOnToMyCourses() throws Exception {
        logIn();
        CourseStudentCoursEnsureOrderActivity screen = start(CourseStudentCoursEnsureOrderActivity.class, ensureOrder("o900102", "k3004")).get();
        View view = pay(screen, "三角函数专题班", "¥279.00", R.id.pay_weixin_layout, "微信支付");

        // The order is marked paid before the button is pressed, so the single status check finds
        // it paid. The app then opens the main screen on tab 1, finishes the activity and removes
        // the dialog.
        providerReportsPaid("o900102");
        click(view.findViewById(R.id.course_qrcode_pay_sucess));
        Intent main = awaitStarted("cn.teltaren.qfd.MainActivity");
        assertEquals(1, main.getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 0));
        assertTrue(screen.isFinishing());
        assertNull(screen.getFragmentManager().findFragmentByTag("payment"));
    }

    @Test
    public void aQqPaymentShowsQqTextsAndBackLeavesTheQrCodeForTheOrder() throws Exception {
        logIn();
        CourseStudentCoursEnsureOrderActivity screen = start(CourseStudentCoursEnsureOrderActivity.class, ensureOrder("o900101", "k3002")).get();
        View view = pay(screen, "集合与常用逻辑用语", "¥199.00", R.id.pay_qq_layout, "QQ钱包支付");
        assertEquals("请使用QQ扫描", ((TextView) view.findViewById(R.id.pay_way_tv)).getText().toString());

        Dialog dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("payment")).getDialog();
        // A dialog treats back as pressed only when a tracked down is followed by its up, so both
        // halves are sent with a short idle between them. Back closes just the QR panel and
        // returns to the way choice, while the dialog stays shown.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.qrcode_pay_fragment).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.payment).getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theTimeToPayCountsDownAndAnOrderLeftUnpaidIsClosed() throws Exception {
        logIn();
        CourseStudentCoursEnsureOrderActivity screen = start(CourseStudentCoursEnsureOrderActivity.class, ensureOrder("o900101", "k3002")).get();
        TextView left = (TextView) opened(screen).findViewById(R.id.pay_surplus_time);
        // The countdown text needs two-digit minutes and seconds, for example 29分59秒.
        assertTrue(left.getText().toString(), left.getText().toString().matches("支付剩余时间：\\d\\d分\\d\\d秒"));

        // Moving the looper clock 30 minutes runs the countdown out, which closes the order with a
        // toast and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("超时未支付，订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
