/*
 * Helpers for installing and reading an ffmpeg binary. unpackAsset gunzips an app asset into the
 * app's internal files directory. getFfmpegFile gives the binary's path there, and
 * readStreamToBytes collects a process stream into memory.
 */
package cn.teltaren.android.qtapplib.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class FFMpegFileUtils {
    public final static String binaryName = "ffmpeg";
    private static final String TAG = "FFMpegFileUtils";
    private static final int BUFFER_SIZE = 1024 * 4;
    private static final int EOF = -1;

    /**
     * 转换流output为字节数组
     */
    public static byte[] readStreamToBytes(InputStream in) {
        // Reads in 4 KiB chunks until read returns -1, and does not close the stream. On
        // IOException the bytes read so far are dropped and null is returned.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0;
        try {
            while (EOF != (n = in.read(buffer))) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "FileUtils: IOException in converting inputStreamToByteArray", e);
        }
        return null;
    }

    /**
     * Any existing file of the same name is deleted first, so each call writes a fresh copy.
     * Returns false on any IOException; the target may then exist partly written or empty.
     */
    public static boolean unpackAsset(Context context, String assetName, String targetName) {
        final File targetDir = getFilesDirectory(context);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir.mkdirs();
        }

        InputStream source = null;
        GZIPInputStream gis = null;
        FileOutputStream target = null;

        try {
            final File targetFile = new File(targetDir, targetName);

            if (targetFile.exists()) {
                targetFile.delete();
            }

            int flag = 1;
            source = context.getResources().getAssets().open(assetName, flag);
            target = new FileOutputStream(targetFile);

            // A non-gzip asset makes this constructor throw after the target file has already been
            // created.
            gis = new GZIPInputStream(source);
            final byte[] buffer = new byte[10 * 1024];
            int length;
            while ((length = gis.read(buffer)) >= 0) {
                target.write(buffer, 0, length);
            }

            // force(true) syncs contents and metadata to storage before true is returned, so the
            // file is complete on disk when the caller runs it.
            target.getChannel().force(true);
            target.flush();

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closing gis also closes source, so the later close of source acts on an already
            // closed stream.
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                }
            }

            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                }
            }

            if (target != null) {
                try {
                    target.close();
                } catch (IOException e) {
                }
            }

        }
    }

    public static File getFilesDirectory(final Context context) {
        return context.getFilesDir();
    }

    /**
     * This is the same path unpackAsset writes to when targetName is binaryName.
     */
    public static File getFfmpegFile(Context context) {
        final File targetDir = getFilesDirectory(context);
        return new File(targetDir, binaryName);
    }
}
