package cn.teltaren.qfdapp;

import static cn.teltaren.qfdapp.Classrooms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SyncPicUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatusReq;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;
import cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity;
import io.agora.AgoraAPI;

/**
 * A student's one-to-one lesson in the live classroom on the phone: entering from the course detail, the lesson clock, class
 * over and the evaluation. The test's own Agora client, in the lesson's channel, is the teacher (the phone app lets no teacher in).
 */
public class ClassroomTest extends ScreenTest {
    private static final String DETAIL_ACTION = "cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";
    private static final String CLASSROOM_ACTION = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";
    private static final String EVALUATION_ACTION = "cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity";
    /** 周乐's lesson that starts in five minutes; its channel is the course id. */
    private static final String LESSON = "c610101";
    /** 吴桐's lesson, at the same time, whose class the teacher starts and ends on the server. */
    private static final String ENDED_LESSON = "c620101";
    private static final String TEACHER = "30061_1_23061";
    /** 林晓's lesson (teacher 林老师) that starts in five minutes, where photos go to the board. */
    private static final String PHOTO_LESSON = "c1210101";

    private AgoraAPI teacher;
    /** What the teacher's client received in the channel. */
    private final List<String> teacherHeard = new CopyOnWriteArrayList<>();

    @Before
    public void logInTheStudent() {
        logIn("{uid:'10061',role:4,level:1,name:'周乐',agoraUId:20061,schoolCode:'110108101',access_token:'tk-10061'}");
    }

    /**
     * The teacher logs out; the screens close, and the classroom engine is dropped as the one-to-many fragments drop it when
     * they close: the next Application of the test JVM starts with none (its start would drop it again, from another context).
     */
    @After
    public void leave() {
        if (teacher != null) {
            teacher.logout();
        }
        tearDown();
        LoginManager.clearAccountData();
    }

    /** The lessons of 周乐's course: lesson 1 starts in five minutes, lesson 2 next week. */
    private ListView openLessons() throws Exception {
        String uid = UserInfoHelper.getUserInfo().getUid();
        String sketch = "10062".equals(uid) ? "s6201" : "10121".equals(uid) ? "s12101" : "s6101";
        Activity detail = start(CourseDetailActivity.class, new Intent(DETAIL_ACTION).putExtra("sketchId", sketch)).get();
        ListView lessons = (ListView) detail.findViewById(R.id.course_list_view);
        assertTrue(Screens.idleUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2));
        return lessons;
    }

    /** Enter class on lesson 1 of the course detail; returns the classroom once its entering steps are done. */
    private TeachMainActivity enter() throws Exception {
        click(action(openLessons(), 0));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));
        return classroom;
    }

    /** The teacher's client logs in to signalling with the teacher's attributes and joins the lesson's channel. */
    private void teacherComes() {
        teacherComes(LESSON);
    }

    private void teacherComes(String lesson) {
        teacherComes(lesson, TEACHER, "郑老师");
    }

    private void teacherComes(String lesson, String account, String name) {
        teacher = joins(lesson, account, name, "5", teacherHeard);
    }

    /** The lesson state as the teacher's app sends it over the channel ("6" class on, "2" class over). */
    private void teacherSendsLessonState(String state) {
        teacherSendsLessonState(LESSON, state);
    }

    private void teacherSendsLessonState(String lesson, String state) {
        sendLessonState(teacher, lesson, state);
    }

    /** The teacher's app records the class status on the server as it starts or ends the class. */
    private static void teacherSetsClassStatus(String lesson, int status) throws Exception {
        ClassStatusReq req = new ClassStatusReq();
        req.setUid("30061");
        req.setRole(1);
        req.setCourseId(lesson);
        req.setStatus(status);
        assertEquals("0000000", BaseApiService.getService().getApiImp(ScheduleApi.class)
                .updateClassStatus("tk-30061", new BaseRequestT<>(req)).execute().body().getRtnCode());
    }

    @Test
    public void theStudentEntersTheClassroomFromTheCourseDetailAndWaitsForTheStart() throws Exception {
        ListView lessons = openLessons();
        // next week's lesson: its classroom is not open yet
        click(action(lessons, 1));
        assertTrue(toasted(app.getString(R.string.course_no_open)));
        assertNull(shadowOf(app).getNextStartedActivity());

        int mark = Screens.backendOut.length();
        click(action(lessons, 0));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        assertEquals(4, sent.getIntExtra("courseType", 0));
        assertEquals("room_" + LESSON, sent.getStringExtra("classroomId"));
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        assertTrue(classroom.getSupportFragmentManager().findFragmentById(R.id.teaching_fragment) instanceof TeachingOneToOnePhoneFragment);
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.llMainEnterClassRoom).getVisibility());
        View steps = classroom.findViewById(R.id.llMainEnterClassRoom);
        assertTrue(advanceUntil(() -> steps.getVisibility() == View.GONE));
        assertEquals("加入教室成功", text(classroom, R.id.tvProgressText));
        assertEquals("100%", text(classroom, R.id.tvProgress));
        String asked = Screens.backendOut.substring(mark);
        assertTrue(asked.contains("/rest/schedule/getdynamickey"));
        assertTrue(asked.contains("/rest/schedule/getClasstime"));
        assertTrue(asked.contains("/rest/course/coursewares"));
        // the coming-in record
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS " + LESSON + " statistics 10061 0", mark) >= 0));

        // before the start: the countdown runs
        assertEquals(app.getString(R.string.teaching_lesson_preparing), text(classroom, R.id.phone_tvLessonState));
        String before = text(classroom, R.id.phone_tvTimeBeforeLesson);
        assertTrue(before, before.matches("0[45]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(before.equals(text(classroom, R.id.phone_tvTimeBeforeLesson)));
    }

    @Test
    public void theCoursewareShowsWhenTheCountdownReachesTheStart() throws Exception {
        TeachMainActivity classroom = enter();
        View board = classroom.findViewById(R.id.dfvpCourse);
        assertFalse(board.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(View.VISIBLE, board.getVisibility());
    }

    @Test
    public void theTeacherStartsAndEndsTheClassAndTheRoomClosesLater() throws Exception {
        logIn("{uid:'10062',role:4,level:1,name:'吴桐',agoraUId:20062,schoolCode:'110108101',access_token:'tk-10062'}");
        TeachMainActivity classroom = enter();
        teacherComes(ENDED_LESSON);
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_teacher_come))));

        teacherSetsClassStatus(ENDED_LESSON, 1);
        teacherSendsLessonState(ENDED_LESSON, "6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        // leaving while the lesson is on asks first; cancelled, the student stays
        click(classroom, R.id.tvBack);
        assertEquals(app.getString(R.string.leave_class_hint), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvNegative));
        assertFalse(classroom.isFinishing());

        teacherSetsClassStatus(ENDED_LESSON, 2);
        teacherSendsLessonState(ENDED_LESSON, "2");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_over))));
        assertEquals(app.getString(R.string.lesson_over_go_comment), dialogView(R.id.tvContent).getText().toString());
        click(dialogView(R.id.tvNegative));

        // the room closes half an hour after the lesson's end: a warning 30 s before, then the closing notice
        int mark = Screens.backendOut.length();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(100));
        assertTrue(toastShown("30秒后关闭教室"));
        assertEquals("教室已关闭", dialogView(R.id.msg).getText().toString());
        click(dialogView(R.id.dialog_button));
        assertTrue(classroom.isFinishing());
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("[backend] CLASS " + ENDED_LESSON + " statistics 10062 ", mark) >= 0));
    }

    @Test
    public void leavingDuringTheLessonIsConfirmedAndTheTimeInClassReported() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        Thread.sleep(300);
        int mark = Screens.backendOut.length();
        click(classroom, R.id.tvBack);
        click(dialogView(R.id.tvPositive));
        assertTrue(classroom.isFinishing());
        Pattern reported = Pattern.compile("\\[backend\\] CLASS " + LESSON + " statistics 10061 (\\d+)");
        assertTrue(Screens.idleUntil(() -> reported.matcher(Screens.backendOut.substring(mark)).find()));
        Matcher m = reported.matcher(Screens.backendOut.substring(mark));
        assertTrue(m.find());
        assertTrue(m.group(1), Integer.parseInt(m.group(1)) >= 300);
    }

    @Test
    public void atClassOverGoCommentOpensTheEvaluation() throws Exception {
        enter();
        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        teacherSendsLessonState("2");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_over))));
        assertEquals(app.getString(R.string.go_comment), dialogView(R.id.tvPositive).getText().toString());
        click(dialogView(R.id.tvPositive));
        Intent sent = awaitStarted(EVALUATION_ACTION);
        assertFalse(sent.getBooleanExtra("isDetail", true));
        Activity evaluation = start(StudentEvaluationActivity.class, sent).get();
        assertEquals("第1课 线段与角", text(evaluation, R.id.course_name));
    }

    /** The teacher's chat message, as the teacher's app sends it over the channel. */
    private void teacherSays(String text) {
        sendChat(teacher, LESSON, "30061", 1, "郑老师", text);
    }

    @Test
    public void chatWithTheTeacher() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_teacher_come))));
        // a while in the background keeps the student in the class
        opened.get(opened.size() - 1).pause().resume();

        teacherSays("请打开课本第12页");
        ListView chatList = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chatList).contains("郑老师：请打开课本第12页")));

        // the student's message reaches the teacher; a second one at once is refused
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("老师好，已经打开了");
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("老师好，已经打开了") && m.contains("\"uid\":\"10061\""))));
        assertEquals("", keyboard.getEditTextBox().getText().toString());
        keyboard.getEditTextBox().setText("还有一个问题");
        keyboard.getSendBtn().performClick();
        assertTrue(toasted(app.getString(R.string.chat_send_too_fast_tip)));
        assertEquals("还有一个问题", keyboard.getEditTextBox().getText().toString());
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emojiTheHistoryAtReEntryAndTheLandscapePanel() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_teacher_come))));
        teacherSays("上节课的作业做完了吗");
        ListView chatList = ((PullToRefreshListView) classroom.findViewById(R.id.chat_listview)).getRefreshableView();
        assertTrue(advanceUntil(() -> rows(chatList).contains("郑老师：上节课的作业做完了吗")));

        // an emoji from the keyboard's panel goes into the box and out with the text
        KJChatKeyboard keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("做完了");
        click(keyboard.getFaceBtn());
        GridView emojis = first(keyboard, GridView.class);
        String emoji = emojis.getAdapter().getItem(0).toString();
        emojis.performItemClick(null, 0, 0);
        assertEquals("做完了" + emoji, keyboard.getEditTextBox().getText().toString());
        click(keyboard.getSendBtn());
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("做完了" + emoji))));
        // one's own message shows in one's own list, once
        assertEquals(List.of("以下为课堂聊天", "郑老师：上节课的作业做完了吗", "周乐：做完了" + emoji), rows(chatList));

        // leaving before the class and coming back: the list shows the new messages only, and a pull down brings no history
        // (its pull mode is DISABLED); the store keeps the earlier ones, one's own once
        click(classroom, R.id.tvBack);
        assertTrue(classroom.isFinishing());
        // gone before the next one comes (the app shows one classroom at a time)
        opened.remove(opened.size() - 1).pause().stop().destroy();
        classroom = enter();
        PullToRefreshListView again = (PullToRefreshListView) classroom.findViewById(R.id.chat_listview);
        teacherSays("我们开始吧");
        assertTrue(advanceUntil(() -> rows(again.getRefreshableView()).contains("郑老师：我们开始吧")));
        assertFalse(rows(again.getRefreshableView()).contains("郑老师：上节课的作业做完了吗"));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touch(again, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 300);
        }
        assertEquals(List.of("以下为课堂聊天", "郑老师：我们开始吧"), rows(again.getRefreshableView()));
        List<String> stored = new ArrayList<>();
        for (MessageBean message : new MsgDbHelper().getHistoryMsg(Long.MAX_VALUE, 1)) {
            stored.add(message.getContent());
        }
        assertEquals(List.of("我们开始吧", "做完了" + emoji, "上节课的作业做完了吗"), stored);

        // the classroom asks for landscape once it is entered; turned, the chat goes to the side panel
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, classroom.getRequestedOrientation());
        Configuration landscape = new Configuration(classroom.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        opened.get(opened.size() - 1).configurationChange(landscape);
        assertEquals(View.GONE, classroom.findViewById(R.id.teacher_oline_disuss_layout).getVisibility());
        TextView sideInput = (TextView) classroom.findViewById(R.id.toolbox_et_message_landscape);
        assertFalse(sideInput.isShown());
        // the panel's tab (its strip's first icon) opens it
        ViewGroup panel = (ViewGroup) classroom.findViewById(R.id.chat_head_view_landscape).getParent().getParent().getParent();
        click(((ViewGroup) panel.getChildAt(0)).getChildAt(0));
        assertTrue(sideInput.isShown());
        click(sideInput);
        keyboard = (KJChatKeyboard) classroom.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("好的");
        // the teacher's messages float over the board
        teacherSays("请看黑板");
        View floating = classroom.findViewById(R.id.msgQuenView);
        assertTrue(advanceUntil(() -> floating.isShown() && texts(floating).stream().anyMatch(t -> t.contains("请看黑板"))));
        click(classroom, R.id.toolbox_btn_send_landscape);
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains("好的") && m.contains("\"uid\":\"10061\""))));
    }

    @Test
    public void theTeachersStrokeAndPageTurnShowOnTheBoard() throws Exception {
        TeachMainActivity classroom = enter();
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        assertEquals(0, board.getStrokeCount(0));

        // a stroke on the first page, as the teacher's board sends it (points from -0.5 to 0.5 across the canvas)
        DoodleActionData stroke = new DoodleActionData();
        stroke.getData().setActionType(AgoraDoodleDelegate.ACTION_DRAW);
        stroke.getData().setPageId(0);
        stroke.getData().setType(4);
        stroke.getData().setWidth(0xFFE53935);
        stroke.getData().addPoints(new Point(-0.25f, -0.25f));
        stroke.getData().addPoints(new Point(0f, 0.1f));
        stroke.getData().addPoints(new Point(0.25f, 0.2f));
        teacher.messageChannelSend(LESSON, stroke.toJson(), null);
        assertTrue(advanceUntil(() -> board.getStrokeCount(0) == 1));

        // the teacher turns to the second page
        DoodleSelectData page = new DoodleSelectData(AgoraDoodleDelegate.DATA_NAME_SELECT);
        page.getData().setPageIdKey(1);
        teacher.messageChannelSend(LESSON, page.toJson(), null);
        assertTrue(advanceUntil(() -> board.getCurrentPage() == 1));
        assertEquals(0, board.getStrokeCount(1));
    }

    @Test
    public void theStudentsStrokeReachesTheTeacher() throws Exception {
        TeachMainActivity classroom = enter();
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        teacherComes();
        teacherSendsLessonState("6");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_class_on))));
        teacherHeard.clear();
        int page = board.getCurrentPage();

        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 150, 140);
        touch(board, MotionEvent.ACTION_UP, 200, 160);
        assertEquals(1, board.getStrokeCount(page));
        assertTrue(advanceUntil(() -> teacherHeard.stream().anyMatch(m -> m.contains(AgoraDoodleDelegate.DATA_NAME_ACTION))));
        DoodleActionData heard = DoodleActionData.jsonToObject(teacherHeard.stream()
                .filter(m -> m.contains(AgoraDoodleDelegate.DATA_NAME_ACTION)).findFirst().get());
        assertEquals(page, heard.getData().getPageId());
    }

    /** A small photo the test writes, as the gallery or the camera leaves it. */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picture URL the teacher's client got from the student, once it comes. */
    private String photoHeard() throws Exception {
        String[] url = new String[1];
        assertTrue(advanceUntil(() -> {
            for (String heard : teacherHeard) {
                if (heard.contains(TeachingConstant.SEND_CONF_IMAGE_URL_STU)) {
                    url[0] = ImageStuData.jsonToObject(heard).getData().getImageUriKey();
                }
            }
            return url[0] != null;
        }));
        teacherHeard.clear();
        return url[0];
    }

    /** The teacher's answer to a photo, as the teacher's confirm view sends it ("9" taken, at its page; "10" refused). */
    private void teacherConfirms(String result, String url, int page) {
        ConfImageConfirmData confirm = new ConfImageConfirmData();
        confirm.getData().setResult(result);
        confirm.getData().setImageUriKey(url);
        confirm.getData().setPageIdKey(page);
        confirm.getData().setAccount(StringUtils.getUidRoleAgoraUId());
        teacher.messageChannelSend(PHOTO_LESSON, confirm.toJson(), null);
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraGoesToTheTeacher() throws Exception {
        logIn("{uid:'10121',role:4,level:1,name:'林晓',agoraUId:20121,schoolCode:'110108101',access_token:'tk-10121'}");
        TeachMainActivity classroom = enter();
        DoodleView board = (DoodleView) classroom.findViewById(R.id.dv);
        teacherComes(PHOTO_LESSON, "30121_1_23121", "林老师");
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_teacher_come))));

        // from the gallery: the picked photo is compressed, uploaded and offered to the teacher, who takes it
        click(classroom, R.id.tvPhoto);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
        ShadowActivity.IntentForResult pick = shadowOf(classroom).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(new File(app.getCacheDir(), "gallery.jpg")).getAbsolutePath());
        int mark = Screens.backendOut.length();
        shadowOf(classroom).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        String url = photoHeard();
        assertTrue(Screens.backendOut.substring(mark).contains("/upload"));
        assertTrue(toasted("图片上传成功，等待老师确认"));
        // the teacher's app puts it on the lesson's board on the server, then tells the student its page
        SyncPicUrlReq sync = new SyncPicUrlReq();
        sync.setCourseId(PHOTO_LESSON);
        sync.setPicUrl(url);
        int count = BaseApiService.getService().getApiImp(Course1V1Api.class)
                .syncPicUrl("tk-30121", new BaseRequestT<>(sync)).execute().body().getBizData().getPicCount();
        assertEquals(1, count);
        // its page follows the teacher's two pages and the ten draft pages
        teacherConfirms("9", url, count + 2 + 10 - 1);
        assertTrue(advanceUntil(() -> toastShown("老师已接收图片")));
        assertTrue(advanceUntil(() -> board.getCurrentPage() == 12));

        // from the camera: the shot is offered too; the teacher refuses it
        click(classroom, R.id.tvPhoto);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
        ShadowActivity.IntentForResult shoot = shadowOf(classroom).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        photo(new File(((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(classroom).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        assertFalse(url.equals(photoHeard()));
        teacherConfirms("10", null, 0);
        assertTrue(advanceUntil(() -> toastShown("老师取消接收图片")));
        assertEquals(12, board.getCurrentPage());
    }

    @Test
    public void withoutTheMicrophoneOrTheNetworkTheStepsStopAndTheStudentLeaves() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(action(openLessons(), 0));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        int mark = Screens.backendOut.length();
        ActivityController<TeachMainActivity> controller = start(TeachMainActivity.class, sent);
        TeachMainActivity classroom = controller.get();
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.llEnterNoMicPermission).getVisibility());
        assertFalse(Screens.backendOut.substring(mark).contains("/rest/schedule/getdynamickey"));
        click(classroom, R.id.tvReturn4);
        assertTrue(classroom.isFinishing());
        // gone before the next one comes (the app shows one classroom at a time)
        opened.remove(controller);
        controller.pause().stop().destroy();

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            TeachMainActivity offline = start(TeachMainActivity.class, sent).get();
            assertEquals(View.VISIBLE, offline.findViewById(R.id.llEnterNetworkProblem).getVisibility());
            click(offline, R.id.tvReturn2);
            assertTrue(offline.isFinishing());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void whenTheServerRefusesTheLessonsKeysTheJoinFailsAndTheStudentLeaves() throws Exception {
        // 周乐's row sends the classroom action; 林晓, who is not in that lesson, is the one logged in when it opens
        click(action(openLessons(), 0));
        Intent sent = awaitStarted(CLASSROOM_ACTION);
        logIn("{uid:'10121',role:4,level:1,name:'林晓',agoraUId:20121,schoolCode:'110108101',access_token:'tk-10121'}");
        int mark = Screens.backendOut.length();
        TeachMainActivity classroom = start(TeachMainActivity.class, sent).get();
        View problem = classroom.findViewById(R.id.llEnterConfProblem);
        assertTrue(advanceUntil(() -> problem.getVisibility() == View.VISIBLE));
        assertTrue(Screens.backendOut.substring(mark).contains("/rest/schedule/getdynamickey"));
        assertFalse(Screens.backendOut.substring(mark).contains("/rest/schedule/getClasstime"));
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.llMainEnterClassRoom).getVisibility());
        click(classroom, R.id.tvReturn1);
        assertTrue(classroom.isFinishing());
    }

    @Test
    public void theStudentTurnsTheMicrophoneOffAndOnAndTheTeacherIsTold() throws Exception {
        TeachMainActivity classroom = enter();
        teacherComes();
        assertTrue(advanceUntil(() -> toastShown(app.getString(R.string.teaching_teacher_come))));
        teacherHeard.clear();

        click(classroom, R.id.tvMic);
        assertTrue(toasted(app.getString(R.string.audio_close)));
        assertTrue(Screens.idleUntil(() -> Integer.valueOf(0).equals(Classrooms.micHeard(teacherHeard, 4))));
        click(classroom, R.id.tvMic);
        assertTrue(toasted(app.getString(R.string.audio_open)));
        assertTrue(Screens.idleUntil(() -> Integer.valueOf(1).equals(Classrooms.micHeard(teacherHeard, 4))));
    }
}
