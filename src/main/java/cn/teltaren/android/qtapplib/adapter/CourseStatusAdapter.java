/*
 * Renders a course's steps as list rows and sends a tap on each row to the action for that step.
 * getView picks the layout and look of each row from the user's role (role 1 counts as teacher),
 * the step number (10, 20, 30 or 40), the step status and the row position, then attaches one of
 * four click listeners. Step 10 loads courseware images into an image preview, step 20 asks for a
 * classroom id and opens the classroom screen, step 30 plays a video, and step 40 opens an
 * evaluation screen. For step 30, a worker thread looks up a downloaded copy of the video and
 * hands the URL to mHandler, while server-time calls record when playback starts; a later onResume
 * records the stop and sends a playback report. The listeners read mCoursewareState and
 * mCommentState, which are only filled in when the matching rows are bound.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.model.ActivityLauncher;
import cn.teltaren.android.qtapplib.model.ApiErrorHandler;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Implements ConfMemberListener so the constructor can pass itself to LoginManager.setCallback; of
 * these callbacks, only loginOk and loginDidFail do anything, and they only write a log line.
 */
public class CourseStatusAdapter extends BaseAdapter implements ConfMemberListener {
    /**
     * Read once when the adapter is built, so the role at that moment decides teacher or student
     * behaviour for the adapter's whole lifetime.
     */
    boolean isTeacher = UserInfoHelper.getUserInfo().getRole() == 1;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<CourseStatusBean> courseStatusList;
    private LayoutInflater inflater;
    BaseFragment fragment;
    OTMScheduleDto courseBean;
    HomePageModel mHomePageModel;
    private ActivityLauncher mPlayerModel;
    /**
     * Both stay -1 until a row of the matching step is bound. mCommentState takes the status of
     * the last bound step-40 row and is sent with the classroom intent. mCoursewareState takes the
     * status of the last bound step-10 row, and teacher taps on steps 10 and 20 go ahead only when
     * it equals 101.
     */
    int mCommentState = -1;
    int mCoursewareState = -1;

    /**
     * The fragment supplies the inflater context, the progress dialogs, colours, strings and
     * activity starts. courseBean can be swapped later through setCourseBean.
     */
    public CourseStatusAdapter(BaseFragment fragment,
                               List<CourseStatusBean> courseStatusList,
                               OTMScheduleDto courseBean) {
        this.fragment = fragment;
        this.courseStatusList = courseStatusList;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.courseBean = courseBean;
        mHomePageModel = new HomePageModel(fragment.getActivity());
        mPlayerModel = new ActivityLauncher();
        LoginManager.setCallback(this);
    }

    @Override
    public int getCount() {
        return courseStatusList == null ? 0 : courseStatusList.size();
    }

    @Override
    public CourseStatusBean getItem(int position) {
        return courseStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseStatusBean bean = getItem(position);
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            // The pad and phone layouts are read through the same view ids, so both must contain
            // every id looked up below.
            if (ProjectConfig.IS_PAD_PROJECT) {
                view = inflater.inflate(R.layout.courses_status_item_layout, null);
            } else {
                view = inflater.inflate(R.layout.app_courses_status_item_layout, null);
            }
            holder = new ViewHolder();
            holder.status_divider = view.findViewById(R.id.status_divider);
            holder.status_icon_top = view.findViewById(R.id.status_icon_top);
            holder.status_icon_bottom = view.findViewById(R.id.status_icon_bottom);
            holder.status_icon_tea = (TextView) view.findViewById(R.id.status_icon_tea);
            holder.status_icon_stu = (ImageView) view.findViewById(R.id.status_icon_stu);
            holder.status_title = (TextView) view.findViewById(R.id.status_title);
            holder.status_desc = (TextView) view.findViewById(R.id.status_desc);
            holder.course_status_bell = (ImageView) view.findViewById(R.id.course_status_bell);
            holder.status_right_arrow = (ImageView) view.findViewById(R.id.status_right_arrow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The click listeners are shared by all rows, so each row keeps its own step and course
        // here and a listener reads them back through the clicked view's tag.
        holder.bean = bean;
        holder.courseBean = this.courseBean;
        // A recycled row may still have the bell, colour, selection, arrow or disabled state of
        // another step, so every property that the step branches change is reset before those
        // branches run.
        holder.course_status_bell.setVisibility(View.GONE);
        holder.status_divider.setVisibility(View.VISIBLE);
        holder.status_desc.setTextColor(fragment.getColor(R.color.courseslist_text_color2));
        holder.status_right_arrow.setVisibility(View.VISIBLE);
        holder.status_icon_tea.setSelected(false);
        view.setEnabled(true);
        holder.status_title.setText(bean.getStepTitle());
        holder.status_desc.setText(bean.getStepDesc());

        // Teachers see a numbered text badge with top and bottom connector lines; students see an
        // image icon and no connectors. On pad the divider is inset by a raw pixel padding of 80
        // for teachers and 40 for students.
        if (isTeacher) {
            holder.status_icon_tea.setVisibility(View.VISIBLE);
            holder.status_icon_stu.setVisibility(View.GONE);
            holder.status_icon_top.setVisibility(View.VISIBLE);
            holder.status_icon_bottom.setVisibility(View.VISIBLE);
            if (ProjectConfig.IS_PAD_PROJECT) {
                holder.status_divider.setPadding(80, 0, 0, 0);
            }
        } else {
            holder.status_icon_tea.setVisibility(View.GONE);
            holder.status_icon_stu.setVisibility(View.VISIBLE);
            holder.status_icon_top.setVisibility(View.GONE);
            holder.status_icon_bottom.setVisibility(View.GONE);
            if (ProjectConfig.IS_PAD_PROJECT) {
                holder.status_divider.setPadding(40, 0, 0, 0);
            }
        }
        // Step 10 shows the one-based row number, so the row at position 0 shows 1. It is marked
        // selected with an arrow only at status 101, and its status is stored in mCoursewareState
        // for the step-10 and step-20 listeners.
        if (10 == bean.getStepNum()) {
            holder.status_icon_tea.setText(position + 1 + "");
            if (101 == bean.getStepStatus()) {
                holder.status_icon_tea.setSelected(true);
                holder.status_right_arrow.setVisibility(View.VISIBLE);
            } else {
                holder.status_icon_tea.setSelected(false);
                holder.status_right_arrow.setVisibility(View.GONE);
            }
            view.setOnClickListener(preparLessonViewOnClickListener);
            mCoursewareState = bean.getStepStatus();
        } else if (20 == bean.getStepNum()) {
            // Any status of 202 or more, such as 202 or 203, marks the step done: no arrow, a
            // different description colour, and a disabled row, so taps on it do not reach
            // classViewOnClickListener.
            if (202 <= bean.getStepStatus()) {
                holder.status_icon_tea.setSelected(true);
                holder.status_right_arrow.setVisibility(View.GONE);
                holder.status_desc.setTextColor(fragment.getColor(R.color.text_member_oline_count));
                view.setEnabled(false);
            } else {
                holder.status_icon_tea.setSelected(false);
                holder.status_right_arrow.setVisibility(View.VISIBLE);
            }

            // Status 201 falls below 202, so that row keeps its arrow and is the only step-20 case
            // that also shows the bell and the theme-coloured description.
            if (201 == bean.getStepStatus()) {
                holder.course_status_bell.setVisibility(View.VISIBLE);
                holder.status_desc.setTextColor(fragment.getColor(R.color.app_theme_color));
            } else {
                holder.course_status_bell.setVisibility(View.GONE);
            }
            // The badge number applies only to teachers; students get an icon chosen for pad or
            // phone.
            if (isTeacher) {
                holder.status_icon_tea.setText(position + 1 + "");
            } else {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    holder.status_icon_stu.setImageResource(R.drawable.course_entry_room);
                } else {
                    holder.status_icon_stu.setImageResource(R.drawable.app_course_entry_room);
                }
            }
            view.setOnClickListener(classViewOnClickListener);
        } else if (30 == bean.getStepNum()) {
            // For step 30, only status 302 is marked selected and drops the arrow.
            if (302 == bean.getStepStatus()) {
                holder.status_icon_tea.setSelected(true);
                holder.status_right_arrow.setVisibility(View.GONE);
            } else {
                holder.status_icon_tea.setSelected(false);
                holder.status_right_arrow.setVisibility(View.VISIBLE);
            }
            if (isTeacher) {
                holder.status_icon_tea.setText(position + 1 + "");
            } else {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    holder.status_icon_stu.setImageResource(R.drawable.course_video_playback);
                } else {
                    holder.status_icon_stu.setImageResource(R.drawable.app_course_video_playback);
                }
            }
            view.setOnClickListener(videoViewOnClickListener);
        } else if (40 == bean.getStepNum()) {

            if (ProjectConfig.IS_PAD_PROJECT) {
                holder.status_icon_stu.setImageResource(R.drawable.course_evaluate);
            } else {
                holder.status_icon_stu.setImageResource(R.drawable.app_course_evaluate);
            }
            mCommentState = holder.bean.getStepStatus();
            view.setOnClickListener(commentViewOnClickListener);
        }

        // Connectors link the badges into a vertical chain. For three teacher rows: row 0 hides
        // its top connector, row 1 shows both, and row 2 shows its top but hides its bottom. A
        // single row is both first and last, so it takes this branch with the top connector hidden
        // because position is 0. INVISIBLE keeps the space the connector takes, so badges stay
        // aligned. Student rows never show connectors.
        if (position + 1 == courseStatusList.size()) {
            // 最后一条显示
            if (isTeacher) {
                holder.status_icon_bottom.setVisibility(View.INVISIBLE);
                if (position > 0) {
                    holder.status_icon_top.setVisibility(View.VISIBLE);
                } else {
                    holder.status_icon_top.setVisibility(View.INVISIBLE);
                }
            }
            holder.status_divider.setVisibility(View.GONE);
        } else if (position == 0) {
            // 第一条显示
            holder.status_icon_top.setVisibility(View.INVISIBLE);
            if (isTeacher) {
                holder.status_icon_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.status_icon_bottom.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isTeacher) {
                holder.status_icon_top.setVisibility(View.VISIBLE);
                holder.status_icon_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.status_icon_top.setVisibility(View.INVISIBLE);
                holder.status_icon_bottom.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    View.OnClickListener preparLessonViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that isFastDoubleClick reports as too close to the last one are dropped. Each
            // listener below repeats this check.
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            // Teachers are stopped with a toast unless the last bound step-10 status is 101.
            // Students always go on to load the courseware.
            if (isTeacher && 101 != mCoursewareState) {
                ToastUtils.showShortToast(BaseActivity.getCurrentActivity(), fragment.getString(R.string.courseware_not));
            } else {
                //查看课件
                getCourseWares();
            }
        }
    };

    View.OnClickListener classViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            final ViewHolder holder = (ViewHolder) v.getTag();
            // Same teacher gate as step 10. Joining is attempted only at status 201 with step
            // extras present; other statuses show the step description as a toast. At status 201
            // with no extras, nothing happens.
            if (isTeacher && 101 != mCoursewareState) {
                ToastUtils.showShortToast(BaseActivity.getCurrentActivity(), fragment.getString(R.string.courseware_not));
            } else {
                if (201 == holder.bean.getStepStatus()) {
                    if (holder.bean.getStepExt() != null) {

                        // A modal progress dialog covers the request. Both callbacks below hide
                        // it, so any new exit path from these callbacks must also hide it.
                        fragment.showProgessDialog(R.string.common_data_loading,
                                R.string.common_data_loading, false);
                        CourseApiImpl.getInstance().getClassRoomId(courseBean.getCourseId(), courseBean.getSketchId(), new BaseCallBackContext<ClassRoomIdResp, ResponseT<ClassRoomIdResp>>(fragment) {
                            @Override
                            public void onSucceed(ResponseT<ClassRoomIdResp> t, Retrofit retrofit) {
                                super.onSucceed(t, retrofit);
                                fragment.hidenProgessDialog();
                                int status;
                                String classroomId;
                                // A type of 1 or 0 is copied into the global
                                // TeachingConstant.PLAN_ID. Any other type leaves the previous
                                // value there. A missing response body shows an error toast and
                                // stops here.
                                if (t != null && t.getBizData() != null) {
                                    status = t.getBizData().getStatus();
                                    classroomId = t.getBizData().getClassroomId();
                                    int type = t.getBizData().getType();
                                    if (type == 1)
                                        TeachingConstant.PLAN_ID = 1;
                                    else if (type == 0)
                                        TeachingConstant.PLAN_ID = 0;
                                } else {
                                    ToastUtils.toastLong(context, "获取信息异常");
                                    return;
                                }

                                // Status 2 or 4 opens the classroom screen by action name. Status
                                // 3 sends the refresh broadcast and a toast. Any other status does
                                // nothing more.
                                if (status == 2 || status == 4) {
                                    //进入教室
                                    Intent intent = new Intent();
                                    intent.setAction("cn.teltaren.qfd.teaching.activity.TeachMainActivity");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Carries the last bound step-40 status, or -1 if no step-40
                                    // row has been bound yet.
                                    intent.putExtra("stepStatus", mCommentState);
                                    intent.putExtra("classroomId", classroomId);
                                    // The cast picks the Parcelable overload of putExtra.
                                    intent.putExtra("courseBean", (Parcelable) courseBean);
                                    fragment.startActivity(intent);
                                } else if (status == 3) {
                                    //下课通知广播
                                    BroadCastUtil.sendRefreshCourseDetail();
                                    ToastUtils.toastLong(context, "课程已结束");
                                }
                            }

                            @Override
                            public void onCodeError(String code, String msg) {
                                super.onCodeError(code, msg);
                                // On an error code the dialog is hidden and the user gets the same
                                // fixed error toast as for an empty response.
                                ApiErrorHandler.handleCodeError();
                                fragment.hidenProgessDialog();
                                ToastUtils.toastLong(context, "获取信息异常");
                            }
                        });
                    }

                } else {
                    ToastUtils.showShortToast(fragment.getContext(), holder.bean.getStepDesc());
                }
            }
        }
    };

    View.OnClickListener videoViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            // Only status 302 with step extras plays the video; other statuses show the step
            // description. Two separate async calls start here: one records the start time from
            // the server, and one finds the video URL and starts the player. Neither waits for the
            // other.
            if (302 == holder.bean.getStepStatus()) {
                if (holder.bean.getStepExt() != null) {
                    getServerTime(true);
                    queryDownloadFileDbData(holder.bean, holder.courseBean, holder.bean.getStepExt().getVideoUrl());
                }
            } else {
                ToastUtils.showShortToast(fragment.getContext(), holder.bean.getStepDesc());
            }
        }
    };

    View.OnClickListener commentViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            // On pad, the evaluation screen is a fragment loaded by class name and shown in the
            // fragment's split container. Status 401 picks the detail fragment. Both fragments get
            // courseBean in their arguments.
            if (ProjectConfig.IS_PAD_PROJECT) {
                //fragment跳转
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("courseBean", courseBean);
                BaseFragment f = null;
                if (401 == holder.bean.getStepStatus()) {
                    f = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment");
                } else {
                    f = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment");
                }
                f.setArguments(mBundle);
                f.setParentfragment(fragment);
                f.ShowSubfragment(fragment.getSplitFragment(), false);
            } else {
                // On phone, status 401 starts an activity by action with no extras. Other statuses
                // start the evaluation activity with isDetail set to false, courseBean as a
                // Parcelable, and FLAG_ACTIVITY_NEW_TASK because it starts from the fragment's
                // context.
                if (401 == holder.bean.getStepStatus()) {
                    Intent i = new Intent("cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity");
                    fragment.getContext().startActivity(i);
                } else {
                    Intent i = new Intent("cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity");
                    i.putExtra("isDetail", false);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setExtrasClassLoader(CourseStatusAdapter.class.getClassLoader());
                    i.putExtra("courseBean", (Parcelable) courseBean);
                    fragment.getContext().startActivity(i);
                }

            }
        }
    };

    /**
     * ViewHolder
     */
    public static class ViewHolder {
        /**
         * Filled in on every getView call. The listeners read these fields instead of a position,
         * so each one gets the data of the row that was tapped.
         */
        CourseStatusBean bean;
        OTMScheduleDto courseBean;
        View status_divider;
        View status_icon_top;
        View status_icon_bottom;
        TextView status_icon_tea;
        TextView status_title;
        ImageView status_right_arrow;
        ImageView status_icon_stu;
        TextView status_desc;
        ImageView course_status_bell;
    }

    @Override
    public void loginOk() {
        DebugUtils.d("agora", "success by courseAdapter");
    }

    @Override
    public void loginDidFail() {
        DebugUtils.d("agora", "fail by courseAdapter");
    }

    @Override
    public void logoutOk() {
    }

    @Override
    public void logouted() {
    }

    @Override
    public void authRequire(String stype, String param) {
    }

    /**
     * The listeners and requests read the field directly, while the video listener reads
     * holder.courseBean. Rows pick up the new course only when getView binds them again.
     */
    public void setCourseBean(OTMScheduleDto bean) {
        courseBean = bean;
    }

    /**
     * 查看课件
     */
    final void getCourseWares() {
        // Asks for the current course's courseware with the fixed arguments 0 and 100 and shows a
        // progress dialog until either callback returns.
        fragment.showProgessDialog(R.string.common_data_loading,
                R.string.common_data_loading, false);
        CourseApiImpl.getInstance().getCoursewares(courseBean.getCourseId(), 0, 100, new BaseCallBackContext<CoursewaresResp, ResponseT<CoursewaresResp>>(fragment) {
            @Override
            public void onSucceed(ResponseT<CoursewaresResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                fragment.hidenProgessDialog();
                // A missing body or an empty item list gives a toast and no preview. Otherwise
                // each item's original URL goes into the array in list order, so three items give
                // a three-element image_urls array.
                List<ImageBean> imageBeanList = t.getBizData() == null ? null : t.getBizData().getItems();
                if (imageBeanList == null || imageBeanList.size() == 0) {
                    ToastUtils.showShortToast(context, "无课件数据");
                    return;
                }
                String[] imageUrls = new String[imageBeanList.size()];
                for (int i = 0; i < imageBeanList.size(); i++) {
                    imageUrls[i] = imageBeanList.get(i).getOriginal();
                }
                Intent i = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("image_urls", imageUrls);
                i.putExtra("title", courseBean.getTitle());
                fragment.startActivity(i);
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                fragment.hidenProgessDialog();
                ToastUtils.showShortToast(context, "获取课件失败");
            }
        });
    }

    /**
     * Playback start and stop times. Zero in the start time means no playback is being timed, and
     * onResume checks for this.
     */
    long mTimeStartVideoPlayBack;
    long mTimeStopVideoPlayBack;

    /**
     * 查询系统时间
     */
    final void getServerTime(final boolean isStart) {

        // Both callbacks get a time. The server's time is used when the body has one; a missing
        // body or an error code falls back to the device clock. isStart true stores the start
        // time; false stores the stop time and sends the report straight away.
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(baseRequestT);
        call.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(fragment, call) {
            @Override
            public void onSucceed(ResponseT<ServerTime> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                ServerTime serverTime = t.getBizData();
                long time = serverTime != null ? Long.valueOf(serverTime.getSystemCurrTime()) : System.currentTimeMillis();
                if (isStart) {
                    mTimeStartVideoPlayBack = time;
                } else {
                    mTimeStopVideoPlayBack = time;
                    reportVideoPlayBack();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                long time = System.currentTimeMillis();
                if (isStart) {
                    mTimeStartVideoPlayBack = time;
                } else {
                    mTimeStopVideoPlayBack = time;
                    reportVideoPlayBack();
                }
            }
        });
    }

    public void onResume() {

        // Must be called by the hosting screen when it comes back to the front. It asks for a stop
        // time only while a start time is recorded. If the start request has not returned yet, the
        // start is still zero and nothing is reported.
        if (0 != mTimeStartVideoPlayBack) {
            getServerTime(false);
        }

    }

    /**
     * 统计视频回放
     */
    final void reportVideoPlayBack() {
        // The duration is the stop time minus the start time, so a start of 1000 and a stop of
        // 61000 give 60000. Both times are set back to zero after the report, so a second onResume
        // without a new playback sends nothing.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", UserInfoHelper.getUserInfo().getUid());
        map.put("courseId", courseBean.getCourseId());
        map.put("beginTime", mTimeStartVideoPlayBack + "");
        map.put("duration", mTimeStopVideoPlayBack - mTimeStartVideoPlayBack + "");
        map.put("SYS", "android");
        map.put("DeviceType", android.os.Build.MODEL);
        map.put("role", UserInfoHelper.getUserInfo().getRole() + "");
        map.put("schoolcode", UserInfoHelper.getUserInfo().getSchoolCode());

        if (ProjectConfig.IS_PAD_PROJECT) {
            map.put("Model", "pad");
        } else {
            map.put("Model", "phone");
        }
        ReportHelper.reportEvent(map, "VideoPlayback", true);
        mTimeStartVideoPlayBack = 0;
        mTimeStopVideoPlayBack = 0;
    }

    /**
     * 通过urlString从数据库查询下载信息
     */
    final void queryDownloadFileDbData(final CourseStatusBean stepBean, final OTMScheduleDto scheduleDto, final String fileUrl) {
        // The database lookup runs on a pool thread. The result goes back through mHandler, which
        // was made with the no-argument constructor and so handles messages on the looper of the
        // thread that built the adapter.
        ThreadPoolTask quertDownloadFileTask = new ThreadPoolTask("queryDownloadFileDbData") {
            @Override
            public void doTask(Object param) {
                DownloadFileDbHelper fileDbHelper = new DownloadFileDbHelper();
                DownloadFileInfoBean info = fileDbHelper.getDownloadFileInfoByFileUrl(fileUrl);
                Message m = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("oTMScheduleDto", scheduleDto);
                String localUrl;
                String videoUrl = stepBean.getStepExt().getVideoUrl();
                if (info != null && !TextUtils.isEmpty(info.getLocal_url()) && FileUtil.checkFileExists(info.getLocal_url())) {
                    localUrl = info.getLocal_url();
                    localUrl = "file://" + localUrl;
                    data.putString("videoUrl", localUrl);
                    m.setData(data);
                    mHandler.sendMessage(m);
                } else {
                    data.putString("videoUrl", videoUrl);
                    m.setData(data);
                    mHandler.sendMessage(m);
                }
            }
        };
        ThreadPoolManager.getInstance().postShortTask(quertDownloadFileTask);
    }

    /**
     * Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                String videoUrl = null;
                OTMScheduleDto scheduleDto = null;
                if (data.containsKey("videoUrl")) {
                    videoUrl = data.getString("videoUrl");
                }
                if (data.containsKey("oTMScheduleDto")) {
                    scheduleDto = data.getParcelable("oTMScheduleDto");
                }
                if (!TextUtils.isEmpty(videoUrl) && scheduleDto != null) {
                    if (videoUrl.contains("file://")) {
                        mHomePageModel.reportCourseEnter(scheduleDto.getCourseId());
                    } else {
                        mHomePageModel.reportCourseExit(scheduleDto.getCourseId());
                    }
                    IntentUtil.startVideoPlayer(fragment.getContext(), videoUrl, scheduleDto.getTitle(), scheduleDto.getCourseId(), 2);
                }
            }
        }
    };
}
