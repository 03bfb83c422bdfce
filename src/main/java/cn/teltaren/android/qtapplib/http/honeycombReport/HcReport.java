/*
 * Queues event reports in two persistent caches and posts them from one background thread.
 * saveCacheAndSend normalizes a request's properties, serializes it to JSON and wraps it
 * Base64-encoded in a records envelope. It stores the result under a time-based key in the urgent
 * or the delayed cache, then wakes or starts the send thread. That thread sends urgent records on
 * any network and delayed records only on Wi-Fi, and sleeps on mLock when nothing can be sent.
 * sendThreadNotify and exit coordinate with it through mSendThread and mSendThreadRunning, while
 * the receiver registered in the constructor supplies network state.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import android.net.ConnectivityManager;

import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.google.gson.Gson;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.Set;

/**
 * 通用日志上报
 */
public enum HcReport {

    /**
     * The single instance; its constructor runs on first access, creating both caches and
     * registering the receiver for connectivity changes.
     */
    instance;

    private static final String HC_REPORT_URGENT_CACHE_SP = "hc_report_urgent_cache_sp";
    private static final String HC_REPORT_DELAY_CACHE_SP = "hc_report_delay_cache_sp";
    private static final String TAG = "HcReport";
    /**
     * Endpoint comes from a system property, falling back to the built-in default.
     */
    private static final String URL = System.getProperty("qfd.hcreport.url", "http://report.example:8082/topics/RESOURCE_SDK_EVENTS");
    /**
     * Property names that prepare guarantees appear in every request under a "$"-prefixed key.
     */
    private static final String[] PROPERTIES = new String[]{"ip", "manufacturer", "model", "os",
            "osVersion", "appVersion", "wifi", "province", "city", "screenWidth", "screenHeight",
            "userGent", "url", "referer"};
    /**
     * Last key handed out by nextKey, shared by all pool threads that save records.
     */
    private static final AtomicLong sLastKey = new AtomicLong();

    HcReportCache mUrgentCache;
    HcReportCache mDelayCache;
    /**
     * Monitor the send thread waits on and sendThreadNotify notifies; the zero-length array serves
     * only as a lock.
     */
    final byte[] mLock = new byte[0];
    /**
     * Only the thread stored here may keep looping; an older thread that finds itself replaced
     * exits.
     */
    volatile Thread mSendThread;
    volatile boolean mSendThreadRunning;
    protected HcReportBroadcastReceiver mBroadcastReceiver;

    HcReport(){
        mUrgentCache = new HcReportCache(HC_REPORT_URGENT_CACHE_SP);
        mDelayCache = new HcReportCache(HC_REPORT_DELAY_CACHE_SP);
        mBroadcastReceiver = new HcReportBroadcastReceiver("hc_report_broadcast", true, this);
        BroadcastManager.regBroadcast(mBroadcastReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private Runnable mSendThreadRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when exit clears the flag or sendThreadNotify has started a newer
            // thread.
            while (mSendThreadRunning && mSendThread == Thread.currentThread()){
                synchronized (mLock){
                    // Sleep when there is no network, on mobile data with no urgent records, or on
                    // Wi-Fi with both caches empty; e.g. on mobile data with only delayed records
                    // queued, the thread waits until notified.
                    boolean shouldSleep =  !mBroadcastReceiver.isNetworkAvailable()
                            || (!mBroadcastReceiver.isWifiAvailable() && mUrgentCache.size() <= 0)
                            || (mBroadcastReceiver.isWifiAvailable() && mUrgentCache.size() <= 0 && mDelayCache.size() <= 0);

                    if(shouldSleep){
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt from exit ends the thread here.
                            return;
                        }
                        // After being woken, stop if this is no longer the recorded send thread.
                        if(mSendThread != Thread.currentThread()){
                            return;
                        }
                    }
                }

                if(mBroadcastReceiver.isNetworkAvailable() && mUrgentCache.size() > 0){
                    // After a failed urgent batch the thread waits for a notify instead of
                    // retrying at once; continue then re-checks from the top and skips the delayed
                    // cache this round.
                    if(!tryToReport(mUrgentCache)){
                        synchronized (mLock){
                            try {
                                mLock.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                            continue;
                        }
                    }
                }
                // Delayed records are sent only on Wi-Fi.
                if(mBroadcastReceiver.isWifiAvailable() && mDelayCache.size() > 0){
                    if(!tryToReport(mDelayCache)){
                        synchronized (mLock){
                            try {
                                mLock.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread pool, so Gson serialization and the cache write stay off the caller's
     * thread.
     */
    public static void saveCacheAndSend(final HcReportRequest request, final boolean urgent){
        new ThreadPoolTask<Void>("HcReport_saveCacheAndSend()") {
            @Override
            public void doTask(Void para) {
                instance.prepare(request);
                String raw = new Gson().toJson(request);
                // Keys are unique millisecond values, so records saved in the same millisecond do
                // not overwrite each other.
                String key = String.valueOf(nextKey());
                DebugUtils.d(TAG, "write, key=" + key + ", buf=" + raw);
                // The JSON is Base64-encoded with the platform default charset and becomes the
                // value of a single record in a records array.
                raw = "{\"records\":[{\"value\":\"" + new String(Base64.encodeBase64(raw.getBytes())) + "\"}]}";
                if(urgent){
                    instance.mUrgentCache.save(key, raw);
                }else{
                    instance.mDelayCache.save(key, raw);
                }
                instance.sendThreadNotify();
            }
        }.postShortTask();
    }

    /**
     * Clears the flag and interrupts the thread so a waiting loop returns; a later
     * saveCacheAndSend sees the cleared flag and starts a fresh thread.
     */
    public static void exit(){
        instance.mSendThreadRunning = false;
        if (instance.mSendThread != null) {
            instance.mSendThread.interrupt();
        }
    }

    final void prepare(HcReportRequest request){
        Map<String, String> properties = request.getProperties();
        for(String p : PROPERTIES){
            if(!properties.containsKey("$"+p)){
                if(properties.containsKey(p)){
                    properties.put("$"+p, properties.get(p));
                    properties.remove(p);
                }else{
                    properties.put("$"+p, "");
                }
            }
        }
    }

    /**
     * CAS loop returning the current time, or last key plus one if the clock has not moved past
     * it; two calls at 1000 ms yield 1000 and 1001.
     */
    private static long nextKey(){
        while (true) {
            long last = sLastKey.get();
            long next = Math.max(System.currentTimeMillis(), last + 1);
            if (sLastKey.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * Synchronized so two concurrent callers cannot both start a thread.
     */
    public synchronized void sendThreadNotify(){
        // Starts the thread lazily, and again once it has terminated or been told to exit. The
        // flag is set before start so the loop runs.
        if(mSendThread == null || !mSendThreadRunning
                || mSendThread.getState() == Thread.State.TERMINATED){
            mSendThread = new Thread(mSendThreadRunnable, "send_report_thread");
            mSendThreadRunning = true;
            mSendThread.start();
            return;
        }
        synchronized (mLock){
            // Only the send thread waits on mLock, so a single notify is enough to wake it.
            mLock.notify();
        }
    }

    /**
     * Returns true only if every record was sent; it stops at the first record that fails three
     * posts, leaving it and any unvisited records in the cache for a later pass.
     */
    final boolean tryToReport(HcReportCache cache){
        Set<Map.Entry<String, Object>> set = cache.all().entrySet();
        boolean result;
        for (Map.Entry<String, Object> entry : set) {
            String body = entry.getValue().toString();
            // up to three attempts per cached record
            int count = 3;
            do{
                result = post(URL, body);
                if (result) {
                    cache.remove(entry.getKey());
                    DebugUtils.d(TAG, "sent, key=" + entry.getKey());
                    break;
                }
            }while (--count > 0);

            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only for HTTP 200; any other status or any exception yields false, so the
     * record stays cached.
     */
    private boolean post(String url, String buf) {
        HttpURLConnection connection = null;
        try{
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setRequestProperty("Content-Type",
                    "application/vnd.kafka.binary.v1+json");

            // Both connect and read time out after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // POST
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(buf.getBytes("UTF-8"));
            bos.flush();
            // The body is flushed and closed before the response code is read, which completes the
            // request.
            bos.close();
            os.close();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a sample request and queues it as urgent.
     */
    public static void test(){
        HcReportRequest request = new HcReportRequest();
        request.setEvent("click");
        request.setType("login");
        request.setDistinctId("当前的账号");
        request.putProperties("login", "1");
        request.putProperties("username", "");
        request.putProperties("pw", "哈哈，不知道是不是示例");
        saveCacheAndSend(request, true);
    }

}
