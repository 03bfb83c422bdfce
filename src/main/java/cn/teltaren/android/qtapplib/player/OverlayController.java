/*
 * Shows short-lived volume and seek feedback in one TextView, with an optional icon above the
 * text. Each show method sets the text and icon and then calls display(). display() makes the view
 * visible and restarts a five-second timer on the main looper; when the timer fires,
 * HideOverlayRunnable calls hide(). Each public and show method does nothing when the TextView is
 * null. display() assumes a non-null view, and in this class it is only reached from the guarded
 * show methods.
 */
package cn.teltaren.android.qtapplib.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

/**
 * Shows short-lived volume and seek messages in a TextView.
 */
public class OverlayController {
    public static final int SEEK_PREVIOUS = 1;
    public static final int SEEK_FORWARD = 2;

    /**
     * Each new message restarts this countdown, so the view stays up until 5000 ms pass with no
     * further message.
     */
    private static final long HIDE_DELAY_MS = 5000;

    private TextView textView;
    private Context applicationContext;
    private Handler uiThreadHandler;

    /**
     * One instance exists per controller, so display() can remove exactly the task it posted
     * earlier.
     */
    private Runnable hideRunnable = new HideOverlayRunnable(this);

    public OverlayController(Context context, TextView textView) {
        applicationContext = context.getApplicationContext();
        // The handler is bound to the main looper, so the delayed hide always changes the TextView
        // on the UI thread.
        uiThreadHandler = new Handler(Looper.getMainLooper());
        this.textView = textView;
    }

    public void hide() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    protected void showMessage(String message) {
        if (textView != null) {
            // Clears any volume or seek icon left from an earlier message, because plain messages
            // are shown as text only.
            textView.setCompoundDrawablesRelative(null, null, null, null);
            textView.setText(message);
            display();
        }
    }

    public void showVolume() {
        if (textView != null) {
            // Current music volume as a percentage of the maximum
            AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Integer division rounds the percentage down: a current volume of 7 out of a maximum
            // of 15 gives 700 / 15 = 46, shown as 46%.
            textView.setText(String.valueOf(currentVolume * 100 / maxVolume) + "%");

            // Add Drawable Volume Icon on top of TextView
            Drawable bottomDrawable = textView.getResources().getDrawable(R.drawable.player_volume);
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                textView.setCompoundDrawablesRelative(null, bottomDrawable, null, null);
            }

            // Show Volume Controller
            display();
        }
    }

    /**
     * Works like showVolume, but the caller supplies the percentage as a string without the %
     * sign, and this method appends the sign.
     */
    protected void showVolumePercent(String sPercent) {
        if (textView != null) {
            textView.setText(sPercent + "%");
            Drawable bottomDrawable = textView.getResources().getDrawable(R.drawable.player_volume);

            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                textView.setCompoundDrawablesRelative(null, bottomDrawable, null, null);
            }

            display();
        }
    }

    /**
     * time and duration are in milliseconds. seekDirection chooses the icon; a value other than
     * SEEK_PREVIOUS or SEEK_FORWARD leaves whatever icon the view already has.
     */
    protected void showSeekInfo(int seekDirection, int time, int duration) {
        if (textView != null) {
            Drawable bottomDrawable = null;      // icon displayed above the text
            if (seekDirection == SEEK_PREVIOUS) {
                bottomDrawable = textView.getResources().getDrawable(R.drawable.player_previous);
            } else if (seekDirection == SEEK_FORWARD) {
                bottomDrawable = textView.getResources().getDrawable(R.drawable.player_forward);
            }
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
                textView.setCompoundDrawablesRelative(null, bottomDrawable, null, null);
            }

            String elapsed = formatTime(time);
            String total = formatTime(duration);
            SpannableStringBuilder builder = new SpannableStringBuilder(elapsed + "/" + total);
            // The colour span covers only the elapsed part. For 65000 ms of 600000 ms, the text is
            // 01:05/10:00 and characters 0 to 5 get the theme colour.
            int rightBound = elapsed.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textView.getResources().getColor(R.color.app_theme_color));
                builder.setSpan(colorSpan, 0, rightBound, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

            display();
        }
    }

    protected void display() {
        textView.setVisibility(View.VISIBLE);

        // Removing before posting keeps a single pending hide, so the newest message always gets
        // the full delay.
        uiThreadHandler.removeCallbacks(hideRunnable);
        uiThreadHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    /**
     * Formats milliseconds as mm:ss, padding values below 10 with a zero. Minutes are not capped
     * at 59, so 3725000 ms becomes 62:05.
     */
    public static String formatTime(int time) {
        int min = time / 1000 / 60;
        int sec = (time / 1000) % 60;

        String strMin = "";
        if (min < 10)
            strMin += "0";
        strMin += String.valueOf(min);
        String strSec = "";
        if (sec < 10)
            strSec += "0";
        strSec += String.valueOf(sec);


        return strMin + ":" + strSec;
    }
}
