/*
 * Handles the reply to a payment request made with the phone number in val$phone. A reply with a
 * QR code saves the image as pay.png in the app temp directory, loads it into course_qrcode_image
 * and opens the QR dialog. A reply without a QR code counts as paid at once: the success is
 * recorded, successPay runs and the success panel replaces the payment and QR panels. Both paths
 * broadcast refreshes of the course lists. The finally block then dismisses and clears the
 * progress dialog.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.util.Base64;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit.Retrofit;

class PaymentDialogFragment$20
  extends BaseCallBackContext<ReChargeResp, ResponseT<ReChargeResp>>
{
  final PaymentDialogFragment this$0;
  final String val$phone;
  
  PaymentDialogFragment$20(PaymentDialogFragment paramPaymentDialogFragment, BaseActivity paramBaseActivity, Object paramObject, String paramString)
  {
    super(paramBaseActivity, paramObject);
    this.this$0 = paramPaymentDialogFragment;
    this.val$phone = paramString;
  }
  
  @Override
  public void onCodeError(String paramString1, String paramString2)
  {
    // On an error code the recharge button is re-enabled and the progress dialog is closed and
    // cleared, so the user can try again.
    super.onCodeError(paramString1, paramString2);
    this.this$0.changeRechargeButton(true);
    if ((this.this$0.progressDialog != null) && (this.this$0.progressDialog.isShowing()))
    {
      this.this$0.progressDialog.dismiss();
      this.this$0.progressDialog = null;
    }
  }
  
  @Override
  public void onSucceed(ResponseT<ReChargeResp> paramResponseT, Retrofit paramRetrofit)
  {
    try
    {
      ReChargeResp localReChargeResp = paramResponseT.getBizData();
      if (localReChargeResp == null)
      {
        // An empty payload is recorded as a failed scan payment, then the button is re-enabled and
        // a parse-failure toast is shown.
        this.this$0.mHomePageModel.recordPayFailure("" + this.this$0.courseType, this.this$0.sketchId, "扫码支付");
        if ((this.this$0.progressDialog != null) && (this.this$0.progressDialog.isShowing()))
        {
          this.this$0.progressDialog.dismiss();
          this.this$0.progressDialog = null;
        }
        this.this$0.changeRechargeButton(true);
        Toast.makeText(this.context, R.string.xml_parser_failed, 0).show();
        return;
      }
      // ComleteWay "2" labels the QR screen for WeChat and "4" for QQ wallet. Any other value
      // keeps the current titles.
      if ("2".equals(localReChargeResp.getComleteWay()))
      {
        this.this$0.payTitileTv.setText("微信支付");
        this.this$0.payWayTv.setText("请使用微信扫描");
      }
      if ("4".equals(localReChargeResp.getComleteWay()))
      {
        this.this$0.payTitileTv.setText("QQ钱包支付");
        this.this$0.payWayTv.setText("请使用QQ扫描");
      }
      // When the stored user mobile is empty or differs from the number used for this payment,
      // modifyUserInfoForMobile is called with the payment number.
      if ((StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile())) || (!this.val$phone.equals(UserInfoHelper.getUserInfo().getMobile()))) {
        this.this$0.modifyUserInfoForMobile(this.val$phone);
      }
      if ((localReChargeResp.getQrcode() != null) && (localReChargeResp.getQrcode().length() > 0))
      {
        String appTempDir = FileUtil.getAppTempDir();
        // If the temp directory cannot be made, the button is re-enabled and a toast names the
        // directory. The outer finally still closes the progress dialog.
        if (!FileUtil.checkAndMakeDir(appTempDir))
        {
          this.this$0.changeRechargeButton(true);
          ToastUtils.toastShort(this.this$0.mActivity, "创建文件夹：" + appTempDir + "失败！");
          return;
        }
        // save the Base64 QR code image to the temp dir
        FileOutputStream localFileOutputStream = null;
        try
        {
          // The file name is fixed, so each QR reply overwrites the previous pay.png.
          localFileOutputStream = new FileOutputStream(appTempDir + "pay.png");
          // Flag 0 is Base64.DEFAULT decoding.
          byte[] arrayOfByte = Base64.decode(localReChargeResp.getQrcode(), 0);
          for (int i = 0; i < arrayOfByte.length; i++) {
            if (arrayOfByte[i] < 0) {
              arrayOfByte[i] += 256;
            }
          }
          localFileOutputStream.write(arrayOfByte);
          localFileOutputStream.flush();
          localFileOutputStream.close();
        }
        catch (Exception localException1)
        {
          // A decode or write failure re-enables the button and shows the parse-failure toast. The
          // inner finally closes the stream if it was opened.
          localException1.printStackTrace();
          this.this$0.changeRechargeButton(true);
          Toast.makeText(this.context, R.string.xml_parser_failed, 0).show();
          return;
        }
        finally
        {
          if (localFileOutputStream != null)
          {
            try
            {
              localFileOutputStream.close();
            }
            catch (Exception localException3)
            {
              localException3.printStackTrace();
            }
          }
        }
        // The image is loaded by file URI through the no-cache path, because the same pay.png path
        // holds a different image for each order.
        ImageLoaderTools.displayImageNoCache(ImageDownloader.Scheme.FILE.wrap(appTempDir + "pay.png"), this.this$0.course_qrcode_image, R.drawable.default_small_image);
        this.this$0.showQRCodeDialog();
        BroadCastUtil.sendRereshMyCourseListBroadCast();
        BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();
        // When bean is set, one course is refreshed by sketchId and its teachers. Otherwise each
        // course in courseList becomes a CourseDyncReq pairing its teacher ids with its course id,
        // and all are sent in one broadcast. A null or empty list sends nothing.
        if (this.this$0.bean != null)
        {
          BroadCastUtil.sendRereshStuCourseListBroadCast(this.this$0.sketchId, this.this$0.bean.getAllTeachersId());
        }
        else if ((this.this$0.courseList != null) && (this.this$0.courseList.size() > 0))
        {
          ArrayList<CourseDyncReq> localArrayList = new ArrayList<>();
          for (CoursePayDetailCourseBean localCoursePayDetailCourseBean : this.this$0.courseList)
          {
            CourseDyncReq localCourseDyncReq = new CourseDyncReq();
            localCourseDyncReq.setTeaId(localCoursePayDetailCourseBean.getAllTeachersId());
            localCourseDyncReq.setSketchId(localCoursePayDetailCourseBean.getCourseId());
            localArrayList.add(localCourseDyncReq);
          }
          BroadCastUtil.sendRereshStuCourseListBroadCast(localArrayList);
        }
      }
      else
      {
        // With no QR code the payment is treated as done: the success is recorded with the chosen
        // method, isFinish is set and successPay(true) runs.
        this.this$0.mHomePageModel.recordPaySuccess("" + this.this$0.courseType, this.this$0.sketchId, this.this$0.method);
        this.this$0.isFinish = true;
        this.this$0.successPay(true);
        BroadCastUtil.sendRereshMyCourseListBroadCast();
        BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();
        if (this.this$0.bean != null)
        {
          BroadCastUtil.sendRereshStuCourseListBroadCast(this.this$0.sketchId, this.this$0.bean.getAllTeachersId());
        }
        else if ((this.this$0.courseList != null) && (this.this$0.courseList.size() > 0))
        {
          ArrayList<CourseDyncReq> localArrayList = new ArrayList<>();
          for (CoursePayDetailCourseBean localCoursePayDetailCourseBean : this.this$0.courseList)
          {
            CourseDyncReq localCourseDyncReq = new CourseDyncReq();
            localCourseDyncReq.setTeaId(localCoursePayDetailCourseBean.getAllTeachersId());
            localCourseDyncReq.setSketchId(localCoursePayDetailCourseBean.getCourseId());
            localArrayList.add(localCourseDyncReq);
          }
          BroadCastUtil.sendRereshStuCourseListBroadCast(localArrayList);
        }
        // The order is broadcast with state 1, where the Handler's expired countdown sends state
        // 3.
        BroadCastUtil.sendRereshSettingMyOrderBroadCast(this.this$0.orderId, 1);
        // Visibility 4 is INVISIBLE and 0 is VISIBLE, so only the success panel stays on screen.
        this.this$0.payment.setVisibility(4);
        this.this$0.qrcode_pay_fragment.setVisibility(4);
        this.this$0.course_pay_suc_fragment.setVisibility(0);
      }
    }
    catch (Exception localException2)
    {
      // Any other exception is printed and swallowed, and the finally block below still runs.
      localException2.printStackTrace();
      return;
    }
    finally
    {
      // This runs on every exit from onSucceed, including the early returns, so the progress
      // dialog is always closed once a reply is handled.
      if ((this.this$0.progressDialog != null) && (this.this$0.progressDialog.isShowing()))
      {
        this.this$0.progressDialog.dismiss();
        this.this$0.progressDialog = null;
      }
    }
  }
}
