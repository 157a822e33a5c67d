/*
 * Handles the reply to a voucher send: both outcomes hide the progress, cancel countDownTimer and
 * call updateResendButton(true, 0) before alerting; a failure shows its error message or, without
 * one, a fixed notice.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;

class VouchersSendCallback
  implements ResponseCallback<String>
{
  final VouchersActivity activity;

  VouchersSendCallback(VouchersActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailed(ResponseResult<String> result)
  {
    this.activity.dismissProgress();
    this.activity.countDownTimer.cancel();
    this.activity.updateResendButton(true, 0);
    String message = "短信凭证发生失败";
    if ((result != null) && (result.getErrorMsg() != null)) {
      message = result.getErrorMsg();
    }
    this.activity.showAlert(message);
  }
  
  @Override
  public void onSuccess(ResponseResult<String> result)
  {
    this.activity.dismissProgress();
    this.activity.countDownTimer.cancel();
    this.activity.updateResendButton(true, 0);
    // A success reply can still carry a false result flag, in which case only its error message is
    // shown, without the button that returns to gathering.
    if (result.isResult())
    {
      this.activity.showAlert("交易凭证已发送至客户手机", new VouchersRetryListener(this));
      return;
    }
    this.activity.showAlert(result.getErrorMsg());
  }
}
