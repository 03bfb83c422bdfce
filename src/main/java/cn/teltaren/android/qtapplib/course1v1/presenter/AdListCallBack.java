/*
 * Handles the ad-list reply started by Course1V1Presenter.loadAdList and forwards the outcome to
 * the presenter's view. Failures are tagged with TYPE_AD so the view can tell them apart from the
 * other course requests.
 */
package cn.teltaren.android.qtapplib.course1v1.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class AdListCallBack extends BaseCallBack<ResponseT<AdListResp>>{
    final Course1V1Presenter presenter;
    AdListCallBack(Course1V1Presenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onSucceed(ResponseT<AdListResp> adListRespResponseT, Retrofit response) {
        // Only a non-null item list reaches showAdList. A null item list shows the fixed
        // empty-data error. A null response or null bizData reaches neither view call.
        if(adListRespResponseT!=null){
            AdListResp adListResp = adListRespResponseT.getBizData();
            if(adListResp!=null){
                List<AdBean> list =  adListResp.getItems();
                if(list!=null){
                    presenter.view.showAdList(list);
                }else{
                    presenter.view.showError(presenter.TYPE_AD,"数据为空");
                }
            }
        }
    }

    @Override
    public void onCodeError(String returnCode, String returnMsg) {
        // The base callback handles the code first, and then the server message goes to the view.
        super.onCodeError(returnCode, returnMsg);

        presenter.view.showError(presenter.TYPE_AD,returnMsg);
    }
}
