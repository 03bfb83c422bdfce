/*
 * Handles the reply to a video replay report and passes it on to the caller's ReplayCallback,
 * which may be null. A missing body, an unsuccessful HTTP status, a non-success rtnCode or a
 * transport failure all call onFail with null. A success calls onSuccess with the whole response,
 * and when type is 2 it also sends the broadcast that refreshes the course list.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class ReplayCountCallback implements Callback<ResponseT<BaseResp>> {
        final VideoReplayReporter.ReplayCallback callback;
        final int type;
        final VideoReplayReporter reporter;

        ReplayCountCallback(VideoReplayReporter reporter, VideoReplayReporter.ReplayCallback callback, int type) {
            this.reporter = reporter;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onResponse(Response<ResponseT<BaseResp>> response, Retrofit retrofit) {
            // A null body or a non-success HTTP status is reported through onFail.
            if (response.body() == null || !response.isSuccess()) {
                if (callback != null) {
                    callback.onFail(null);
                }
                return;
            }

            ResponseT<BaseResp> t = response.body();
            String rtnCode = t.getRtnCode();
            // Success depends on the server's rtnCode matching RtnCodeEnum.SUCCESS, not on the
            // HTTP status alone.
            if (RtnCodeEnum.SUCCESS.getValue().equals(rtnCode)) {
                DebugUtils.d("Eric", "Report succeed");

                if (callback != null) {
                    callback.onSuccess(t);
                }
                if (type == 2) {
                    BroadCastUtil.sendRereshMyCourseListBroadCast();
                }
            } else {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (callback != null) {
                callback.onFail(null);
            }
        }

    }
