/*
 * Background request that submits the signing payload built by BaseChannel.pay and turns the
 * server's JSON reply into the next payment step. Status 0 passes the order id to the channel's
 * startPay, status 115 may fall back to a web payment page, and the other statuses map to pay
 * callback codes on NSdk. A failed request reports code 31 with the error message.
 */
package com.tordetix.nsdk.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.tool.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

class CreateOrderTask extends BaseTask
{
    final BaseChannel channel;
    final NSPayInfo payInfo;
    final Activity activity;

    CreateOrderTask(final BaseChannel channel, final Activity context, final String url, final NSPayInfo payInfo, final Activity activity) {
        super(context, url);
        this.channel = channel;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    @Override
    protected void onError(
        final String message) {
        this.channel.nsdk.onPayCallback(31, message);
    }

    @Override
    protected void onSuccess(final JSONObject jsonObject) throws JSONException {
        // getInt and getString throw JSONException when status, msg or extend is absent, so the
        // reply must carry all three.
        final int status = jsonObject.getInt("status");
        String msg = jsonObject.getString("msg");
        final String extend = jsonObject.getString("extend");
        if (msg != null) {
            // msg 形如 "订单号@uid" 时拆出 uid
            if (msg.contains("@")) {
                // For msg "A123@u9" the order id becomes "A123" and payInfo.uid is overwritten
                // with "u9". With more than one '@', as in "A@B@C", the uid keeps everything after
                // the first one, "B@C".
                final String orderId = msg.split("@")[0];
                this.payInfo.uid = msg.substring(msg.indexOf("@") + 1);
                msg = orderId;
            }
            if (status == 0) {
                this.channel.startPay(this.activity, this.payInfo, msg, extend);
            }
            else if (status == 115) {
                // Only a yyPay value of exactly "1" selects the web page; an absent or different
                // value reports code 31.
                final String yyPay = jsonObject.optString("yyPay");
                if (!TextUtils.isEmpty(yyPay) && yyPay.equals("1")) {
                    this.channel.getH5Url(this.activity, this.payInfo, msg, ApiUrls.getNSH5Url());
                }
                else {
                    this.channel.nsdk.onPayCallback(31, "获取支付平台失败");
                }
            }
            else if (status == 501) {
                // Statuses 501 and 503 to 508 each map to their own callback code with the
                // server's msg; 502 falls through to the generic branch.
                this.channel.nsdk.onPayCallback(37, msg);
            }
            else if (status == 503) {
                this.channel.nsdk.onPayCallback(38, msg);
            }
            else if (status == 504) {
                this.channel.nsdk.onPayCallback(39, msg);
            }
            else if (status == 505) {
                this.channel.nsdk.onPayCallback(43, msg);
            }
            else if (status == 506) {
                this.channel.nsdk.onPayCallback(44, msg);
            }
            else if (status == 507) {
                this.channel.nsdk.onPayCallback(45, msg);
            }
            else if (status == 508) {
                this.channel.nsdk.onPayCallback(46, msg);
            }
            else {
                // Any unlisted status reports code 31, using msg when it is non-empty and a
                // default failure text otherwise.
                String failMsg = "创建订单失败";
                if (!TextUtils.isEmpty(msg)) {
                    failMsg = msg;
                }
                this.channel.nsdk.onPayCallback(31, failMsg);
            }
        }
        else {
            String failMsg;
            if (TextUtils.isEmpty(msg)) {
                failMsg = "创建订单失败";
            }
            else {
                failMsg = msg;
            }
            this.channel.nsdk.onPayCallback(31, failMsg);
        }
    }
}
