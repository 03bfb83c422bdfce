/*
 * Shows the about screen: the app version, plus a two-row list for the update check and the
 * service hotline. onCreate builds the rows and shows a progress dialog. It then starts two
 * asynchronous requests: the system service request through UserInfoApi, handled by
 * SysServiceCallback, and a notice request through NoticeManager, handled by AboutNoticeCallback.
 * The row click listener reads updateUrl, updateNotice and servicePhone. These start null and are
 * not assigned in this class, so the rows act on whatever they hold at click time.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.account.NoticeManager;
import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.IconTextLayoutView;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Description 关于界面（Phone）
 */
public class SettingPhoneAboutActivity extends BaseActivity implements
        OnClickListener {

    private LinearLayout backButton;
    private TextView titleView;
    private TextView versionView;
    IconTextLayoutView listLayout;

    /**
     * Created in onCreate after the rows are built, so the update row checks it for null before
     * use.
     */
    private NoticeManager updateChecker;
    String updateUrl;
    String servicePhone;
    NoticeBean updateNotice;

    /**
     * These values are both the row type and the index into the four item arrays below, which is
     * why index 0 in each array is a filler entry.
     */
    private final int ITEM_UPDATE = 0x01;// 版本更新
    private final int ITEM_HOTLINE = 0x02;// 客服热线

    private final int TYPE_VERSION = 1;
    private final int TYPE_HOTLINE = 2;

    /**
     * Row order on screen follows this array: update first, then hotline.
     */
    private int[] itemTypes = {ITEM_UPDATE, ITEM_HOTLINE};
    private String[] itemTitles = {"", "版本更新", "客服热线"};
    private String[] itemSubtitles = {"", "已是最新版本", ""};
    /**
     * For example, type ITEM_HOTLINE (2) picks the title 客服热线, an empty subtitle, the
     * click_white_bg background and enabled true.
     */
    private int[] itemBackgrounds = {0, R.color.white,
            R.drawable.click_white_bg};
    /**
     * Only the hotline row is enabled; the update row starts disabled with a plain white
     * background.
     */
    private boolean[] itemEnabled = {false, false, true};

    private List<IconTextItemBean> items = new ArrayList<IconTextItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_qfd_fragment);
        initViews();
        bindListeners();
        // The dialog is shown before both requests start; dismissing it is left to their
        // callbacks.
        showProgessDialog(R.string.common_note,
                R.string.common_loading);
        // Must be created before checkUpdate, which calls requestNotices on it directly.
        updateChecker = new NoticeManager(this, this, null);
        loadSysService();
        checkUpdate();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        backButton = (LinearLayout) this.findViewById(R.id.backView);
        titleView = (TextView) this.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.about_qfd);

        listLayout = (IconTextLayoutView) this
                .findViewById(R.id.about_qfd_list_layout);

        versionView = (TextView) findViewById(R.id.app_version_phone);
        String versionName = "v" + DeviceUtils.getVersionName(this);
        if (versionName != null && !versionName.equals("")) {
            versionView.setText(versionName);
        }
        buildItems();
    }

    private void buildItems() {
        // Cleared first so a repeat call does not add the rows twice.
        items.clear();
        if (itemTypes != null && itemTypes.length > 0) {
            for (int type : itemTypes) {
                // Each row type is used directly as an array index, so every entry in itemTypes
                // must be below the arrays' length of 3.
                IconTextItemBean item = new IconTextItemBean(type,
                        itemTitles[type], itemSubtitles[type],
                        itemEnabled[type]);
                item.setClickBgResId(itemBackgrounds[type]);
                item.setOnClickListener(new ItemClickListener(type));
                items.add(item);
            }
        }
        // The finished row list is handed to the layout view, which builds the phone-style group
        // from it.
        listLayout.setGroupViewDataForPhone(items);
    }

    private class ItemClickListener implements OnClickListener {

        private int itemType;

        public ItemClickListener(int type) {
            itemType = type;
        }

        @Override
        public void onClick(View v) {
            // The update popup opens only when the URL, the notice and the checker are all
            // present; otherwise the tap is ignored.
            if (itemType == ITEM_UPDATE) {
                if (!StringUtils.isEmpty(updateUrl) && updateNotice != null
                        && updateChecker != null) {
                    updateChecker.showNoticePopup(updateNotice);
                }
            } else if (itemType == ITEM_HOTLINE) {
                // Dials whatever servicePhone holds at the moment of the tap.
                PhoneUtil.callPhone(SettingPhoneAboutActivity.this,servicePhone);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        }
    }

    private void loadIntro() {
        String token = UserInfoHelper.getToken();
        BaseReq reqParams = new BaseReq();
        BaseRequestT<BaseReq> params = new BaseRequestT<BaseReq>(
                ProjectConfig.REQUEST_STYLE, reqParams);
        Call call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).intro(token, params);
        showProgessDialog(R.string.common_note,
                R.string.common_loading);
        call.enqueue(new FunctionIntroCallback(SettingPhoneAboutActivity.this,
                SettingPhoneAboutActivity.this, call));
    }

    private void loadSysService() {
        BaseReq reqParams = new BaseReq();
        BaseRequestT<BaseReq> params = new BaseRequestT<BaseReq>(
                ProjectConfig.REQUEST_STYLE, reqParams);
        // The token is read at call time and sent alongside an empty BaseReq wrapped with the
        // project's request style.
        Call<ResponseT<SysServiceResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .sysService(UserInfoHelper.getToken(), params);
        call.enqueue(new SysServiceCallback(SettingPhoneAboutActivity.this,
                SettingPhoneAboutActivity.this, call));
    }

    public void checkUpdate() {
       // NoticeManager reports its result to AboutNoticeCallback, which is given this activity.
       updateChecker.requestNotices(new AboutNoticeCallback(this));
    }

    /**
     * Built once per activity instance, bound to this activity.
     */
    Handler handler=new AboutHandler(this);
}
