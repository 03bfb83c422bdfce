package cn.teltaren.qfdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;

/** Shared by the tests and the start command: the backend stand-in, waiting for callbacks, and reading screens. */
public final class Screens {
    private static BackendServer server;
    /** What the backend stand-in printed since it started: the requests, and the SMS codes it sent (the phone's inbox). */
    public static final StringBuffer backendOut = new StringBuffer();

    private Screens() {
    }

    /**
     * Starts the backend stand-in once per Robolectric sandbox (one per test configuration, each with its own copy of the
     * app and of the stand-ins) and points the base URLs at this sandbox's one.
     */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            PrintStream systemOut = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    systemOut.write(b, off, len);
                    backendOut.append(new String(b, off, len, StandardCharsets.UTF_8));
                }
            }, true, "UTF-8"));
            server = BackendServer.start(0);
        }
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("qfd.api.url", base);
        System.setProperty("qfd.report.url", base);
        System.setProperty("qfd.cloud.url", base);
        System.setProperty("qfd.files.url", base);
        System.setProperty("qfd.hcreport.url", base + "topics/RESOURCE_SDK_EVENTS");
        return server;
    }

    /** The envelope code the backend answers a token's profile request with ("0000008": the session has ended). */
    public static String detailCode(String token) throws Exception {
        return BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(token, new BaseRequestT<>(new BaseReq())).execute().body().getRtnCode();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from other threads), for 20 s at most. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * Runs the main looper and its clock on by the step, pausing on the real clock between rounds (for the app's own
     * threads), until the condition holds or the rounds run out.
     */
    public static boolean runUntil(Callable<Boolean> condition, Duration step, long pauseMillis, int rounds)
            throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(pauseMillis);
        }
        return false;
    }

    /**
     * Runs the main looper until a pulled list has settled and the condition holds: the cached list read in the background
     * is shown and the refresh has ended. A row picked before that is picked again by a late answer.
     */
    public static boolean listSettled(Activity screen, Callable<Boolean> condition) throws Exception {
        CountDownLatch cacheRead = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cacheRead::countDown);
        String refreshing = screen.getString(R.string.pull_to_refresh_refreshing);
        return cacheRead.await(20, TimeUnit.SECONDS)
                && idleUntil(() -> !texts(screen).contains(refreshing) && condition.call());
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
