/*
 * Shows the user's coin balance: onCreate builds the screen and calls loadGold, which sends the
 * balance request with the user's token and hands the call to GoldBalanceCallback together with
 * this activity. The count and description views are package-private fields, reachable from
 * classes in this package such as that callback.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/**
 * 我的金币：金币数量、金币说明，可进入金币记录
 */
public class SettingStudentGoldActionActivity extends BaseActivity implements View.OnClickListener {

	TextView goldCountText;

	TextView goldDescText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_student_gold_action);
		LinearLayout backView = (LinearLayout) findViewById(R.id.backView);
		backView.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("我的金币");
		goldCountText = (TextView) findViewById(R.id.gold_count_text);
		goldDescText = (TextView) findViewById(R.id.gold_desc_text);
		findViewById(R.id.gold_record_layout).setOnClickListener(this);
		loadGold();
	}

	private void loadGold() {
		BaseRequestT<BaseReq> req = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
		// The request carries an empty BaseReq, so the call is parameterized only by the token and
		// the request style.
		Call<ResponseT<MyBalanceResp>> method = BaseApiService.getService().getApiImp(UserInfoApi.class).getMyBalance(UserInfoHelper.getToken(), req);
		// The progress dialog is raised before enqueue, so it is up before any callback can run.
		showProgessDialog(R.string.common_note, R.string.common_loading);
		method.enqueue(new GoldBalanceCallback(this, this, method));
	}

	@Override
	public void onClick(View v) {
		// Only the back view and the record row use this listener.
		int id = v.getId();
		if (id == R.id.backView) {
			finish();
		} else if (id == R.id.gold_record_layout) {
			startActivity(new Intent(this, SettingStudentGoldRecordActivity.class));
		}
	}
}
