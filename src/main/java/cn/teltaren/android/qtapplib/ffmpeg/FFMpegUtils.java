/*
 * Joins media files with the bundled ffmpeg binary, run as a separate process in concat mode.
 * Success is reported as true only when the process exits with code 0 and writes nothing to
 * stderr.
 */
package cn.teltaren.android.qtapplib.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FFMpegUtils {

    private final static String TAG = "FFMpegUtils";

    /**
     * @param txtListFile txt包含多个输入流的txt文件path, 格式：file '/sdcard/test/test.ts'\n
     * @param outputFile 合成的输出流的file
     */
    public static boolean concatFiles(Context context, String txtListFile, String outputFile) {
        // If the list file does not exist, false is returned without unpacking or running
        // anything.
        File listfile = new File(txtListFile);
        if (!listfile.exists()) {
            return false;
        }
        InputStream err = null;
        int v = 1;
        Process ffmpeg = null;
        try {
            // a failed unpack still tries to run a previously unpacked binary
            if (FFMpegFileUtils.unpackAsset(context, "ff", FFMpegFileUtils.binaryName)) {
                File f = FFMpegFileUtils.getFfmpegFile(context);
                // The binary counts as executable if it already is, or if setExecutable succeeds
                // and a recheck agrees; otherwise the join is abandoned.
                if (!(f.canExecute() || (!f.canExecute() && f.setExecutable(true) && f.canExecute()))) {
                    return false;
                }
            }
            // -safe 0 lets the list hold absolute paths, -c copy joins streams without
            // re-encoding, -y overwrites outputFile, and -v error limits stderr to errors.
            // exec(String) splits the command on whitespace, so neither path may contain spaces.
            final String command = String.format(" -v error -safe 0 -y -f concat -i %s -c copy %s",
                    txtListFile, outputFile);
            ffmpeg = Runtime.getRuntime().exec(FFMpegFileUtils.getFfmpegFile(context).getAbsolutePath() + command);
            err = ffmpeg.getErrorStream();
            // stderr is read to its end before waitFor, so the process cannot stall on a full
            // stderr pipe.
            byte[] bytes = FFMpegFileUtils.readStreamToBytes(err);
            // For example, exit code 0 with a 40-character error message gives v = 40 and the
            // result false. A null byte result after exit code 0 counts as success.
            if (ffmpeg.waitFor() == 0) {
                if (bytes != null) {
                    String msg = new String(bytes);
                    Log.d(TAG, "msg : " + msg);
                    v = msg.length();
                    return v == 0;
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (err != null) {
                try {
                    err.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ffmpeg != null) {
                // This runs on every path, ending the process if it is still alive.
                ffmpeg.destroy();
            }
        }
        return false;
    }
}
