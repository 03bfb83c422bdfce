// Part of the ExoPlayer 1.x stand-in (not served): a plain media engine. It reads the source's MP4 header (over HTTP
// with a Range request, or from a local file) for the duration and the picture size, renders nothing, and keeps a
// play position that moves with the clock while playing and with pause and seek; at the end it reports STATE_ENDED.
package com.google.android.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MediaEngine implements ExoPlayer {
    private static final int HEADER_BYTES = 64 * 1024;

    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = -1;
    private long positionMs;
    private long anchorRealtime;
    private boolean released;
    private Surface surface;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            // Playback ends when the wall clock reaches the duration, whereas ExoPlayer ends only
            // once its renderers have played out the last sample.
            if (state == STATE_READY && playWhenReady && getCurrentPosition() >= durationMs) {
                positionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    MediaEngine() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final Uri uri, final String userAgent) {
        setState(STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int[] header = readHeader(uri, userAgent);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) {
                                return;
                            }
                            durationMs = header[0];
                            positionMs = Math.min(positionMs, durationMs);
                            anchorRealtime = SystemClock.elapsedRealtime();
                            for (Listener listener : listeners) {
                                // The size comes from the track header, with rotation 0 and pixel
                                // ratio 1, not from the decoded format as in ExoPlayer.
                                listener.onVideoSizeChanged(header[1], header[2], 0, 1f);
                            }
                            // Goes from PREPARING straight to READY and never to STATE_BUFFERING,
                            // whereas ExoPlayer buffers media first and can fall back to buffering
                            // while playing.
                            setState(STATE_READY);
                            scheduleEnd();
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) {
                                return;
                            }
                            state = STATE_IDLE;
                            for (Listener listener : listeners) {
                                // A plain Exception wraps the IOException, whereas ExoPlayer hands
                                // its listeners an ExoPlaybackException.
                                listener.onPlayerError(new Exception(e));
                            }
                        }
                    });
                }
            }
        }, "media-engine-loader").start();
    }

    /** duration (ms), width, height from the mvhd and tkhd boxes of the first bytes. */
    static int[] readHeader(Uri uri, String userAgent) throws IOException {
        byte[] head;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                head = readUpTo(in, HEADER_BYTES);
            }
        } else {
            HttpURLConnection connection;
            int code;
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setRequestProperty("Range", "bytes=0-" + (HEADER_BYTES - 1));
                code = connection.getResponseCode();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + uri);
            }
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new HttpDataSource.HttpDataSourceException("Response code: " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                head = readUpTo(in, HEADER_BYTES);
            }
        }
        int[] out = {-1, 0, 0};
        // Only the first 64 KB are scanned, so an MP4 whose moov box comes after its media data
        // fails here, while ExoPlayer's MP4 extractor seeks ahead to read it.
        scan(head, 0, head.length, out);
        if (out[0] < 0) {
            throw new IOException("None of the available extractors could read the stream.");
        }
        return out;
    }

    private static byte[] readUpTo(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void scan(byte[] b, int from, int to, int[] out) {
        int at = from;
        while (at + 8 <= to) {
            long size = u32(b, at);
            String type = new String(b, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int end = size < 8 ? to : (int) Math.min(to, at + size);
            if (type.equals("moov") || type.equals("trak")) {
                scan(b, at + 8, end, out);
            } else if (type.equals("mvhd") && at + 28 <= to) {
                long timescale = u32(b, at + 20);
                long duration = u32(b, at + 24);
                out[0] = timescale == 0 ? 0 : (int) (duration * 1000 / timescale);
            } else if (type.equals("tkhd") && at + 92 <= to) {
                out[1] = (int) (u32(b, at + 84) >> 16);
                out[2] = (int) (u32(b, at + 88) >> 16);
            }
            if (size < 8) {
                break;
            }
            at += size;
        }
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only kept and nothing is drawn on it, whereas ExoPlayer decodes video
        // frames onto it.
        this.surface = surface;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        anchorRealtime = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long position) {
        positionMs = durationMs < 0 ? Math.max(0, position) : Math.min(Math.max(0, position), durationMs);
        anchorRealtime = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED && positionMs < durationMs) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - anchorRealtime);
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        // All or nothing, whereas ExoPlayer reports the share of the media that is actually
        // buffered.
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(endCheck);
        state = STATE_IDLE;
        surface = null;
        listeners.clear();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && durationMs >= 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
