package cn.teltaren.android.qtapplib.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.webkit.WebView;

import cn.teltaren.android.qtapplib.bean.AppInfoBeanForWebView;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBeanForWebView;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {

    private PhotoController controller;
    private WebView webView;
    private Activity activity;

    /**
     * Handler that receives fragment messages such as title-button updates; when it is null, those
     * updates are skipped.
     */
    private Handler messageHandler;
    /**
     * Name of the page function used in every reply; empty until a command supplies one.
     */
    private String callbackName="";
    /**
     * Extra argument added after the result in every reply when not empty.
     */
    private String callbackParam="";

    public WebViewBridge(Activity act,WebView view,PhotoController ctl){
        this.activity=act;
        this.webView=view;
        this.controller=ctl;
    }

    public void setMessageHandler(Handler h){
        this.messageHandler=h;
    }

    /**
     * url scheme invoke
     */
    public void handleCommand(String commond) {
        if (commond!=null){
            // The prefix is cut off by its length, which assumes the string starts with the
            // scheme; contains only checks that it appears somewhere.
            if (commond.contains(PhotoController.URL_SCHEME)){
                String content=commond.substring(PhotoController.URL_SCHEME.length());
                byte[] code= Base64.decode(content.getBytes(),Base64.DEFAULT);
                content=new String(code);
                DebugUtils.printLogE("WebViewInterface","content:"+content);
                try {
                    JSONObject json=new JSONObject(content);
                    // A missing key throws JSONException, which lands in the catch below and shows
                    // a toast with the decoded text.
                    String key=json.getString("key");
                    JSONObject jsParam=null;
                    // params is a JSON object held as a string; when absent or null, jsParam stays
                    // null and keys that need it do nothing.
                    if (!json.isNull("params")){
                        jsParam=new JSONObject(json.getString("params"));
                    }
                    // callback and callbackPara keep their earlier values when a command omits
                    // them, because the fields are only assigned here.
                    if(!json.isNull("callback")){
                        this.callbackName=json.getString("callback");
                    }
                    if (!json.isNull("callbackPara")){
                        this.callbackParam=json.getString("callbackPara");
                    }

                    DebugUtils.printLogE("WebViewInterface","key:"+key);

                    if (key!=null){
                        if(key.equals("camera")){
                            DebugUtils.printLogE("WebViewInterface","camera!!!");
                            // Registering as result bridge makes sendUploadedUrls later call this
                            // command's callback with the URL list.
                            controller.setResultBridge(this);
                            controller.takePhoto();
                        } else if (key.equals("photoUpload")){
                            controller.setResultBridge(this);
                            // Up to 9 images can be chosen; the upload of the chosen paths starts
                            // elsewhere once the selector returns.
                            controller.pickPhotos(9);
                        } else if (key.equals("photoSave")){
                            String url=null;
                            if (jsParam!=null) {
                                // getString throws if params has no url; a null or empty url means
                                // no download starts.
                                url=jsParam.getString("url");
                            }
                            if (!StringUtils.isEmpty(url)){
                                controller.downloadImage(url);
                            }
                        } else if (key.equals("alert")){
                            if (jsParam!=null){
                                String title=jsParam.getString("title");
                                String msg=jsParam.getString("msg");
                                AlertDialogUtil.showAlertDialog(activity,title,msg,"确定",null);
                            }
                        }
                        else if (key.equals("nav")){
                            String text="";
                            String icon="";
                            if(jsParam!=null && !jsParam.isNull("text")){
                                text=jsParam.getString("text");
                            }

                            if(jsParam!=null && !jsParam.isNull("icon")){
                                icon = jsParam.getString("icon");
                            }

                            // Stored as the controller's bridge so reportEmptyResult can call this
                            // callback later; the message also passes the callback name to the
                            // fragment for the title button.
                            controller.setBridge(this);
                            if(messageHandler!=null){
                                Message msgHandler=messageHandler.obtainMessage();
                                msgHandler.what=BaseWebViewFragment.HANDLER_WHAT_UPDATE_TITLE_RIGHT_BUTTON;
                                Bundle data=new Bundle();
                                data.putString("text", text);
                                data.putString("icon", icon);
                                data.putString("callbackName",this.callbackName);
                                msgHandler.setData(data);
                                messageHandler.sendMessage(msgHandler);
                            }
                        }
                        else if (key.equals("share")){
                            // sharing is not handled here
                        }
                        else if(key.equals("closeWebview")){
                            // Close Current Activity
                            activity.finish();
                        }
                        else if(key.equals("goToCourseView")){
                            // version is read from the top level, not from params. Version 2 and
                            // above read Id and Type and support four types; earlier versions read
                            // courseId and courseType and support only types 1 and 2.
                            if (Integer.parseInt(json.getString("version")) >= 2) {
                                if(jsParam!=null){
                                    /**
                                     * Type 1: 单课， 2：系列课， 3：师生圈， 4：话题课
                                     */
                                    String id = jsParam.getString("Id");
                                    // Type 4 opens the topic course detail; any type outside 1 to
                                    // 4 only shows a toast with the value.
                                    int courseType = jsParam.getInt("Type");
                                    if(courseType == 2){//系列课
                                        QFDIntentUtil.startCourseIntroduceSeriesActivity(activity,id, courseType);
                                    }else if(courseType == 1){
                                        QFDIntentUtil.startCourseIntroduceActivity(activity,id, courseType);
                                    } else if(courseType == 3){//师生圈教師ID
                                        QFDIntentUtil.startTeacherHomePageActivity(activity, id);
                                    }else if (courseType == 4){
                                        QFDIntentUtil.startTopicCourseDetailActivity(activity, id);
                                    } else {
                                        ToastUtils.toastShort(activity, "CourseType err:"+courseType);
                                    }
                                }
                            } else {
                                if(jsParam!=null){
                                    /**
                                     * courseType 1: 单课， 2：系列课
                                     */
                                    String id = jsParam.getString("courseId");
                                    int courseType = jsParam.getInt("courseType");
                                    if(courseType == 2){//系列课
                                        QFDIntentUtil.startCourseIntroduceSeriesActivity(activity,id, courseType);
                                    }else if(courseType == 1){
                                        QFDIntentUtil.startCourseIntroduceActivity(activity,id, courseType);
                                    } else {
                                        ToastUtils.toastShort(activity, "CourseType err:"+courseType);
                                    }
                                }
                            }
                        }
                        else if(key.equals("getCurrentUserInfo")){
                            sendUserInfo();
                        }
                        else if(key.equals("toast")){
                            if (jsParam!=null){
                                // optString gives an empty string for missing fields, so this key
                                // still shows a dialog, while alert throws on a missing title or
                                // msg.
                                String title=jsParam.optString("title");
                                String msg=jsParam.optString("msg");
                                AlertDialogUtil.showAlertDialog(activity,title,msg,"确定",null);
                            }
                        }
                        else if (key.equals("getAppInfo")){
                            sendAppInfo();
                        }
                        else if (key.equals("openWebView")){
                            if (jsParam!=null){
                                openWebView(jsParam.optString("url"));
                            }
                        }
                    }

                }catch (JSONException e){
                    // A parse failure shows a short toast with the decoded text and passes the
                    // exception to ReportHelper.
                    e.printStackTrace();
                    ToastUtils.toastShort(activity,"WebView Code err:"+content);
                    ReportHelper.reportException(e,ReportHelper.getReportId());
                }
            }
        }
    }

    /**
     * Builds the user description from UserInfoHelper, including the access token, and sends its
     * Gson JSON to the page callback; the display name is the school name when one is set,
     * otherwise the user name.
     */
    private void sendUserInfo(){
        UserInfoBeanForWebView bean=new UserInfoBeanForWebView();
        bean.setUid(UserInfoHelper.getUserInfo().getUid());
        bean.setRole(UserInfoHelper.getUserInfo().getRole());
        String name;
        if (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getSchoolName())){
            name=UserInfoHelper.getUserInfo().getName();
        }else {
            name=UserInfoHelper.getUserInfo().getSchoolName();
        }
        bean.setDisplayName(name);
        bean.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
        bean.setUserPic(UserInfoHelper.getUserInfo().getHeadImg());
        bean.setAccess_token(UserInfoHelper.getUserInfo().getAccess_token());

        Gson gson=new Gson();
        String json=gson.toJson(bean);
        callJavascript(json);
    }

    /**
     * Sends the version name, build number and application name as JSON to the page callback.
     */
    private void sendAppInfo(){
        AppInfoBeanForWebView bean=new AppInfoBeanForWebView();
        bean.setAppVersion(DeviceUtils.getVersionName(activity));
        bean.setBuildNo(DeviceUtils.getBuildNo(activity));
        bean.setAppName(DeviceUtils.getApplicationName());

        Gson gson=new Gson();
        String json=gson.toJson(bean);
        callJavascript(json);
    }

    /**
     * The argument is inserted as raw script text, so JSON arrives as an object literal. With
     * callback cb, param {"a":1} and an empty callbackParam, this loads javascript:cb({"a":1});
     * with callbackParam 7, it loads javascript:cb({"a":1},7).
     */
    public void callJavascript(String param){
        if (webView!=null){
            if (StringUtils.isEmpty(callbackParam)){
                webView.loadUrl("javascript:"+this.callbackName+"(" + param + ")");
            } else{
                webView.loadUrl("javascript:"+this.callbackName+"(" + param +","+this.callbackParam+ ")");
            }
        }
    }

    /**
     * Calls the callback with 1 and the status, e.g. javascript:cb(1,200), then shows the message
     * as a long toast when it has non-blank text.
     */
    public void replySuccess(String message,int status){
        if (webView!=null){
            if (StringUtils.isEmpty(this.callbackParam)){
                webView.loadUrl("javascript:"+this.callbackName+"(1,"+String.valueOf(status)+")");
            } else {
                webView.loadUrl("javascript:"+this.callbackName+"(1," + String.valueOf(status) +","+this.callbackParam+ ")");
            }
        }
        if(message!=null && message.trim().length()>0){
            ToastUtils.showLongToast(activity, message);
        }
    }

    /**
     * Same shape with 0 as the first argument, e.g. javascript:cb(0,500), or
     * javascript:cb(0,500,x) when a callback argument is set.
     */
    public void replyFailure(String message,int status){
        if (webView!=null){
            if (StringUtils.isEmpty(this.callbackParam)){
                webView.loadUrl("javascript:"+this.callbackName+"(0,"+String.valueOf(status)+")");
            } else{
                webView.loadUrl("javascript:"+this.callbackName+"(0," + String.valueOf(status) + ","+this.callbackParam+ ")");
            }
        }
        if(message!=null && message.trim().length()>0){
            ToastUtils.showLongToast(activity, message);
        }
    }

    /**
     * Starts BaseWebViewActivity with the URL in the url extra; an empty url from optString is
     * passed on unchanged.
     */
    private void openWebView(String url){
        Intent intent=new Intent(activity,BaseWebViewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
