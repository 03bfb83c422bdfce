/*
 * Tests the main screen's personal tabs and the profile screen under Robolectric; each test logs
 * in with logIn, then starts screens with start. Nickname, phone and QQ edits go through
 * editOnScreen, which follows the intent the profile starts for a result, drives that editor and
 * hands its result back. Sex and area use popups; school and grade use chooser screens whose
 * choice the profile takes up after pause().resume(). Each change is awaited in UserInfoHelper.
 * serverProfile reads the stored profile straight from the API, so tests compare what the server
 * kept with what the screens show, and pickAndCrop and writePng play the gallery and crop screens
 * for the avatar.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingAlterNicknameActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneAccountInfoActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneCompleteGradeActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneTellNoActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingQQActivity;

/** The personal tabs of the main screen (我的, 个人中心) and the profile: each field edited, saved on the server and kept. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest extends ScreenTest {
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";

    /**
     * Parses the lenient JSON user, stores it, then copies what was stored into AppPreferences and
     * marks the login complete. The copy must come after setUserInfo, because it reads
     * getUserInfo.
     */
    private static void logIn(String user) {
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
        AppPreferences.getInstance().setIsLoginComplete(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Confirms the two-button dialog on top. */
    private static void confirm() {
        // Takes whichever dialog opened last, so it must be called right after the click that
        // opens the confirm dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().findViewById(R.id.tvPositive));
    }

    /** The screen the profile just started for a result, filled in by the given steps, and its result handed back. */
    private void editOnScreen(Activity profile, int row, Class<? extends Activity> type, int field, String value) throws Exception {
        // The profile must start the editor for a result, and the editor must close itself once
        // the action-bar button saves the value. Its result intent is then delivered to the
        // profile as RESULT_OK, which is how the profile learns the new value.
        click(profile, row);
        Intent sent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), sent.getComponent().getClassName());
        ActivityController<? extends Activity> editor = start(type, sent);
        type(editor.get(), field, value);
        click(editor.get(), R.id.actionbar_right_textButton);
        assertTrue(editor.get().isFinishing());
        shadowOf(profile).receiveResult(sent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
    }

    /**
     * Reads the profile the server keeps for the token, with no screen involved, so assertions
     * check what was saved rather than what a view shows.
     */
    private static UserDetailResp serverProfile(String token) throws Exception {
        return BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(token, new BaseRequestT<>(new BaseReq())).execute().body().getBizData();
    }

    @Test
    public void personalTabsShowTheUserAndStudyProgressAndBuyHoursCallsTheAssistant() throws Exception {
        logIn("{uid:'10001',role:4,level:3,name:'李明',access_token:'tk-10001'}");
        // Tab index 2 in the start intent must open on the mine tab.
        Activity main = start(MainActivity.class, new Intent(MAIN_ACTION).putExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, 2)).get();
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
        // The arrow text must be empty once the name has loaded.
        assertTrue(Screens.idleUntil(() -> "李明".equals(text(main, R.id.tv_name)) && text(main, R.id.setting_person_arrow).isEmpty()));
        click(main, R.id.rl_phone_setting);
        assertEquals(SettingPhoneConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.main_tab_person_center);
        TextView progress = (TextView) main.findViewById(R.id.course_count_text);
        // 23 of 29 hours studied gives 23/29 ≈ 0.793, so the progress bar must read 79.
        assertTrue(Screens.idleUntil(() -> "已学习23/29课时".equals(progress.getText().toString())));
        assertEquals(79, ((ProgressBar) main.findViewById(R.id.study_progress)).getProgress());
        click(main, R.id.buy_course_layout);
        // Buying hours asks first; only after the positive button does the app start a dial intent
        // to a tel: URI, so a call is never placed directly.
        confirm();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
    }

    @Test
    public void everyProfileFieldIsSavedOnTheServerAndShownAfterReopening() throws Exception {
        logIn("{uid:'10006',role:4,level:1,name:'周敏',nickname:'周敏',access_token:'tk-10006',"
                + "schoolCode:'110108101',schoolName:'海淀实验中学',gradeCode:'7',gradeName:'初一'}");
        ActivityController<SettingPhoneAccountInfoActivity> profileScreen = start(SettingPhoneAccountInfoActivity.class,
                new Intent(app, SettingPhoneAccountInfoActivity.class));
        Activity profile = profileScreen.get();
        assertEquals("周敏", text(profile, R.id.setting_account_info_nickname_id));

        // Each edit is awaited in UserInfoHelper before the next one, so the next editor starts
        // from the updated user.
        editOnScreen(profile, R.id.rl_nickname, SettingAlterNicknameActivity.class, R.id.settings_phone_account_info_id, "小敏");
        assertTrue(Screens.idleUntil(() -> "小敏".equals(UserInfoHelper.getUserInfo().getNickname())));
        editOnScreen(profile, R.id.rl_telnumber, SettingPhoneTellNoActivity.class, R.id.settings_phone_edittext, "13912345678");
        assertTrue(Screens.idleUntil(() -> "13912345678".equals(UserInfoHelper.getUserInfo().getMobile())));
        editOnScreen(profile, R.id.rl_qq, SettingQQActivity.class, R.id.settings_qq_edit_text, "123456789");
        assertTrue(Screens.idleUntil(() -> "123456789".equals(UserInfoHelper.getUserInfo().getQq())));

        click(profile, R.id.rl_sex);
        // Sex is chosen in a popup, not on a screen; picking the women button stores sex 2, which
        // the reopened profile later shows as 女.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_woment));
        assertTrue(Screens.idleUntil(() -> UserInfoHelper.getUserInfo().getSex() == 2));

        click(profile, R.id.rl_area);
        // The area popup fills its province list only after its data arrives, so the test waits
        // for the list view before clicking.
        assertTrue(Screens.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.app_view) != null));
        PopupWindow area = shadowOf(app).getLatestPopupWindow();
        ListView provinces = (ListView) area.getContentView().findViewById(R.id.app_view);
        // Picking the second province fills the city list, and the second city is then picked. The
        // profile shows province and city joined by a space.
        provinces.performItemClick(null, 1, 1);
        ListView cities = (ListView) area.getContentView().findViewById(R.id.acp_view);
        cities.performItemClick(null, 1, 1);
        click(area.getContentView().findViewById(R.id.setting_area_ok_id));
        assertTrue(Screens.idleUntil(() -> "宁波市".equals(UserInfoHelper.getUserInfo().getAreaName())));
        assertEquals("浙江省 宁波市", text(profile, R.id.setting_account_info_area_id));

        // the school screens of the login part hand their choice back through UserRegisterInfo
        click(profile, R.id.setting_account_info_school_reala_id);
        assertEquals("cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity",
                shadowOf(app).getNextStartedActivity().getAction());
        // The chooser screen is not run. Its answer is put in the UserRegisterInfo singleton, and
        // pause().resume() makes the profile read it and save the school.
        UserRegisterInfo.getInstance().setRegisterSchoolCode("110108102");
        UserRegisterInfo.getInstance().setRegisterSchoolName("海淀区第二中学");
        profileScreen.pause().resume();
        assertTrue(Screens.idleUntil(() -> "海淀区第二中学".equals(UserInfoHelper.getUserInfo().getSchoolName())));

        click(profile, R.id.setting_account_info_grade_reala_id);
        Intent gradeScreen = shadowOf(app).getNextStartedActivity();
        Activity grades = start(SettingPhoneCompleteGradeActivity.class, gradeScreen).get();
        ListView gradeList = (ListView) grades.findViewById(R.id.login_choose_section_lv);
        assertTrue(Screens.idleUntil(() -> gradeList.getAdapter().getCount() > 0));
        // Every row named 初二 is clicked, and the loop goes on after a match. Picking a grade must
        // also close the grade screen.
        for (int i = 0; i < gradeList.getAdapter().getCount(); i++) {
            if ("初二".equals(((GradeBean) gradeList.getAdapter().getItem(i)).getName())) {
                gradeList.performItemClick(null, i, i);
            }
        }
        assertTrue(grades.isFinishing());
        profileScreen.pause().resume();
        assertTrue(Screens.idleUntil(() -> "初二".equals(UserInfoHelper.getUserInfo().getGradeName())));

        // All eight fields edited above must now be what the server keeps.
        UserDetailResp saved = serverProfile("tk-10006");
        assertEquals("小敏", saved.nickname);
        assertEquals("13912345678", saved.mobile);
        assertEquals("123456789", saved.qq);
        assertEquals(2, saved.sex);
        assertEquals("浙江省", saved.provinceName);
        assertEquals("宁波市", saved.areaName);
        assertEquals("海淀区第二中学", saved.schoolName);
        assertEquals("初二", saved.gradeName);

        // A fresh profile screen must show the same values without any editing.
        Activity reopened = start(SettingPhoneAccountInfoActivity.class, new Intent(app, SettingPhoneAccountInfoActivity.class)).get();
        assertEquals("小敏", text(reopened, R.id.setting_account_info_nickname_id));
        assertEquals("女", text(reopened, R.id.rl_sexdetalid));
        assertEquals("13912345678", text(reopened, R.id.setting_account_info_phone_id));
        assertEquals("123456789", text(reopened, R.id.rl_qqdetalid));
        assertEquals("初二", text(reopened, R.id.setting_account_info_gradename_id));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndALongOneIsCut() throws Exception {
        logIn("{uid:'10006',role:4,level:1,name:'周敏',nickname:'周敏',access_token:'tk-10006'}");
        Activity profile = start(SettingPhoneAccountInfoActivity.class, new Intent(app, SettingPhoneAccountInfoActivity.class)).get();
        // The shown and saved nicknames are recorded before the edit so the refusal can be checked
        // as no change on either side.
        String shown = text(profile, R.id.setting_account_info_nickname_id);
        String saved = serverProfile("tk-10006").nickname;
        // Even with an empty value, editOnScreen requires the editor to finish; the refusal shows
        // as a toast and leaves the view and the server unchanged.
        editOnScreen(profile, R.id.rl_nickname, SettingAlterNicknameActivity.class, R.id.settings_phone_account_info_id, "");
        assertTrue(Screens.idleUntil(() -> toasted("昵称不能为空")));
        assertEquals(shown, text(profile, R.id.setting_account_info_nickname_id));
        assertEquals(saved, serverProfile("tk-10006").nickname);

        click(profile, R.id.rl_nickname);
        Activity editor = start(SettingAlterNicknameActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent).get();
        // Twenty-one characters are typed (ten, ten again, then 多), so exactly one is dropped to
        // meet the 20-character limit, and a toast says so.
        type(editor, R.id.settings_phone_account_info_id, "一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(20, ((EditText) editor.findViewById(R.id.settings_phone_account_info_id)).length());
        assertTrue(toasted("昵称最多20个字"));
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        logIn("{uid:'10006',role:4,level:1,name:'周敏',nickname:'周敏',access_token:'tk-10006'}");
        Activity profile = start(SettingPhoneAccountInfoActivity.class, new Intent(app, SettingPhoneAccountInfoActivity.class)).get();
        // An empty crop intent is passed, so the avatar must come from the output file the crop
        // wrote, not from extras.
        pickAndCrop(profile, new Intent());
        String base = System.getProperty("qfd.files.url");
        // The uploaded avatar URL must start with the files base taken from the qfd.files.url
        // property. The test then checks that the server kept the same URL and that downloading it
        // gives a non-empty body.
        assertTrue(Screens.idleUntil(() -> UserInfoHelper.getUserInfo().getHeadImg() != null
                && UserInfoHelper.getUserInfo().getHeadImg().startsWith(base + "files/")));
        String avatar = UserInfoHelper.getUserInfo().getHeadImg();
        assertEquals(avatar, serverProfile("tk-10006").headImg);
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void aCropScreenThatAnswersWithoutDataStillGivesTheAvatar() throws Exception {
        logIn("{uid:'10006',role:4,level:1,name:'周敏',nickname:'周敏',access_token:'tk-10006'}");
        Activity profile = start(SettingPhoneAccountInfoActivity.class, new Intent(app, SettingPhoneAccountInfoActivity.class)).get();
        // A null crop result must still yield an uploaded avatar, which shows that the profile
        // reads the crop's output file and not the intent data.
        pickAndCrop(profile, null);
        String base = System.getProperty("qfd.files.url");
        assertTrue(Screens.idleUntil(() -> UserInfoHelper.getUserInfo().getHeadImg() != null
                && UserInfoHelper.getUserInfo().getHeadImg().startsWith(base + "files/")));
    }

    /** Picks a photo from the gallery; the system crop screen writes the square to the file it was given and answers with cropData. */
    private void pickAndCrop(Activity profile, Intent cropData) throws Exception {
        // Pick photo is chosen in the popup, then the gallery's answer is faked. The cache dir is
        // created first so picked.png can be written, and the path is returned in a string list
        // under select_result.
        click(profile, R.id.rl_select_img);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        FileUtil.checkAndMakeDir(FileUtil.getCacheImageDir());
        String picked = FileUtil.getCacheImageDir() + "picked.png";
        writePng(picked);
        ArrayList<String> selected = new ArrayList<>();
        selected.add(picked);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));

        // the system crop screen writes the square to the file it was given
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop must be the system crop action. Its EXTRA_OUTPUT URI names the file it is
        // expected to fill, so the test writes the square PNG there before answering.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePng(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropData);
    }

    private static void writePng(String path) throws Exception {
        // A 120 by 120 opaque square of one colour gives a non-empty image to upload. PNG ignores
        // the quality of 100, since it is lossless.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
