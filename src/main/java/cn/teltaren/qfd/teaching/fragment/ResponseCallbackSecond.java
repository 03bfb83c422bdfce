/*
 * Callback for base responses with the same behavior as ResponseCallback. Success and code-error
 * handling both pass straight to BaseCallBackContext, and the stored fragment is not read here.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ResponseCallbackSecond extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

    /**
     * Kept at construction only; neither override uses it.
     */
    final TeachingOneToOnePhoneFragment fragment;

    public ResponseCallbackSecond(TeachingOneToOnePhoneFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);

    }

    @Override
    public void onCodeError(String errCode, String errMessage) {
        super.onCodeError(errCode, errMessage);
    }
}
