/*
 * Handles the response of a comment request by passing only the first comment in the returned list
 * to the fragment for display. Base-class success and error handling run first through the super
 * calls.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.schedule.CommentBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CommentResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class CommentCallback extends BaseCallBackContext<CommentResp, ResponseT<CommentResp>> {
    final TeachingCommentFragment fragment;

    CommentCallback(TeachingCommentFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<CommentResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        List<CommentBean> items = response.getBizData().getItems();
        // A null or empty item list leaves the fragment unchanged; when there are several items,
        // only index 0 is shown.
        if(items != null && items.size() != 0) {
            this.fragment.showComment(items.get(0));
        }

    }

    /**
     * Adds nothing beyond the base class's error handling.
     */
    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
    }
}
