/*
 * Turns the outcome of a BaseTask request into one listener callback. A transport error reports 41
 * with a fixed message; a reply reports 40 or 41 depending on its status field.
 */
package com.tordetix.nsdk;

import android.content.Context;

import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.NSdkLogger;

import org.json.JSONObject;

/**
 * 会员信息请求：status为0时回调40和data，其余回调41和提示信息
 */
class VipInfoTask extends BaseTask {
    final NSdkListener<String> listener;

    VipInfoTask(Context context, String url, NSdkListener<String> listener) {
        super(context, url);
        this.listener = listener;
    }

    @Override
    protected void onError(String error) {
        NSdkLogger.getInstance().infoAndRecord("getVipInfo-->请求失败：" + error);
        listener.callback(41, "获取会员信息失败");
    }

    @Override
    protected void onSuccess(JSONObject result) {
        NSdkLogger.getInstance().infoAndRecord("getVipInfo-->" + result);
        // optString yields an empty string for a missing status, so a reply without one ends as
        // 41; a missing data or msg field is passed on as an empty string.
        if ("0".equals(result.optString("status"))) {
            listener.callback(40, result.optString("data"));
        } else {
            listener.callback(41, result.optString("msg"));
        }
    }
}
