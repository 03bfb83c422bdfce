/*
 * Fills a 40000-byte buffer, saves it as z.wav on external storage and runs CourseAudioUploader
 * with the app. The test then waits for the backend to log the CLOUD line with the object key and
 * byte count. Finally it downloads that object from the cloud stub and compares every byte.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.teltaren.android.qtapplib.cloud.CourseAudioUploader;

/** The course audio upload to the Kingsoft cloud: nothing in the app calls it, so the test calls it as a caller would. */
public class CloudUploadTest extends ScreenTest {

    @Test
    public void theCourseAudioOnTheExternalStorageIsUploadedToTheCloud() throws Exception {
        byte[] audio = new byte[40000];
        // Each byte depends on its index (for example, index 1 gives 31), so a truncated, shifted
        // or reordered upload cannot compare equal.
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 31 + i / 256);
        }
        Files.write(new File(Environment.getExternalStorageDirectory(), "z.wav").toPath(), audio);

        new CourseAudioUploader().uploadCourseAudio(app);

        // The trailing space ends the count, so 40000 cannot match as the start of a longer
        // number.
        String received = "[backend] CLOUD qfd-course/script_course/1234/1.wav " + audio.length + " ";
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.toString().contains(received)));
        // The object is read back from the address in the qfd.cloud.url property, under the same
        // script_course key without the qfd-course prefix.
        try (InputStream in = new URL(System.getProperty("qfd.cloud.url") + "ks3/script_course/1234/1.wav").openStream()) {
            assertArrayEquals(audio, in.readAllBytes());
        }
    }
}
