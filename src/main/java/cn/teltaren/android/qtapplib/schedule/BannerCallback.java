/*
 * Handles the banner list response. A payload with a non-null item list replaces the presenter's
 * shared bannerList, is shown by the view, and is written to the local database, where
 * LoadDataTask reads it on the next start. A missing payload or item list only shows a
 * parse-failure toast.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.BannerResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class BannerCallback extends BaseCallBackContext<BannerResp, ResponseT<BannerResp>> {

	final ScheduleHomePresenter presenter;
	BannerCallback(ScheduleHomePresenter presenter, Context context, BaseContextInterface baseContextInterface, Object call) {
		super(context, baseContextInterface, call);
		this.presenter = presenter;
	}

	@Override
	public void onSucceed(ResponseT<BannerResp> response, Retrofit retrofit) {

		super.onSucceed(response, retrofit);

		BannerResp bannerResp = response.getBizData();

		if (bannerResp != null && bannerResp.getItems() != null) {

			// Clearing before addAll leaves the list holding exactly the server items, replacing
			// any banners LoadDataTask restored from the cache.
			presenter.bannerList.clear();
			presenter.bannerList.addAll(bannerResp.getItems());

			// 刷新界面
			presenter.view.showBanners(bannerResp.getItems());

			// Saves the presenter's list rather than the response list; at this point both hold
			// the same items.
			new BundleDbHelper().saveDbData(BannerBean.class, presenter.bannerList);

		} else {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCodeError(String code, String message) {
		// Error codes are left to the base callback, and bannerList keeps whatever it held before.
		super.onCodeError(code, message);
	}
}
