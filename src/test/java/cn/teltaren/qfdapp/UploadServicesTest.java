/*
 * Tests recorded-lesson uploads by writing real recording files into the account's cache folders
 * and running the services through Robolectric service controllers. The chain from one service to
 * the next is followed through the next started service intent. Results are checked three ways.
 * One is the text added to Screens.backendOut after an offset taken before each action, so earlier
 * output is ignored. Another is the bytes at the reported URL, compared with the local file. The
 * last is the record kept by UploadVideoDbHelper. Video parts are made and measured by running
 * ffmpeg and ffprobe as processes, so both must be on the path.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.service.MergeFilesService;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.service.VideoUploadService;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.teaching.playback.ScriptPlayPresenter;

/** The teacher's background uploads of a recorded lesson: the one-to-many video's parts merged and uploaded, the one-to-one script uploaded. */
public class UploadServicesTest extends ScreenTest {

    /**
     * Role 1 with a uid of the test's own, so each test starts a separate account with its own
     * token.
     */
    private void teacher(String uid) {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'" + uid + "',role:1,level:5,name:'老师',access_token:'tk-" + uid + "'}",
                UserInfoBean.class));
    }

    /** The lesson's recording folder with its parts (noisy 1-second clips of about 1.4 MB, made by the machine's ffmpeg) listed in filelist.txt, as the classroom leaves it. */
    private static File recordParts(String courseId, int parts) throws Exception {
        // The folder is the account's cache media folder plus the course id, and parts are named
        // 1.mp4, 2.mp4 and so on.
        File dir = new File(FileUtil.getAccountCacheMediaDir() + courseId + "/");
        dir.mkdirs();
        StringBuilder list = new StringBuilder();
        // With zero parts no clip is made, and filelist.txt is written empty, leaving it as the
        // folder's only file.
        for (int i = 1; i <= parts; i++) {
            File part = new File(dir, i + ".mp4");
            // The lavfi source with noise that changes every frame compresses poorly, which keeps
            // the clips large. -q:v 2 asks for high quality, and -y overwrites an earlier run's
            // file.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=25,noise=alls=60:allf=t",
                    "-c:v", "mpeg4", "-q:v", "2", part.getPath());
            // One line per part in the ffmpeg concat list format, in part order.
            list.append("file '").append(part.getPath()).append("'\n");
        }
        Files.write(new File(dir, "filelist.txt").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into standard output, so one read drains both and the process
        // cannot stall on a full pipe. A non-zero exit fails the test, with the output as the
        // message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** What the one-to-many classroom's merge handler sends when the lesson ends (MergeVideoHandler). */
    private Intent mergeIntent(String courseId, File dir) {
        // The course bean built by Gson goes into the intent as a Parcelable under "bean".
        OTMScheduleDto course = new Gson().fromJson("{courseId:'" + courseId + "',title:'函数的单调性'}", OTMScheduleDto.class);
        Intent merge = new Intent(app, MergeFilesService.class);
        merge.putExtra("bean", (Parcelable) course);
        // filepath ends in a slash, videoFilePath names the second part, and the thumbnail is
        // empty.
        merge.putExtra("filepath", dir.getPath() + "/");
        merge.putExtra("mVideoThumb", "");
        merge.putExtra("videoFilePath", dir.getPath() + "/2.mp4");
        return merge;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The URL the stand-in printed for the lesson's video (`[backend] VIDEO <courseId> 2 <url>`), once it came. */
    private static String reportedVideo(String courseId, int mark) throws Exception {
        // The course id goes into the regex as it is. The ids used here have only letters, digits
        // and a hyphen, which match literally.
        Pattern video = Pattern.compile("\\[backend\\] VIDEO " + courseId + " 2 (\\S+)");
        String[] url = new String[1];
        assertTrue("video of " + courseId + " reported", Screens.idleUntil(() -> {
            // Only text added since mark is searched, and the array lets the lambda hand back the
            // URL.
            Matcher m = video.matcher(Screens.backendOut.substring(mark));
            url[0] = m.find() ? m.group(1) : null;
            return url[0] != null;
        }));
        return url[0];
    }

    @Test
    public void theLessonsVideoPartsAreMergedUploadedAndReported() throws Exception {
        teacher("10081");
        File dir = recordParts("otm-8101", 2);
        // Output offset taken before the merge, so only this test's lines are matched.
        int mark = Screens.backendOut.length();

        // Flags 0 and start id 1. The merge service is expected to start VideoUploadService when
        // it is done.
        Robolectric.buildService(MergeFilesService.class, mergeIntent("otm-8101", dir)).create().startCommand(0, 1);
        Intent upload = nextStartedService(VideoUploadService.class);
        // For example, the folder otm-8101 gives merged_otm-8101.mp4 inside it.
        File merged = new File(dir, "merged_" + dir.getName() + ".mp4");
        // Two one-second parts must give a duration of 2.0 when rounded to one decimal, which
        // shows both parts were joined.
        assertEquals("2.0", String.format("%.1f", Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", merged.getPath()))));
        // The merged bytes are read before the upload, because a finished upload moves the file.
        byte[] video = Files.readAllBytes(merged.toPath());

        Robolectric.buildService(VideoUploadService.class, upload).create().startCommand(0, 1);
        String url = reportedVideo("otm-8101", mark);
        // The object at the reported URL must equal the merged file byte for byte.
        assertArrayEquals(video, fetch(url));
        // the file is kept in the account's folder of finished videos, and the record says it is uploaded
        File done = new File(FileUtil.getAccountCacheCompleteMediaDir(), merged.getName());
        assertTrue(Screens.idleUntil(() -> done.exists() && !merged.exists()));
        assertTrue(Screens.idleUntil(() -> new UploadVideoDbHelper().getUploadCourseReplyByCourseId("otm-8101").getStatus() == 3));
        CourseReplyInfoList record = new UploadVideoDbHelper().getUploadCourseReplyByCourseId("otm-8101");
        assertEquals(done.getPath(), record.getFilepath());
        assertEquals("函数的单调性", record.getVideoname());
    }

    @Test
    public void anUploadStoppedByALessonResumesAfterIt() throws Exception {
        teacher("10082");
        File dir = recordParts("otm-8201", 3);
        int mark = Screens.backendOut.length();
        Robolectric.buildService(MergeFilesService.class, mergeIntent("otm-8201", dir)).create().startCommand(0, 1);
        Intent upload = nextStartedService(VideoUploadService.class);
        File merged = new File(dir, "merged_" + dir.getName() + ".mp4");
        byte[] video = Files.readAllBytes(merged.toPath());

        // a lesson starts while the video uploads: the classroom stops the upload and marks it (TeachingOlineFragment.stopLessonAndUpload)
        ServiceController<VideoUploadService> first = Robolectric.buildService(VideoUploadService.class, upload).create().startCommand(0, 1);
        VideoUploadService.markReady();
        new UploadVideoDbHelper().stopUploadVideoByAttendClass();
        // The stop must make the service stop itself.
        assertTrue(Screens.idleUntil(() -> shadowOf(first.get()).isStoppedBySelf()));
        // Two seconds of looper time and a short real sleep give any leftover work time to report,
        // so the absence check below means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] VIDEO otm-8201"));
        // The upload did not finish, so the merged file is still in the recording folder.
        assertTrue(merged.exists());

        // the lesson ends: the stopped uploads are loaded and handed to the service again (LoadStoppedUploadsTask, OnlineUploadHandler)
        List<CourseReplyInfoList> stopped = new UploadVideoDbHelper().getStopUploadVideoByAttendClass();
        // Exactly one stopped upload is recorded, for this course.
        assertEquals(1, stopped.size());
        VideoUploadService.ready = false;
        Intent resume = new Intent(app, VideoUploadService.class);
        resume.putExtra("isUploadList", true);
        // The stopped records go in as a Parcelable list under "UploadList", with isUploadList
        // set, to a new service instance with start id 2.
        resume.putParcelableArrayListExtra("UploadList", new ArrayList<Parcelable>(stopped));
        Robolectric.buildService(VideoUploadService.class, resume).create().startCommand(0, 2);

        assertArrayEquals(video, fetch(reportedVideo("otm-8201", mark)));
        assertTrue(Screens.idleUntil(() -> new File(FileUtil.getAccountCacheCompleteMediaDir(), merged.getName()).exists()));
        // After the resumed upload finishes, no stopped uploads are left.
        assertTrue(Screens.idleUntil(() -> new UploadVideoDbHelper().getStopUploadVideoByAttendClass().isEmpty()));
    }

    @Test
    public void aLessonWithNoRecordedPartsMergesNothingAndUploadsNothing() throws Exception {
        teacher("10084");
        // Zero parts: the folder holds only filelist.txt.
        File dir = recordParts("otm-8401", 0);
        int mark = Screens.backendOut.length();

        ServiceController<MergeFilesService> merge = Robolectric.buildService(MergeFilesService.class, mergeIntent("otm-8401", dir))
                .create().startCommand(0, 1);
        // With nothing to merge, the merge service must stop itself without starting an upload.
        assertTrue(Screens.idleUntil(() -> shadowOf(merge.get()).isStoppedBySelf()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Only filelist.txt is left, so no merged file was written.
        assertEquals(1, dir.list().length);
        assertNull(new UploadVideoDbHelper().getUploadCourseReplyByCourseId("otm-8401"));
        // No upload request appears in the output.
        assertFalse(Screens.backendOut.substring(mark).contains("/upload"));
    }

    @Test
    public void theLessonsScriptUploadsFileByFilePausesResumesAndSyncs() throws Exception {
        teacher("10083");
        String courseId = "oto-8301";
        // what the one-to-one pad recorded: board body pages and index, chat body and index, version
        File script = new File(FileUtil.getScriptFilePath(courseId));
        script.mkdirs();
        String[] names = {"doodle_body_0", "doodle_body_1", "doodle_index", "im_body", "im_index", "ver"};
        List<byte[]> contents = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Sizes run from 3000 bytes for the first file to 8000 for the sixth. The fill j × (i
            // + 7) differs from file to file, so a swapped file fails its byte check.
            byte[] bytes = new byte[3000 + 1000 * i];
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) (j * (i + 7));
            }
            Files.write(new File(script, names[i]).toPath(), bytes);
            contents.add(bytes);
        }
        OlineBean lesson = new OlineBean();
        // A single courseware image address; the sync must carry it through unchanged.
        lesson.setTeacherCourseWares(new Gson().fromJson("{coursewares:[{original:'http://127.0.0.1/img/cw1.png'}]}", Coursewares.class));
        OTMScheduleDto course = new Gson().fromJson("{courseId:'" + courseId + "',title:'勾股定理'}", OTMScheduleDto.class);
        int mark = Screens.backendOut.length();

        // the one-to-one classroom hands the script to the upload service as it does when the lesson ends (lessonRecorder.uploadUnfinishedCourse)
        new ScriptPlayPresenter(app, null, null).uploadUnfinishedCourse(lesson, course);
        Intent start = nextStartedService(ScriptFileUploadService.class);
        // The lesson's end must start the script service with the STATE_ONE command.
        assertEquals(ScriptFileUploadService.STATE_ONE, start.getIntExtra("cmd", 0));
        // Created once and started separately, so this same instance also gets the later pause and
        // resume commands.
        ServiceController<ScriptFileUploadService> service = Robolectric.buildService(ScriptFileUploadService.class, start).create();
        service.startCommand(0, 1);

        // the first file goes up (the main looper runs only until its request reaches the cloud); then the upload is paused
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idles the main looper in 5 ms steps, at most 400 times, until an /upload line shows up.
        for (int i = 0; i < 400 && !Screens.backendOut.substring(mark).contains("[backend] /upload"); i++) {
            main.idle();
            Thread.sleep(5);
        }
        // Then waits, again at most 400 steps, until work is queued on the main looper, and only
        // then sends the pause.
        for (int i = 0; i < 400 && main.isIdle(); i++) {
            Thread.sleep(5);
        }
        // The pause command goes out through the app's helper and is delivered to the same
        // instance with start id 2.
        QFDIntentUtil.startScriptFileUploadService(app, courseId, ScriptFileUploadService.STATE_TWO);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Thread.sleep(300);
        // Once paused, the service must no longer report this course as current.
        assertTrue(Screens.idleUntil(() -> !service.get().isCurrent(courseId)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // While paused there must be no sync line, and the record must show status 2.
        assertFalse(Screens.backendOut.substring(mark).contains("[backend] PLAYBACK"));
        assertEquals(2, new UploadVideoDbHelper().getUploadCourseReplyByCourseId(courseId).getStatus());

        int resumed = Screens.backendOut.length();
        // Splitting with limit -1 keeps trailing empty pieces, so n /upload lines give n + 1
        // pieces. For example, two lines give 3 pieces and a count of 2. At least one file but not
        // all six must be up.
        int beforePause = Screens.backendOut.substring(mark, resumed).split("\\[backend\\] /upload", -1).length - 1;
        assertTrue("uploaded before the pause: " + beforePause, beforePause >= 1 && beforePause < names.length);

        // resumed: every file goes up in turn, then the lesson's files are synced and the folder is moved aside
        QFDIntentUtil.startScriptFileUploadService(app, courseId, ScriptFileUploadService.STATE_ONE);
        // The resume command reaches the same instance with start id 3.
        service.withIntent(nextStartedService(ScriptFileUploadService.class)).startCommand(0, 3);
        // the courseware page keeps its own address; each recorded file comes with the address it was uploaded to
        Pattern playback = Pattern.compile("\\[backend\\] PLAYBACK " + courseId + " 7 7 (.*)");
        String[] list = new String[1];
        assertTrue(Screens.idleUntil(() -> {
            Matcher m = playback.matcher(Screens.backendOut.substring(resumed));
            list[0] = m.find() ? m.group(1) : null;
            return list[0] != null;
        }));
        for (int i = 0; i < names.length; i++) {
            // Each file's address must end in /files/, digits, a hyphen and its name, and it must
            // serve the file's original bytes.
            Matcher url = Pattern.compile("\"url\":\"(http[^\"]+/files/\\d+-" + names[i] + ")\"").matcher(list[0]);
            assertTrue(names[i], url.find());
            assertArrayEquals(contents.get(i), fetch(url.group(1)));
        }
        assertTrue(list[0].contains("\"url\":\"http://127.0.0.1/img/cw1.png\""));
        assertTrue(Screens.idleUntil(() -> new UploadVideoDbHelper().getUploadCourseReplyByCourseId(courseId).getStatus() == 3));
        for (String name : names) {
            // After the sync every file is in the _old subfolder and gone from the lesson folder.
            assertTrue(name, new File(script, "_old/" + name).exists());
            assertFalse(name, new File(script, name).exists());
        }
    }
}
