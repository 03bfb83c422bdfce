/*
 * Callback for BaseResp requests that need no follow-up here. Success and error only call the
 * BaseCallBackContext methods, so what the base class does is the whole effect.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SilentRespCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final TeachingOneToOneFragment fragment;

    SilentRespCallback(TeachingOneToOneFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT baseRespResponseT, Retrofit retrofit) {
        super.onSucceed(baseRespResponseT, retrofit);
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
    }
}
