/*
 * Handles the province response for ProvinceLoader: a non-empty item list is added to the loader's
 * in-memory list and handed to insertProvinces, then the loader is told of success. A missing body
 * or item list shows a toast and reports failure, as do server error codes.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.ProvinceResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ProvinceCallBack extends BaseCallBackContext<ProvinceResp, ResponseT<ProvinceResp>> {
    final ProvinceLoader manager;

    ProvinceCallBack(ProvinceLoader manager, Context context, BaseContextInterface activity, Object requestTag) {
        super(context, activity, requestTag);
        this.manager = manager;
    }

    @Override
    public void onSucceed(ResponseT<ProvinceResp> provinceResp,
                          Retrofit retrofit) {
        super.onSucceed(provinceResp, retrofit);
        if (null != provinceResp
                && null != provinceResp.getBizData()
                && null != provinceResp.getBizData().items) {
            AppLogger.getInstance().logInfo(1, "");
            AppLogger.getInstance().logWarn(1, "");
            ProvinceResp resp = provinceResp.getBizData();
            // An empty item list skips both the in-memory add and the insert but still counts as
            // success below.
            if (resp.items.size() > 0) {
                manager.provinces.addAll(resp.items);
                manager.insertProvinces(resp.items);
            }
            manager.notifySuccess();
        } else {
            Toast.makeText(context,
                    R.string.xml_parser_failed,
                    Toast.LENGTH_SHORT).show();
            manager.notifyFail();
        }
    }

    @Override
    public void onCodeError(String errorCode, String msg) {
        super.onCodeError(errorCode, msg);
        // Failure is reported to the loader before the error code is logged.
        manager.notifyFail();
        AppLogger.getInstance().logInfo(99, errorCode);
        AppLogger.getInstance().logWarn(99, errorCode);
    }
}
