/*
 * Handles the response to the ad list request. The base class sees each success first. A body with
 * a non-null item list goes to the presenter's updateAds, which decides whether to show and cache
 * it. A missing body or item list shows a parse-failure toast on the presenter's activity. Code
 * errors go only to the base class.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfd.course.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class AdListCallback extends BaseCallBackContext<AdListResp, ResponseT<AdListResp>> {
        final CourseListPresenter presenter;

        AdListCallback(CourseListPresenter presenter,
                       Context context,
                       BaseContextInterface loadViewFace,
                       Object o) {
            super(context, loadViewFace, o);
            this.presenter = presenter;
        }

        @Override
        public void onSucceed(ResponseT<AdListResp> result, Retrofit retrofit) {
            super.onSucceed(result, retrofit);
            final AdListResp data = result.getBizData();
            // A non-null but empty list still reaches updateAds, which then clears any ads already
            // held and shown.
            if (data != null && data.getItems() != null) {
                presenter.updateAds(data.getItems());
            } else {
                Toast.makeText(presenter.activity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCodeError(String code, String msg) {
            super.onCodeError(code, msg);
        }
    }
