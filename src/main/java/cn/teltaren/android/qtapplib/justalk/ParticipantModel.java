/*
 * Holds one conference participant's state and the SurfaceView that shows their video. attachView
 * creates that view on first use, points the Agora engine at it and places it in a parent.
 * hideView and showView only toggle its visibility. release disables video and drops the view, so
 * the next attachView builds a new one. Only the plain fields travel through a Parcel; the views,
 * text and user URI do not.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class ParticipantModel implements Parcelable {
    String userName;
    String userNumber;
    int volume;
    private String text;
    int networkState;
    int videoState;
    int roleValue;
    int screenState;
    private ConfUserUri userUri;
    SurfaceView renderView;
    private ViewGroup container;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLabel(String text) {
        if (renderView != null) {
        }

        this.text = text;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int state) {
        networkState = state;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int state) {
        videoState = state;
    }

    public int getRoleValue() {
        return roleValue;
    }

    public void setRoleValue(int value) {
        roleValue = value;
    }

    public int getScreenState() {
        return screenState;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }

    public ConfUserUri getUserUri() {
        return userUri;
    }

    public void setUserUri(ConfUserUri userUri) {
        this.userUri = userUri;
    }

    public SurfaceView getRenderView() {
        return renderView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * attach the render view to the given parent; if parent is null, detach it from its current parent
     *
     * @param parent
     */
    public void attachView(ViewGroup parent) {
        // A null parent means detach only. The view is kept, so a later attachView can reuse it
        // without setting up the engine again.
        if (parent == null) {
            if (renderView != null) {
                ViewGroup renderGroup = (ViewGroup) renderView.getParent();
                if (renderGroup != null) {
                    renderGroup.removeView(renderView);
                }
            }
        } else {
            if (null == renderView) {
                MediaController.getRtcEngine();
                // 当调用 setupLocalVideo 或者 startPreview 之前使用
                renderView = RtcEngine.CreateRendererView(parent.getContext());
                //screen size
                WindowManager wm = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int rlWidth = 0;
                int rlHeight = 0;
                if (ProjectConfig.IS_PAD_PROJECT) {
                    // The size is 240 by 160 on pad builds and 150 by 100 otherwise, each value
                    // passed through DimensionUtil.dip2px.
                    rlWidth = DimensionUtil.dip2px(renderView.getContext(), 240);
                    rlHeight = DimensionUtil.dip2px(renderView.getContext(), 160);
                } else {
                    rlWidth = DimensionUtil.dip2px(renderView.getContext(), 150);
                    rlHeight = DimensionUtil.dip2px(renderView.getContext(), 100);
                }
                RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(rlWidth, rlHeight);
                renderView.setLayoutParams(localLayoutParams);
                MediaController.getRtcEngine().enableVideo();
                // Role 1 renders the local camera and unmutes it; any other role renders the
                // remote stream of AgoraConstant.TeacherUid. This runs only when the view is first
                // created, so a later role change does not retarget an existing view.
                if (UserInfoHelper.getUserInfo().getRole()== 1) {
                    MediaController.getRtcEngine().setupLocalVideo(new VideoCanvas(renderView));
                    MediaController.getRtcEngine().muteLocalVideoStream(false);
                } else {
                    MediaController.getRtcEngine().setupRemoteVideo(new VideoCanvas(renderView, 3, AgoraConstant.TeacherUid));
                }
            } else {
                // If the view is already in this parent, returning early avoids removing and
                // re-adding it. Otherwise it is taken out of its old parent first, because an
                // Android View may have only one parent and addView throws if it still has one.
                if (renderView.getParent() == parent) {
                    return;
                } else {
                    ViewGroup renderGroup = (ViewGroup) renderView.getParent();
                    if (renderGroup != null) {
                        renderGroup.removeView(renderView);
                    }
                }
            }

            // Index 0 makes the view the parent's first child, ahead of the existing children in
            // drawing order.
            parent.addView(renderView, 0);
        }
    }

    /**
     * release
     */
    public void release() {
        // Video is muted and disabled on the shared engine whatever this participant's role, but
        // only when a view exists. With no view, release does nothing.
        if (renderView != null) {
            MediaController.getRtcEngine().muteLocalVideoStream(true);
            MediaController.getRtcEngine().disableVideo();

            ViewGroup renderGroup = (ViewGroup) renderView.getParent();
            if (renderGroup != null) {
                renderGroup.removeView(renderView);
            }
            // Clearing the field makes the next attachView create and set up a fresh view.
            renderView = null;
        }
    }

    /**
     * hide view
     */
    public void hideView() {
        if (renderView != null) {
            renderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * show view
     */
    public void showView() {
        if (renderView != null) {
            renderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Android finds CREATOR by this exact name when rebuilding the type from a Parcel.
     */
    public static final Creator<ParticipantModel> CREATOR = new ParticipantModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order: userName, userNumber, then five ints. A Parcel stores no
     * field names, so a reader must take them back in the same order and types. text, userUri and
     * the views are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userNumber);
        dest.writeInt(this.volume);
        dest.writeInt(this.networkState);
        dest.writeInt(this.videoState);
        dest.writeInt(this.roleValue);
        dest.writeInt(this.screenState);
    }
}
